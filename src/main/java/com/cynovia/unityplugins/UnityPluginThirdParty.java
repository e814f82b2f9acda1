package com.cynovia.unityplugins;

import com.cynovia.common.Common;
import com.cynovia.common.Log;
import com.tune.Tune;
import com.tune.TuneEvent;
import com.tune.TuneEventItem;

import java.util.ArrayList;

import net.zalvovan.m.billing.raven.Purchase;

public class UnityPluginThirdParty
{
	static
	{
		Log.Print("Created ThirdParty plugin.");
		Common.addActivityHandler(UnityPluginThirdParty.class);
	}

	public static void create()
	{
	}
	
	public static void onStart()
	{
	}

	public static void onResume()
	{

	}

	public static void onPause()
	{
	}

	/**
	 * Reports one unit of the product, with revenue equal to its price and the transaction id as
	 * the advertiser reference.
	 */
	public static void matMeasureEvent(Purchase purchase)
	{
	   try
	   {
		   // Converts micros to currency units, e.g. "990000" gives 0.99. A null purchase or a
		   // parse error goes to the catch, and nothing is measured.
		   double price = Double.parseDouble(purchase.getAmountMicrosOnMarket())*1e-6d;
	       // Create a list of items.
	       ArrayList<TuneEventItem> eventItemList = new ArrayList<TuneEventItem>();
	
	       // Create the event item.
	       TuneEventItem eventItem =new TuneEventItem( purchase.getProductId() ).withQuantity(1).withUnitPrice(price);
	
	       // Add the event item to the list.
	       eventItemList.add(eventItem);
	
	       // Create a tune event with the event item list.
	       TuneEvent matEvent = new TuneEvent("Purchase").withEventItems(eventItemList).withRevenue(price).withCurrencyCode(purchase.getCurrencyCodeOnMarket()).withAdvertiserRefId(Long.toString(purchase.getTransactionId()));
	
	       // Measure the event.
	       Tune.getInstance().measureEvent(matEvent);
	   }
	   catch(Exception e)
	   {
		   e.printStackTrace();
	   }
	}
}
