/*
 * Passes only when the native layer reports platform 1 and the app runs under the expected package
 * name.
 */
package com.zalteto.nd91.warhero;

import android.content.Context;

import com.zalteto.game.cnhero.natives.GameNative;

public class Checksum {
	public static boolean check(Context ctx) {
		int platform = GameNative.nativeGetPlatform();
		String packagename = ctx.getPackageName();
		if (platform != 1 || packagename.equals("com.zalteto.nd91.warhero") != true) {
			return false;
		}

		return true;
	}
}
