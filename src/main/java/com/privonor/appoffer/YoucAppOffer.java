/*
 * Static entry point of the SDK. init stores the app key and channel in shared static fields and
 * starts DownloadService, and destroy stops that service. The other methods open the offer
 * activities or start the background point tasks. Requests are signed with the stored appKey, so
 * only requests started after init use the key it sets.
 */
package com.privonor.appoffer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class YoucAppOffer {

	public static String appKey = "behill";
	public static String channel = "game_guide";
	
	public static final int VERSION = 5;
	public static final boolean DEBUG = false;
	public static final int AD_TYPE_OFFER = 1;
	public static final int AD_TYPE_SCREEN = 2;

	/**
	 * 移动平台初始化
	 * 
	 * @param context
	 * @param appKey 开发者的平台key
	 */
	public static void init(Context context, String appKey, String channel) {
		YoucAppOffer.appKey = appKey;
		YoucAppOffer.channel = channel;
		
		Intent intent = new Intent();
		intent.setClass(context, DownloadService.class);
		context.startService(intent);
	}

	/**
	 * 移动平台退出接口
	 * 
	 * @param context
	 */
	public static void destroy(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, DownloadService.class);
		context.stopService(intent);
	}

	/**
	 * 显示offer积分墙
	 * 
	 * @param context
	 */
	public static void showOffer(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, AppOfferActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 获取用户积分，通过回调函数返回
	 * 
	 * @param context
	 * @param listener 回调方法，返回剩余积分
	 */
	public static void getTotalMoney(Context context, GetTotalMoneyListener listener) {
		// Returns at once, and the listener is called later on the main thread. AsyncTask requires
		// this call to come from the main thread.
		new GetTotalMoneyTask(context, listener).execute();
	}
	
	/**
	 * 消费积分，通过回调函数返回
	 * 
	 * @param context
	 * @param points 要消费的积分值
	 * @param listener 回调方法，返回消费结果
	 */
	public static void spendMoney(Context context, int points, SpendMoneyListener listener) {
		new SpendMoneyTask(context, points, listener).execute();
	}
	
	/** 显示悬浮屏积分墙 */
	public static void showScreen(Context context) {
		// context must be an Activity, since it is cast below to set the fade transition.
		Intent intent = new Intent();
		intent.setClass(context, AppScreenActivity.class);
		context.startActivity(intent);
		
		((Activity)context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
