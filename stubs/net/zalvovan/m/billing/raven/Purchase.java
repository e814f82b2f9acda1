/*
 * Stand-in for the billing library's Purchase (a billing service record): one bought product.
 */
package net.zalvovan.m.billing.raven;

import org.json.JSONObject;

public class Purchase
{
	private final String productId;
	private final String amountMicros;
	private final String currencyCode;
	private final long transactionId;

	public Purchase(String productId, String amountMicrosOnMarket, String currencyCodeOnMarket, long transactionId)
	{
		this.productId = productId;
		this.amountMicros = amountMicrosOnMarket;
		this.currencyCode = currencyCodeOnMarket;
		this.transactionId = transactionId;
	}

	public String getProductId()
	{
		return productId;
	}

	/** The price in millionths of the currency unit, e.g. "990000". */
	public String getAmountMicrosOnMarket()
	{
		return amountMicros;
	}

	public String getCurrencyCodeOnMarket()
	{
		return currencyCode;
	}

	public long getTransactionId()
	{
		return transactionId;
	}

	public String toJSONString()
	{
		return "{\"productId\":" + JSONObject.quote(productId) + ",\"amountMicros\":" + JSONObject.quote(amountMicros)
				+ ",\"currencyCode\":" + JSONObject.quote(currencyCode) + ",\"transactionId\":" + transactionId + "}";
	}
}
