/*
 * Decides from remote config params whether to show a full-screen ad or an offer wall, and keeps a
 * persistent unlocked flag in private shared preferences. firstDoor shows the screen ad only to
 * unlocked users. For locked users it asks the offer SDK for the earned balance, then either
 * stores the unlock or shows a prompt that leads to the wall. entrance opens the wall on request.
 * The wall paths need ShowAdWall to be "true", the screen ad needs ShowAdScreen, and both also
 * need the param named by the app's channel to be empty or "true".
 */
package com.fenrera.gameguide.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.bellebex.core.util.StringUtil;
import com.bellebex.util.ResUtil;
import com.umeng.analytics.MobclickAgent;
import com.fenrera.gameguide.common.Util;
import com.privonor.appoffer.GetTotalMoneyListener;
import com.privonor.appoffer.YoucAppOffer;

public class AdHelper {
	
	private static final String PREFERENCE_NAME = "MyPref";
	private static final String PREFERENCE_KEY_HAS_UNLOCK = "PrefHasUnlock";
	/**
	 * Earned balance at or above which the unlock is stored; the check uses >=, so exactly 50
	 * unlocks.
	 */
	private static final int MIN_MONEY_AMOUNT = 50;
	
	private Context mContext = null;
	
	public AdHelper(Context context) {
		mContext = context;
	}
	
	/**
	 * Flipped on each toggleShowScreen call, so on the same instance a second unlocked firstDoor
	 * clears the flag instead of showing the screen again.
	 */
	private boolean isShowingScreen = false;
	
	public void firstDoor() {
		String channel = Util.getApplicationMetaData(mContext, "UMENG_CHANNEL");
		String showAdOnChannel = MobclickAgent.getConfigParams(mContext, channel);
		String showAdWall = MobclickAgent.getConfigParams(mContext, "ShowAdWall");
		String showAdScreen = MobclickAgent.getConfigParams(mContext, "ShowAdScreen");
		
		// 显示全屏广告
		if ("true".equals(showAdScreen) && getHasUnlocked()) {
			// An empty channel param means there is no per-channel setting and allows the ad; only
			// a value other than "true" blocks it.
			if (StringUtil.isEmpty(showAdOnChannel) || "true".equals(showAdOnChannel)) {
				toggleShowScreen();
			}
		}
		
		
		if ("true".equals(showAdWall)) {
			if (StringUtil.isEmpty(showAdOnChannel) || "true".equals(showAdOnChannel)) {
				if (!getHasUnlocked()) {
					// The query is asynchronous: the callbacks later either persist the unlock or
					// show the prompt, and a failed query is handled like a low balance.
					YoucAppOffer.getTotalMoney(mContext, new GetTotalMoneyListener() {
						
						@Override
						public void onGetTotalMoneySuccess(String unit, long amount) {
							if (amount >= MIN_MONEY_AMOUNT) {
								setHasUnlocked();
							} else {
								showGetMoneyDialog();
							}
						}
						
						@Override
						public void onGetTotalMoneyFailed(String error) {
							showGetMoneyDialog();
						}

					});
				}
			} 

		}

	}
	
	private void toggleShowScreen() {
		if (isShowingScreen) {	// 自动关闭
			isShowingScreen = false;
		} else {
			YoucAppOffer.showScreen(mContext);
			isShowingScreen = true;
		}
	}
	
	
	private boolean getHasUnlocked() {
		boolean result = false;
		// A missing key reads as false, so a fresh install starts locked.
		SharedPreferences sp = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		if (sp != null) {
			result = sp.getBoolean(PREFERENCE_KEY_HAS_UNLOCK, false);
		}
		
		return result;
	}
	
	private void setHasUnlocked() {
		SharedPreferences sp = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(PREFERENCE_KEY_HAS_UNLOCK, true);
		editor.commit();
	}
	
	
	
	private void showGetMoneyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		
		int strTitleId = ResUtil.getStringResId(mContext, "app_name");
		builder.setTitle(strTitleId);

		int strMsgId = ResUtil.getStringResId(mContext, "str_not_enough_dianle_money");
		builder.setMessage(strMsgId);
			
		int strGetId = ResUtil.getStringResId(mContext, "str_get_dianle_money");
		builder.setPositiveButton(strGetId, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				YoucAppOffer.showOffer(mContext);
				
			}
		});
		
		// Back and outside taps cannot dismiss the prompt; its one button opens the offer wall.
		builder.setCancelable(false);
		builder.show();
	}
	
	
	
	
	/**
	 * Returns true only when the wall was actually opened, so callers can tell whether anything
	 * was shown.
	 */
	public boolean entrance() {
		String channel = Util.getApplicationMetaData(mContext, "UMENG_CHANNEL");
		String showAdOnChannel = MobclickAgent.getConfigParams(mContext, channel);
		String showAdWall = MobclickAgent.getConfigParams(mContext, "ShowAdWall");
		boolean result = false;
		if ("true".equals(showAdWall)) {
			if (StringUtil.isEmpty(showAdOnChannel) || "true".equals(showAdOnChannel)) {
				YoucAppOffer.showOffer(mContext);
				result = true;
			}
		}
		return result;
	}
	
}
