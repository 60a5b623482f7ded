package com.nd.commplatform;

import android.content.Context;

/**
 * Stand-in for the 91 platform SDK (not rebuilt here): the ends of the pause and exit pages.
 */
public interface NdPageCallbackListener {

	abstract class OnPauseCompleteListener {
		public OnPauseCompleteListener(Context ctx) {
		}

		public abstract void onComplete();
	}

	abstract class OnExitCompleteListener {
		public OnExitCompleteListener(Context ctx) {
		}

		public abstract void onComplete();
	}
}
