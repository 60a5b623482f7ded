package com.nd.commplatform;

/**
 * Stand-in for the 91 platform SDK (not rebuilt here): the answer of an asynchronous query.
 */
public interface NdCallbackListener<T> {

	void callback(int code, T result);
}
