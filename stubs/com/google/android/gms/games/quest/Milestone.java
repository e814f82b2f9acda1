/*
 * Stand-in for a Play Games quest milestone.
 */
package com.google.android.gms.games.quest;

public interface Milestone
{
	String getMilestoneId();
}
