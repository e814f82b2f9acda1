/*
 * Stand-in for Play Games services (a sign-in service and game server): keeps best scores,
 * unlocked achievements and event counts per player, logs each report under the tag "Games".
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.quest.Quests;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public final class Games
{
	static final String TAG = "Games";

	public static final Quests Quests = new Quests();
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final AchievementsApi Achievements = new AchievementsApi();
	public static final EventsApi Events = new EventsApi();
	public static final PlayersApi Players = new PlayersApi();

	private static final Map<String, TreeMap<String, Long>> scores = new HashMap<>();
	private static final Map<String, TreeSet<String>> achievements = new HashMap<>();
	private static final Map<String, TreeMap<String, Long>> events = new HashMap<>();

	public static class PlayersApi
	{
		/** A hash of the client's account; throws IllegalStateException when not connected. */
		public String getCurrentPlayerId(GoogleApiClient client)
		{
			if (client == null || !client.isConnected())
			{
				throw new IllegalStateException("GoogleApiClient is not connected");
			}
			// Masked to an unsigned 32-bit value, so the ID is "g" and a number from 0 to
			// 4294967295 derived from the account name, unlike Play Games services, whose player
			// IDs come from the server.
			return "g" + (client.getAccountName().hashCode() & 0xffffffffL);
		}
	}

	public static class LeaderboardsApi
	{
		public void submitScore(GoogleApiClient client, String leaderboardId, long score)
		{
			String player = Players.getCurrentPlayerId(client);
			TreeMap<String, Long> best = scores.computeIfAbsent(player, k -> new TreeMap<>());
			// Always keeps the higher score; on Play Games services the leaderboard's configured
			// order decides which score is best, so lower-is-better boards behave differently
			// here.
			best.merge(leaderboardId, score, Math::max);
			Log.i(TAG, "score " + leaderboardId + "=" + score + " best=" + best.get(leaderboardId) + " player=" + player);
		}

		/** Extra "scores": a Bundle of leaderboard ID -> best score of the player. */
		public Intent getAllLeaderboardsIntent(GoogleApiClient client)
		{
			Bundle extras = new Bundle();
			scores.getOrDefault(Players.getCurrentPlayerId(client), new TreeMap<>()).forEach(extras::putLong);
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS").putExtra("scores", extras);
		}
	}

	public static class AchievementsApi
	{
		public void unlock(GoogleApiClient client, String achievementId)
		{
			String player = Players.getCurrentPlayerId(client);
			TreeSet<String> unlocked = achievements.computeIfAbsent(player, k -> new TreeSet<>());
			unlocked.add(achievementId);
			Log.i(TAG, "achievement " + achievementId + " unlocked=" + unlocked + " player=" + player);
		}

		/** Extra "achievements": the player's unlocked achievement IDs, sorted. */
		public Intent getAchievementsIntent(GoogleApiClient client)
		{
			TreeSet<String> unlocked = achievements.getOrDefault(Players.getCurrentPlayerId(client), new TreeSet<>());
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")
					.putExtra("achievements", unlocked.toArray(new String[0]));
		}
	}

	public static class EventsApi
	{
		public void increment(GoogleApiClient client, String eventId, int count)
		{
			String player = Players.getCurrentPlayerId(client);
			TreeMap<String, Long> counts = events.computeIfAbsent(player, k -> new TreeMap<>());
			counts.merge(eventId, (long) count, Long::sum);
			Log.i(TAG, "event " + eventId + "+" + count + " total=" + counts.get(eventId) + " player=" + player);
		}
	}
}
