package com.nd.commplatform;

import android.util.Log;

/**
 * Stand-in for the 91 platform SDK (not rebuilt here): told when the platform's init is done.
 */
public abstract class OnInitCompleteListener {

	public abstract void onComplete();

	public void destroy() {
		Log.i("NdCommplatform", "OnInitCompleteListener.destroy");
	}
}
