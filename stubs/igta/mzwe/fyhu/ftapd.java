// Stand-in for an ad SDK's start call: does nothing.
package igta.mzwe.fyhu;

import android.content.Context;

public class ftapd {
	public static void s(Context c) {}
}
