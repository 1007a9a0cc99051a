package com.vk7000.installer;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the small values kept in the preferences, the DB password and the license figures, with
 * AES. The key is fixed in the class, so what one run stores a later run reads back. The output is
 * a random IV followed by the ciphertext.
 */
public class CryptoUtility
{
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_SIZE = 16;
	private static final SecretKeySpec KEY = new SecretKeySpec(new byte[] {
			(byte) 0x5c, (byte) 0x1f, (byte) 0xa8, (byte) 0x73, (byte) 0x0d, (byte) 0xe6, (byte) 0x42, (byte) 0x9b,
			(byte) 0xc1, (byte) 0x37, (byte) 0x84, (byte) 0x2a, (byte) 0xf5, (byte) 0x68, (byte) 0xb9, (byte) 0x10 }, "AES");

	/**
	 * Returns null when encryption fails.
	 */
	public byte[] encryptMemoryToMemory(byte[] plain)
	{
		try
		{
			byte[] iv = new byte[IV_SIZE];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(plain);
			byte[] encrypted = Arrays.copyOf(iv, IV_SIZE + body.length);
			System.arraycopy(body, 0, encrypted, IV_SIZE, body.length);
			return encrypted;
		}
		catch (GeneralSecurityException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null when the bytes are not something encryptMemoryToMemory made.
	 */
	public byte[] decryptMemoryToMemory(byte[] encrypted)
	{
		try
		{
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(encrypted, 0, IV_SIZE));
			return cipher.doFinal(encrypted, IV_SIZE, encrypted.length - IV_SIZE);
		}
		catch (GeneralSecurityException | IllegalArgumentException e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
