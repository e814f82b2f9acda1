/*
 * Stand-in for the Zalvovan SDK's community cafe view: UIView's dialog naming the cafe ID.
 */
package com.zalvovan.uiview;

import com.zalvovan.UIView;

public class Cafe
{
	public static void show(String cafeId, UIView.UIViewListener listener)
	{
		UIView.showDialog(cafeId == null || cafeId.isEmpty() ? null : "Cafe " + cafeId, listener);
	}
}
