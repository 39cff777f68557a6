/*
 * Stores a handler, an optional listener, a list of names, a count and a set of integer
 * thresholds. These are filled once through Builder and then read through methods that compare a
 * given level against each threshold. The thresholds live in one SearchSettings object, which the
 * Builder setters write to before build attaches the handler and listener and records their
 * classes. SearchSettings compares and hashes the handler and listener only by their classes.
 * withTargetClass writes into that same settings object and returns it, so it changes the config
 * it is called on.
 */
package com.dralatec.traceback.adapters;

import java.util.List;

/**
 * Holds a handler, an optional listener and the thresholds they are used with.
 */
public final class RequestConfig {
   private ListenerCallback handler;
   private FieldFilter listener;
   /**
    * Starts with the SearchSettings defaults, so any threshold the Builder never sets keeps its
    * default.
    */
   private SearchSettings settings = new SearchSettings();

   /**
    * Private, so instances come only from Builder.
    */
   private RequestConfig() {
   }

   public final ListenerCallback getHandler() {
      return handler;
   }

   public final FieldFilter getListener() {
      return listener;
   }

   /**
    * Returns the list given to build itself, so changes to it show up in this config.
    */
   public final List<String> getNames() {
      return settings.names;
   }

   public final int getCount() {
      return settings.count;
   }

   /**
    * With the default levelFrom of -1, any level of -1 or above passes.
    */
   public final boolean reachesMinLevel(final int level) {
      return level >= settings.levelFrom;
   }

   /**
    * Returns countLimit once level reaches levelTo, and 0 below it; with levelTo 3 and countLimit
    * 10, level 2 gives 0 and level 5 gives 10.
    */
   public final int getCountLimit(final int level) {
      return level >= settings.levelTo ? settings.countLimit : 0;
   }

   public final boolean reachesDelayStart(final int level) {
      return level >= settings.delayStart;
   }

   /**
    * delayLimit defaults to Integer.MAX_VALUE, so until it is set only a level equal to MAX_VALUE
    * passes; reachesRetryLimit has the same default.
    */
   public final boolean reachesDelayLimit(final int level) {
      return level >= settings.delayLimit;
   }

   public final boolean reachesRetryLimit(final int level) {
      return level >= settings.retryLimit;
   }

   public final boolean isEnabled() {
      return settings.enabled;
   }

   /**
    * Changes the settings shared by this config and returns that settings object, not a new one.
    */
   public final SearchSettings withTargetClass(final Class targetClass) {
      settings.targetClass = targetClass;
      return settings;
   }

   /**
    * Builder for {@link RequestConfig}.
    */
   public static final class Builder {
      /**
       * Each Builder holds one config, and build returns that same instance, so a second build or
       * a setter called after build changes the config already returned.
       */
      private RequestConfig config = new RequestConfig();

      public Builder() {
      }

      public Builder setLevelFrom(final int level) {
         config.settings.levelFrom = level;
         return this;
      }

      public Builder setLevelTo(final int level) {
         config.settings.levelTo = level;
         return this;
      }

      public Builder setCountLimit(final int countLimit) {
         config.settings.countLimit = countLimit;
         return this;
      }

      public Builder setDelayStart(final int delay) {
         config.settings.delayStart = delay;
         return this;
      }

      public Builder setDelayLimit(final int delay) {
         config.settings.delayLimit = delay;
         return this;
      }

      public Builder setRetryLimit(final int retryLimit) {
         config.settings.retryLimit = retryLimit;
         return this;
      }

      public Builder setEnabled(final boolean enabled) {
         config.settings.enabled = enabled;
         return this;
      }

      public Builder setTag(final Object tag) {
         config.settings.tag = tag;
         return this;
      }

      /**
       * Builds with a null listener, so listenerClass stays null.
       */
      public RequestConfig build(ListenerCallback handler, final List<String> names, final int count) {
         return build(handler, null, names, count);
      }

