/*
 * Stand-in for the Zalvovan SDK's notice board, shown by UIView.show.
 */
package com.zalvovan.uiview;

public enum Notice
{
	INGAME, INTRO
}
