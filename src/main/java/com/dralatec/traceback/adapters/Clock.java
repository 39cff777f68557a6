/*
 * Static helpers for an Android SDK. They run AsyncTasks in parallel, pull query parameters and
 * hosts out of URLs, run regex searches driven by JSON arrays of patterns, compare version
 * strings, filter a fixed set of JSON keys, open private preferences and decrypt a Base64 payload
 * with a password-derived key. The URL helpers chain together: getHostFromUrl first unwraps nested
 * URLs through decodeNestedUrl, and findFirstIn fully URL-decodes its input before findFirstMatch
 * hands each pattern to regexFind. Most constant strings are built at call time by decodeChars
 * from the shared static character table. All fields are static, so there is no per-instance
 * state.
 */
package com.dralatec.traceback.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.UrlQuerySanitizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Clock {
public static void executeTask(AsyncTask<Object, Object, Object> task, Object... params) {
    // From API 11 the task goes to the thread-pool executor so several tasks can run at once;
    // older releases fall back to plain execute().
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    else
        task.execute(params);
}

public static String getQueryParam(String url, String param) {
    try {
        // One decoded substring is swapped for another before parsing, so the sanitizer sees the
        // normalized form; any exception, including a null url, falls through to the final null.
        url = url.replace(decodeChars(0, '\u01d6', 5).intern(), decodeChars(5, '\u2457', 1).intern());
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
        // An absent parameter yields null, while a present but empty one returns whatever value
        // the sanitizer reports.
        if (!sanitizer.hasParameter(param)) {
            return null;
        }

        return sanitizer.getValue(param);
    } catch (Exception e) {
        // ignore
    }

    return null;
}

/**
 * The text before the first match is dropped because the loop starts at index 1. Each later piece
 * is cut at the first match of a second decoded pattern and prefixed with the regex text itself,
 * so the prefix matches the input only when regex is a literal. Example: a split into
 * ["a","b","c"] yields two entries. On error the partial list is returned after logging.
 */
public static List<String> splitKeep(String str, String regex) {
    List<String> ret = new ArrayList<String>();
    try {
        String[] split = str.split(regex);
        for (int i = 1; i < split.length; ++i) {
            ret.add(regex + split[i].split(decodeChars(6, '\u206f', 5).intern())[0]);
        }
    } catch (Exception e) {
        TraceLogger.logError(decodeChars(11, '\0', 14).intern(), decodeChars(25, '\ub5d0', 14).intern() + regex + decodeChars(39, '\u9251', 15).intern(), e);
    }

    return ret;
}

private static String decodeNestedUrl(String url) {
    // Without the marker character the url is returned unchanged. Otherwise the text after the
    // first marker is split into parts, each part into name and value, and the first value whose
    // URL-decoded form starts with either prefix is unwrapped again recursively.
    if (!url.contains(decodeChars(54, '\u4850', 1).intern())) {
        return url;
    }

    try {
        String decoded = url.substring(url.indexOf(decodeChars(54, '\u4850', 1).intern()) + 1);
        String[] parts = decoded.split(decodeChars(5, '\u2457', 1).intern());
        for (String part : parts) {
            String[] split = part.split(decodeChars(55, '\0', 1).intern());
            if (split.length > 1) {
                String param = URLDecoder.decode(split[1], decodeChars(56, '\0', 5).intern());
                if (param.startsWith(decodeChars(61, '\0', 7).intern()) || param.startsWith(decodeChars(68, '\0', 8).intern())) {
                    return decodeNestedUrl(param);
                }
            }
        }
    } catch (Exception e) {
        TraceLogger.logError(decodeChars(11, '\0', 14).intern(), decodeChars(76, '\ufd92', 29).intern() + url, e);
    }

    return url;
}

public static int compareVersions(String version1, String version2) {
    // Matching characters are stripped and both strings split into segments before comparing.
    String[] vals1 = version1.replaceAll(decodeChars(105, '\uc826', 7).intern(), "").split(decodeChars(112, '\0', 2).intern());
    String[] vals2 = version2.replaceAll(decodeChars(105, '\uc826', 7).intern(), "").split(decodeChars(112, '\0', 2).intern());

    int i = 0;
    // Equal leading segments are skipped. With segments [1,2,10] against [1,2,9], i stops at 2 and
    // 10 vs 9 gives 1.
    while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
        i++;
    }

    if (i < vals1.length && i < vals2.length) {
        // A non-numeric segment at the first difference makes Integer.valueOf throw
        // NumberFormatException to the caller.
        Integer val1 = Integer.valueOf(vals1[i]);
        Integer val2 = Integer.valueOf(vals2[i]);
        return Integer.signum(val1.compareTo(val2));
    }

    // When one segment list is a prefix of the other, the longer one is greater: [1,2] against
    // [1,2,0] gives -1. The result is always -1, 0 or 1.
    return Integer.signum(vals1.length - vals2.length);
}

