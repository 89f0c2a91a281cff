package com.jaltatia.ade.common.utils.crypto;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protects passwords kept in settings: AES with the runtime's fixed key, the cipher text in Base64
 * so that it stays printable.
 */
public class Crypto
{
	private static final byte[] KEY = { 74, 97, 108, 116, 97, 116, 105, 97, 82, 117, 110, 116, 105, 109, 101, 49 };

	private Crypto()
	{
	}

	public static byte[] encrypt(byte[] plain) throws Exception
	{
		return Base64.getEncoder().encode(cipher(Cipher.ENCRYPT_MODE).doFinal(plain));
	}

	public static byte[] decrypt(byte[] cipherText) throws Exception
	{
		return cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(cipherText));
	}

	private static Cipher cipher(int mode) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"));
		return cipher;
	}
}
