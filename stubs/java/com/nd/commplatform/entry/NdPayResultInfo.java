package com.nd.commplatform.entry;

/**
 * Stand-in for the 91 platform SDK (not rebuilt here): the state of an order.
 */
public class NdPayResultInfo {
	private final boolean success;

	public NdPayResultInfo(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
