/*
 * Stand-in for the billing library's IAPSku (a billing service record): one product on sale.
 */
package net.zalvovan.m.billing.raven.refer;

public class IAPSku
{
	private final String itemId, currencyCd, currencySymbol, dispAmount;
	private final double amount;

	public IAPSku(String itemId, String currencyCd, double amount, String currencySymbol, String dispAmount)
	{
		this.itemId = itemId;
		this.currencyCd = currencyCd;
		this.amount = amount;
		this.currencySymbol = currencySymbol;
		this.dispAmount = dispAmount;
	}

	public String getItemId()
	{
		return itemId;
	}

	public String getCurrencyCd()
	{
		return currencyCd;
	}

	public double getAmount()
	{
		return amount;
	}

	public String getCurrencySymbol()
	{
		return currencySymbol;
	}

	public String getDispAmount()
	{
		return dispAmount;
	}
}
