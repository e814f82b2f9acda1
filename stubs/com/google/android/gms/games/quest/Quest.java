/*
 * Stand-in for a Play Games quest: its ID and current milestone.
 */
package com.google.android.gms.games.quest;

public interface Quest
{
	String getQuestId();

	Milestone getCurrentMilestone();
}
