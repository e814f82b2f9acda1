/*
 * Stand-in for the Tune SDK's TuneEvent (an ad measurement record): a named event with revenue and items.
 */
package com.tune;

import java.util.ArrayList;
import java.util.List;

public class TuneEvent
{
	private final String name;
	private List<TuneEventItem> items = new ArrayList<TuneEventItem>();
	private double revenue;
	private String currency, ref;

	public TuneEvent(String name)
	{
		this.name = name;
	}

	public TuneEvent withEventItems(List<TuneEventItem> items)
	{
		this.items = items;
		return this;
	}

	public TuneEvent withRevenue(double revenue)
	{
		this.revenue = revenue;
		return this;
	}

	public TuneEvent withCurrencyCode(String currency)
	{
		this.currency = currency;
		return this;
	}

	public TuneEvent withAdvertiserRefId(String ref)
	{
		this.ref = ref;
		return this;
	}

	/** e.g. "Purchase revenue=0.99 currency=USD ref=42 items=[sword x1 @0.99]" */
	@Override
	public String toString()
	{
		return name + " revenue=" + revenue + " currency=" + currency + " ref=" + ref + " items=" + items;
	}
}
