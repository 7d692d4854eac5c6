/*
 * Tests the TBS_Webview activity under Robolectric: the splash followed by the game page, quitting
 * on a double back press, routing links by scheme, popups handing links outside, the JS clipboard
 * bridge, and a config.ini asset that rewrites the game URL. The X5 core starts asynchronously, so
 * each test that needs the game view polls for it with waitForGame. APPConst.GAME_URL is static
 * and is rewritten when JSHandler is constructed, so every test starts from the default that
 * restoreGameUrl puts back. waitForGame and loadedUrl are package-visible for
 * TBS_WebviewLateCoreTest.
 */
package net.brinono.molong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.brinono.molong.plugin.JSHandler;
import net.brinono.molong.webview.X5WebView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TBS_WebviewTest {

	/**
	 * Captured when the class loads, before any test's config can rewrite GAME_URL.
	 */
	private static final String DEFAULT_URL = APPConst.GAME_URL;

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void restoreGameUrl() {
		// GAME_URL is static and outlives the test, so a config test's URL would otherwise break
		// later assertions against DEFAULT_URL.
		APPConst.GAME_URL = DEFAULT_URL;
	}

	/** Idles the main looper, with short real sleeps for the X5 SDK's own threads, until the game view is up. */
	static X5WebView waitForGame(TBS_Webview activity) throws InterruptedException {
		ViewGroup parent = activity.findViewById(R.id.full_webview);
		// Gives up after 400 rounds; each round idles 100 ms of looper time and sleeps 50 ms of
		// real time, about 20 seconds of real sleep in all.
		for (int i = 0; i < 400; i++) {
			// Child 0 holds the splash view until the game view takes its place, so the type check
			// tells the two apart.
			if (parent.getChildCount() > 0 && parent.getChildAt(0) instanceof X5WebView) {
				return (X5WebView) parent.getChildAt(0);
			}
			// idleFor runs callbacks posted to the paused main looper as its clock advances, while
			// the real sleep gives the SDK's background threads time to post them.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		throw new AssertionError("the game did not start");
	}

	static String loadedUrl(WebView web) {
		// The cast assumes getView returns the platform WebView, whose shadow records the last URL
		// passed to loadUrl.
		return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
	}

	/** A package holding only the asset config.ini with the given text. */
	private String configPackage(String config) throws Exception {
		File apk = tmp.newFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			// An entry under assets/ is where addAssetPath looks for asset files, so this single
			// entry is enough for config.ini to be found.
			zip.putNextEntry(new ZipEntry("assets/config.ini"));
			zip.write(config.getBytes(StandardCharsets.UTF_8));
		}
		return apk.getPath();
	}

	@Test
	public void startShowsSplashThenLoadsGamePage() throws Exception {
		ActivityController<TBS_Webview> controller = Robolectric.buildActivity(TBS_Webview.class).create();
		TBS_Webview activity = controller.get();
		ViewGroup parent = activity.findViewById(R.id.full_webview);
		assertEquals(1, parent.getChildCount());
		// Before start, the only child is the splash, built from R.drawable.splash, and the window
		// keeps the screen on.
		assertEquals(R.drawable.splash, shadowOf(parent.getChildAt(0).getBackground()).getCreatedFromResId());
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		controller.start().resume().visible();
		X5WebView web = waitForGame(activity);
		// Without a config.ini asset, the default URL is loaded, and the splash has been removed,
		// leaving one child.
		assertEquals(DEFAULT_URL, loadedUrl(web));
		assertEquals(1, parent.getChildCount());
		assertFalse(((android.webkit.WebView) web.getView()).getSettings().getAllowUniversalAccessFromFileURLs());
	}

	@Test
	public void backKeyQuitsOnlyOnSecondPressWithinGap() throws Exception {
		TBS_Webview activity = Robolectric.buildActivity(TBS_Webview.class).create().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(activity.getString(R.string.tip_quit_game), ShadowToast.getTextOfLatestToast());

		// Waiting longer than BACK_GAP_TIME makes the next press count as a first press again, so
		// a second tip shows instead of quitting.
		Thread.sleep(APPConst.BACK_GAP_TIME + 100);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(2, ShadowToast.shownToastCount());

		// Quitting would end the JVM running the tests, so checkExit turns it into an exception
		// that carries the status. checkPermission allows everything else, including resetting the
		// manager in the finally block.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) {}
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			// This press falls within the gap after the previous one, so it should exit with
			// status 0.
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("the second press did not end the process");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void gameViewRoutesLinksByScheme() throws Exception {
		TBS_Webview activity = Robolectric.buildActivity(TBS_Webview.class).setup().get();
		X5WebView web = waitForGame(activity);
		WebViewClient client = web.getWebViewClient();
		String tip = activity.getString(R.string.tip_not_supported_uri);

		// An https link is loaded in the same view.
		assertTrue(client.shouldOverrideUrlLoading(web, "https://play.example/next.html"));
		assertEquals("https://play.example/next.html", loadedUrl(web));

		assertTrue(client.shouldOverrideUrlLoading(web, "intent://open#Intent;scheme=market;component=com.other/.Main;SEL;package=com.other;end"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("market://open"), started.getData());
		assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertNull(started.getComponent());
		assertNull(started.getSelector());

		// This intent URI leads to no launch; the client answers false and shows the unsupported
		// tip.
		assertFalse(client.shouldOverrideUrlLoading(web, "intent:#Intent;Q.x=1;end"));
		assertEquals(tip, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// With activity checking on, startActivity fails for intents that nothing resolves, so a
		// market link hits the failure path. The toast reset keeps the assertion tied to this
		// call.
		shadowOf(activity.getApplication()).checkActivities(true);
		ShadowToast.reset();
		assertFalse(client.shouldOverrideUrlLoading(web, "market://details?id=x"));
		assertEquals(tip, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void popupWindowOpensItsFirstLinkOutside() throws Exception {
		TBS_Webview activity = Robolectric.buildActivity(TBS_Webview.class).setup().get();
		X5WebView web = waitForGame(activity);
		Handler handler = new Handler(Looper.getMainLooper());
		WebView.WebViewTransport transport = web.new WebViewTransport();
		// The message targets a main-looper handler with what 1 and carries the transport, which
		// onCreateWindow is expected to fill and send.
		Message msg = Message.obtain(handler, 1, transport);

		assertTrue(web.getWebChromeClient().onCreateWindow(web, false, true, msg));
		// The looper has not been idled, so the sent message is still queued.
		assertTrue(handler.hasMessages(1));
		WebView popup = transport.getWebView();
		assertTrue(popup instanceof X5WebView);

		// The popup does not load its first link; it starts an ACTION_VIEW intent for it.
		assertTrue(popup.getWebViewClient().shouldOverrideUrlLoading(popup, "https://ad.example/offer"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://ad.example/offer"), started.getData());

		shadowOf(activity.getApplication()).checkActivities(true);
		// Once the same link fails to resolve, the client still answers true but shows the
		// unsupported tip.
		assertTrue(popup.getWebViewClient().shouldOverrideUrlLoading(popup, "https://ad.example/offer"));
		assertEquals(activity.getString(R.string.tip_not_supported_uri), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void jsHandlerCopiesTextToClipboard() throws Exception {
		TBS_Webview activity = Robolectric.buildActivity(TBS_Webview.class).setup().get();
		X5WebView web = waitForGame(activity);
		// The bridge is registered on the platform view under the name jshandler.
		JSHandler jshandler = (JSHandler) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("jshandler");

		assertTrue(jshandler.CopyText("邀请码 42"));
		ClipboardManager cm = activity.getSystemService(ClipboardManager.class);
		assertEquals("邀请码 42", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void channelConfigSetsTheGamePage() throws Exception {
		ActivityController<TBS_Webview> controller = Robolectric.buildActivity(TBS_Webview.class).create();
		// The config package is added after create but before start; the expected URL shows the
		// config is still read after this point.
		controller.get().getAssets().addAssetPath(configPackage(
				"{\"path_launch\":\"https://cps.example/main.html\",\"cps_uid\":7,\"cps_cid\":9}"));
		controller.start().resume().visible();
		assertEquals("https://cps.example/main.html?cx_uid=7&cx_cid=9", loadedUrl(waitForGame(controller.get())));
	}

	/** The game URL that the JS handler leaves, made on a context whose assets hold only the given config. */
	private String gameUrlWithConfig(String config) throws Exception {
		// A fresh AssetManager holds no package unless a config is given, so the null case has no
		// config.ini at all.
		AssetManager assets = new AssetManager();
		if (config != null) {
			assets.addAssetPath(configPackage(config));
		}
		// Only the constructor's side effect on APPConst.GAME_URL matters, and the instance is
		// dropped.
		new JSHandler(new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override public AssetManager getAssets() { return assets; }
		});
		return APPConst.GAME_URL;
	}

	@Test
	public void channelConfigAppendsToQueryAndKeepsDefaultOnFaults() throws Exception {
		// path_launch already has a query (?ad=1), so the channel parameters are joined with &
		// instead of ?.
		assertEquals("https://cps.example/main.html?ad=1&cx_uid=7&cx_cid=9",
				gameUrlWithConfig("{\"path_launch\":\"https://cps.example/main.html?ad=1\",\"cps_uid\":7,\"cps_cid\":9}"));
		// gameUrlWithConfig leaves GAME_URL unchanged on faults, so it must be back at the default
		// before those cases are checked.
		APPConst.GAME_URL = DEFAULT_URL;
		assertEquals(DEFAULT_URL, gameUrlWithConfig(null));
		// A config without cps_cid keeps the default, as does the truncated JSON on the next line.
		assertEquals(DEFAULT_URL, gameUrlWithConfig("{\"path_launch\":\"https://cps.example/\",\"cps_uid\":7}"));
		assertEquals(DEFAULT_URL, gameUrlWithConfig("{\"path_launch\":"));
	}
}
