/*
 * Posts the show-offer request on a background thread, using the source app id, channel and ad
 * type given to the constructor, and returns the raw HttpResp. A failed request is logged and
 * yields null, and onPostExecute only passes the result to the superclass.
 */
package com.privonor.appoffer;

import android.content.Context;
import android.os.AsyncTask;

import com.privonor.appoffer.http.HttpResp;

public class ShowOfferTask extends AsyncTask<Void, Void, HttpResp> {
	
	private static final String TAG = "ShowOfferTask";
	private Context mContext = null;
	private String mSourceAppId = "";
	private String mChannel = "";
	private int mAdType = YoucAppOffer.AD_TYPE_OFFER;
	
	public ShowOfferTask(Context context, String sourceAppId, String channel, int adType) {
		mContext = context;
		mSourceAppId = sourceAppId;
		mChannel = channel;
		mAdType = adType;
	}

	@Override
	protected HttpResp doInBackground(Void... params) {
		HttpResp result = null;
		YoucAppService service = new YoucAppService(mContext);
		try {
			result = service.showAppOffer(mSourceAppId, mChannel, mAdType);
		} catch (Exception e) {
			BaseLog.e(TAG, e.getMessage(), e);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(HttpResp result) {
		super.onPostExecute(result);
	}
}
