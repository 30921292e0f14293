// Stand-in for the start-ad SDK: showInitAD shows no ad, exit ends the app.
package so.socheap.playadsdk;

import android.os.Process;

public class MainActivity {
	public static int initAds;

	public static void showInitAD() {
		initAds++;
	}

	public static void exit() {
		Process.killProcess(Process.myPid());
	}
}