public static long getCalendarTime() {
    return Calendar.getInstance().getTimeInMillis();
}

public static long getElapsedRealtime() {
    return SystemClock.elapsedRealtime();
}

public static void removeExcluded(JSONObject jsonObject) {
    // The seven base keys plus two extra, nine in all, are removed from the object in place.
    List<String> keysToRemove = getKeyList();
    keysToRemove.add(SdkStrings.decodedString59);
    keysToRemove.add(SdkStrings.decodedString60);

    for (String key : keysToRemove) {
        jsonObject.remove(key);
    }
}

public static JSONObject copyFiltered(JSONObject jsonObject) {
    // Keeps only the nine keys that removeExcluded deletes. A missing key gives null from opt, and
    // putting null leaves it absent; a null input gives an empty object.
    JSONObject ret = new JSONObject();
    if (jsonObject != null) {
        List<String> keysToRemove = getKeyList();
        keysToRemove.add(SdkStrings.decodedString59);
        keysToRemove.add(SdkStrings.decodedString60);

        for (String key : keysToRemove) {
            try {
                ret.put(key, jsonObject.opt(key));
            } catch (JSONException ignored) {
            }
        }
    }

    return ret;
}

public static boolean hasAnyValue(JSONObject jsonObject) {
    if (jsonObject == null) {
        return false;
    }

    // Only the seven base keys are checked, not the two extras. optString returns "" for a missing
    // key, so a missing key counts as empty.
    for (String key : getKeyList()) {
        if (!TextUtils.isEmpty(jsonObject.optString(key))) {
            return true;
        }
    }

    return false;
}

private static List<String> getKeyList() {
    // A fresh list is built on each call so callers can append to it without affecting one
    // another.
    List<String> ret = new ArrayList<String>();
    ret.add(SdkStrings.decodedString31);
    ret.add(SdkStrings.decodedString33);
    ret.add(SdkStrings.decodedString35);
    ret.add(SdkStrings.decodedString58);
    ret.add(SdkStrings.decodedString37);
    ret.add(SdkStrings.decodedString39);
    ret.add(SdkStrings.decodedString41);

    return ret;
}

public static SharedPreferences getPrefs(Context context) {
    // MODE_PRIVATE limits the preferences file to this app.
    return context.getSharedPreferences(decodeChars(114, '\0', 16).intern(), Context.MODE_PRIVATE);
}

