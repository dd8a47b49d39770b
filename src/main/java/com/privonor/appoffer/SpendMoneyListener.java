/*
 * Callback for spending: the remaining balance with its currency, or an error.
 */
package com.privonor.appoffer;

public interface SpendMoneyListener {
	void onSpendMoneySuccess(String currency, long balance);

	void onSpendMoneyFailed(String error);
}
