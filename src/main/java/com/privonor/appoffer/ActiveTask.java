/*
 * Asks the server, off the UI thread, to credit the activation of one app for a source app and
 * channel. When that succeeds it also fetches the user's point total. Back on the UI thread it
 * shows the points awarded, asks DownloadService to stop monitoring the app, and pushes the new
 * total to the web page. doInBackground and onPostExecute share totalPoints, which stays -1 unless
 * both server calls return resultCode 1. Any other result code except 3 is shown as a toast with
 * text from getError.
 */
package com.privonor.appoffer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.Toast;

import com.privonor.appoffer.tools.StringUtil;

import org.json.JSONObject;

public class ActiveTask extends AsyncTask<Void, Void, String> {
	private static final String TAG = ActiveTask.class.getSimpleName();
	
	private Context mContext;
	private String mAppId;
	private String mSourceAppId;
	private String mChannel;
	private int mAdType;
	/**
	 * -1 means no total was fetched; onPostExecute calls changePoints only when this changed.
	 */
	private int totalPoints = -1;
	/**
	 * May be null, as DownloadService.activeApp passes; then the page total is not updated.
	 */
	private AppOfferJavaScriptInterface jsInterface;

	public ActiveTask(Context context, String appId, String sourceAppId,
			String channel, int adType, AppOfferJavaScriptInterface jsInterface) {
		mContext = context;
		mAppId = appId;
		mSourceAppId = sourceAppId;
		mChannel = channel;
		mAdType = adType;
		this.jsInterface = jsInterface;
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;
		
		YoucAppService service = new YoucAppService(mContext);
		try {
			// result keeps the raw activation response even if the later points request or parsing
			// throws, so onPostExecute still reports the activation.
			result = service.activateApp(mAppId, mSourceAppId, mChannel,mAdType).getText("utf-8");
			
			JSONObject json = new JSONObject(result);
			int resultCode = json.getInt("resultCode");
			// The points request is made only after a successful activation; for any other code
			// totalPoints stays -1.
			if (resultCode == 1) {
				String totalMoneyResult = service.getTotalMoney().getText("utf-8");

				json = new JSONObject(totalMoneyResult);
				if (json.getInt("resultCode") == 1) {					
					json = json.getJSONObject("data");
					totalPoints = json.getInt("points");
				}
			}
		} catch (Exception e) {
			// On any failure this is logged and result may stay null, which onPostExecute treats
			// as nothing to show.
			BaseLog.e(TAG, e.getMessage(), e);
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if(!StringUtil.isEmpty(result))
		{
			try
			{
				JSONObject json = new JSONObject(result);
				int resultCode = json.getInt("resultCode");
				// getString throws when "data" is absent, so control jumps to the catch and no
				// branch below runs.
				String data = json.getString("data");
				switch(resultCode)
				{
				case 1:
					if(!StringUtil.isEmpty(data))
					{
						analyzeData(data);
					}
					if (totalPoints != -1) {
						if (this.jsInterface != null) {
							this.jsInterface.changePoints(totalPoints);
						}
					}
					break;
				case 3:
					//已激活过此应用，不做处理
					break;
				// For example, code 888 gives the security-check message, while a code missing
				// from getError gives its default unknown-error text.
				default:
					Toast.makeText(mContext, getError(resultCode), Toast.LENGTH_LONG).show();
					break;
				}
			}
			catch(Exception e)
			{
				BaseLog.e(TAG, e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Reads "points" from the data object and toasts it. It then binds DownloadService only to
	 * call stopMonitorActive for this app, so the repeating monitor alarm stops after the reward.
	 */
	private void analyzeData(String result)
	{
		try
		{
			JSONObject json = new JSONObject(result);
			int points = json.getInt("points");
			
			Toast.makeText(mContext, "获得" + points + "积分", Toast.LENGTH_LONG).show();
			
			Intent myIntent=new Intent(mContext, DownloadService.class);
			
			ServiceConnection connection = new ServiceConnection(){
				@Override
				public void onServiceDisconnected(ComponentName name) {
				}

				@Override
				public void onServiceConnected(ComponentName name,
						IBinder service) {
					DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
					DownloadService downloadService = binder.getService(); 
					
					downloadService.stopMonitorActive(mAppId, "");
					// Unbinding inside the callback ends this one-off connection as soon as its
					// single call is done.
					mContext.unbindService(this);
				}
			};
			
			mContext.bindService(myIntent, connection, Context.BIND_AUTO_CREATE);
		}
		catch(Exception e)
		{
			BaseLog.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Maps server result codes to user-facing messages; any code not listed keeps the generic
	 * unknown-error text.
	 */
	private String getError(int code) {
		String error = "未知错误";
		switch (code) {
		case 2:
			error = "获取指定应用积分异常";
			break;
		case 3:
			error = "已激活过此应用";
			break;
		case 404:
			error = "找不到指定页面";
			break;
		case 777:
			error = "异常错误，请联系管理员";
			break;
		case 888:
			error = "请求安全校验异常";
			break;
		case 999:
			error = "未知错误，请稍后重试";
			break;
		}

		return error;
	}
}
