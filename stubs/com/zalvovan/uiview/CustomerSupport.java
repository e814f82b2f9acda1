/*
 * Stand-in for the Zalvovan SDK's customer support views, shown by UIView.show.
 */
package com.zalvovan.uiview;

public enum CustomerSupport
{
	HOME, GUIDE
}
