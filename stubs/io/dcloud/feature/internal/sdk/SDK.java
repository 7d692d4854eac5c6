// Stand-in for DCloud's 5+ runtime SDK, which no registry here serves: only the members this app calls.
package io.dcloud.feature.internal.sdk;

import io.dcloud.common.DHInterface.IApp;

public class SDK {
	private static IApp sCurrentApp;

	/** Set by PandoraEntry when it is created. */
	public static void setCurrentApp(IApp app) {
		sCurrentApp = app;
	}

	public static IApp obtainCurrentApp() {
		return sCurrentApp;
	}
}
