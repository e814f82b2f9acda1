/*
 * Stand-in for the Zalvovan SDK's web view for any URL: UIView's dialog naming the URL.
 */
package com.zalvovan.uiview;

import com.zalvovan.UIView;

public class CommonWebView
{
	public static void show(String url, UIView.UIViewListener listener)
	{
		UIView.showDialog(url, listener);
	}
}
