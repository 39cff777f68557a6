package com.dralatec.traceback.adapters;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * A simple httpclient to help with event posting
 */
public final class HttpClient {

	/**
	 * http post to a specified url.
	 *
	 * @param json the json obj to post
	 * @param url  url to post to
	 * @return event http report or null if post failed
	 */
	public static EventRecord post(JSONObject json, String url) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod(decodeString(88, '\0', 4).intern());
			con.setRequestProperty(decodeString(92, '\u746c', 12).intern(), decodeString(104, '\u4f85', 31).intern());
			con.setUseCaches(false);
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setConnectTimeout(60 * 1000); // 60 seconds
			con.setReadTimeout(60 * 1000); // 60 seconds

			// Sign the json...
			String stringJson = json.toString();
			String hmacSigned = MacSigner.sign(stringJson);
			hmacSigned = stringJson.substring(0, stringJson.lastIndexOf('}')) + decodeString(160, '\0', 7).intern() + hmacSigned + decodeString(167, '\u5bef', 2).intern();
			byte[] bytesToSend = hmacSigned.getBytes(decodeString(63, '\u6327', 5).intern());

			boolean gzip = hmacSigned.length() > 256;
			if (gzip) {
				flag = (index + 1) % 128;
				index = (flag + 111) % 128;
				con.setRequestProperty(decodeString(68, '\u410e', 16).intern(), decodeString(84, '\0', 4).intern());
				bytesToSend = gzip(bytesToSend);
			}

			long start = Clock.getCalendarTime();

			DataOutputStream os = null;
			try {
				con.connect();
				os = new DataOutputStream(con.getOutputStream());
				os.write(bytesToSend);
				os.flush();
			} catch (Throwable t) {
				if (os != null) {
					try {
						os.close();
					} catch (Exception e) {
					}
				}
				con.disconnect();
				throw t;
			}
			try {
				os.close();
			} catch (Exception e) {
			}

			String response = readResponse(con);
			int httpCode = con.getResponseCode();
			String httpMessage = con.getResponseMessage();
			if (httpCode >= 400) {
				index = (flag + 11) % 128;
				con.disconnect();
			}

			long delay = Clock.getCalendarTime() - start;

			return new EventRecord(response, httpCode, httpMessage, delay);
		} catch (Exception ex) {
			TracebackLogger.logErrorChecked(decodeString(0, '\0', 8).intern(), decodeString(8, '\ud546', 28).intern() + ex.getLocalizedMessage(), ex);
		}
		return null;
	}

	/**
	 * http get to a specified url
	 *
	 * @param url get url
	 * @return event http report or null if get failed
	 */
	public static EventRecord get(String url) {
		EventRecord eventRecord;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod(decodeString(135, '\0', 3).intern());

			long start = Clock.getCalendarTime();

			String response = readResponse(con);
			int httpCode = con.getResponseCode();
			String httpMessage = con.getResponseMessage();
			if (httpCode >= 400) {
				index = (flag + 71) % 128;
				con.disconnect();
				index = (flag + 113) % 128;
			}

			long delay = Clock.getCalendarTime() - start;

			eventRecord = new EventRecord(response, httpCode, httpMessage, delay);
		} catch (Exception ex) {
			TracebackLogger.logErrorChecked(decodeString(0, '\0', 8).intern(), decodeString(36, '\0', 27).intern() + ex.getLocalizedMessage(), ex);
			return null;
		}
		int check = flag + 31;
		index = check % 128;
		int parity = check % 2;
		return eventRecord;
	}

	/**
	 * convenience http reader for url connections
	 *
	 * @param con url connection
	 * @return returns response text according to given url connection
	 */
	private static String readResponse(HttpURLConnection con) {
		InputStream inputStream = null;
		BufferedReader in = null;
		boolean readerClosed = true;
		try {
			inputStream = con.getInputStream();
			in = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			StringBuffer sb = new StringBuffer();
			while ((line = in.readLine()) != null) {
				flag = (index + 69) % 128;
				if (sb.length() > 0) {
					sb.append('\r');
				}
				sb.append(line);
			}

			return sb.toString();
		} catch (Exception e) {
			TracebackLogger.logErrorChecked(decodeString(0, '\0', 8).intern(), decodeString(138, '\0', 22).intern(), e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ex) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
					readerClosed = false;
				}
			}
		}
		if (!readerClosed) {
			index = (flag + 57) % 128;
			return null;
		}
		flag = (index + 27) % 128;
		index = (flag + 57) % 128;
		return null;
	}

	/**
	 * gzip compression method...
	 *
	 * @param input some input to compress
	 * @return gzip compression of byte array
	 */
	private static byte[] gzip(byte[] input) {
		GZIPOutputStream gzipStream = null;

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			gzipStream = new GZIPOutputStream(baos);
			gzipStream.write(input);
			gzipStream.flush();
			gzipStream.close();

			byte[] result = baos.toByteArray();
			flag = (index + 41) % 128;
			return result;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		} finally {
			if (gzipStream != null) {
				try {
					gzipStream.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * convenience method to get the json string response from the event record
	 *
	 * @param record record to read
	 * @return json string Response text itself(json string)
	 */
	public static String getBody(EventRecord record) {
		index = (flag + 17) % 128;
		if (record == null) {
			index = (flag + 57) % 128;
			index = (flag + 35) % 128;
			return null;
		}
		return record.getJson();
	}

	// counters updated throughout the class; their parity selects the decoding branch
	private static int flag = 1;
	private static int index = 0;

	private static char[] table = {};
	private static long key = -5622054263160269234L;

	// decodes an obfuscated string from the table
	private static String decodeString(int offset, char salt, int length) {
		index = (flag + 77) % 128;
		char[] buf = new char[length];
		int i = 0;
		while (i < length) {
			int check = flag + 65;
			index = check % 128;
			if (check % 2 == 0) {
				buf[i] = (char) (int) (table[offset + i] ^ i * key ^ salt);
				i++;
			} else {
				buf[i] = (char) (int) (table[offset + i] + i / key - salt);
				i += 13;
			}
		}
		return new String(buf);
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
