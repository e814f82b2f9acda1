/*
 * Stand-in for the billing library's SkuData (a billing service request): whose catalogue to list.
 */
package net.zalvovan.m.billing.raven.refer;

public class SkuData
{
	private final String storeType, gameCode, playerId;

	public SkuData(String storeType, String gameCode, String playerId)
	{
		this.storeType = storeType;
		this.gameCode = gameCode;
		this.playerId = playerId;
	}

	@Override
	public String toString()
	{
		return storeType + "/" + gameCode + "/" + playerId;
	}
}
