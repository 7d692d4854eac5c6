/*
 * Entry activity extending the DCloud PandoraEntry: key handling stays with the parent, and a menu
 * press also registers an activity-result listener on the current app and launches the camera
 * capture intent.
 */
package net.brinono.molong;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import io.dcloud.PandoraEntry;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.File;

public class SDK_Runtime extends PandoraEntry {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The parent handles the key first, and its result is returned unchanged whatever the
		// extra menu handling does.
		boolean ret = super.onKeyDown(keyCode, event);
		if(keyCode == KeyEvent.KEYCODE_MENU){
			IApp iApp = SDK.obtainCurrentApp();
			// A new listener is registered each time the menu key is pressed; it is only
			// subscribed to onActivityResult events.
			iApp.registerSysEventListener(new ISysEventListener(){

				@Override
				public boolean onExecute(SysEventType pEventType, Object pArgs) {
					// The event arguments arrive as an Object array whose first two items are the
					// request and result codes.
					Object[] _args = (Object[])pArgs;
					int requestCode = ((Integer)_args[0]).intValue();
					int resultCode = ((Integer)_args[1]).intValue();
					if (pEventType == ISysEventListener.SysEventType.onActivityResult) {
						// the capture result is not handled
					}
					// Returning false lets the event continue to other listeners.
					return false;
				}
				
			}
			, ISysEventListener.SysEventType.onActivityResult);
			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera app is asked to write the captured image to this fixed file path.
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("/sdcard/t/1.png")));
			this.startActivityForResult(intent, 110); // 与手机界面onActivityResult对应
		}
		return ret;
	}
}
