/*
 * Checks whether external storage is present or writable, and deletes a folder tree. Read-only
 * storage counts as present but not writable.
 */
package com.cydara.filmart_download.library.utils;

import android.os.Environment;

import java.io.File;

public class StorageUtils {

	public static boolean isSDCardPresent() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public static boolean isSdCardWrittenable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Deletes the directory with everything below it; true when it is gone.
	 */
	public static boolean deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					deleteDir(child);
				} else {
					child.delete();
				}
			}
		}
		// A folder that is already gone counts as deleted, so a second call on the same path still
		// returns true.
		return dir.delete() || !dir.exists();
	}
}
