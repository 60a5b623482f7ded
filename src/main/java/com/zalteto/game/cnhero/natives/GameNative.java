package com.zalteto.game.cnhero.natives;

/**
 * Methods implemented in native code; this class only declares their signatures.
 */
public class GameNative {
	
	public static native int  nativeGetPlatform();
	
	public static native void nativeUpdateRes();
	
	public static native void nativeLogin(String paramString1, String paramString2);
	
	public static native void nativeCheckPayOrder();

	public static native void nativeLoginStart();

	public static native void nativeCardInputFinish(String paramString1, String paramString2);
}
