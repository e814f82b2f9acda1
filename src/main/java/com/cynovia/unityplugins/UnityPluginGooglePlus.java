/*
 * Bridges Unity calls to Google Play Games services for scores, achievements, events, the
 * leaderboard, achievement and quest screens, and quest milestone claiming. Most calls first check
 * isConnected, which reads the client held by GooglePlus and treats any exception as not
 * connected. The public action methods post their work to Common's handler and swallow any
 * exception. onConnectToChannel registers a quest listener and fills questsSet with quest IDs.
 * showQuests sets isQuestsOpened, so the next onResume reloads quests, shows a popup for each
 * quest not in the set, and then replaces the set. Completed quests are claimed automatically, and
 * their IDs are sent to Unity.
 */
package com.cynovia.unityplugins;

import android.content.Intent;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestUpdateListener;
import com.google.android.gms.games.quest.Quests;
import com.zalvovan.GooglePlus;
import com.cynovia.common.Common;
import com.cynovia.common.Log;
import com.unity3d.player.UnityPlayer;

import java.util.HashSet;

public class UnityPluginGooglePlus {
	static {
		Log.Print("Created UnityPluginGooglePlus.");
		
		Common.addActivityHandler(UnityPluginGooglePlus.class);
	}

	/**
	 * One request code is used for all three Games screens, so onActivityResult cannot tell which
	 * of them returned.
	 */
	static private int REQUEST_LEADERBOARD = 1533;
	/**
	 * Set by showQuests and consumed by the next onResume.
	 */
	static private boolean isQuestsOpened = false;
	/**
	 * Quest IDs from the most recent successful load, used to spot quests that were not there
	 * before.
	 */
	static private HashSet<String> questsSet = new HashSet<String>();

	public static void create() {
	}

	public static void init() {
		Log.Print("init UnityPluginGooglePlus.");
	}

