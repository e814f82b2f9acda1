/*
 * Stand-in for Play Games services' PendingResult: the stand-in answers at once, so it holds the
 * result already and hands it to the callback straight away.
 */
package com.google.android.gms.common.api;

public class PendingResult<R>
{
	private final R result;

	public PendingResult(R result)
	{
		this.result = result;
	}

	public void setResultCallback(ResultCallback<R> callback)
	{
		callback.onResult(result);
	}
}
