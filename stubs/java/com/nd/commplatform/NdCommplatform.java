package com.nd.commplatform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.entry.NdPayResultInfo;

/**
 * Stand-in for the 91 platform SDK (billing and sign-in, not rebuilt here). Every call logs one
 * line under the tag "NdCommplatform" and answers at once: nobody is signed in (-12), a payment is
 * not made (-18003) and an order is not paid, unless a test sets another answer.
 */
public class NdCommplatform {
	private static final String TAG = "NdCommplatform";
	private static final NdCommplatform instance = new NdCommplatform();

	private int loginCode = -12;
	private String sessionId;
	private String loginUin;
	private int payCode = -18003;
	private boolean orderPaid;

	public static NdCommplatform getInstance() {
		return instance;
	}

	/** For tests: the answer of the next logins. */
	public void setLoginResult(int code, String sessionId, String loginUin) {
		this.loginCode = code;
		this.sessionId = sessionId;
		this.loginUin = loginUin;
	}

	/** For tests: the answer of the next payments and order queries. */
	public void setPayResult(int code, boolean orderPaid) {
		this.payCode = code;
		this.orderPaid = orderPaid;
	}

	public void ndInit(Activity activity, int appId, String appKey, OnInitCompleteListener listener) {
		Log.i(TAG, "ndInit " + appId + " " + appKey);
		listener.onComplete();
	}

	public void ndLogin(Context ctx, NdMiscCallbackListener.OnLoginProcessListener listener) {
		Log.i(TAG, "ndLogin");
		listener.finishLoginProcess(loginCode);
	}

	public String getSessionId() {
		Log.i(TAG, "getSessionId");
		return sessionId;
	}

	public String getLoginUin() {
		Log.i(TAG, "getLoginUin");
		return loginUin;
	}

	/** Returns non-zero, without calling back, for an order that names no product. */
	public int ndUniPayAsyn(NdBuyInfo order, Activity activity, NdMiscCallbackListener.OnPayProcessListener listener) {
		Log.i(TAG, "ndUniPayAsyn " + order);
		if (order.getProductId() == null || order.getProductId().length() == 0) {
			return -1;
		}
		listener.finishPayProcess(payCode);
		return 0;
	}

	public void ndSearchPayResultInfo(String serial, Activity activity, NdCallbackListener<NdPayResultInfo> listener) {
		Log.i(TAG, "ndSearchPayResultInfo " + serial);
		listener.callback(0, new NdPayResultInfo(orderPaid));
	}

	public void ndPause(NdPageCallbackListener.OnPauseCompleteListener listener) {
		Log.i(TAG, "ndPause");
		listener.onComplete();
	}

	public void ndExit(NdPageCallbackListener.OnExitCompleteListener listener) {
		Log.i(TAG, "ndExit");
		listener.onComplete();
	}

	public void ndEnterAppBBS(Context ctx, int forumId) {
		Log.i(TAG, "ndEnterAppBBS " + forumId);
	}
}
