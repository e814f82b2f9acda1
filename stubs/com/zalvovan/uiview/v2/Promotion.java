/*
 * Stand-in for the Zalvovan SDK's promotion view, shown by UIView.show.
 */
package com.zalvovan.uiview.v2;

public enum Promotion
{
	MAIN
}
