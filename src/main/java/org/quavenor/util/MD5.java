/*
 * Hashes the UTF-8 bytes with the platform MD5 digest and writes the 16 resulting bytes as hex,
 * two characters each.
 */
package org.quavenor.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，UTF-8 编码后计算，返回 32 位小写十六进制.
 */
public class MD5 {

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Masking after the shift drops the sign bits: byte -1 gives 15 and 15, i.e. "ff",
				// and byte 5 gives "05", so leading zeros are kept.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions become IllegalStateException, so callers have none to
			// handle.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
