// Stand-in for Umeng feedback: no feedback service, shows a Toast.
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class FeedbackAgent {
	private Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public void startFeedbackActivity() {
		Toast.makeText(mContext, "Feedback is not available in this build", Toast.LENGTH_SHORT).show();
	}
}
