/*
 * Shows a pull-to-refresh, load-more list of guide articles for one column, and opens an article's
 * detail screen when a row is tapped. The XListView listener sets isRefresh and calls
 * dataLoadStart, which hands the adapter, the column and that flag to a GuideListTask that also
 * receives this fragment. The public dataLoaded reads the same isRefresh to end the list's loading
 * state. The column survives recreation under the "column" key. A separate share entry point
 * picks, from online config params, between launching an external share activity, offering to
 * download it, or opening a web page.
 */
package com.fenrera.gameguide.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.bellebex.core.entity.Article;
import com.bellebex.core.entity.Column;
import com.bellebex.core.util.StringUtil;
import com.bellebex.util.AdapterUtil;
import com.bellebex.util.CompatUtil;
import com.bellebex.util.ResUtil;
import com.bellebex.widget.XListView;
import com.umeng.analytics.MobclickAgent;
import com.fenrera.gameguide.common.Util;
import com.fenrera.gameguide.service.adapter.GuideListAdapter;
import com.fenrera.gameguide.service.task.DownloadTask;
import com.fenrera.gameguide.service.task.GuideListTask;

public class GuideListFragment extends SherlockFragment{
	private XListView mLvGuide = null;
	private GuideListAdapter mAdapter = null;
	/**
	 * 1 while a pull-to-refresh load is running, 0 for load-more; one shared field, so the most
	 * recently started load decides how dataLoaded treats the reply.
	 */
	private int isRefresh;
	private TextView mTvEmpty;
	private Column mColumn = null;
	/**
	 * Guards startDownload against a second concurrent DownloadTask; only endDownLoad clears it.
	 */
	private boolean isDownloading = false;

	/**
	 * The column is set on the field, not in fragment arguments, so it survives recreation only
	 * through onSaveInstanceState.
	 */
	public static GuideListFragment newInstance(Column column) {
		GuideListFragment fragment = new GuideListFragment();
		fragment.setColumn(column);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fragment rebuilt by the system goes through the no-arg constructor and never sees
		// setColumn, so the column has to come back from the saved state.
		if (savedInstanceState != null) {
			mColumn = (Column)savedInstanceState.getSerializable("column");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("column", mColumn);

	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			mColumn = (Column)savedInstanceState.getSerializable("column");
		}
	}

	@Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        int layoutId = ResUtil.getLayoutResId(this.getActivity(), "fragment_guide_list");
        // With a null root, the layout's own root layout params are not applied against the
        // container.
        View view = inflater.inflate(layoutId, null);

