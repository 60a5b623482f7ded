/*
 * Declares the native entry points the Java side calls into: platform query, resource update,
 * login, pay-order check and card input completion.
 */
package com.zalteto.game.cnhero.natives;

public class GameNative {
	
	public static native int  nativeGetPlatform();
	
	public static native void nativeUpdateRes();
	
	public static native void nativeLogin(String sessionId, String uin);
	
	public static native void nativeCheckPayOrder();

	public static native void nativeLoginStart();

	public static native void nativeCardInputFinish(String paramString1, String paramString2);
}
