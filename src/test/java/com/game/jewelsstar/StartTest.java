/*
 * Checks the launch path end to end. The package manager's launch intent for com.lovegame.jewel
 * must name JewelsStarActivity, and the application must be a GameApplicationff. A Host attached
 * to that activity is then polled for up to 60 seconds until MainMenuScreen shows. The distinct
 * screen names seen along the way are kept in order, so the last check can require LoadingScreen
 * among them and print the list when it is missing.
 */
package com.game.jewelsstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.game.host.Host;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherReachesMainMenuThroughLoadingScreen() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lovegame.jewel");
		assertEquals(JewelsStarActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplicationff);

		final Host host = Host.attach(Robolectric.buildActivity(JewelsStarActivity.class, launch).setup().get());
		final List<String> seen = new ArrayList<String>();
		try {
			host.waitFor("main menu", 60000, new Callable<Boolean>() {
				public Boolean call() {
					String name = host.screenName();
					// Adds a name only when it differs from the last one kept, so many polls of
					// one screen record it once.
					if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(name)) seen.add(name);
					return name.equals("MainMenuScreen");
				}
			});
		} finally {
			// In finally, so the Host stops even when the wait times out.
			host.stop();
		}
		assertTrue(seen.toString(), seen.contains("LoadingScreen"));
	}
}