        // initComponents must run before bindEvent, which uses mLvGuide and mTvEmpty.
        initParams();
        initComponents(view);
        bindEvent();
        return view;
    }

    private void initParams() {

    }

    private void initComponents(View view) {
    	int comId;
    	comId = ResUtil.getIdResId(getActivity(), "lvGuide");
    	mLvGuide = (XListView) view.findViewById(comId);
    	// Both pull directions start enabled; an empty result later turns load-more off in
    	// dataLoaded.
    	mLvGuide.setPullRefreshEnable(true);
    	mLvGuide.setPullLoadEnable(true);

    	comId = ResUtil.getIdResId(getActivity(), "tvEmpty");
    	mTvEmpty = (TextView) view.findViewById(comId);
    }

    private void bindEvent() {
    	mAdapter = new GuideListAdapter(getActivity());
    	mAdapter.setFragment(this);
    	mLvGuide.setAdapter(mAdapter);
    	mLvGuide.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				mTvEmpty.setVisibility(View.GONE);
				isRefresh = 1;
				dataLoadStart();
			}

			@Override
			public void onLoadMore() {
				isRefresh = 0;
				dataLoadStart();
			}
		});

		mLvGuide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				GuideListAdapter adapter = (GuideListAdapter)AdapterUtil.getBaseListAdapter(parent.getAdapter());
				// The list position is one ahead of the adapter index, so tapping position 1 reads
				// adapter item 0.
				Article article = adapter.getItem(position - 1);

				if (article != null) {
					Intent intent = new Intent();
					intent.setClass(v.getContext(), GuideDetailActivity.class);
					intent.putExtra("GUIDE_ARTICLE", article);
					v.getContext().startActivity(intent);
					CompatUtil.overridePendingTransitionSlideInFromRight(v.getContext());
				}
			}
		});

    	// The first page is fetched as a load-more (flag 0), so dataLoaded does not try to stop a
    	// refresh header.
    	isRefresh = 0;
    	mLvGuide.startLoadMore();
    }

    public void dataLoaded(boolean noData, boolean isEnd) {
    	// Only a refresh has a header to close; load-more is switched back on because an earlier
    	// empty result may have disabled it.
    	if (isRefresh == 1) {
    		mLvGuide.stopRefresh();
    		mLvGuide.setPullLoadEnable(true);
    	}

    	// After an empty result, load-more stays off until a later refresh turns it back on.
    	if (noData) {
    		setTipTxt("msg_guide_noData");
    		mLvGuide.setPullLoadEnable(false);
    	} else if (isEnd) {
    		mLvGuide.stopLoadMore(3);
    	} else {
    		mLvGuide.stopLoadMore(0);
    	}
    }

    private void dataLoadStart() {
    	// A new task is built for each load, with isRefresh as its single argument.
    	GuideListTask task = new GuideListTask(this.getActivity(), mAdapter, mColumn);
    	task.setFragment(this);
    	task.execute(isRefresh);
    }

    private void setTipTxt(String resName) {
		int strId = ResUtil.getStringResId(getActivity(), resName);
		mTvEmpty.setText(strId);
		mTvEmpty.setVisibility(View.VISIBLE);
    }

    private void setColumn(Column column) {
    	this.mColumn = column;
    }

    // 调用玩什么客户端去分享
    public void startPlaySomethingShare(String content, String url) {
		// The channel name is read from manifest meta-data and used both as a param key itself and
		// with the "_online" suffix.
		String channel = Util.getApplicationMetaData(getActivity(), "UMENG_CHANNEL");
		String marketOnline = MobclickAgent.getConfigParams(getActivity(), channel + "_online");
		String showAdOnChannel = MobclickAgent.getConfigParams(getActivity(), channel);
		String showAdWall = MobclickAgent.getConfigParams(getActivity(), "ShowAdWall");

		// Example: ShowAdWall "true" with an empty channel param launches the external share;
		// ShowAdWall "false" with "_online" empty falls through to the web page.
		if (("true".equals(showAdWall)
				&& (StringUtil.isEmpty(showAdOnChannel) || "true".equals(showAdOnChannel)))
			|| (StringUtil.isNotEmpty(marketOnline) && "true".equals(marketOnline))) {
			boolean result = startUmengShare(content, url);
			if (!result) {
				// Reached when the share activity could not be started.
				showDownloadDialog();
			}
		} else {
			gotoWebSite("http://share.example");
		}

    }

    /**
     * Returns true only if startActivity did not throw; a missing target package
     * (ActivityNotFoundException) is swallowed and yields false.
     */
    private boolean startUmengShare(String content, String url) {
    	boolean result = false;
		try {
			Intent intent = new Intent();
			intent.setClassName("com.privonor.playsomething", "com.privonor.playsomething.activity.ShareActivity");
			intent.putExtra("SHARE_CONTENT", content);
			intent.putExtra("SHARE_URL", url);
			startActivity(intent);
			result = true;
		} catch (Exception e) {

		}
		return result;
    }

    private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		int strTitleId = ResUtil.getStringResId(getActivity(), "app_name");
		builder.setTitle(strTitleId);
		int strMsgId = ResUtil.getStringResId(getActivity(), "msg_download_wsm");
		builder.setMessage(strMsgId);
		builder.setPositiveButton("下载", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startDownload();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
    }

    public void endDownLoad() {
    	isDownloading = false;
    }

    private void startDownload() {
    	// A second tap while a download runs only shows a toast.
    	if (isDownloading) {
    		Toast.makeText(getActivity(), "正在下载中", Toast.LENGTH_SHORT).show();
    	} else {
    		// Casting the millisecond clock to int keeps its low 32 bits, so the id can be
    		// negative.
    		int taskId = (int)System.currentTimeMillis();
    		DownloadTask task = new DownloadTask(getActivity(), taskId, "玩什么");
    		task.execute(Util.getDownloadUrl("https://download.share.example/apk/app/ShareApp.apk"));
    		// Set after execute; it stays true until endDownLoad is called.
    		isDownloading = true;
    	}
    }

    private void gotoWebSite(String url) {
		Intent intent = new Intent();
		// The page opens in the app's ChromeActivity, with the address passed in the "Url" extra.
		intent.setClass(getActivity(), ChromeActivity.class);
		intent.putExtra("Url", url);
		startActivity(intent);
    }
}