public static String decryptPayload(String payload, String password, String ivHex, String saltHex) {
    byte[] decoded = Base64.decode(payload.getBytes(), Base64.DEFAULT);
    // The first 16 decoded bytes are skipped. If the payload decodes to fewer than 16 bytes,
    // copyOfRange throws outside the try, so the exception reaches the caller.
    byte[] encrypted = Arrays.copyOfRange(decoded, 16, decoded.length);
    CipherInputStream cipherInputStream = null;
    StringBuilder sb = new StringBuilder();
    try {
        byte[] iv = hexToBytes(ivHex);
        byte[] salt = hexToBytes(saltHex);
        Cipher encryptCipher = Cipher.getInstance(decodeChars(130, '\u11f8', 20).intern());
        // The key is derived from the password and hex salt with one iteration and a 256-bit
        // length.
        PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt, 1, 256);
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(decodeChars(150, '\u8773', 34).intern(), decodeChars(184, '\uf48f', 2).intern());
        SecretKey secretKey = secretKeyFactory.generateSecret(pbeKeySpec);
        // Only the first block-size bytes of iv are used, so ivHex must encode at least one block
        // or init fails and the result is empty.
        encryptCipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv, 0, encryptCipher.getBlockSize()));
        cipherInputStream = new CipherInputStream(new ByteArrayInputStream(encrypted), encryptCipher);

        String charset = decodeChars(56, '\0', 5).intern();

        byte[] buffer = new byte[8 * 1024];
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        int n;
        // Plaintext is streamed through an 8 KiB buffer until read returns -1, then decoded with
        // the charset.
        while ((n = cipherInputStream.read(buffer)) >= 0) {
            plain.write(buffer, 0, n);
        }
        sb.append(plain.toString(charset));
    } catch (Exception e) {
        // Any failure returns an empty string rather than partial text; the stream is closed in
        // finally either way.
        sb.setLength(0);
        TraceLogger.logError(decodeChars(11, '\0', 14).intern(), decodeChars(186, '\0', 23).intern(), e);
    } finally {
        if (cipherInputStream != null) {
            try {
                cipherInputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    return sb.toString();
}

private static byte[] hexToBytes(String str) {
    int len = str.length();
    byte[] data = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
        // Each pair of hex digits forms one byte, high nibble first: "1f" gives (1<<4)+15 = 31. An
        // odd length throws on charAt(i+1), and a non-hex digit gives -1 from Character.digit,
        // which is folded in without error.
        data[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i + 1), 16));
    }
    return data;
}

public static String getHostFromUrl(String url) {
    url = decodeNestedUrl(url);
    try {
        // URI.getHost can itself return null when the string has no authority part.
        return new URI(url).getHost();
    } catch (URISyntaxException uriEx) {
        try {
            // If parsing fails, a second parse is tried on the prefix before the first of two
            // markers; with neither marker, or a second failure, the method returns null.
            if (url.contains(decodeChars(5, '\u2457', 1).intern())) {
                String host = url.substring(0, url.indexOf(decodeChars(5, '\u2457', 1).intern()));
                return new URI(host).getHost();
            } else if (url.contains(decodeChars(54, '\u4850', 1).intern())) {
                String host = url.substring(0, url.indexOf(decodeChars(54, '\u4850', 1).intern()));
                return new URI(host).getHost();
            }
        } catch (URISyntaxException ex) {
            TracebackLogger.logErrorChecked(decodeChars(11, '\0', 14).intern(), decodeChars(209, '\u6a95', 29).intern() + url, ex);
        }
    }

    return null;
}

private static String urlDecodeFully(String input) {
    String decoded = input;
    try {
        String tempDecoded;
        do {
            // Decoding repeats until a pass changes nothing, so double encoding unwinds fully:
            // "%2541" becomes "%41", then "A", then the third pass is unchanged and the loop
            // stops.
            tempDecoded = URLDecoder.decode(decoded, decodeChars(56, '\0', 5).intern());
            if (tempDecoded.equals(decoded)) break;
            decoded = tempDecoded;
        } while (true);
        return tempDecoded;
    } catch (Exception e) {
        // Fall back to replacing each pair repeatedly until nothing changes
        String previous;
        // A malformed escape makes URLDecoder throw, so four fixed three-character sequences are
        // replaced by single characters instead. Each replacement loops to a fixed point because a
        // replacement can form a new occurrence.
        String target = decodeChars(238, '\0', 3).intern();
        String replacement = decodeChars(241, '\u5e55', 1).intern();
        do {
            previous = decoded;
            decoded = decoded.replace(target, replacement);
        } while (!decoded.equals(previous));

        target = decodeChars(242, '\0', 3).intern();
        replacement = decodeChars(54, '\u4850', 1).intern();
        do {
            previous = decoded;
            decoded = decoded.replace(target, replacement);
        } while (!decoded.equals(previous));

        target = decodeChars(245, '\u1541', 3).intern();
        replacement = decodeChars(55, '\0', 1).intern();
        do {
            previous = decoded;
            decoded = decoded.replace(target, replacement);
        } while (!decoded.equals(previous));

        target = decodeChars(248, '\0', 3).intern();
        replacement = decodeChars(251, '\0', 1).intern();
        do {
            previous = decoded;
            decoded = decoded.replace(target, replacement);
        } while (!decoded.equals(previous));
        return decoded;
    }
}

