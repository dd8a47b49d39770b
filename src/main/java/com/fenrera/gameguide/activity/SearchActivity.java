/*
 * Keyword search screen: a search field in the action bar runs a SearchTask on the entered text,
 * giving it the result list and its adapter. Tapping a result opens GuideDetailActivity with that
 * Article. Both pull gestures are off and the list listener does nothing, so results arrive only
 * from searches.
 */
package com.fenrera.gameguide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bellebex.app.BaseActivity;
import com.bellebex.core.entity.Article;
import com.bellebex.util.CompatUtil;
import com.bellebex.util.ResUtil;
import com.bellebex.widget.XListView;
import com.fenrera.gameguide.service.adapter.SearchListAdapter;
import com.fenrera.gameguide.service.task.SearchTask;

public class SearchActivity extends BaseActivity {
	private XListView mLvArticle;
	private SearchListAdapter mListAdapter;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = ResUtil.getLayoutResId(this, "activity_search");
        setContentView(layoutId);
        // The Up arrow is handled in onOptionsItemSelected, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        initParams();
        initComponents();
        bindEvent();
    }

    protected void initParams() {

    }
    protected void initComponents() {
    	int lvArticleId = ResUtil.getIdResId(this, "lvArticle");
    	mLvArticle = (XListView)findViewById(lvArticleId);
    	// With both pulls disabled, the empty listener below never needs to load anything.
    	mLvArticle.setPullRefreshEnable(false);
    	mLvArticle.setPullLoadEnable(false);
	    mListAdapter = new SearchListAdapter(this);
    	mLvArticle.setAdapter(mListAdapter);
    	mLvArticle.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {

			}
		});

    	mLvArticle.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View v, int position, long id) {
				// The cast assumes the tapped row holds an Article; the item is read through the
				// list's own getItemAtPosition.
				Article article = (Article) parent.getItemAtPosition(position);
				handleListItemClick(article);
			}
    	});

    }

    private void handleListItemClick(Article article) {
    	Intent intent = new Intent();
    	intent.setClass(this, GuideDetailActivity.class);
		intent.putExtra("GUIDE_ARTICLE", article);
		startActivity(intent);
		CompatUtil.overridePendingTransitionSlideInFromRight(this);
    }

    protected void bindEvent() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	int menuId = ResUtil.getResIdByName(this, "menu", "search");
    	getSupportMenuInflater().inflate(menuId, menu);

    	// The keyword field lives inside the action view of the actionbar_search_input menu item,
    	// so it can only be found after the menu has been inflated here.
    	int keywordId = ResUtil.getResIdByName(this, "id", "etKeyword");
		int actionId = ResUtil.getResIdByName(this, "id", "actionbar_search_input");
		EditText etKeyword = (EditText) menu.findItem(actionId).getActionView().findViewById(keywordId);
		etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				String keyword = v.getEditableText().toString();

				((InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				   .hideSoftInputFromWindow(v.getWindowToken(),0);
				// Actions other than search or a plain Enter return false and are left to default
				// handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL) {
					// The Enter key reports IME_NULL on key down and again on key up: search once.
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						// A new task runs for each search; the text is passed unchanged, even when
						// empty.
						new SearchTask(mLvArticle, mListAdapter).execute(keyword);
					}
					// True for both halves of the Enter pair, so neither is processed further.
					result = true;
				}
				return result;
			}
		});
		return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// Up closes the search screen and returns to the previous one.
		case android.R.id.home:
            finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

}
