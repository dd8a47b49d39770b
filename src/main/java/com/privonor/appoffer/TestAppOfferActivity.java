/*
 * Demo screen that initialises the SDK and offers buttons for the full-screen and floating offer
 * walls and for spending 5 points. It shows the current point total in a TextView. The total is
 * loaded once at creation and again after each successful spend, and the SDK's download service is
 * stopped when the activity is destroyed.
 */
package com.privonor.appoffer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class TestAppOfferActivity extends Activity {

	/**
	 * Holds the activity so the anonymous listeners can pass it to Toast.
	 */
	private TestAppOfferActivity self = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_app_offer);

		self = this;
		
		//sdk初始化
		YoucAppOffer.init(this, "behill", "");
		
		//显示全屏Offer墙
		findViewById(R.id.btnOpenOffer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YoucAppOffer.showOffer(v.getContext());
			}
		});
		
		//显示悬浮屏Offer墙
		findViewById(R.id.btnOpenScreen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YoucAppOffer.showScreen(v.getContext());
			}
		});
		
		//消耗积分
		findViewById(R.id.btnSpendPoints).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YoucAppOffer.spendMoney(v.getContext(), 5, new SpendMoneyListener() {
					// balance receives the amount spent, 5 here, because SpendMoneyTask passes its
					// requested points.
					@Override
					public void onSpendMoneySuccess(String currency, long balance) {
						Toast.makeText(self, "消耗了" + balance + currency, Toast.LENGTH_LONG).show();
						//刷新积分结果
						refreshMoney();
					}
					
					@Override
					public void onSpendMoneyFailed(String error) {
						Toast.makeText(self, error, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
		
		//刷新积分结果
		refreshMoney();
	}
	
	/** 刷新积分结果 */
	private void refreshMoney() {
		// Looked up on each call and captured as final so the callback, which runs after the
		// request returns, can update it.
		final TextView tvTotalPoints = (TextView) findViewById(R.id.tvTotalPoints);
		YoucAppOffer.getTotalMoney(this, new GetTotalMoneyListener() {
			@Override
			public void onGetTotalMoneySuccess(String currency, long money) {
				Toast.makeText(self, "目前拥有" + money + currency, Toast.LENGTH_LONG).show();
				tvTotalPoints.setText(money + "");
			}
			
			@Override
			public void onGetTotalMoneyFailed(String error) {
				Toast.makeText(self, error, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.app_offer, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//sdk退出
		YoucAppOffer.destroy(this);
	}

}
