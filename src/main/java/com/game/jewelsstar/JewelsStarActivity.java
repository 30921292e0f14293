/*
 * Runs the libGDX game inside an Android activity and forwards each lifecycle step to the plug-in
 * SDK. It also submits a stored score to a fixed leaderboard and can open that leaderboard.
 */
package com.game.jewelsstar;

import android.os.Bundle;
import android.os.Handler;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.braberex.plugin.Constant;
import com.braberex.plugin.SDK;
import com.game.data.MyLevelPre;
import com.game.game.JewelsStarGame;
import com.google.android.gms.games.GamesClient;

/**
 * The app's start: hosts the game on libGDX's GL10 path with the plug-in SDK around it.
 */
public class JewelsStarActivity extends AndroidApplication {
	private static final String LEADERBOARD_ID = "total_score";
	/** Set once the loading screen has asked for the full-screen ad. */
	public static boolean showFullScreen = false;
	private GamesClient gamesClient = new GamesClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The game gets a Handler created here, on the thread that runs onCreate, and a reference
		// back to this activity.
		initialize(new JewelsStarGame(new Handler(), this), false);
		SDK.onCreate(this);
		SDK.init(this);
		SDK.adRequestBanner(this, Constant.CENTER_BOTTOM);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDK.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDK.onResume(this);
	}

	@Override
	protected void onPause() {
		// The SDK pause and destroy hooks run before the superclass call, while start and resume
		// run after it.
		SDK.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		SDK.onDestroy(this);
		super.onDestroy();
	}

	public void pushAccomplishments() {
		// Submits the value of MyLevelPre's getAllScore under the leaderboard id "total_score".
		gamesClient.submitScore(LEADERBOARD_ID, MyLevelPre.getIntanse().getAllScore());
	}

	public void onShowLeaderboardsRequested() {
		gamesClient.showLeaderboard(LEADERBOARD_ID);
	}
}
