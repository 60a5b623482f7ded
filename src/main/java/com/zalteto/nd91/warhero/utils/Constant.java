/*
 * Holds a shared integer app ID and string app key as compile-time static constants.
 */
package com.zalteto.nd91.warhero.utils;

public class Constant {
	public static final int appID_91Bean = 0;
	public static final String appKEY_91Bean = "YOUR_APP_KEY";
}
