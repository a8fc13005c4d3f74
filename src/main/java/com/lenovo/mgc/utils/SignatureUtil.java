/*
 * Reads package metadata. getPackageInfo returns basic PackageInfo and lets NameNotFoundException
 * propagate. getSignatureSN asks for the signatures, parses the first one as an X.509 certificate
 * and returns its serial number in decimal.
 */
package com.lenovo.mgc.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 应用签名相关
 */
public class SignatureUtil {

	/**
	 * 已安装应用的包信息
	 * 
	 * @throws NameNotFoundException 未安装时
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName)
			throws NameNotFoundException {
		return context.getPackageManager().getPackageInfo(packageName, 0);
	}

	/**
	 * 应用签名证书的序列号（十进制），未安装或读取失败时为 ""
	 */
	public static String getSignatureSN(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures == null || signatures.length == 0) {
				return "";
			}
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) factory
					.generateCertificate(new ByteArrayInputStream(signatures[0].toByteArray()));
			return cert.getSerialNumber().toString();
		} catch (Exception e) {
			Log.d("SignatureUtil::getSignatureSN " + packageName, e);
			return "";
		}
	}
}
