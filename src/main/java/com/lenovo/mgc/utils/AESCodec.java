/*
 * Static helper that encrypts a string with AES and returns text that can be placed in a URL.
 */
package com.lenovo.mgc.utils;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESCodec {

	/**
	 * AES 加密。密钥为 key 的 MD5（128 位），结果为 Base64 后再做 URL 编码的文本，
	 * 调用方需要原始 Base64 时自行 URL 解码。
	 */
	public static String encrypt(String content, String key) throws Exception {
		byte[] rawKey = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		SecretKeySpec keySpec = new SecretKeySpec(rawKey, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec);
		// Example: 5 bytes of UTF-8 input are padded to one 16-byte block. Base64 turns that block
		// into 24 characters ending in ==, which URL encoding writes as %3D%3D.
		byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
		String base64 = Base64.encodeToString(encrypted, Base64.NO_WRAP);
		return URLEncoder.encode(base64, "UTF-8");
	}
}
