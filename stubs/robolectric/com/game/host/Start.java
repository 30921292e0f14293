/*
 * Robolectric tests: one starts the launcher activity under Host and waits up to 60 seconds for
 * MainMenuScreen, the other prints FeatureTestActivity's buttons.
 */
package com.game.host;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.game.jewelsstar.JewelsStarActivity;

/** The app's start under the host: the launcher activity with the render thread, until the main menu shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		final Host host = Host.attach(Robolectric.buildActivity(JewelsStarActivity.class).setup().get());
		try {
			host.waitFor("MainMenuScreen", 60000, new Callable<Boolean>() {
				String shown;

				public Boolean call() {
					String name = host.screenName();
					if (!name.equals(shown)) System.out.println("screen: " + (shown = name));
					return name.equals("MainMenuScreen");
				}
			});
			host.waitFrames(10);
		} finally {
			host.stop();
		}
	}

	/** The plug-in's example screen: prints the buttons it shows. */
	@Test
	public void featureTest() {
		android.app.Activity a = Robolectric.buildActivity(com.braberex.plugin.FeatureTestActivity.class).setup().get();
		System.out.println("FeatureTestActivity shows:");
		print((android.view.ViewGroup) a.findViewById(android.R.id.content));
	}

	private static void print(android.view.ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			android.view.View v = group.getChildAt(i);
			if (v instanceof android.widget.Button) System.out.println("  [" + ((android.widget.Button) v).getText() + "]");
			else if (v instanceof android.view.ViewGroup) print((android.view.ViewGroup) v);
		}
	}
}
