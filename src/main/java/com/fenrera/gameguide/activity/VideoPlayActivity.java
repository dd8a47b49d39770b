/*
 * Plays a video's stream in Vitamio's VideoView and shows its title, date and description, taking
 * the Video from the launching intent's "Video" extra. onCreate sets full screen in landscape,
 * binds views by resource name and calls initVideoView. onSaveInstanceState saves the playback
 * position, onCreate reads it back into mCurrent, and the prepared listener seeks to it. Sharing
 * takes one of two paths, chosen by Umeng online parameters: a ShareActionProvider with a
 * plain-text intent, or a menu click that opens another app's share screen and, if that fails,
 * offers to download that app. isDownloading blocks a second download until endDownLoad is called.
 */
package com.fenrera.gameguide.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.bellebex.app.BaseActivity;
import com.bellebex.app.SlideOutGestureListener;
import com.bellebex.core.entity.Video;
import com.bellebex.core.util.DateTimeUtil;
import com.bellebex.core.util.StringUtil;
import com.bellebex.util.ResUtil;
import com.umeng.analytics.MobclickAgent;
import com.fenrera.gameguide.common.Util;
import com.fenrera.gameguide.service.task.DownloadTask;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VideoPlayActivity extends BaseActivity{

	/**
	 * Bundle key under which the playback position survives the activity being recreated.
	 */
	private static final String KEY_CURRENT_POSITION = "KeyCurrentPosition";
	
	/**
	 * Position to seek to once the player is prepared; 0 means play from the start, and only saved
	 * state read in onCreate sets anything else.
	 */
	private long mCurrent = 0;
	private VideoView mVvVideo = null;
	private MediaController mMcController = null;
	private TextView mTvTitle = null;
    private TextView mTvDate = null;
    private TextView mTvContent = null;
    
	private Video mVideo = null;
	
    private ShareActionProvider mShareActionProvider;
    private MenuItem shareItem;
    
    /**
     * Set by startDownload and cleared only by endDownLoad; while true, further download requests
     * show a toast instead of starting a task.
     */
    private boolean isDownloading = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int orientation = getResources().getConfiguration().orientation;
        // The title bar must be removed before setContentView, because a window feature cannot be
        // requested after content is set; in portrait the action bar stays and gets an up button
        // instead.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
        int layoutId = ResUtil.getLayoutResId(this, "activity_video_play");
        setContentView(layoutId);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);            
        }
        setSlideDirection(SlideOutGestureListener.SlideDirection.None);
        // initVideoView, updateVideoInfo and both share paths all read this object without a null
        // check, so the extra must be present.
        mVideo = (Video) getIntent().getSerializableExtra("Video");

        // If the Vitamio libraries are not ready, return before any view is bound; the view fields
        // stay null, and initVideoView and updateVideoInfo check for that.
        if (!LibsChecker.checkVitamioLibs(this)) {
            return;            
        }
        
        if (savedInstanceState != null) {
            mCurrent = savedInstanceState.getLong(KEY_CURRENT_POSITION, 0);            
        }

        int viewId = ResUtil.getIdResId(this, "vvVideo");
        mVvVideo = (VideoView)findViewById(viewId);
        viewId = ResUtil.getIdResId(this, "tvTitle");
        mTvTitle = (TextView)findViewById(viewId);
        viewId = ResUtil.getIdResId(this, "tvDate");
        mTvDate = (TextView)findViewById(viewId);
        viewId = ResUtil.getIdResId(this, "tvContent");
        mTvContent = (TextView)findViewById(viewId);

        initVideoView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            if (mVvVideo == null) {
                return;
            }

            // Only a nonzero position is stored, so stopping at 0 leaves the key out and onCreate
            // falls back to its default of 0.
            long position = mVvVideo.getCurrentPosition();
            if (position != 0) {
                outState.putLong(KEY_CURRENT_POSITION, position);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the text views are
        // filled again each time the activity comes back.
        updateVideoInfo();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
	private void initVideoView() {
        if (mVvVideo == null) {
            return;            
        }

        mVvVideo.setKeepScreenOn(true);
        String url = mVideo.getStreamUrl();
        mVvVideo.setVideoPath(url);
        
        mMcController = new MediaController(this);
        mVvVideo.setMediaController(mMcController);
        
        mVvVideo.requestFocus();
        
        // The seek waits for preparation because the stream must be loaded first; for example, a
        // saved position of 42000 is applied here after the activity is recreated.
        mVvVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setPlaybackSpeed(1.0f);
                // resume from the position saved before recreation
                if (mCurrent != 0) {
                    mVvVideo.seekTo(mCurrent);
                }
            }
        
        });	 
	}

    @Override
    protected void initParams() {
    }

    @Override
    protected void initComponents() {
    }

    @Override
    protected void bindEvent() {
    }
    
    /**
     * Each field is written only when its view was bound and its value is non-null, so a missing
     * value leaves the layout's own text in place.
     */
    private void updateVideoInfo() {
        if (mTvTitle != null) {
            String title = mVideo.getTitle();
            if (title != null) {
                mTvTitle.setText(title);
            }
        }
        if (mTvDate != null) {
            String date = DateTimeUtil.getShortFormat(mVideo.getCreatedAt());
            if (date != null) {
                mTvDate.setText(date);                
            } 
        }
        if (mTvContent != null) {
            String content = mVideo.getDescr();
            if (content != null) {
                mTvContent.setText(content);                
            }            
        }      
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        int resId = ResUtil.getResIdByName(this, "menu", "share_menu");
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(resId, menu);
        // Locate MenuItem with ShareActionProvider
        int shareResId = ResUtil.getResIdByName(this, "id", "menu_share");
        shareItem = menu.findItem(shareResId);

        // These Umeng online parameters decide the share path; channel is the UMENG_CHANNEL
        // manifest meta-data value, and it also forms the names of two of the parameters.
        String channel = Util.getApplicationMetaData(this, "UMENG_CHANNEL");
        String marketOnline = MobclickAgent.getConfigParams(this, channel + "_online");
        String showAdOnChannel = MobclickAgent.getConfigParams(this, channel);
        String showAdWall = MobclickAgent.getConfigParams(this, "ShowAdWall");       

        // when the external share app is enabled, sharing is handled in onOptionsItemSelected
        if (("true".equals(showAdWall) && (StringUtil.isEmpty(showAdOnChannel) || "true".equals(showAdOnChannel))) 
                || (StringUtil.isNotEmpty(marketOnline) && "true".equals(marketOnline))) {
            // Returning here leaves shareItem without an action provider, so a tap goes to
            // onOptionsItemSelected. For example, ShowAdWall "true" with an empty channel
            // parameter takes this branch, while ShowAdWall "false" with <channel>_online unset
            // falls through to the provider.
            return true;
        }
        
        // The provider shares the plain-text intent built by setSharePro.
        shareItem.setActionProvider(new ShareActionProvider(this));
        mShareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
        
        // Set an intent for sharing
        mShareActionProvider.setShareIntent(setSharePro());
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        int shareResId = ResUtil.getIdResId(this, "menu_share");
        int selectId = item.getItemId();
        
        if(selectId == android.R.id.home) {
            finish();
        } else if (selectId == shareResId) {
            // startPlaySomethingShare checks the same online condition again and does nothing when
            // it is false.
            startPlaySomethingShare();
        } else {
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }
    
    private void startPlaySomethingShare() {        
        String channel = Util.getApplicationMetaData(this, "UMENG_CHANNEL");
        String marketOnline = MobclickAgent.getConfigParams(this, channel + "_online");
        String showAdOnChannel = MobclickAgent.getConfigParams(this, channel);
        String showAdWall = MobclickAgent.getConfigParams(this, "ShowAdWall");
        // This is the same condition as in onCreateOptionsMenu; when it is false nothing happens,
        // and sharing is left to the action provider.
        if (("true".equals(showAdWall) && (StringUtil.isEmpty(showAdOnChannel) || "true".equals(showAdOnChannel))) 
                || (StringUtil.isNotEmpty(marketOnline) && "true".equals(marketOnline))) {
            
            // A false result means the external share screen could not be started, so the user is
            // offered a download of its app instead.
            if (!startUmengShare()) {
                showDownloadDialog();
            }
        }
    }
        
    private boolean startUmengShare() {
        boolean bResult = false;
        try {
            Intent intent = new Intent();
            // The component is named explicitly in another package; if that app is not installed,
            // startActivity throws ActivityNotFoundException, which the catch below turns into a
            // false result.
            intent.setClassName("com.privonor.playsomething", "com.privonor.playsomething.activity.ShareActivity");
            
            String shareTxt = mVideo.getTitle();
            intent.putExtra("SHARE_CONTENT", shareTxt);
            intent.putExtra("SHARE_URL", mVideo.getStreamUrl());
            startActivity(intent);
            bResult = true;
        } catch (Exception e) {
            
        }
        return bResult;
    }
    
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        int resId = ResUtil.getStringResId(this, "app_name");              
        builder.setTitle(resId);
        resId = ResUtil.getStringResId(this, "msg_download_wsm");
        builder.setMessage(resId);
        // The positive button starts the download; the negative one only dismisses the dialog.
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                startDownload();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
        if (isDownloading) {
            CharSequence text = "正在下载中";
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            return;
        }

        // Casting the clock value to int keeps only its low 32 bits, so the task id may be
        // negative.
        int taskId = (int)System.currentTimeMillis();
        DownloadTask downloadTask = new DownloadTask(this, taskId, "玩什么");
        String url = Util.getDownloadUrl("https://download.vendor.example/apk/app/PlaySomething.apk");
        downloadTask.execute(url);
        
        // The flag is set after the task starts, so a second tap before endDownLoad gets the toast
        // rather than a second task.
        isDownloading = true;
    }

    private Intent setSharePro() {
        // Only the video title is shared as text; the stream URL goes only to the external share
        // screen in startUmengShare.
        Intent pro = new Intent(Intent.ACTION_SEND);
        pro.setType("text/plain");
        
        String shareTxt = mVideo.getTitle();
        pro.putExtra(Intent.EXTRA_TEXT, shareTxt);
     
        return pro;
    }
}
