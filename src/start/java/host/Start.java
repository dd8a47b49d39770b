package host;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrera.gameguide.activity.HomeActivity;
import com.privonor.appoffer.TestAppOfferActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches a screen under Robolectric as Android would, with the stand-in servers up, lets it load,
 * prints what it shows and saves a screenshot. Run by the README's start commands, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void app() throws Exception {
		show(HomeActivity.class, "app");
	}

	@Test
	public void offer() throws Exception {
		show(TestAppOfferActivity.class, "offer");
	}

	private void show(Class<? extends Activity> type, String name) throws Exception {
		Host.up();
		Activity activity = Host.launch(type);
		View decor = activity.getWindow().getDecorView();
		// loaded once what the screen shows has not changed for a second
		String[] last = {""};
		long[] since = {System.currentTimeMillis()};
		Host.waitFor(() -> {
			String now = texts(decor, new StringBuilder()).toString();
			if (!now.equals(last[0])) {
				last[0] = now;
				since[0] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - since[0] > 1000;
		});
		System.out.println("== " + activity.getTitle() + " (" + type.getSimpleName() + ")");
		System.out.print(last[0]);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			System.out.print(texts(dialog.getWindow().getDecorView(), new StringBuilder()));
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		}
		decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screen-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + file.getAbsolutePath());
	}

	/** The texts of the views that are on screen, one a line. */
	private static StringBuilder texts(View view, StringBuilder out) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}
}
