package com.dralatec.traceback;

import com.dralatec.traceback.adapters.TraceLogger;
import com.dralatec.traceback.adapters.TracebackLogger;

public abstract class SafeRunnable implements Runnable {
   private static int sequenceIndex;
   private static int sequenceStep = 1;
   private static char[] encodedChars = {};

   @Override
   public final void run() {
      int next = sequenceStep + 45;
      sequenceIndex = next % 128;
      int parity = next % 2;

      try {
         this.safeRun();
      } catch (Throwable throwable) {
         try {
            this.onThrowableCaught(throwable);
         } catch (Throwable ignored) {
         }

         return;
      }

      next = sequenceStep + 91;
      sequenceIndex = next % 128;
      parity = next % 2;
   }

   public void onThrowableCaught(Throwable throwable) {
      TraceLogger.logSilently(
         decodeString(true, "", new int[]{}).intern(),
         decodeString(true, null, new int[]{}).intern() + this.getClass().getName(),
         decodeString(true, "", new int[]{}).intern()
            + this.getClass().getName()
            + decodeString(false, "", new int[]{}).intern(),
         throwable
      );
      TracebackLogger.logErrorQuiet(
         decodeString(true, "", new int[]{}).intern(),
         decodeString(true, null, new int[]{}).intern() + this.getClass().getName()
      );
      TracebackLogger.logErrorChecked(
         decodeString(true, "", new int[]{}).intern(),
         decodeString(true, "", new int[]{}).intern(),
         throwable
      );
      int next = sequenceStep + 103;
      sequenceIndex = next % 128;
      int parity = next % 2;
   }

   public abstract void safeRun() throws Exception;

   // Rebuilds a string from a slice of the shared character table: optional bit decoding, rotation, reversal and offset.
   private static String decodeString(boolean flag, String str, int[] array) {
      try {
         Object object = str;
         if (str != null) {
            int next = sequenceIndex + 35;
            sequenceStep = next % 128;
            int parity = next % 2;
            object = str.getBytes("");
         }

         byte[] bytes = (byte[])object;
         int index = 0;
         int offset = array[0];
         int length = array[1];
         int shift = array[2];
         int rotation = array[3];
         char[] cs = encodedChars;
         char[] second = new char[length];
         System.arraycopy(cs, offset, second, 0, length);
         if (bytes != null) {
            int next = sequenceIndex + 19;
            sequenceStep = next % 128;
            int parity = next % 2;
            char[] third = new char[length];
            char c = '\u0000';
            int i = 0;

            while (i < length) {
               char c1;
               if (bytes[i] == 1) {
                  c1 = '\u001a';
               } else {
                  c1 = '0';
               }

               if (c1 != '0') {
                  next = sequenceStep + 15;
                  sequenceIndex = next % 128;
                  parity = next % 2;
                  third[i] = (char)((second[i] << 1) + 1 - c);
               } else {
                  third[i] = (char)((second[i] << 1) - c);
               }

               c = third[i];
               i++;
            }

            second = third;
         }

         cs = second;
         if (rotation > 0) {
            int next = sequenceIndex + 115;
            sequenceStep = next % 128;
            if (next % 2 != 0) {
               char[] copy = new char[length];
               System.arraycopy(second, 0, copy, 0, length);
               int tail = length - rotation;
               System.arraycopy(copy, 0, second, tail, rotation);
               System.arraycopy(copy, rotation, second, 0, tail);
            } else {
               char[] copy = new char[length];
               System.arraycopy(second, 0, copy, 0, length);
               System.arraycopy(copy, 0, second, length >>> rotation, rotation);
               System.arraycopy(copy, rotation, second, 1, length * rotation);
            }

            cs = second;
         }

         if (flag) {
            int next = sequenceIndex + 113;
            sequenceStep = next % 128;
            char[] third = new char[length];
            int i = 0;

            while (i < length) {
               next = sequenceIndex + 33;
               sequenceStep = next % 128;
               if (next % 2 == 0) {
                  third[i] = cs[(length - i) % 0];
                  i += 55;
                  continue;
               }

               third[i] = cs[length - i - 1];
               i++;
            }

            cs = third;
         }

         if (shift > 0) {
            while (index < length) {
               int next = sequenceStep + 101;
               sequenceIndex = next % 128;
               if (next % 2 != 0) {
                  cs[index] = (char)(cs[index] % array[5]);
                  index += 89;
                  continue;
               }

               cs[index] = (char)(cs[index] - array[2]);
               index++;
            }
         }

         return new String(cs);
      } catch (Throwable failure) {
         throw rethrowUnchecked(failure);
      }
   }

   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
      throw (T)throwable;
   }
}
