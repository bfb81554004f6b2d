/*
 * Stand-in for the wizard framework (the host): the error that a product action reports, with a
 * code.
 */
package com.installshield.product;

public class ProductException extends Exception {

	private int code;

	public ProductException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
