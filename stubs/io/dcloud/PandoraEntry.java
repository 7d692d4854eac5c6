// Stand-in for DCloud's 5+ runtime SDK, which no registry here serves: only the members this app calls.
package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.ISysEventListener.SysEventType;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** The runtime's entry activity: it makes the current app and hands it the activity's events. */
public class PandoraEntry extends Activity {

	private final App _app = new App();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDK.setCurrentApp(_app);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		_app.dispatch(SysEventType.onActivityResult, new Object[]{requestCode, resultCode, data});
	}

	private static class App implements IApp {
		private final Map<SysEventType, List<ISysEventListener>> _listeners = new EnumMap<>(SysEventType.class);

		@Override
		public void registerSysEventListener(ISysEventListener listener, SysEventType type) {
			_listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
		}

		/** Hands the event to each listener of its type until one takes it (answers true). */
		void dispatch(SysEventType type, Object args) {
			for (ISysEventListener listener : _listeners.getOrDefault(type, List.of())) {
				if (listener.onExecute(type, args)) {
					return;
				}
			}
		}
	}
}
