/*
 * Drives the SDK_Runtime activity under Robolectric. A letter key starts nothing, while the menu
 * key starts an image capture for result, with a fixed output file and request code 110. The test
 * then feeds that capture's result back and checks that the activity's own handling passes the
 * event on, using a listener registered on the current app after setup.
 */
package net.brinono.molong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import io.dcloud.common.DHInterface.ISysEventListener.SysEventType;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SDK_RuntimeTest {

	@Test
	public void menuKeyAsksCameraForPictureAndLeavesItsResult() {
		SDK_Runtime activity = Robolectric.buildActivity(SDK_Runtime.class).setup().get();
		activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		assertEquals(Uri.parse("file:///sdcard/t/1.png"), started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals(110, started.requestCode);

		// A listener behind the app's own gets the result only if the app's listener leaves it.
		List<Object[]> left = new ArrayList<>();
		// This listener is registered after setup, so it sits behind any listener the activity
		// added. Dispatch stops at the first listener that answers true, so one entry here means
		// every earlier listener answered false.
		SDK.obtainCurrentApp().registerSysEventListener((type, args) -> left.add((Object[]) args), SysEventType.onActivityResult);
		Intent picture = new Intent();
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, picture);
		assertEquals(1, left.size());
		assertArrayEquals(new Object[]{110, Activity.RESULT_OK, picture}, left.get(0));
	}
}
