/*
 * Stand-in for the billing library's PurchaseData (a billing service request): what to buy.
 */
package net.zalvovan.m.billing.raven.refer;

import org.json.JSONObject;

public class PurchaseData
{
	private final String platformId, storeOrCompany, serverResponse;

	public PurchaseData(String platformId, String storeOrCompany, String serverResponse)
	{
		this.platformId = platformId;
		this.storeOrCompany = storeOrCompany;
		this.serverResponse = serverResponse;
	}

	public String getPlatformId()
	{
		return platformId;
	}

	public String getServerResponse()
	{
		return serverResponse;
	}

	public String toJSONString()
	{
		return "{\"platformId\":" + JSONObject.quote(platformId) + ",\"store\":" + JSONObject.quote(storeOrCompany)
				+ ",\"serverResponse\":" + JSONObject.quote(serverResponse) + "}";
	}
}
