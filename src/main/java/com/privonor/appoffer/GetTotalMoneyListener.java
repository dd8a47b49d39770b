/*
 * Callback for a total balance query: currency and amount, or an error.
 */
package com.privonor.appoffer;

public interface GetTotalMoneyListener {
	void onGetTotalMoneySuccess(String currency, long money);

	void onGetTotalMoneyFailed(String error);
}
