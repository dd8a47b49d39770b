// Stand-in for Vitamio's MediaPlayer: wraps android.media.MediaPlayer.
package io.vov.vitamio;

/**
 * Wraps Android's player, unlike Vitamio's Context constructor.
 */
public class MediaPlayer {
	private android.media.MediaPlayer mPlayer;

	public MediaPlayer(android.media.MediaPlayer player) {
		mPlayer = player;
	}

	public void setPlaybackSpeed(float speed) {
		mPlayer.setPlaybackParams(new android.media.PlaybackParams().setSpeed(speed));
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}
}