      public RequestConfig build(ListenerCallback handler, FieldFilter listener,
                                 final List<String> names, final int count) {
         config.handler = handler;
         config.listener = listener;
         config.settings.names = names;
         config.settings.count = count;
         // handler must not be null, since getClass on it throws NullPointerException.
         config.settings.handlerClass = handler.getClass();
         config.settings.listenerClass = listener != null ? listener.getClass() : null;
         return config;
      }

      public Builder setLevelToUnlimited(final boolean unlimited) {
         // true stores -1, which every level of -1 or above reaches; false stores MAX_VALUE, which
         // only MAX_VALUE itself reaches; the three setters below follow the same rule.
         config.settings.levelTo = unlimited ? -1 : Integer.MAX_VALUE;
         return this;
      }

      public Builder setDelayStartUnlimited(final boolean unlimited) {
         config.settings.delayStart = unlimited ? -1 : Integer.MAX_VALUE;
         return this;
      }

      public Builder setDelayLimitUnlimited(final boolean unlimited) {
         config.settings.delayLimit = unlimited ? -1 : Integer.MAX_VALUE;
         return this;
      }

      public Builder setRetryLimitUnlimited(final boolean unlimited) {
         config.settings.retryLimit = unlimited ? -1 : Integer.MAX_VALUE;
         return this;
      }
   }

   /**
    * Internal setting.
    */
   static final class SearchSettings {
      private Class handlerClass;
      private Class listenerClass;
      private Class targetClass;
      private List<String> names;
      private int count;
      /**
       * The -1 defaults let the level checks pass for any level of -1 or more, and the MAX_VALUE
       * defaults make them fail below MAX_VALUE; countLimit -1 is what getCountLimit returns once
       * levelTo is reached.
       */
      private int levelFrom = -1;
      private int levelTo = -1;
      private int countLimit = -1;
      private int delayStart = -1;
      private int retryLimit = Integer.MAX_VALUE;
      private int delayLimit = Integer.MAX_VALUE;
      private boolean enabled = false;
      private Object tag;

      @Override
      public boolean equals(final Object o) {
         if (this == o) {
            return true;
         }
         if (o == null || getClass() != o.getClass()) {
            return false;
         }

         final SearchSettings other = (SearchSettings) o;

         if (count != other.count) {
            return false;
         }
         if (levelFrom != other.levelFrom) {
            return false;
         }
         if (levelTo != other.levelTo) {
            return false;
         }
         if (countLimit != other.countLimit) {
            return false;
         }
         if (delayStart != other.delayStart) {
            return false;
         }
         if (retryLimit != other.retryLimit) {
            return false;
         }
         if (delayLimit != other.delayLimit) {
            return false;
         }
         if (enabled != other.enabled) {
            return false;
         }
         // Class objects are compared with equals, and each null field matches only a null field.
         if (targetClass != null ? !targetClass.equals(other.targetClass)
               : other.targetClass != null) {
            return false;
         }
         if (handlerClass != null ? !handlerClass.equals(other.handlerClass)
               : other.handlerClass != null) {
            return false;
         }
         if (listenerClass != null ? !listenerClass.equals(other.listenerClass)
               : other.listenerClass != null) {
            return false;
         }
         if (names != null ? !names.equals(other.names) : other.names != null) {
            return false;
         }
         return !(tag != null ? !tag.equals(other.tag) : other.tag != null);
      }

      @Override
      public int hashCode() {
         // Uses the 31-multiplier hash over the same fields that equals compares, so equal
         // settings give equal hashes.
         int result = targetClass != null ? targetClass.hashCode() : 0;
         result = 31 * result + (handlerClass != null ? handlerClass.hashCode() : 0);
         result = 31 * result + (listenerClass != null ? listenerClass.hashCode() : 0);
         result = 31 * result + (names != null ? names.hashCode() : 0);
         result = 31 * result + count;
         result = 31 * result + levelFrom;
         result = 31 * result + levelTo;
         result = 31 * result + countLimit;
         result = 31 * result + delayStart;
         result = 31 * result + retryLimit;
         result = 31 * result + delayLimit;
         result = 31 * result + (enabled ? 1 : 0);
         result = 31 * result + (tag != null ? tag.hashCode() : 0);
         return result;
      }
   }
}
