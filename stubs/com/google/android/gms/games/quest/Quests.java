/*
 * Stand-in for Play Games quests (Games.Quests). Quest definitions live only on the real server,
 * so load answers an empty set; claim succeeds for the quest named. Logs under the tag "Games".
 */
package com.google.android.gms.games.quest;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.Arrays;

public class Quests
{
	private static final String TAG = "Games";

	public interface LoadQuestsResult
	{
		Status getStatus();

		QuestBuffer getQuests();

		/** Frees the quest data, which the result shares with its buffer. */
		void release();
	}

	public interface ClaimMilestoneResult
	{
		Status getStatus();

		Quest getQuest();
	}

	public PendingResult<LoadQuestsResult> load(GoogleApiClient client, int[] selectors, int sortOrder, boolean forceReload)
	{
		Log.i(TAG, "quests load " + Arrays.toString(selectors) + " player=" + Games.Players.getCurrentPlayerId(client));
		final QuestBuffer quests = new QuestBuffer(new ArrayList<Quest>());
		return new PendingResult<LoadQuestsResult>(new LoadQuestsResult()
		{
			public Status getStatus()
			{
				return new Status(true);
			}

			public QuestBuffer getQuests()
			{
				return quests;
			}

			public void release()
			{
				quests.release();
			}
		});
	}

	public PendingResult<ClaimMilestoneResult> claim(GoogleApiClient client, final String questId, final String milestoneId)
	{
		Log.i(TAG, "quest claim " + questId + "/" + milestoneId + " player=" + Games.Players.getCurrentPlayerId(client));
		final Quest quest = new Quest()
		{
			public String getQuestId()
			{
				return questId;
			}

			public Milestone getCurrentMilestone()
			{
				return () -> milestoneId;
			}
		};
		return new PendingResult<ClaimMilestoneResult>(new ClaimMilestoneResult()
		{
			public Status getStatus()
			{
				return new Status(true);
			}

			public Quest getQuest()
			{
				return quest;
			}
		});
	}

	public void showStateChangedPopup(GoogleApiClient client, String questId)
	{
		Toast.makeText(client.getContext(), "Quest " + questId + " updated", Toast.LENGTH_SHORT).show();
	}

	/** No quest is ever completed here, so the listener is only logged, never called. */
	public void registerQuestUpdateListener(GoogleApiClient client, QuestUpdateListener listener)
	{
		Log.i(TAG, "quest listener registered player=" + Games.Players.getCurrentPlayerId(client));
	}

	public void unregisterQuestUpdateListener(GoogleApiClient client)
	{
		Log.i(TAG, "quest listener unregistered player=" + Games.Players.getCurrentPlayerId(client));
	}

	/** Extras "states" (the states asked for) and "quests" (the known quest IDs: none). */
	public Intent getQuestsIntent(GoogleApiClient client, int[] states)
	{
		Games.Players.getCurrentPlayerId(client);
		return new Intent("com.google.android.gms.games.SHOW_QUESTS").putExtra("states", states)
				.putExtra("quests", new String[0]);
	}
}