public static List<String> findAll(String input, String regex) {
    return regexFind(input, regex, false);
}

public static List<String> findAllInArray(String input, JSONArray regexList) {
    // Results from every pattern are concatenated in array order, and duplicates are kept.
    List<String> ret = new ArrayList<String>();
    for (int i = 0; i < regexList.length(); ++i)
        ret.addAll(regexFind(input, regexList.optString(i), false));

    return ret;
}

public static String findFirstIn(String str, JSONArray regexList) {
    if (TextUtils.isEmpty(str))
        return null;

    // Null or empty input returns null before any decoding happens.
    str = urlDecodeFully(str);
    return findFirstMatch(str, regexList);
}

public static String findFirstMatch(String input, JSONArray regexList) {
    if (regexList == null) {
        return null;
    }

    // Patterns are tried in array order, and the earliest pattern that yields a non-null first
    // entry wins, even if a later pattern matches earlier in the text.
    for (int i = 0; i < regexList.length(); ++i) {
        List<String> list = regexFind(input, regexList.optString(i), true);

        // An optional group that did not take part gives a null first entry, so the search moves
        // on to the next pattern.
        String neededMatching = list.size() > 0 ? list.get(0) : null;
        if (neededMatching != null) {
            return neededMatching;
        }
    }

    return null;
}

private static List<String> regexFind(String input, String regex, boolean stopOnFirstMatch) {
    List<String> results = new ArrayList<String>();
    // The pattern is compiled on every call; an invalid regex throws PatternSyntaxException to the
    // caller.
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(input);
    while (matcher.find()) {
        // Without groups the whole match is recorded. With groups, each group is recorded in
        // order, possibly as null, and stopOnFirstMatch returns after the first entry added.
        if (matcher.groupCount() == 0) {
            results.add(matcher.group());
            if (stopOnFirstMatch) {
                return results;
            }
        } else {
            for (int i = 1; i <= matcher.groupCount(); ++i) {
                results.add(matcher.group(i));
                if (stopOnFirstMatch)
                    return results;
            }
        }
    }
    return results;
}

public static String findAnyMatch(String input, JSONArray regexList) {
    for (int i = 0; i < regexList.length(); ++i) {
        // Each array entry is treated as a query parameter name rather than a regex, and the first
        // parameter present wins.
        String matching = getQueryParam(input, regexList.optString(i));
        if (matching != null) {
            return matching;
        }
    }

    return null;
}

public static String stripSuffix(String str, String suffix) {
    // The suffix is not checked against str; suffix.length() characters are simply cut, so
    // "report.json" with ".json" gives "report", and a suffix longer than str throws.
    return str.substring(0, str.length() - suffix.length());
}

private static int stepCounter;
private static int previousStep = 1;

private static char[] charTable = {
};

/**
 * Every decodeChars call shares this value, so changing it changes every string the class builds.
 */
private static long seedKey = -199314170611682315L;


// Decodes an obfuscated string from the character table.
private static String decodeChars(int offset, char tempTable, int length) {
    char[] result = new char[length];
    for (int i = 0; i < length; i++) {
        stepCounter = (previousStep + 49) % 128;
        // Each table character is XORed with i times seedKey and with the per-call key character.
        // The long result is cast to char, which keeps its low 16 bits, and offset picks the
        // starting table index.
        result[i] = (char) (charTable[offset + i] ^ i * seedKey ^ tempTable);
        previousStep = (stepCounter + 107) % 128;
    }

    return new String(result);
}
}
