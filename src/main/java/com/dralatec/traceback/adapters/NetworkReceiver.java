package com.dralatec.traceback.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class NetworkReceiver extends BroadcastReceiver {
   private static int opCounter;
   private static int stepIndex = 1;
   private static String logTag;
   private static long keyMultiplier;
   private static char[] encodedChars;
   private Context context;
   private boolean connected = false;
   private Set<NetworkListener> listeners = new HashSet<>();

   public NetworkReceiver(Context context) {
      this.context = context.getApplicationContext();
      TracebackLogger.logDebugQuiet(logTag, decodeString(0, '\u09d5', 30).intern());
      IntentFilter filter = new IntentFilter();
      filter.addAction(decodeString(30, '\u0000', 36).intern());
      this.context.registerReceiver(this, filter);
   }

   public final void unregister() {
      int next = opCounter + 91;
      stepIndex = next % 128;
      int parity = next % 2;
      this.context.unregisterReceiver(this);
      next = stepIndex + 83;
      opCounter = next % 128;
      int parityAfter = next % 2;
   }

   public final synchronized void addListener(NetworkListener listener) {
      int next = stepIndex + 43;
      opCounter = next % 128;
      int parity = next % 2;
      this.listeners.add(listener);
      next = stepIndex + 1;
      opCounter = next % 128;
      int parityAfter = next % 2;
   }

   public final synchronized void removeListener(NetworkListener listener) {
      int next = opCounter + 105;
      stepIndex = next % 128;
      int parity = next % 2;
      this.listeners.remove(listener);
      next = opCounter + 35;
      stepIndex = next % 128;
      int parityAfter = next % 2;
   }

   private synchronized Set<NetworkListener> copyListeners() {
      HashSet copy = new HashSet(this.listeners);
      int next = stepIndex + 7;
      opCounter = next % 128;
      int parity = next % 2;
      return copy;
   }

   private void notifyListenersOnline() {
      int next = opCounter + 119;
      stepIndex = next % 128;
      int odd;
      if (next % 2 == 0) {
         odd = "".length();
      } else {
         odd = 1;
      }

      if (odd == 0) {
         Iterator iterator = this.copyListeners().iterator();

         while (iterator.hasNext()) {
            ((NetworkListener)iterator.next()).onReady();
            next = stepIndex + 33;
            opCounter = next % 128;
            int parity = next % 2;
         }
      } else {
         Iterator iterator = this.copyListeners().iterator();

         while (iterator.hasNext()) {
            ((NetworkListener)iterator.next()).onReady();
            next = stepIndex + 33;
            opCounter = next % 128;
            int parity = next % 2;
         }
      }
   }

   private void notifyListenersOffline() {
      int next = opCounter + 63;
      stepIndex = next % 128;
      int parity = next % 2;
      Iterator iterator = this.copyListeners().iterator();

      while (iterator.hasNext()) {
         next = opCounter + 67;
         stepIndex = next % 128;
         int marker;
         if (next % 2 == 0) {
            marker = 15;
         } else {
            marker = 70;
         }

         iterator.next();
      }

      next = stepIndex + 77;
      opCounter = next % 128;
      int parityAfter = next % 2;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      int next = stepIndex + 121;
      opCounter = next % 128;
      int parity = next % 2;

      try {
         boolean ignored;
         if (parity != 0) {
            ignored = !intent.getAction().equals(decodeString(25, '\u0000', 29).intern());
         } else {
            ignored = !intent.getAction().equals(decodeString(30, '\u0000', 36).intern());
         }

         if (!ignored) {
            TracebackLogger.logDebug(logTag, decodeString(66, '\u0000', 27).intern());
            if (intent.getBooleanExtra(decodeString(93, '\u0000', 14).intern(), false)) {
               next = stepIndex + 27;
               opCounter = next % 128;
               parity = next % 2;
               TracebackLogger.logDebug(logTag, decodeString(107, '\u0000', 31).intern());

               for (NetworkListener listener : this.copyListeners()) {
               }

               this.setConnected(false);
            } else {
               NetworkInfo networkInfo = ((ConnectivityManager)this.context.getSystemService(decodeString(175, '\u0000', 12).intern())).getActiveNetworkInfo();
               boolean online;
               if (networkInfo == null) {
                  online = false;
               } else {
                  next = stepIndex + 79;
                  opCounter = next % 128;
                  parity = next % 2;
                  if (networkInfo.isConnected()) {
                     TracebackLogger.logDebug(logTag, decodeString(156, '\u74dd', 8).intern() + networkInfo.getTypeName() + decodeString(164, '\uf690', 11).intern());
                     next = stepIndex + 99;
                     opCounter = next % 128;
                     parity = next % 2;
                     online = true;
                  } else {
                     online = false;
                  }
               }

               if (online) {
                  this.setConnected(true);
                  this.notifyListenersOnline();
               } else {
                  this.setConnected(false);
                  this.notifyListenersOffline();
               }
            }
         }
      } catch (Exception e) {
         TraceLogger.logVerbose(logTag, decodeString(138, '\u0000', 18).intern(), e);
      }
   }

   public final synchronized boolean isConnected() {
      int next = stepIndex + 105;
      opCounter = next % 128;
      boolean odd = next % 2 != 0;
      boolean result;
      if (!odd) {
         result = this.connected;
      } else {
         result = this.connected;
      }

      return result;
   }

   private synchronized void setConnected(boolean connected) {
      int next = opCounter + 75;
      stepIndex = next % 128;
      int parity = next % 2;
      this.connected = connected;
      next = opCounter + 35;
      stepIndex = next % 128;
      int odd;
      if (next % 2 == 0) {
         odd = "".length();
      } else {
         odd = 1;
      }
   }

   private static String decodeString(int offset, char key, int length) {
      int next = stepIndex + 11;
      opCounter = next % 128;
      int parity = next % 2;
      char[] chars = new char[length];

      int i;
      for (i = 0; i < length; i++) {
         next = stepIndex + 13;
         opCounter = next % 128;
         int loopParity = next % 2;
         chars[i] = (char)(encodedChars[offset + i] ^ i * keyMultiplier ^ (long)key);
      }

      String decoded = new String(chars);
      next = opCounter + 35;
      stepIndex = next % 128;
      i = next % 2;
      return decoded;
   }

   static void initKeys() {
      encodedChars = new char[]{};
      keyMultiplier = 2455560812289317707L;
   }

   static {
      initKeys();
      logTag = decodeString(187, '\u762f', 20).intern();
      int next = opCounter + 115;
      stepIndex = next % 128;
      int parity = next % 2;
   }
}
