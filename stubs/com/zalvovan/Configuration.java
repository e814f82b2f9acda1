/*
 * Stand-in for the Zalvovan SDK's configuration: keeps what the game sets.
 */
package com.zalvovan;

public class Configuration
{
	/** Theme of the UIView dialogs; 0 keeps the platform default. */
	public static int UIVIEW_DEFAULT_THEME;
	private static String gameCode;
	private static String zone;
	private static String customLanguage;
	private static boolean useLog;

	public static void setGameCode(String code)
	{
		gameCode = code;
	}

	public static String getGameCode()
	{
		return gameCode;
	}

	public static void setZone(String z)
	{
		zone = z;
	}

	public static void setUseLog(boolean use)
	{
		useLog = use;
	}

	public static void setCustomLanguage(String code)
	{
		customLanguage = code;
	}
}
