/*
 * Password-based string encryption with PBEWithMD5AndDES. setPublicKey derives a key from a
 * passphrase, encrypt returns the ciphertext as Base64, and decrypt reverses it. The cipher, key
 * and parameter spec are static, so every instance uses whatever the latest constructor and
 * setPublicKey call stored.
 */
package com.melvirex.utils;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class DESCrypter {

	public KeyGenerator kgen;
	/**
	 * Shared by all instances; each constructor call replaces it.
	 */
	private static Cipher pbeCipher;
	/**
	 * Output buffer reused by both encrypt and decrypt; it holds the last result.
	 */
	byte[] ciphertext = new byte[0];

	// Salt
	byte[] salt = { (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
	// Iteration count
	int count = 20;

	// Create the key
	private static PBEKeySpec pbeKeySpec;
	private static SecretKeyFactory keyFac;
	private static SecretKey pbeKey ;

	private static PBEParameterSpec pbeParamSpec;

	public DESCrypter() {
		try {
			pbeCipher=Cipher.getInstance("PBEWithMD5AndDES");
			// Built from this instance's salt and iteration count, and must match between encrypt
			// and decrypt.
			pbeParamSpec= new PBEParameterSpec(salt, count);
		} catch (NoSuchAlgorithmException e) {
		} catch (NoSuchPaddingException e) {
		}
	}

	public void setPublicKey(String Key) {
		// Must run before encrypt or decrypt, because both use the static pbeKey it sets.
		pbeKeySpec = new PBEKeySpec(Key.toCharArray());
		try {
			keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
		} catch (NoSuchAlgorithmException e) {
		}
		try {
			pbeKey = keyFac.generateSecret(pbeKeySpec);
		} catch (InvalidKeySpecException e) {
		}
	}
	public String encrypt(String data)throws Exception {
		
		try {
			pbeCipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);
		} catch (InvalidKeyException e) {
		} catch (InvalidAlgorithmParameterException e) {
		}

		try {
			// getBytes uses the platform default charset; decrypt's new String uses the same
			// default, so a round trip on one platform gives back the text.
			ciphertext = pbeCipher.doFinal(data.getBytes());
		} catch (IllegalBlockSizeException e) {
		} catch (BadPaddingException e) {
		}
		// Base64.DEFAULT wraps the output with line breaks, and decrypt's DEFAULT decode accepts
		// them.
		return Base64.encodeToString(ciphertext, Base64.DEFAULT);
	}

	public String decrypt(String encodedString) throws Exception {
		byte[] data = null;
		try {
			data = Base64.decode(encodedString, Base64.DEFAULT);
			pbeCipher.init(Cipher.DECRYPT_MODE, pbeKey, pbeParamSpec);
		} catch (InvalidKeyException e) {
		} catch (InvalidAlgorithmParameterException e) {
		}
		try {
			ciphertext = pbeCipher.doFinal(data);
			
		} catch (IllegalBlockSizeException e) {
			// Block size and padding errors reach the caller; a wrong passphrase or truncated
			// input commonly shows up as BadPaddingException.
			throw e;
		} catch (BadPaddingException e) {
			throw e;
		}
		return new String(ciphertext);
	}
}
