/*
 * Converts dip to pixels with the screen density, and writes a Bitmap to a file as JPEG at quality
 * 90.
 */
package org.vv.business;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	/**
	 * Rounds to the nearest pixel, as StudyActivity.dip2px does.
	 */
	public static int dip2px(Context context, float dipValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds: 3 dip at density 1.5 gives 4.5 + 0.5 = 5.0, so 5
		// rather than 4.
		return (int) (dipValue * density + 0.5f);
	}

	/**
	 * 保存为JPEG文件
	 */
	public static void saveBitmap(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
