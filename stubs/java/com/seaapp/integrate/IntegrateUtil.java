// Stand-in for the more-games SDK: records the call, opens nothing.
package com.seaapp.integrate;

import android.content.Context;

public class IntegrateUtil {
	public static int moreGames;

	public static void moreGame(Context context) {
		moreGames++;
	}
}
