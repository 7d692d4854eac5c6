package net.brinono.molong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.smtt.sdk.WebView;

import java.time.Duration;

import net.brinono.molong.webview.X5WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TBS_WebviewTest {

	private static final String DEFAULT_URL = APPConst.GAME_URL;

	@After
	public void restoreGameUrl() {
		APPConst.GAME_URL = DEFAULT_URL;
	}

	/** Idles the main looper, with short real sleeps for the X5 SDK's own threads, until the game view is up. */
	static X5WebView waitForGame(TBS_Webview activity) throws InterruptedException {
		ViewGroup parent = activity.findViewById(R.id.full_webview);
		for (int i = 0; i < 400; i++) {
			if (parent.getChildCount() > 0 && parent.getChildAt(0) instanceof X5WebView) {
				return (X5WebView) parent.getChildAt(0);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		throw new AssertionError("the game did not start");
	}

	static String loadedUrl(WebView web) {
		return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
	}

	@Test
	public void startShowsSplashThenLoadsGamePage() throws Exception {
		ActivityController<TBS_Webview> controller = Robolectric.buildActivity(TBS_Webview.class).create();
		TBS_Webview activity = controller.get();
		ViewGroup parent = activity.findViewById(R.id.full_webview);
		assertEquals(1, parent.getChildCount());
		assertEquals(R.drawable.splash, shadowOf(parent.getChildAt(0).getBackground()).getCreatedFromResId());
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		controller.start().resume().visible();
		assertEquals(DEFAULT_URL, loadedUrl(waitForGame(activity)));
		assertEquals(1, parent.getChildCount());
	}
}
