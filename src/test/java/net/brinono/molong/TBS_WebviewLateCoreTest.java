package net.brinono.molong;

import static org.junit.Assert.*;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** In a process of its own (surefire forks one for each test class): the X5 core is set up once a process. */
@RunWith(RobolectricTestRunner.class)
public class TBS_WebviewLateCoreTest {

	@Test
	public void splashEndingBeforeCoreShowsTipAndCoreStartsGameLater() throws Exception {
		// Only create() and no idling, so the core's callback is still queued.
		TBS_Webview activity = Robolectric.buildActivity(TBS_Webview.class).create().get();
		// The splash ends before the main looper has run the core's callback.
		activity.closeSplash();
		// The splash is removed with nothing put in its place.
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.full_webview)).getChildCount());
		assertEquals(activity.getString(R.string.tip_core_not_inited), ShadowToast.getTextOfLatestToast());
		// Idling lets the core's callback run and start the game.
		assertEquals(APPConst.GAME_URL, TBS_WebviewTest.loadedUrl(TBS_WebviewTest.waitForGame(activity)));
	}
}
