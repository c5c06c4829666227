/* Stand-in for the missing framework's DES helper: DES of the UTF-8 text, written as hex. */
package com.velvora.are.security;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DESEncrypt {
	private static final byte[] KEY = "SSOtoken".getBytes(StandardCharsets.US_ASCII);

	public static String encrypt(String text) {
		byte[] out = run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : out) {
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}

	public static String decrypt(String hex) {
		byte[] in = new byte[hex.length() / 2];
		for (int i = 0; i < in.length; i++) {
			in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(run(Cipher.DECRYPT_MODE, in), StandardCharsets.UTF_8);
	}

	private static byte[] run(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(KEY, "DES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalArgumentException("DES " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " failed", e);
		}
	}
}
