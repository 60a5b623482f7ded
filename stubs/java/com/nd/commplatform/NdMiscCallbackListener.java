package com.nd.commplatform;

/**
 * Stand-in for the 91 platform SDK (not rebuilt here): the ends of login and payment.
 */
public interface NdMiscCallbackListener {

	interface OnLoginProcessListener {
		void finishLoginProcess(int code);
	}

	interface OnPayProcessListener {
		void finishPayProcess(int code);
	}
}
