// Stand-in for the Google Play games-services client (sign-in and leaderboards): records submitted scores and shown leaderboards.
package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.List;

public class GamesClient {
	public static final List<Long> submittedScores = new ArrayList<Long>();
	public static final List<String> shownLeaderboards = new ArrayList<String>();

	public void submitScore(String leaderboardId, long score) {
		submittedScores.add(score);
	}

	public void showLeaderboard(String leaderboardId) {
		shownLeaderboards.add(leaderboardId);
	}
}
