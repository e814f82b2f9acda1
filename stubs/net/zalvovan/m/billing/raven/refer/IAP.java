/*
 * Stand-in for the billing library's IAP (a billing service): each call takes its answer from
 * IAP.store and hands it to the listener at once. The store here is unpaid; tests may replace it.
 */
package net.zalvovan.m.billing.raven.refer;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.listener.OnSkuListener;

public class IAP
{
	/** The answers: nothing on sale, nothing owned, no purchase made, nothing to consume. */
	public static class Store
	{
		public List<IAPSku> skuList(SkuData data)
		{
			return new ArrayList<IAPSku>();
		}

		public List<Purchase> remainTransactions()
		{
			return new ArrayList<Purchase>();
		}

		/** The purchase made, or null for none (the listener then gets BILLING_UNAVAILABLE). */
		public Purchase purchase(PurchaseData data)
		{
			return null;
		}

		public IAPResult consume(ConsumeData data)
		{
			return new IAPResult(IAPResult.ITEM_NOT_OWNED, "nothing to consume");
		}
	}

	public static Store store = new Store();

	public static void createIAP(String storeType, boolean isDev)
	{
		Log.i("Billing", "createIAP " + storeType + (isDev ? " dev" : ""));
	}

	public static void setZone(String zone)
	{
		Log.i("Billing", "setZone " + zone);
	}

	public static void skuList(Activity activity, SkuData data, OnSkuListener listener)
	{
		List<IAPSku> skus = store.skuList(data);
		Log.i("Billing", "skuList " + data + " -> " + skus.size());
		listener.onSkuList(new IAPResult(IAPResult.OK, "ok"), skus);
	}

	public static void getRemainTransactions(Activity activity, OnGetRemainTransactionsListener listener)
	{
		List<Purchase> purchases = store.remainTransactions();
		Log.i("Billing", "getRemainTransactions -> " + purchases.size());
		listener.onGetRemainTransactions(new IAPResult(IAPResult.OK, "ok"), purchases);
	}

	public static void purchase(Activity activity, PurchaseData data, OnPurchaseListener listener)
	{
		Purchase purchase = store.purchase(data);
		IAPResult result = purchase != null ? new IAPResult(IAPResult.OK, "ok")
				: new IAPResult(IAPResult.BILLING_UNAVAILABLE, "billing unavailable");
		Log.i("Billing", "purchase " + data.getPlatformId() + " -> " + result.getResponse());
		listener.onPurchase(result, purchase);
	}

	public static void consumeItems(Activity activity, ConsumeData data, OnConsumeItemsListener listener)
	{
		IAPResult result = store.consume(data);
		Log.i("Billing", "consumeItems " + data.getParam() + " -> " + result.getResponse());
		listener.onConsumeItems(result);
	}
}
