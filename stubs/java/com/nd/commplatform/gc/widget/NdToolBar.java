package com.nd.commplatform.gc.widget;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the 91 platform SDK's floating toolbar (not rebuilt here): it only logs its calls.
 */
public class NdToolBar {

	public static NdToolBar create(Activity activity, int place) {
		Log.i("NdCommplatform", "NdToolBar.create " + place);
		return new NdToolBar();
	}

	public void show() {
		Log.i("NdCommplatform", "NdToolBar.show");
	}

	public void recycle() {
		Log.i("NdCommplatform", "NdToolBar.recycle");
	}
}
