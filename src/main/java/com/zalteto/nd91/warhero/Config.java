/*
 * Holds static settings for one platform and channel; both upgrade URLs carry these two values as
 * query parameters, built once when the class initializes.
 */
package com.zalteto.nd91.warhero;

public class Config {
	/**
	 * Mutable at runtime, unlike BuildConfig.DEBUG.
	 */
	public static boolean DEBUG = false;
	
	public static String filePath = "";
	
	static final String platform = "91";
	static final String channel = "0001";
	
	static final String GameCenterPlatform = "";
	
	static final String SO_UPGRADE_URL = "http://203.0.113.10:8004/upgrade_api/ApkVersion_android_nd91.php" + "?platform=" + Config.platform + "&channel=" + Config.channel;
	static final String RES_UPGRADE_URL = "http://203.0.113.10:8004/upgrade_api/chkVersionUpdate_android_nd91.php" + "?platform=" + Config.platform + "&channel=" + Config.channel;
	static final String ACCOUNT_URL = "http://203.0.113.10:8004/openapi/";
	static final String DOWNLOAD_URL = "http://203.0.113.10:8004/public/upload/res/";
}
