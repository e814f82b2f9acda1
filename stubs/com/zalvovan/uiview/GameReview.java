/*
 * Stand-in for the Zalvovan SDK's game review view, shown by UIView.show.
 */
package com.zalvovan.uiview;

public enum GameReview
{
	GAME_REVIEW
}
