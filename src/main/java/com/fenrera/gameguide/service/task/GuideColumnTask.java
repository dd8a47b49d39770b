/*
 * Fetches the guide columns for the app id stored in the manifest meta-data GAME_PACKAGE while a
 * loading dialog is shown, then passes them to HomeActivity.initViewPager. The dialog is created
 * in onPreExecute and dismissed in onPostExecute, so the context must be one that can show a
 * dialog. Any error is logged and leaves the list null, and that null is still passed on.
 */
package com.fenrera.gameguide.service.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.bellebex.core.ApiFactory;
import com.bellebex.core.ServiceProvider;
import com.bellebex.core.api.GameService;
import com.bellebex.core.api.GuideService;
import com.bellebex.core.entity.Column;
import com.bellebex.core.http.auth.Authorization;
import com.bellebex.util.ResUtil;
import com.fenrera.gameguide.activity.HomeActivity;
import com.fenrera.gameguide.common.Util;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GuideColumnTask extends AsyncTask<Void, Void, List<Column>> {
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	private Context mContext;

	private ProgressDialog progressDialog;

	public GuideColumnTask(Context context) {
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		int id = ResUtil.getStringResId(mContext, "msg_loading_u");

		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(mContext.getString(id));
		progressDialog.show();

	}

	@Override
	protected List<Column> doInBackground(Void... params) {
		List<Column> columnList = null;
		Authorization auth = new Authorization(ServiceProvider.SelfService);
		GuideService guideService = ApiFactory.getGuideService(auth);
		GameService gameService = ApiFactory.getGameService(auth);
		try {
			String appId = Util.getApplicationMetaData(mContext, "GAME_PACKAGE");
			columnList = guideService.getColumnList(appId);
            gameService.getGameGuide(appId);
		} catch (Exception e) {
			logger.error("error", e);
		}
		return columnList;
	}

	@Override
	protected void onPostExecute(List<Column> result) {
		super.onPostExecute(result);
		try {
			// Errors from dismissing are swallowed, so the result still reaches the activity when
			// the dialog can no longer be dismissed.
			progressDialog.dismiss();
		} catch (Exception e) {
		}

		// Any other kind of context receives no result.
		if (mContext instanceof HomeActivity) {
			((HomeActivity) mContext).initViewPager(result);
		}
	}

}
