/*
 * Tests the Google Plus plug-in, which is reached as channel 2 of the sign-in plug-in; reports and
 * screens need that link. Quest loads are driven by calling the plug-in's result callbacks
 * directly with stub results, and each result must be released. Activity results for request 1533
 * come in through Common.
 */
package com.cynovia.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cynovia.common.Common;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestBuffer;
import com.google.android.gms.games.quest.Quests;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class UnityPluginGooglePlusTest extends PluginTestCase
{
	/**
	 * Signs in and links channel 2, which these tests treat as Google Plus.
	 */
	private static void connect()
	{
		setZoneAndSignIn();
		UnityPluginZalvovanS.connectToChannel(2);
		idle();
	}

	/**
	 * Joins all "Games" log lines with newlines, so that a test can search for one entry.
	 */
	private static String games()
	{
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Games"))
		{
			log.append(item.msg).append('\n');
		}
		return log.toString();
	}

	/**
	 * Only the id and the current milestone are stubbed. The milestone id is the quest id plus
	 * ".m1", so "gpt.q" gives "gpt.q.m1".
	 */
	private static Quest quest(final String id)
	{
		return new Quest()
		{
			public String getQuestId()
			{
				return id;
			}

			public Milestone getCurrentMilestone()
			{
				return () -> id + ".m1";
			}
		};
	}

	/**
	 * Counts release calls across every stub result. It is static, so the test that reads it
	 * resets it first.
	 */
	private static int released;

	/**
	 * Builds a result that holds quests with the given ids and reports success or failure through
	 * its status.
	 */
	private static Quests.LoadQuestsResult loaded(final boolean success, String... ids)
	{
		final List<Quest> quests = new ArrayList<Quest>();
		for (String id : ids)
		{
			quests.add(quest(id));
		}
		final QuestBuffer buffer = new QuestBuffer(quests);
		return new Quests.LoadQuestsResult()
		{
			public Status getStatus()
			{
				return new Status(success);
			}

			public QuestBuffer getQuests()
			{
				return buffer;
			}

			public void release()
			{
				released++;
			}
		};
	}

	private static void report()
	{
		UnityPluginGooglePlus.reportScore("gpt.board", 50);
		UnityPluginGooglePlus.reportAchivement("gpt.ach");
		UnityPluginGooglePlus.reportEvent("gpt.event", 2);
		idle();
	}

	@Test
	public void reportsReachGamesOnlyWhenConnected()
	{
		setZoneAndSignIn();
		report();
		// Signed in but not linked to channel 2, so none of the three reports reaches Games.
		assertEquals("", games());

		UnityPluginZalvovanS.connectToChannel(2);
		idle();
		report();
		String log = games();
		assertTrue(log, log.contains("score gpt.board=50 "));
		assertTrue(log, log.contains("achievement gpt.ach "));
		assertTrue(log, log.contains("event gpt.event+2 "));
	}

	@Test
	public void screensStartWith1533AndResumeAfterQuestsReloadsQuests()
	{
		connect();
		UnityPluginGooglePlus.showAchievements();
		UnityPluginGooglePlus.showLeaderboards();
		idle();
		// Splitting on the marker gives one more piece than there are occurrences, so only the
		// difference between two counts matters.
		int loads = games().split("quests load").length;
		// A resume after the achievement and leaderboard screens must not reload quests.
		Common.onResume();
		assertEquals(loads, games().split("quests load").length);

		UnityPluginGooglePlus.showQuests();
		idle();
		Common.onResume();
		Common.onResume();
		// After the quests screen, only the first of the two resumes reloads.
		assertEquals(loads + 1, games().split("quests load").length);

		ShadowActivity shadow = shadowOf(activity);
		// newest first
		for (String screen : new String[] { "QUESTS", "LEADERBOARDS", "ACHIEVEMENTS" })
		{
			ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
			assertEquals("com.google.android.gms.games.SHOW_" + screen, started.intent.getAction());
			assertEquals(1533, started.requestCode);
		}
	}

	@Test
	public void onlyNewQuestsPopUpAndCompletedQuestIsClaimed()
	{
		connect();
		UnityPluginGooglePlus.loadQuestsResultCallback.onResult(loaded(true, "gpt.a", "gpt.b"));
		// gpt.b was already known from the load, so only gpt.c pops up a toast.
		UnityPluginGooglePlus.checkQuestsResultCallback.onResult(loaded(true, "gpt.b", "gpt.c"));
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Quest gpt.c updated", ShadowToast.getTextOfLatestToast());

		UnityPluginGooglePlus.questUpdateListener.onQuestCompleted(quest("gpt.q"));
		// A completed quest is claimed at its current milestone and reported to the game by its
		// id.
		assertTrue(games().contains("quest claim gpt.q/gpt.q.m1 "));
		assertEquals("gpt.q", lastSent("OnQuestCompleted"));
	}

	@Test
	public void everyQuestLoadReleasesItsResultAndBuffer()
	{
		connect();
		released = 0;
		Quests.LoadQuestsResult[] succeeded = { loaded(true, "gpt.a"), loaded(true, "gpt.b") };
		UnityPluginGooglePlus.loadQuestsResultCallback.onResult(succeeded[0]);
		UnityPluginGooglePlus.checkQuestsResultCallback.onResult(succeeded[1]);
		UnityPluginGooglePlus.loadQuestsResultCallback.onResult(loaded(false));
		UnityPluginGooglePlus.checkQuestsResultCallback.onResult(loaded(false));
		UnityPluginZalvovanS.disconnectFromChannel(2);
		idle();
		UnityPluginGooglePlus.checkQuestsResultCallback.onResult(loaded(true, "gpt.c"));
		// Two successful results, two failed ones and one that arrives after disconnecting are
		// each released: five in all.
		assertEquals(5, released);
		for (Quests.LoadQuestsResult result : succeeded)
		{
			// The buffers of the successful results are left empty afterwards.
			assertEquals(0, result.getQuests().getCount());
		}
	}

	@Test
	public void result10001Of1533DisconnectsGooglePlus()
	{
		connect();
		Common.onActivityResult(1533, 0, null);
		idle();
		// Result code 0 leaves the link in place; only 10001 disconnects.
		assertNull(lastSent("OnDisconnectFromChannel"));
		assertTrue(UnityPluginGooglePlus.isConnected());

		Common.onActivityResult(1533, 10001, null);
		idle();
		assertEquals("", lastSent("OnDisconnectFromChannel"));
		assertFalse(UnityPluginGooglePlus.isConnected());
	}
}
