/*
 * Application subclass whose onCreate only runs the platform default.
 */
package net.brinono.molong;

import android.app.Application;

public class APPAplication extends Application {

	@Override 
	public void onCreate() {
		super.onCreate();
	}
}
