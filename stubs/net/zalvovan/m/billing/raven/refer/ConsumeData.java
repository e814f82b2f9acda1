/*
 * Stand-in for the billing library's ConsumeData (a billing service request): what to consume.
 */
package net.zalvovan.m.billing.raven.refer;

public class ConsumeData
{
	private final boolean isPurchase;
	private final String param;

	public ConsumeData(boolean isPurchase, String param)
	{
		this.isPurchase = isPurchase;
		this.param = param;
	}

	public boolean isPurchase()
	{
		return isPurchase;
	}

	public String getParam()
	{
		return param;
	}
}
