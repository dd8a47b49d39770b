/*
 * Asks the server to deduct mPoints from this device's points on a background thread, then reports
 * the outcome to a SpendMoneyListener on the main thread. onPostExecute expects the same
 * resultCode and data shape as the total-money request, and getError maps failure codes to
 * messages.
 */
package com.privonor.appoffer;

import android.content.Context;
import android.os.AsyncTask;

import com.privonor.appoffer.http.HttpResp;
import com.privonor.appoffer.tools.StringUtil;

import org.json.JSONObject;

public class SpendMoneyTask extends AsyncTask<Void, Void, String> {

	private static final String TAG = "SpendMoneyTask";
	private Context mContext = null;
	private SpendMoneyListener mListener = null;
	private int mPoints = 0;
	
	public SpendMoneyTask(Context context, int points, SpendMoneyListener listener) {
		mContext = context;
		mPoints = points;
		mListener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;
		YoucAppService service = new YoucAppService(mContext);
		// The package name is sent as sourceAppId, so the request identifies the app running this
		// task.
		String sourceAppId = mContext.getPackageName();
		try {
			HttpResp resp = service.spendMoney(sourceAppId, mPoints);
			result = resp.getText("utf-8");
			BaseLog.d(TAG, result);
		} catch (Exception e) {
			BaseLog.e(TAG, e.getMessage(), e);
		}
		return result;
	}
	
	@Override
    protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if(!StringUtil.isEmpty(result)) {
			try {
				JSONObject obj = new JSONObject(result);
				int resultCode = Integer.parseInt(obj.getString("resultCode"));
				String data = obj.getString("data");
				
				switch (resultCode) {
				case 1:
					// With code 1 but empty data, neither listener callback runs.
					if (!StringUtil.isEmpty(data)) analyzeData(data);
					break;
				default:
					mListener.onSpendMoneyFailed(getError(resultCode));
					break;
				}
			} catch (Exception e) {
				BaseLog.e(TAG, e.getMessage(), e);
			}
		} else {
			// The request itself failed: no answer from the server.
			mListener.onSpendMoneyFailed("网络异常，请稍后重试");
		}
	}
	
	private void analyzeData(String data) {
		try {
			JSONObject obj = new JSONObject(data);
			String money = obj.getString("points");
			
			Long longMoney = StringUtil.isEmpty(money) ? 0l : Long.parseLong(money);
			
			// The success callback receives the requested mPoints rather than the parsed points
			// value, and a parse failure of data is only logged.
			mListener.onSpendMoneySuccess("积分", this.mPoints);
		} catch (Exception e) {
			BaseLog.e(TAG, e.getMessage(), e);
		}
	}
	
	/**
	 * Maps a server resultCode to a message for onSpendMoneyFailed, and unlisted codes such as 5
	 * keep the default message.
	 */
	private String getError(int errorCode) {
		String message = "未知错误";
		
		switch (errorCode) {
		case 404:
			message = "找不到指定页面";
			break;
		case 2:
			message = "获取指定应用积分异常";
			break;
		case 3:
			message = "已激活过此应用";
			break;
		case 777:
			message = "异常错误，请联系管理员";
			break;
		case 888:
			message = "请求安全校验异常";
			break;
		case 999:
			message = "未知错误，请稍后重试";
			break;
		}
		
		return message;
	}
}
