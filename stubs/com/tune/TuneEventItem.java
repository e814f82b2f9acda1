/*
 * Stand-in for the Tune SDK's TuneEventItem (an ad measurement record): one item of an event.
 */
package com.tune;

public class TuneEventItem
{
	private final String itemName;
	private int quantity;
	private double unitPrice;

	public TuneEventItem(String itemName)
	{
		this.itemName = itemName;
	}

	public TuneEventItem withQuantity(int quantity)
	{
		this.quantity = quantity;
		return this;
	}

	public TuneEventItem withUnitPrice(double unitPrice)
	{
		this.unitPrice = unitPrice;
		return this;
	}

	@Override
	public String toString()
	{
		return itemName + " x" + quantity + " @" + unitPrice;
	}
}
