/*
 * Shows a static about page: it inflates the layout found by name, turns on the action bar's up
 * arrow and loads a bundled HTML asset into a web view with zoom and horizontal scrolling off.
 * Pressing up closes the screen.
 */
package com.fenrera.gameguide.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.view.MenuItem;
import com.bellebex.app.BaseActivity;
import com.bellebex.util.ResUtil;

public class AboutActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int layoutId = ResUtil.getLayoutResId(this, "activity_about");
		setContentView(layoutId);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initParams();
		initComponents();
		bindEvent();
	}

	@Override
	protected void initParams() {
		
	}

	@Override
	protected void initComponents() {
		int wvId = ResUtil.getIdResId(this, "wvContainer");
		WebView wvContainer = (WebView) findViewById(wvId);
		// The lookup by name may find no view, so the page is loaded only when the web view
		// exists.
		if (wvContainer != null) {
			wvContainer.getSettings().setSupportZoom(false);
			wvContainer.getSettings().setBuiltInZoomControls(false);
			wvContainer.setHorizontalScrollBarEnabled(false);
			String url = "file:///android_asset/html/about.html";
			wvContainer.loadUrl(url);
		}
	}

	@Override
	protected void bindEvent() {
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			// Up closes this screen; any other item goes to the base class, and that call's result
			// is returned.
			case android.R.id.home:
				finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		
		return result;
	}

	
}
