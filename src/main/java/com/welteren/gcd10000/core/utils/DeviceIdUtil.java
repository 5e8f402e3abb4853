/*
 * Returns a stable device id. On Android 8.0 and later it uses ANDROID_ID. On earlier versions it
 * stores a random UUID in the app's private files directory; the UUID is created on the first call
 * and reused afterwards.
 */
package com.welteren.gcd10000.core.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class DeviceIdUtil {
	private static final String ID_FILE_NAME = ".unique_device_id";

	public static String getDeviceId(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		// Older versions: keep a random id in a private file
		File idFile = new File(context.getFilesDir(), ID_FILE_NAME);
		String id = readIdFile(idFile);
		if (id == null) {
			id = UUID.randomUUID().toString();
			writeIdFile(idFile, id);
		}
		return id;
	}

	private static String readIdFile(File file) {
		if (!file.exists()) return null;
		try (FileInputStream fis = new FileInputStream(file)) {
			byte[] buffer = new byte[(int) file.length()];
			// Keeps reading until the buffer is full or read returns no more bytes, because one
			// read may return fewer bytes than asked.
			int off = 0, n;
			while (off < buffer.length && (n = fis.read(buffer, off, buffer.length - off)) > 0) off += n;
			String id = new String(buffer, 0, off, "UTF-8");
			// The content is accepted only if it parses as a UUID and prints back unchanged.
			// Otherwise null is returned, and getDeviceId creates a new id that overwrites the
			// file.
			return UUID.fromString(id).toString().equals(id) ? id : null;
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
	}

	private static void writeIdFile(File file, String id) {
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(id.getBytes("UTF-8"));
		} catch (IOException e) {
		}
	}
}
