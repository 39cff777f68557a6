/*
 * Wraps one of a reflective Field, a Collection or a Map, together with a target object and a
 * delegate AdEvent. It exposes them through the AdEvent get, set and getField methods and through
 * call, which dispatches on a command name. Each constructor fills only one of field, collection
 * or map, and that choice decides what get does: the field form reads the field from target, and
 * the collection and map forms return target itself. Reflection failures in get and set are
 * swallowed, so a failed read gives null and a failed write does nothing.
 */
package com.dralatec.traceback.adapters;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Accessor for a field of an object, or a holder of a collection or a map.
 */
public final class FieldAccessor<T> extends BridgeFunction implements CallableFunction, AdEvent<T> {
   /**
    * Mixed into every char by decode, together with the seed char and the char's position.
    */
   private static long decodeKey = 2256675920289857661L;

   private Field field;
   private Collection collection;
   private Map map;
   private final Object target;
   private final AdEvent delegate;

   /**
    * Field form: get and set go through field on target; for a static field Field.get and
    * Field.set ignore the target, so it may be null.
    */
   FieldAccessor(final Field field, final Object target,
                 final AdEvent delegate) {
      this.field = field;
      this.target = target;
      this.delegate = delegate;
   }

   /**
    * Collection form: the collection is only reported by call, and get returns target rather than
    * the collection.
    */
   FieldAccessor(final Collection collection, final Object target,
                 final AdEvent delegate) {
      this.collection = collection;
      this.target = target;
      this.delegate = delegate;
   }

   /**
    * Map form: like the collection form, get returns target, and the map is reachable only through
    * call.
    */
   FieldAccessor(final Map map, final Object target,
                 final AdEvent delegate) {
      this.map = map;
      this.target = target;
      this.delegate = delegate;
   }

   @Override
   @SuppressWarnings("unchecked")
   public final T get() {
      // A field takes priority, so the holder checks below run only when no field was given.
      if (this.field != null) {
         try {
            return (T) field.get(target);
         } catch (Exception e) {
            return null;
         }
      } else if (this.collection == null && this.map == null) {
         return null;
      } else {
         // For the collection and map forms, target is returned with an unchecked cast to T, so a
         // wrong T shows up only at the caller's use.
         return (T) target;
      }
   }

   @Override
   public final void set(final T value) {
      // Writes only in the field form, so collection and map wrappers ignore set; an inaccessible
      // field or a value of the wrong type fails silently.
      if (this.field != null) {
         try {
            field.set(this.target, value);
         } catch (Exception e) {
            // Ignore
         }
      }
   }

   @Override
   public final Field getField() {
      return this.field;
   }

   @Override
   public final Object call(String name, List<Object> args, CallContext context,
          Environment environment) {
      // The command is matched by its hash first, then by the decoded name.
      int action = -1;
      switch (name.hashCode()) {
         case -2039060844:
            if (name.equals(decode("").intern())) {
               action = 5;
            }
            break;
         case -1249356250:
            if (name.equals(decode("").intern())) {
               action = 7;
            }
            break;
         case 100472786:
            if (name.equals(decode("").intern())) {
               action = 6;
            }
            break;
         case 429960040:
            if (name.equals(decode("").intern())) {
               action = 4;
            }
            break;
         case 700591008:
            if (name.equals(decode("").intern())) {
               action = 8;
            }
            break;
         case 1406685743:
            if (name.equals(decode("").intern())) {
               action = 1;
            }
            break;
         case 1953253188:
            if (name.equals(decode("").intern())) {
               action = 3;
            }
            break;
         case 1967798203:
            if (name.equals(decode("").intern())) {
               action = 0;
            }
            break;
         case 2058833392:
            if (name.equals(decode("").intern())) {
               action = 2;
            }
            break;
         default:
            break;
      }

      // Actions 0 and 1 mirror get and set; 2 to 7 report whether field, collection and map are
      // set or return them; 8 returns the delegate; an unmatched name leaves action at -1 and
      // yields null.
      switch (action) {
         case 0:
            return this.get();
         case 1:
            // The first argument, read as a plain Object through getArgument, is the value to
            // store.
            final Object value = this.getArgument(args, 0, Object.class);
            if (this.field != null) {
               try {
                  this.field.set(this.target, value);
               } catch (Exception e) {
                  // Ignore
               }
            }
            return null;
         case 2:
            return this.field != null;
         case 3:
            return this.field;
         case 4:
            return this.collection != null;
         case 5:
            return this.collection;
         case 6:
            return this.map != null;
         case 7:
            return this.map;
         case 8:
            return this.delegate;
         default:
            return null;
      }
   }

   /**
    * Decodes an obfuscated string; its first char seeds the XOR of the rest.
    */
   private static String decode(final String encoded) {
      final char[] chars = encoded != null ? encoded.toCharArray() : null;
      final char seed = chars[0];
      // The seed char is not part of the output, so the result is one char shorter than encoded.
      final char[] result = new char[chars.length - 1];
      for (int i = 1; i < chars.length; i++) {
         // Each char is XORed with its position times the seed, then with decodeKey as a long; the
         // cast to char keeps only the low 16 bits of the whole expression.
         result[i - 1] = (char) (chars[i] ^ i * seed ^ decodeKey);
      }
      return new String(result);
   }

}