	public static void onResume() {
		// Only the first resume after showQuests does any work; the flag is cleared before
		// loading, so later resumes return at once.
		if (isQuestsOpened == false) {
			return;
		}

		isQuestsOpened = false;
		try {
			if (isConnected() == true) {
				int[] QUEST_SELECT = { 3 };
				// The last argument is true here but false in onConnectToChannel, so this load
				// asks for fresh data rather than cached data.
				Games.Quests
						.load(GooglePlus.getGoogleAPIClient(), QUEST_SELECT,
								1, true)
						.setResultCallback(checkQuestsResultCallback);
			}
		} catch (Exception e) {
		}
	}



	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The disconnect runs only when both the shared request code and result code 10001 match.
		if (REQUEST_LEADERBOARD == requestCode && 10001 == resultCode) {
		    UnityPluginZalvovanS.disconnectFromChannel(2);
        }
	}

	public static void reportScore(final String leaderBoardID, final long score) {
		// Runs later on Common's handler; if the client is not connected or the call throws, the
		// score is dropped without notice.
		Common.getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					if (isConnected() == true) {
						Games.Leaderboards.submitScore(
								GooglePlus.getGoogleAPIClient(), leaderBoardID,
								score);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	public static void reportAchivement(final String achivementID) {
		Common.getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					if (isConnected() == true) {
						Games.Achievements.unlock(GooglePlus.getGoogleAPIClient(), achivementID);
					}
				} catch (Exception e) {
				}
			}
		});
	}

    public static void reportEvent(final String eventId, final int count) {
        Common.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isConnected() == true) {
                        Games.Events.increment(GooglePlus.getGoogleAPIClient(), eventId, count);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

	public static void showAchievements() {
		Common.getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					if (isConnected() == true) {
						UnityPlayer.currentActivity.startActivityForResult(Games.Achievements
								.getAchievementsIntent(GooglePlus.getGoogleAPIClient()),
								REQUEST_LEADERBOARD);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	public static void showLeaderboards() {
		Common.getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					if (isConnected() == true) {
						UnityPlayer.currentActivity.startActivityForResult(Games.Leaderboards
								.getAllLeaderboardsIntent(GooglePlus.getGoogleAPIClient()),
								REQUEST_LEADERBOARD);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	public static void showQuests() {
		Common.getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					if (isConnected() == true) {

						// Set before the screen is launched, so it stays set even if the launch
						// throws.
						isQuestsOpened = true;
						final int[] AllQuestStates = { 3, 4, 101, 102, 5, 6, 2, 103, 1 };

						UnityPlayer.currentActivity.startActivityForResult(Games.Quests.getQuestsIntent(GooglePlus.getGoogleAPIClient(),
								AllQuestStates), REQUEST_LEADERBOARD);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	public static void onConnectToChannel(){

		if (isConnected() == false) {
			return;
		}
		// Only IllegalStateException is caught here, so any other exception reaches the caller.
		try {
			Games.Quests.registerQuestUpdateListener(GooglePlus.getGoogleAPIClient(), questUpdateListener);


			int[] QUEST_SELECT = { 3 };
			Games.Quests
					.load(GooglePlus.getGoogleAPIClient(), QUEST_SELECT,
							1, false)
					.setResultCallback(loadQuestsResultCallback);
		}
		catch (IllegalStateException ex) {
			Log.PrintError(ex.toString());
		}
	}

	public static void onDisconnectFromChannel() {
		if(isConnected() == false) {
			return;
		}

		// Not wrapped in a try, unlike onConnectToChannel.
		Games.Quests.unregisterQuestUpdateListener(GooglePlus.getGoogleAPIClient());

	}

	//The registered quest update listener
	static QuestUpdateListener questUpdateListener = new QuestUpdateListener() {

		@Override
		public void onQuestCompleted(Quest quest) {
			// Claims the quest's current milestone; the outcome arrives in
			// claimMilestoneResultCallback.
			if(isConnected() == true)
				Games.Quests.claim(GooglePlus.getGoogleAPIClient(), quest.getQuestId(),
						quest.getCurrentMilestone().getMilestoneId()).setResultCallback(claimMilestoneResultCallback);
		}
	};

	static ResultCallback<Quests.ClaimMilestoneResult> claimMilestoneResultCallback = new ResultCallback<Quests.ClaimMilestoneResult>() {
		@Override
		public void onResult(Quests.ClaimMilestoneResult claimMilestoneResult) {
			// Only a successful claim shows the popup and sends the quest ID to Unity's callback
			// object.
			if (claimMilestoneResult.getStatus().isSuccess()) {
				if(isConnected() == true) {
					Games.Quests.showStateChangedPopup(GooglePlus.getGoogleAPIClient(), claimMilestoneResult.getQuest().getQuestId());

					Log.Print("unity plugingoogle plus onQuestCompleted : " + claimMilestoneResult.getQuest().getQuestId());
					UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnQuestCompleted", claimMilestoneResult.getQuest().getQuestId());
				}
			}
		}
	};

	static ResultCallback<Quests.LoadQuestsResult> loadQuestsResultCallback = new ResultCallback<Quests.LoadQuestsResult>() {
		@Override
		public void onResult(Quests.LoadQuestsResult loadQuestsResult) {
			if(loadQuestsResult.getStatus().isSuccess()){

				//clear quest set
				questsSet.clear();
				// Rebuilds the set from scratch so quests missing from the new load drop out.
				for(int i=0; i<loadQuestsResult.getQuests().getCount();i++) {
					Quest quest = loadQuestsResult.getQuests().get(i);
					//put in quest set
					questsSet.add(quest.getQuestId());
				}
				loadQuestsResult.getQuests().release();
			}
			// The result is released even when the load failed.
			loadQuestsResult.release();
		}
	};

	static ResultCallback<Quests.LoadQuestsResult> checkQuestsResultCallback = new ResultCallback<Quests.LoadQuestsResult>() {
		@Override
		public void onResult(Quests.LoadQuestsResult loadQuestsResult) {
			if(loadQuestsResult.getStatus().isSuccess()){
				if(isConnected() == true) {
					//Show a popup for quests that are not in the current set
					for (int i = 0; i < loadQuestsResult.getQuests().getCount(); i++) {
						Quest quest = loadQuestsResult.getQuests().get(i);
						if (!questsSet.contains(quest.getQuestId())) {
							Games.Quests.showStateChangedPopup(GooglePlus.getGoogleAPIClient(), quest.getQuestId());
						}
					}

					//Update quest set
					questsSet.clear();
					for (int i = 0; i < loadQuestsResult.getQuests().getCount(); i++) {
						Quest quest = loadQuestsResult.getQuests().get(i);
						//quest 세트를 업데이트한다.
						questsSet.add(quest.getQuestId());
					}
				}
				// When the client is not connected, the set is left as it was, but the buffer is
				// still released.
				loadQuestsResult.getQuests().release();
			}
			loadQuestsResult.release();
		}
	};

	public static boolean isConnected() {
		boolean ret = false;
		try {
			// getGoogleAPIClient is called twice, and a null client or any exception leaves the
			// result false.
			if (GooglePlus.getGoogleAPIClient() != null)
				ret = GooglePlus.getGoogleAPIClient().isConnected();
		} catch (Exception e) {
		}
		return ret;
	}
}
