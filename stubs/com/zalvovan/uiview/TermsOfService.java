/*
 * Stand-in for the Zalvovan SDK's terms of service view, shown by UIView.show.
 */
package com.zalvovan.uiview;

public enum TermsOfService
{
	TERMS_OF_SERVICE
}
