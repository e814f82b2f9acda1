/*
 * Stand-in for the billing library's IAPResult (a billing service answer): a response code and message.
 */
package net.zalvovan.m.billing.raven.refer;

public class IAPResult
{
	public static final int OK = 0;
	public static final int BILLING_UNAVAILABLE = 3;
	public static final int ITEM_NOT_OWNED = 8;

	private final int response;
	private final String message;

	public IAPResult(int response, String message)
	{
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess()
	{
		return response == OK;
	}

	public int getResponse()
	{
		return response;
	}

	public String getMessage()
	{
		return message;
	}
}
