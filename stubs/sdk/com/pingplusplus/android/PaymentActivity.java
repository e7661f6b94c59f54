/*
 * Stand-in for the Ping++ payment SDK (com.pingplusplus.android): no payment channel can be had
 * here. The app reaches it through the manifest alias .wxapi.WXPayEntryActivity.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Takes the charge JSON in extra EXTRA_CHARGE and finishes at once with RESULT_OK and
 * "pay_result": "cancel", as when the user leaves without paying. Only approveNext(), which
 * nothing in the app calls, makes the next charge answer "success".
 */
public class PaymentActivity extends Activity {
	public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";
	private static boolean approved;

	/**
	 * The next charge is paid. Holds for one payment only.
	 */
	public static synchronized void approveNext() {
		approved = true;
	}

	private static synchronized boolean takeApproval() {
		boolean paid = approved;
		approved = false;
		return paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String charge = getIntent().getStringExtra(EXTRA_CHARGE);
		Intent result = new Intent();
		result.putExtra("pay_result",
				charge != null && takeApproval() ? "success" : "cancel");
		setResult(RESULT_OK, result);
		finish();
	}
}
