package com.dralatec.traceback.adapters;

import com.dralatec.keeva.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a listing with a {@link javax.crypto.Mac}.
 */
public final class MacSigner {

	private static int stateA;
	private static int stateB;
	private static char keyChar;
	private static long keyLong = 8313463940699133900L;
	private static int counter = 1;
	
	/**
	 * Signs the listing with the {@link javax.crypto.Mac} algorithm.
	 *
	 * @param listing The listing to sign.
	 *
	 * @return The Base64 encoded signature. Null if internally failed.
	 */
	public static String sign(String listing) {
		final String signed;
		try {
			final Mac mac = Mac.getInstance(new String(new char[]{}));

			final SecretKeySpec signingKey = new SecretKeySpec(
					unscramble("", 0, (char) 0, "", "").intern().getBytes(unscramble("", 2048501006, (char) 5700, "", "").intern()),
					mac.getAlgorithm()
			);
			mac.init(signingKey);

			final byte[] firstHash = mac.doFinal(listing.replaceAll(unscramble("", -2137040127, (char) 11172, "", "").intern(), "")
					.replaceAll(unscramble("", -680704661, (char) 65326, "", "").intern(), "")
					.getBytes(unscramble("", 2048501006, (char) 5700, "", "").intern()));

			signed = Base64.encode(firstHash);
		} catch (Exception e) {
			TracebackLogger.logErrorQuiet(unscramble("", -1907923392, (char) 0, "", "").intern(), unscramble("", -615028670, (char) 0, "", "").intern() + e.getLocalizedMessage());
			return null;
		}

		int step = counter + 47;
		stateA = step % 128;
		if (step % 2 != 0) {
			// throws when the counter is odd
			int ignored = 71 / 0;
		}
		return signed;
	}

	// decodes an obfuscated string
	private static String unscramble(String str, int mask, char key, String sp, String st) {
		char[] stChars = (st != null) ? st.toCharArray() : null;
		char[] spChars = null;
		if (sp != null) {
			int step = counter + 67;
			stateA = step % 128;
			spChars = sp.toCharArray();
			if (step % 2 != 0) {
				// throws when the counter is odd
				int length = ((Object[]) null).length;
			}
		}
		char[] strChars = null;
		if (str != null) {
			int step = counter + 25;
			stateA = step % 128;
			strChars = str.toCharArray();
			if (step % 2 != 0) {
				// throws when the counter is odd
				int length = ((Object[]) null).length;
			}
		}
		char[] spCopy = spChars.clone();
		char[] strCopy = strChars.clone();
		spCopy[0] = (char) (key ^ spCopy[0]);
		strCopy[2] += (char) mask;
		int desSize = stChars.length;
		char[] desc = new char[desSize];
		for (int i = 0; i < desSize; i++) {
			com.dralatec.traceback.adapters.StreamMixer.mix(spCopy, strCopy, i);
			desc[i] = (char) (stChars[i] ^ spCopy[(i + 3) % 4] ^ keyLong ^ stateB ^ keyChar);
		}
		String r = new String(desc);
		stateA = (counter + 33) % 128;
		return r;
	}
}
