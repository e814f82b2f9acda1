/*
 * Stand-in for the Zalvovan SDK's result of a call: a code, 0 meaning success.
 */
package com.zalvovan;

public class Result
{
	public static final int SUCCESS = 0;
	public static final int NO_GAME_CODE = 65537;
	public static final int NOT_SIGNED_IN = 65538;
	public static final int LINKED_TO_OTHER_PLAYER = 131073;
	public static final int UNSUPPORTED_CHANNEL = 131074;
	public static final int NOT_LINKED = 131075;
	public static final int INVALID_OPTION = 131076;
	public static final int WRONG_OTP = 393217;
	public static final int EXPIRED_OTP = 393218;
	public static final int OTP_INPUT_RESTRICTED = 393219;

	private final int code;

	Result(int code)
	{
		this.code = code;
	}

	public boolean isSuccess()
	{
		return code == SUCCESS;
	}

	public int getCode()
	{
		return code;
	}
}
