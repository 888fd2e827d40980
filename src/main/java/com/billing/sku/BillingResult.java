/*
 * Pairs a Play billing response code with a message; only code 0 counts as success.
 */
package com.billing.sku;

/**
 * The outcome of a billing step: the Play billing response code (0 is success) and a message.
 * toString tells both, with the code's meaning.
 */
public class BillingResult {
	static final String[] MEANINGS = { "OK", "User canceled", "Service unavailable",
			"Billing unavailable", "Item unavailable", "Developer error", "Error",
			"Item already owned", "Item not owned" };

	final int response;
	final String message;

	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		// Codes outside 0 to 8 read as Unknown; for example code 7 with message Purchase failed
		// gives "Purchase failed (response 7: Item already owned)".
		String meaning = response >= 0 && response < MEANINGS.length ? MEANINGS[response] : "Unknown";
		return message + " (response " + response + ": " + meaning + ")";
	}
}
