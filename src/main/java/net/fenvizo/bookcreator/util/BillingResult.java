package net.fenvizo.bookcreator.util;

/**
 * The outcome of a billing call: code 0 is success, any other code a failure.
 */
public class BillingResult {

	private final int code;
	private final String message;

	public BillingResult(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return code == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "BillingResult: " + message + " (response: " + code + ")";
	}
}
