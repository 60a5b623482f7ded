package com.zalteto.nd91.warhero;

import android.content.Context;

public class StoreUtils {
	/**
	 * The app's files directory, absolute and ending in "/".
	 */
	public static String getDir(Context ctx) {
		return ctx.getFilesDir().getAbsolutePath() + "/";
	}
}
