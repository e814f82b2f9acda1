/*
 * Stand-in for the Zalvovan SDK's exit view, shown by UIView.show.
 */
package com.zalvovan.uiview;

public enum Exit
{
	EXIT
}
