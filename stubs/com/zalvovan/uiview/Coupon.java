/*
 * Stand-in for the Zalvovan SDK's coupon view, shown by UIView.show.
 */
package com.zalvovan.uiview;

public enum Coupon
{
	COUPON
}
