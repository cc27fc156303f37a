/*
 * Small helpers that read a whole stream as UTF-8 text, give the app's version name and give the
 * device's SDK level.
 */
package com.cydara.iFilmarts.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonUtil {

	public static String convertInputStreamToString(InputStream stream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		// Reads until read returns -1 at end of stream; only the bytes read each time are copied,
		// so a short last chunk adds no stale bytes.
		while ((read = stream.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		// Bytes are decoded only after all are gathered, so a multi-byte character split across
		// two 4096-byte reads still decodes whole.
		return out.toString("UTF-8");
	}

	/**
	 * The manifest's versionName, or "" when the package can't be read.
	 */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getSDK_INT(Context context) {
		return Build.VERSION.SDK_INT;
	}
}
