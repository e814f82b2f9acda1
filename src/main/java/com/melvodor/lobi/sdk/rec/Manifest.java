/*
 * Holds the same permission string as the other Manifest classes, for code in this package.
 */
package com.melvodor.lobi.sdk.rec;

public final class Manifest
{
	public static final class permission
	{
		/**
		 * Permission for cloud-to-device messaging.
		 */
		public static final String C2D_MESSAGE = "com.zalvovan.knightssaga.permission.C2D_MESSAGE";
	}
}
