/*
 * Holds an order's fields. Only the product id can be read back, and toString joins all of them
 * for the log.
 */
package com.nd.commplatform.entry;

/**
 * Stand-in for the 91 platform SDK (not rebuilt here): an order to pay.
 */
public class NdBuyInfo {
	private String serial;
	private String productId;
	private String productName;
	private double productPrice;
	private int count;
	private String payDescription;

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setPayDescription(String payDescription) {
		this.payDescription = payDescription;
	}

	public String getProductId() {
		return productId;
	}

	@Override
	public String toString() {
		return serial + " " + productId + " " + productName + " " + productPrice + " x" + count + " " + payDescription;
	}
}
