/*
 * Streams the file through an MD5 digest in 8 KB chunks, so the whole file is never held in
 * memory. It then writes each digest byte as two lowercase hex digits, 32 characters in all.
 */
package com.lenovo.viberlite.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5 {

	/**
	 * 文件的md5值（小写十六进制），读取失败时返回null
	 */
	public static String md5sum(String filePath) {
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// Masking with 0xff turns the signed byte into 0–255, so byte -1 prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			LogUtil.error(MD5.class, "md5sum " + filePath, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
