package org.vv.business;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储（SD卡）上本应用的目录
 */
public class SDCardHelper {
	private static final String FOLDER = "org.vv.cell.hlm";

	/**
	 * 是否有可用的SD卡
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Returns the app's folder on external storage, ending in "/" so callers append file names;
	 * the folder is created when missing.
	 */
	public static String getCacheDir() {
		File folder = new File(Environment.getExternalStorageDirectory(), FOLDER);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder.getAbsolutePath() + "/";
	}
}
