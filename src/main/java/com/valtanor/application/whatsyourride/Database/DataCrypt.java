/*
 * Encrypt and Decrypt undo each other for the same key string: both derive the key the same way,
 * and Decrypt reads the IV back from the first 16 bytes that Encrypt wrote.
 */
package com.valtanor.application.whatsyourride.Database;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored main data with AES under a key made from the given string; the random
 * IV is kept in front of the encrypted bytes.
 */
public class DataCrypt
{
	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	public static byte[] Encrypt(String key, byte[] data) throws Exception
	{
		byte[] iv = new byte[IV_LENGTH];
		// A fresh IV on each call makes two encryptions of the same data differ.
		new SecureRandom().nextBytes(iv);

		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
		// Padding rounds up to whole 16-byte blocks, so 20 bytes of data give 32 encrypted bytes
		// and a 48-byte result with the IV.
		byte[] encrypted = cipher.doFinal(data);

		byte[] result = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, result, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
		return result;
	}

	public static byte[] Decrypt(String key, byte[] data) throws Exception
	{
		Cipher cipher = Cipher.getInstance(CIPHER);
		// The first 16 bytes are the IV and the rest is the ciphertext, so the input must be at
		// least 16 bytes long.
		cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
		return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
	}

	private static SecretKeySpec secretKey(String key) throws Exception
	{
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		// The first 16 bytes of the SHA-256 digest make a 128-bit AES key.
		return new SecretKeySpec(hash, 0, 16, "AES");
	}
}
