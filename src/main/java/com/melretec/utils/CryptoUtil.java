package com.melretec.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * The custom event's transdata: the UTF-8 text XORed with the key's bytes, in URL-safe Base64.
 */
public class CryptoUtil {

	public static String encrypt(String text, String key) throws UnsupportedEncodingException {
		byte[] data = text.getBytes("UTF-8");
		byte[] keyBytes = key.getBytes("UTF-8");
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
		}
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
