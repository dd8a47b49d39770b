// Stand-in for Vitamio's VideoView: Android's own VideoView.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			public void onPrepared(android.media.MediaPlayer mp) {
				listener.onPrepared(new MediaPlayer(mp));
			}
		});
	}

	/**
	 * Unlike Vitamio's long seek, this stub narrows the position to int.
	 */
	public void seekTo(long msec) {
		seekTo((int) msec);
	}
}
