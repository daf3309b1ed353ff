/*
 * Launches the app on the data file named by the avoscloud.data property (empty when unset), calls
 * run(3000), then prints the screen and any latest toast.
 */
package com.edu.jingcheng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): the app from its launcher, with the
 * backend's data file from -Davoscloud.data; after a few seconds it prints the screen it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		AppHost host = AppHost.launch(System.getProperty("avoscloud.data", ""));
		host.run(3000);
		System.out.print(host.screen());
		if (AppHost.toast() != null) {
			System.out.println("  Toast: " + AppHost.toast());
		}
	}
}
