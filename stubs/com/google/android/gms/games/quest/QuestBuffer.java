/*
 * Stand-in for Play Games' QuestBuffer: a list of quests read by index. Once released it holds
 * no quest.
 */
package com.google.android.gms.games.quest;

import java.util.Collections;
import java.util.List;

public class QuestBuffer
{
	private List<Quest> quests;

	public QuestBuffer(List<Quest> quests)
	{
		this.quests = quests;
	}

	public int getCount()
	{
		return quests.size();
	}

	public Quest get(int index)
	{
		return quests.get(index);
	}

	public void release()
	{
		quests = Collections.emptyList();
	}
}
