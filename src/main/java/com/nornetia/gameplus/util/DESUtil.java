package com.nornetia.gameplus.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding）加解密，密文为Base64文本
 */
public class DESUtil {

	private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

	public static String des3encrypt(String plain, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
		byte[] out = cipher.doFinal(plain.getBytes("UTF-8"));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String des3decrypt(String cipherText, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, getKey(key));
		byte[] out = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
		return new String(out, "UTF-8");
	}

	// 取密钥的24个字节
	private static SecretKey getKey(String key) throws Exception {
		DESedeKeySpec spec = new DESedeKeySpec(key.getBytes("UTF-8"));
		return SecretKeyFactory.getInstance("DESede").generateSecret(spec);
	}
}
