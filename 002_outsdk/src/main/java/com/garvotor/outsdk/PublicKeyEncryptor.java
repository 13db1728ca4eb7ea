/*
 * Encrypts text with an RSA public key shipped as an asset, and returns it as URL-safe Base64.
 * getInstance gives one shared instance. On the first encrypt, or until loading succeeds, the key
 * is copied from assets into the cache directory and read into an RsaCipher.
 */
package com.garvotor.outsdk;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class PublicKeyEncryptor {
	private static PublicKeyEncryptor instance = null;
	private static Lock instanceLock = new ReentrantLock();
	private Context context;
	private File keyFile;
	private RsaCipher cipher;

	private PublicKeyEncryptor(final Context context) {
		this.keyFile = null;
		this.cipher = null;
		this.context = context;
	}

	/**
	 * Double-checked locking under a ReentrantLock. The Context from the first call is the one
	 * kept.
	 */
	public static PublicKeyEncryptor getInstance(final Context context) {
		if (instance == null)
			try {
				instanceLock.lock();
				if (instance == null)
					instance = new PublicKeyEncryptor(context);
				return instance;
			} finally {
				instanceLock.unlock();
			}
		return instance;
	}

	/**
	 * Copies only when the target file is missing; an existing file is used as is. Returns null
	 * after an I/O error.
	 */
	private static File copyAssetToFile(final Context context,
			final String assetName, final String path) {
		File file = null;
		InputStream input = null;
		FileOutputStream output = null;
		try {
			file = new File(path);
			if (!file.exists()) {
				input = context.getAssets().open(
						assetName);
				file.createNewFile();
				output = new FileOutputStream(
						file);
				byte[] buffer = new byte[1024];
				while (true) {
					int read = input.read(buffer);
					// A read of 0 or less ends the copy.
					if (read <= 0)
						break;
					output.write(buffer, 0, read);
				}
			}
		} catch (IOException e) {
			Logger.error();
			// a partial copy would be read as the key from then on
			file.delete();
			file = null;
		} finally {
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException e) {
				Logger.error();
			}
		}
		return file;
	}

	/**
	 * If the key cannot be loaded, cipher stays null, encrypting throws, and the outer catch
	 * returns an empty string. The load is retried on the next call.
	 */
	public final String encrypt(final String text) {
		String encodeString = "";
		try {
			if ((this.cipher == null) || (this.keyFile == null)) {
				try {
					String fullPath = this.context.getCacheDir()
							.getAbsolutePath() + "/open_publicKey.der";
					this.keyFile = copyAssetToFile(this.context,
							"open_publicKey.der", fullPath);
					if (this.keyFile != null) {
						RsaCipher rsaCipher = new RsaCipher();
						// Buffer sized to the whole key file so readFully reads the key in one
						// call.
						byte[] keyBytes = new byte[(int) this.keyFile
								.length()];
						DataInputStream input = new DataInputStream(
								new FileInputStream(this.keyFile));
						try {
							input.readFully(keyBytes);
						} finally {
							input.close();
						}
						rsaCipher.setKey(keyBytes);
						this.cipher = rsaCipher;
					}
				} catch (Exception e) {
					Logger.error();
				}
			}
			byte[] plainBytes = text.getBytes();
			byte[] encryptedBytes = this.cipher.encrypt(plainBytes);
			// Maps '+' and '/' to '-' and '_' and strips line breaks, so the value can go into a
			// URL; '=' padding is left in place.
			encodeString = Base64.encode(encryptedBytes).replace("+", "-")
					.replace("/", "_").replace("\n", "").replace("\r", "");
		} catch (Exception e) {
			Logger.error();
		}
		return encodeString;
	}
}
