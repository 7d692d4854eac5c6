/*
 * Full-screen activity that shows a splash image while the X5 browser core initializes, then
 * creates the web view and loads the game page. The core-init callback and closeSplash each set
 * their own flag and then call checkStartGame, so whichever finishes last calls initWebview. The
 * web view passes link loads to an X5WebView helper, hands popup windows to external apps and
 * exposes a JSHandler to page scripts. Exiting takes two back presses within BACK_GAP_TIME, and
 * onDestroy destroys the web view.
 */
package net.brinono.molong;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

import java.util.Date;

import net.brinono.molong.plugin.JSHandler;
import net.brinono.molong.webview.X5WebView;

public class TBS_Webview extends Activity {

	private X5WebView _webView;
	private Context _context;
	private long _firstBackTime = 0;
	/**
	 * Set once the X5 core reports ready, either already initialized or via onViewInitFinished.
	 */
	private boolean _coreInitCompleted = false;
	/**
	 * Set only by closeSplash after the fade-out ends.
	 */
	private boolean _splashCompleted = false;
	/**
	 * Created in showSplash and removed from the parent in closeSplash.
	 */
	private View _splashView;
	private ViewGroup _parentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullscreen_web);

		init();
	}

	protected void init()
	{
		_parentView = findViewById(R.id.full_webview);
		_context = this;
		// _parentView must be assigned before this, since showSplash adds the splash into it.
		showSplash();
		initPWLock();
		initTBS();
	}

	protected void initPWLock()
	{
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	protected void initTBS()
	{
		QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
			@Override
			public void onViewInitFinished(boolean isX5Core) {
				//x5內核初始化完成的回调
				Log.d(APPConst.GAME_TAG, "onViewInitFinished " + isX5Core);
				// If the splash already ended, this call creates the web view; otherwise it does
				// nothing and closeSplash starts the game later.
				_coreInitCompleted = true;
				checkStartGame();
			}

			@Override
			public void onCoreInitFinished() {
				Log.d(APPConst.GAME_TAG, "onCoreInitFinished");
			}
		};

		// When the core is already initialized the callback is never used and the game check runs
		// at once.
		if (QbSdk.isTbsCoreInited())
		{
			_coreInitCompleted = true;
			checkStartGame();
		}
		else
		{
			Log.d(APPConst.GAME_TAG, "QbSdk.initX5Environment ");
			// x5內核异步预初始化功能
			QbSdk.initX5Environment(this,  callback);
		}
	}

	protected void initWebview()
	{
		// This guard makes creation happen only once even if checkStartGame is reached again.
		if (_webView == null)
		{
			Log.d(APPConst.GAME_TAG, "init webview");
			_webView = new X5WebView(this, null);
			_webView.setBackgroundColor(Color.TRANSPARENT);
			_parentView.addView(_webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

			_webView.setWebViewClient(new WebViewClient(){

				@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// When the helper does not take the URL, the default client decides instead.
					boolean ret = X5WebView.shouldOverrideUrlLoading(_context, view, url);
					if(!ret){
						ret = super.shouldOverrideUrlLoading(view, url);
					}
					return ret;
				}

				@Override
				public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
					Log.d(APPConst.GAME_TAG, "onPageStarted " + url);
					super.onPageStarted(webView, url, bitmap);
				}

				@Override
				public void onPageFinished(WebView webView, String url) {
					Log.d(APPConst.GAME_TAG, "onPageFinished " + url);
					super.onPageFinished(webView, url);
				}

			});
			_webView.setWebChromeClient(new WebChromeClient(){

				public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
				{
					return super.onJsConfirm(view, url, message, result);
				}
			
				public boolean onJsAlert(WebView view, String url, String message, JsResult result)
				{
					Log.d(APPConst.GAME_TAG, "onjsAlert " + url + " " + message);
					// Logs the alert, then uses the default alert handling.
					return super.onJsAlert(null, url, message, result);
				}

				public boolean onCreateWindow (WebView view, boolean dialog, boolean userGesture, Message resultMsg)
				{
					Log.d(APPConst.GAME_TAG, "onCreateWindow " + dialog + " " + userGesture + " " + resultMsg.getData());
					// The popup gets its own X5WebView whose client opens the first URL it loads
					// in an external app.
					WebView newWebView = new X5WebView(_context);
					newWebView.setWebViewClient(new WebViewClient(){  
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							Uri uri = Uri.parse(url);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException ex) {
								// Shown when no installed app can handle the URL; the popup is
								// still destroyed afterwards.
								Toast.makeText(_context, R.string.tip_not_supported_uri, Toast.LENGTH_SHORT).show();
							}
							// The popup view is discarded after handing off the URL, and returning
							// true stops it loading the page itself.
							view.destroy();
							return true;
						}
					});
					((WebView.WebViewTransport)resultMsg.obj).setWebView(newWebView);
					// Sending the message delivers the new web view, already set on the
					// WebViewTransport carried by resultMsg, back to the web view that asked for
					// the window.
					resultMsg.sendToTarget();
					
					return true;
				}

				public void onCloseWindow (WebView view)
				{
					super.onCloseWindow(view);
				}
			});
			// The logged cost covers creating the JSHandler and the loadUrl call.
			long start_time = System.currentTimeMillis();

			// 注册插件脚本
			JSHandler jshandler = new JSHandler(_context);

			// 加载游戏页面
			_webView.loadUrl(APPConst.GAME_URL);
			TbsLog.d(APPConst.GAME_TAG, "cost time " + (System.currentTimeMillis() - start_time) );

			CookieSyncManager.createInstance(this);
			CookieSyncManager.getInstance().sync();
			// Page scripts reach the handler through a global named jshandler.
			_webView.addJavascriptInterface(jshandler, "jshandler");
		}
	
	}

	protected void showSplash()
	{
		Log.d(APPConst.GAME_TAG, "show splash");
		_parentView.setBackgroundColor(Color.TRANSPARENT);
		_splashView = new FrameLayout(this);
		_splashView.setBackgroundResource(R.drawable.splash);
		_parentView.addView(_splashView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Alpha goes from 1 to 1, so the splash stays fully visible for 3000 ms before the fade
		// starts.
		AlphaAnimation animStart = new AlphaAnimation(1.0f, 1.0f);
		animStart.setDuration(3000);
		// Fades from opaque to transparent over 1000 ms; fill-after keeps it transparent when the
		// animation ends.
		final AlphaAnimation animEnd = new AlphaAnimation(1.0f, 0.0f);
		animEnd.setFillAfter(true);
		animEnd.setDuration(1000);
		animStart.setAnimationListener(new Animation.AnimationListener() {

			@Override public void onAnimationStart(Animation animation) {}

			@Override public void onAnimationEnd(Animation animation) {
				_splashView.startAnimation(animEnd);
			}
		
			@Override public void onAnimationRepeat(Animation animation) {}
		});
		animEnd.setAnimationListener(new Animation.AnimationListener() {

			@Override public void onAnimationStart(Animation animation) {}

			@Override public void onAnimationEnd(Animation animation) {
				// Alpha is set directly so the view stays hidden once the animation is gone.
				_splashView.setAlpha(0.0f);
				closeSplash();
			}
		
			@Override public void onAnimationRepeat(Animation animation) {}
		});
		_splashView.startAnimation(animStart);
	}

	protected void closeSplash()
	{
		// The null check skips removal and the game check when no splash view exists.
		if (_splashView != null)
		{
			_parentView.removeView(_splashView);
			_splashCompleted = true;
			checkStartGame();
		}
	}

	protected void checkStartGame()
	{
		// Nothing starts before the splash ends; if the core is still loading, a toast is shown
		// and the core callback starts the game later.
		if (_splashCompleted)
		{
			if (!_coreInitCompleted)
			{
				Toast.makeText(this, R.string.tip_core_not_inited, Toast.LENGTH_SHORT).show();
			}
			else
			{
				initWebview();
			}
		}
	}
		
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long time = new Date().getTime();
			// Example with a 1000 ms gap: a press at 5000 stores 5000 and shows the toast. A press
			// at 5600 is 600 ms later and exits. A press at 6200 is 1200 ms later and starts a new
			// window.
			if (0 == _firstBackTime || time - _firstBackTime > APPConst.BACK_GAP_TIME) {
				_firstBackTime = time;
				Toast.makeText(this, R.string.tip_quit_game, Toast.LENGTH_SHORT).show();
				return true;
			} else {
				// Ends the whole process directly instead of finishing the activity.
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void onDestroy()
	{
		// The web view is null if the game never started, so it is destroyed only when it exists.
		if(_webView!=null)_webView.destroy();
		super.onDestroy();
	}
}
