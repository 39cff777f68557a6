/*
 * Sends error and diagnostic messages to TracebackLogger and to an optional LogSink that setLogger
 * stores weakly. The public entry points read a caller line number from the current thread's
 * stack, build a marker, and mostly end in writeLog. writeLog can echo the message to
 * TracebackLogger before it forwards the data to the sink. stateIndex and scratchIndex are static
 * counters that nearly every call updates, and their parity chooses between branches. Failures
 * inside the logging steps usually end the method with a plain return.
 */
package com.dralatec.traceback.adapters;

import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class TraceLogger {
    private static char key = 5;
    /**
     * Before setLogger runs this is null; the exception that get() then throws is caught in
     * writeLog and in log.
     */
    private static WeakReference<LogSink> loggerRef;
    /**
     * Alphabet that decryptString indexes with the positions computed through CharGrid.
     */
    private static char[] table = new char[]{};
    // stateIndex and scratchIndex only feed the parity checks that guard the deliberate null dereferences below.
    private static int stateIndex = 1;
    private static int scratchIndex;


    /**
     * Replaces any earlier sink, and the parity of r decides between a normal return and a
     * rethrown NullPointerException; starting from stateIndex 1, r is 40, which is even, so the
     * method returns.
     */
    public static void setLogger(LogSink logSink) {
        loggerRef = new WeakReference<>(logSink);
        int r = stateIndex + 39 ;
        scratchIndex = r % 128;
        if ((r % 2 != 0 ?  1  :  0) != 1) return;
        try {
            Object o = null;
            o.hashCode();
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    /**
     * Follows getCause until it reaches a throwable with no cause and returns that one, so a null
     * argument throws. An even scratchIndex + 91 on a step, or an even scratchIndex + 125 at the
     * end, raises a NullPointerException that is rethrown.
     */
    public static Throwable getRootCause(Throwable t) {
        while (true) {
            int t2 = t.getCause() != null ? 39 : 62;
            if (t2 != 62) {
                int r = scratchIndex + 91 ;
                stateIndex = r % 128;
                int i = 0;
                if (r % 2 != 0) i = 1;
                t = t.getCause();
                if (i != 0) {
                    continue;
                }
                try {
                    Object o = null;
                    o.hashCode();
                } catch (Throwable throwable) {
                    throw throwable;
                }
                continue;
            }
            int r = scratchIndex + 125 ;
            stateIndex = r % 128;
            if ((r % 2 != 0 ?  1  :  0) != 0) return t;
            try {
                Object[] o = null;
                int s = o.length;
                return t;
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
    }

    /**
     * Both branches make the same logInternal call (not silent, plainTag set), and any throwable
     * from it ends the method quietly. After that, an odd r3 returns and an even r3 rethrows a
     * NullPointerException.
     */
    public static void logError(String tag, String message, Throwable tr) {
        int r = stateIndex + 7 ;
        scratchIndex = r % 128;
        int i = r % 2 != 0 ?  46  :  98;
        try {
            if (i != 98) logInternal(tag, message, tr, false, true, false);
            else logInternal(tag, message, tr, false, true, false);
        } catch (Throwable tt) {
            return;
        }
        int r3 = scratchIndex + 41 ;
        stateIndex = r3 % 128;
        if ((r3 % 2 == 0 ?  72  :  11) != 72) return;
        try {
            Object o = null;
            o.hashCode();
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    /**
     * Reads the line number from stack frame 4, so the value depends on how many calls lie between
     * the caller and here; a stack that is too shallow throws, and the catch swallows it.
     */
    public static void logInternal(String tag, String message, Throwable t, boolean silent, boolean plainTag, boolean verboseMode) {
        int r = stateIndex + 85 ;
        scratchIndex = r % 128;
        int r2;
        try {
            StackTraceElement[] es = Thread.currentThread().getStackTrace();
            int n = 4;
            int lineNumber = es[n].getLineNumber();
            // When not silent, a line-number header and the message with its throwable are logged
            // as two entries. When silent, the message is logged alone and any throwable goes
            // under a separate decoded title.
            if ((silent ?  0  :  1) == 1) {
                String titlePrefix = decryptString((byte) 83, 19, "").intern();
                StringBuilder sb = new StringBuilder().append(titlePrefix).append(lineNumber);
                String str = sb.toString();
                TracebackLogger.logErrorOptional(tag, str, verboseMode);
                TracebackLogger.logErrorConditional(tag, message, t, verboseMode);
            } else {
                int r1 = stateIndex + 59 ;
                scratchIndex = r1 % 128;
                int c = r1 % 2;
                // This branch runs for an odd r1, and its division by zero throws
                // ArithmeticException, which skips writeLog and is swallowed by the catch.
                if ((c != 0 ?  0  :  1) != 1) {
                    TracebackLogger.logErrorOptional(tag, message, verboseMode);
                    final int divisor = 33;
                    int quotient = divisor / 0;
                    if (t != null) {
                        String titlePrefix2 = decryptString((byte) 39, 8, "").intern();
                        TracebackLogger.logErrorConditional(tag, titlePrefix2, t, verboseMode);
                    }
                } else {
                    TracebackLogger.logErrorOptional(tag, message, verboseMode);
                    if (t != null) {
                        String titlePrefix2 = decryptString((byte) 39, 8, "").intern();
                        TracebackLogger.logErrorConditional(tag, titlePrefix2, t, verboseMode);
                    }
                }
            }
            // codeMarker joins a decoded prefix with the line number. plainTag reaches writeLog as
            // reportToRemote and verboseMode as writeOnly, with the async echo turned off.
            String marker = decryptString((byte) 63, 10, "").intern();
            String codeMarker = marker + lineNumber;
            int lineNum = lineNumber;
            Throwable tr = t;
            JSONObject json = null;
            boolean isAsync = false;
            writeLog(tag, message, codeMarker, lineNum, tr, json, isAsync, plainTag, verboseMode);
            r2 = scratchIndex + 53 ;
            stateIndex = r2 % 128;
        } catch (Throwable tt) {
            return;
        }
    }

    /**
     * Reads stack frame 5, one deeper than logInternal, and always takes writeLog's async path, so
     * the message is echoed before it reaches the sink; reportToRemote is false here.
     */
    public static void reportError(String tag, String message, String codeMarker, Throwable tr, JSONObject json, boolean writeOnly) {
        int r = scratchIndex + 35 ;
        stateIndex = r % 128;
        try {
            int line = Thread.currentThread().getStackTrace()[5].getLineNumber();
            writeLog(tag, message, codeMarker, line, tr, json, true, false, writeOnly);
        } catch (Throwable tt) {
            return;
        }
        int r2 = scratchIndex + 5 ;
        stateIndex = r2 % 128;
    }

    /**
     * Works in two separately guarded stages. Any failure in the echo stage, including the
     * NullPointerException raised for an odd r3, returns before the sink is reached, while a
     * failure in the sink write is ignored.
     */
    private static void writeLog(String tag, String message, String codeMarker, int lineNumber, Throwable throwable, JSONObject json, boolean isAsync, boolean reportToRemote, boolean writeOnly) {
        int r3 = stateIndex + 73 ;
        scratchIndex = r3 % 128;
        try {
            if ((r3 % 2 != 0 ?  0  :  1) != 1) {
                Object[] o = null;
                int s = o.length;
            }
            if (isAsync) {
                String delim = decryptString((byte) 73, 1, "").intern();
                codeMarker = codeMarker + delim + lineNumber;
                String extra = message + decryptString((byte) 75, 7, "").intern() + codeMarker
                        + decryptString((byte) 76, 1, "").intern();
                TracebackLogger.logErrorConditional(tag, extra, throwable, writeOnly);
                int b2 = scratchIndex + 77 ;
                stateIndex = b2 % 128;
            }
        } catch (Throwable tt) {
            return;
        }
        try {
            LogSink sink = loggerRef.get();
            if ((sink != null ?  68  :  21) != 21) {
                // Log.getStackTraceString turns the throwable into text and yields an empty string
                // for null.
                sink.write(tag, message, codeMarker, Log.getStackTraceString(throwable), json, reportToRemote);
            }
        } catch (Throwable tt) {
        }
    }

    /**
     * An even r logs a non-silent entry with plainTag off, and an odd r logs silently with
     * plainTag and verboseMode on; starting from stateIndex 1, r is 24, so the non-silent path
     * runs.
     */
    public static void logVerbose(String tag, String message, Throwable tr) {
        int r = stateIndex + 23 ;
        {
            scratchIndex = r % 128;

            int c = r % 2 != 0 ?  0  :  1;
            try {


                if (c != 0) {
                    logInternal(tag, message, tr, false, false, false);
                } else {
                    logInternal(tag, message, tr, true, true, true);
                }

            } catch (Throwable tt) {
                return;

            }
            return;
        }
    }

    /**
     * exceptionClass becomes the codeMarker. It goes through the async echo with the line from
     * stack frame 5, and the sink is never told to report remotely.
     */
    public static void writeRawLogWithStack(String tag, String message, String exceptionClass, Throwable throwable) {
        int r0 = stateIndex + 123 ;
        scratchIndex = r0 % 128;
        try {
            StackTraceElement[] traceArray = Thread.currentThread().getStackTrace();
            int callerLine = traceArray[5].getLineNumber();
            boolean isAsync = true;
            boolean shouldNotify = false;
            writeLog(tag, message, exceptionClass, callerLine, throwable, null, isAsync, shouldNotify, false);
        } catch (Throwable tt) {
            return;
        }
        int r = scratchIndex + 57 ;
        stateIndex = r % 128;
        // An even r rethrows a NullPointerException after the log has already been written.
        if ((r % 2 == 0 ?  36  :  93) != 93) try {
            Object[] o = null;
            int s = o.length;
        } catch (Throwable throwable1) {
            throw throwable1;

        }
    }

    /**
     * The two parity branches differ only in isAsync: an even r echoes through TracebackLogger
     * first, and an odd r writes straight to the sink. All failures are swallowed, including a
     * stack shorter than five frames.
     */
    public static void logSilently(String tag, String message, String detailInfo, Throwable throwable) {
        int r = scratchIndex + 109 ;
        stateIndex = r % 128;
        try {
            StackTraceElement[] traceArray = Thread.currentThread().getStackTrace();
            int lineNo = traceArray[4].getLineNumber();
            int callerLine = lineNo;

            if (r % 2 == 0) {
                boolean isAsync = true;
                boolean showToastOnly = false;
                boolean notifyOnError = false;
                writeLog(tag, message, detailInfo, callerLine, throwable, null, isAsync, showToastOnly, notifyOnError);
            } else {
                boolean isAsync = false;
                boolean showToastOnly = false;
                boolean notifyOnError = false;
                writeLog(tag, message, detailInfo, callerLine, throwable, null, isAsync, showToastOnly, notifyOnError);
            }
        } catch (Throwable tt) {
        }
    }

    /**
     * An empty className logs nothing. Otherwise two TracebackLogger entries are written: decoded
     * text around className plus the line number, then the message with an optional methodName
     * suffix. The sink's writeMessage then receives the extended className.
     */
    public static void log(String tag, String message, String className, String methodName) {
        LogSink logger;
        try {
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            StackTraceElement currentElement = traceElements[4];
            int lineNumber = currentElement.getLineNumber();
            if (TextUtils.isEmpty(className)) return;
            byte segment = 73;
            String prefix = decryptString(segment, 1, "").intern();
            className = className + prefix + lineNumber;
            byte segment1 = 31;
            String analyzeTag = decryptString(segment1, 11, "").intern();
            byte byte0 = 101;
            String suffix = decryptString(byte0, 13, "").intern();
            String message2 = analyzeTag + className + suffix;
            boolean hidden = false;
            TracebackLogger.logErrorOptional(tag, message2, hidden);
            byte segment2 = 3;
            String tag2 = decryptString(segment2, 1, "").intern();

            boolean silent = false;
            // A null methodName drops the decoded separator as well, so only the message itself is
            // logged.
            if (methodName != null) {
                tag2 += methodName;
            } else {
                tag2 = "";
            }
            TracebackLogger.logErrorOptional(tag, message + tag2, silent);
            logger = loggerRef.get();
            if (logger == null) return;
        } catch (Throwable tt) {
            return;
        }
        int r = scratchIndex + 7 ;
        stateIndex = r % 128;
        try {
            // An even r still calls writeMessage before the array dereference throws and is
            // swallowed, so the sink is reached on both paths.
            if ((r % 2 == 0 ?  72  :  46) != 46) {
                logger.writeMessage(tag, message, className, methodName);
                Object[] o = null;
                int s = o.length;
            } else {
                logger.writeMessage(tag, message, className, methodName);
            }
        } catch (Throwable tt) {
            return;
        }
        int r2 = scratchIndex + 81 ;
        stateIndex = r2 % 128;
    }

    // Decodes an obfuscated string by substituting character pairs through the grid built on table and key.
    private static String decryptString(byte offset, int length, String input) {
        char[] b = input != null ? input.toCharArray() : null;
        char[] alphabet = table;
        char pivot = key;
        // result has the requested length, not the input's. An odd length first decodes the last
        // char by subtracting offset, and pairs then cover the rest.
        char[] result = new char[length];
        if ((length % 2 != 0 ?  0  :  1) != 1) {
            length--;
            result[length] = (char) (b[length] - offset);
        }
        if (length > 1) {
            for (int i = 0; i < length; i += 2) {
                int firstIndex = i;
                int secondIndex = i + 1;
                char firstChar = b[firstIndex];
                char secondChar = b[secondIndex];
                // Equal chars in a pair are only shifted down by offset, while unequal chars go
                // through the CharGrid row and column rules.
                if (firstChar == secondChar) {
                    int r = stateIndex + 61 ;
                    scratchIndex = r % 128;
                    result[firstIndex] = (char) (firstChar - offset);
                    result[secondIndex] = (char) (secondChar - offset);
                } else {
                    int firstOriginalRow = CharGrid.rowOf(firstChar, pivot);
                    int firstOriginalCol = CharGrid.colOf(firstChar, pivot);
                    int secondOriginalRow = CharGrid.rowOf(secondChar, pivot);
                    int secondOriginalCol = CharGrid.colOf(secondChar, pivot);
                    // With different columns, a shared row passes the columns through invert
                    // before shift, and different rows swap columns between the pair. With a
                    // shared column, the rows are inverted instead.
                    if ((firstOriginalCol == secondOriginalCol ?  0  :  1) != 0) {
                        if (firstOriginalRow == secondOriginalRow) {
                            int firstNewCol = CharGrid.invert(firstOriginalCol, pivot);
                            int secondNewCol = CharGrid.invert(secondOriginalCol, pivot);
                            int firstNewRow = CharGrid.shift(firstOriginalRow, firstNewCol, pivot);
                            int secondNewRow = CharGrid.shift(secondOriginalRow, secondNewCol, pivot);
                            result[firstIndex] = alphabet[firstNewRow];
                            result[secondIndex] = alphabet[secondNewRow];
                        } else {
                            int firstNewRow = CharGrid.shift(firstOriginalRow, secondOriginalCol, pivot);
                            int secondNewRow = CharGrid.shift(secondOriginalRow, firstOriginalCol, pivot);
                            result[firstIndex] = alphabet[firstNewRow];
                            result[secondIndex] = alphabet[secondNewRow];
                            int r = scratchIndex + 103 ;
                            stateIndex = r % 128;
                        }
                    } else {
                        int r = scratchIndex + 55 ;
                        stateIndex = r % 128;
                        int firstNewRow = CharGrid.invert(firstOriginalRow, pivot);
                        int secondNewRow = CharGrid.invert(secondOriginalRow, pivot);
                        int firstNewCol = CharGrid.shift(firstNewRow, firstOriginalCol, pivot);
                        int secondNewCol = CharGrid.shift(secondNewRow, secondOriginalCol, pivot);
                        result[firstIndex] = alphabet[firstNewCol];
                        result[secondIndex] = alphabet[secondNewCol];
                    }
                }
            }
        }
        return new String(result);
    }
}
