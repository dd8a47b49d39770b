/*
 * Lists videos with pull-to-refresh and load-more, the same pattern as the guide list. The
 * XListView listener sets isRefresh to "1" or "0" and calls dataLoadStart, which runs a
 * GetVideoListTask with the GAME_PACKAGE meta-data value and that flag; the task is given this
 * fragment and the adapter. The public dataLoaded ends the list's loading state, and tapping a row
 * opens VideoPlayActivity with the Video.
 */
package com.fenrera.gameguide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.bellebex.core.entity.Video;
import com.bellebex.util.CompatUtil;
import com.bellebex.util.ResUtil;
import com.bellebex.widget.XListView;
import com.fenrera.gameguide.common.Util;
import com.fenrera.gameguide.service.adapter.VideoListAdapter;
import com.fenrera.gameguide.service.task.GetVideoListTask;

public class VideoListFragment extends SherlockFragment {
	 private XListView mListView = null;
	 private VideoListAdapter mAdapter = null;
	 /**
	  * Only ever holds the literal "1" (refresh) or "0" (load-more), and is passed to the task as
	  * its second argument.
	  */
	 private String isRefresh;
	 private TextView mTvEmpty;

	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		int layoutId = ResUtil.getLayoutResId(this.getActivity(), "fragment_video_list");
		View view = inflater.inflate(layoutId, null);
		initParams();
		initComponents(view);
		bindEvent();

		return view;
	}
	/**
	 *  初始化参数
	 */
	private void initParams() {

	}

	/**
	 * 初始化组件
	 */
	private void initComponents(View view) {
		int listId = ResUtil.getIdResId(getActivity(), "xList");
		mListView = (XListView) view.findViewById(listId);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);

		listId = ResUtil.getIdResId(getActivity(), "tvEmpty");
		mTvEmpty = (TextView)view.findViewById(listId);

		// Unlike the guide list, the adapter is attached here in initComponents, before the
		// listeners.
		mAdapter = new VideoListAdapter(getActivity());
		mListView.setAdapter(mAdapter);

		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				mTvEmpty.setVisibility(View.GONE);
				isRefresh = "1";
				dataLoadStart();
			}

			@Override
			public void onLoadMore() {
				isRefresh = "0";
				dataLoadStart();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent, View view,
					int position, long id) {
				// The raw list position is used with the list's own adapter, not mAdapter
				// directly.
				handleVideoItemClick(position);
				CompatUtil.overridePendingTransitionSlideInFromRight(view.getContext());
			}
		});

		// The first page is fetched as a load-more with flag "0".
		isRefresh = "0";
    	mListView.startLoadMore();

	}

    /**
     * 绑定事件
     */
	private void bindEvent() {

	}

	private void handleVideoItemClick(int position) {
		Video video = (Video)mListView.getAdapter().getItem(position);
		Intent intent = new Intent();
		intent.setClass(getActivity(), VideoPlayActivity.class);
		intent.putExtra("Video", video);
		startActivity(intent);
	}

	public void dataLoaded(boolean noData, boolean isEnd) {
    	// The reference comparison matches because isRefresh is only ever set to the literal "1"
    	// or "0", and Java interns identical string literals as one object.
    	if (isRefresh == "1") {
    		mListView.stopRefresh();
    		mListView.setPullLoadEnable(true);
    	}

    	// After an empty result, load-more stays off until a later refresh re-enables it.
    	if (noData) {
    		setTipTxt("msg_video_noData");
    		mListView.setPullLoadEnable(false);
    	} else if (isEnd) {
    		mListView.stopLoadMore(3);
    	} else {
    		mListView.stopLoadMore(0);
    	}
    }

    private void dataLoadStart() {
    	GetVideoListTask task = new GetVideoListTask(getActivity());
    	task.setAdapter(mAdapter);
    	task.setFragment(this);
    	// Arguments in order: game package name, then the refresh flag.
    	task.execute(Util.getApplicationMetaData(getActivity(), "GAME_PACKAGE"), isRefresh);

    }

    private void setTipTxt(String resName) {
		int strId = ResUtil.getStringResId(getActivity(), resName);
		mTvEmpty.setText(strId);
		mTvEmpty.setVisibility(View.VISIBLE);
    }

}
