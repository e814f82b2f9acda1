/*
 * Connects Unity to the billing library: Unity calls the static entry points, each entry point
 * posts its billing work to the Common handler, and the listener objects turn the results into
 * JSON sent with UnitySendMessage to "Plugin Callback Object". purchasedItems_ is shared state:
 * successful remaining-transaction and purchase callbacks replace it, Consume needs it non-null,
 * and the consume callback reads its transaction ids and then clears it. InitIAP has to run first
 * to create the IAP instance and register the purchase-update receiver. Init and SKU requests run
 * only once, because their flags are never reset.
 */
package com.cynovia.unityplugins;

import android.content.IntentFilter;

import com.zalvovan.Configuration;
import com.zalvovan.knightssaga.IabBroadcastReceiver;
import com.cynovia.common.Common;
import com.cynovia.common.Log;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.listener.OnSkuListener;
import net.zalvovan.m.billing.raven.refer.ConsumeData;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPSku;
import net.zalvovan.m.billing.raven.refer.PurchaseData;
import net.zalvovan.m.billing.raven.refer.SkuData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityPluginZalvovanSIAP
{
	/**
	 * Passed both to IAP.createIAP and to SkuData, so init and SKU queries use the same store
	 * type.
	 */
	public static final String CURRENT_BILLING_STORE_TYPE = "googleplay";
	
	/**
	 * Both flags are set before the work is posted, so a second call is ignored even if the first
	 * runnable has not run yet.
	 */
	private static boolean m_isInit = false;
	private static boolean m_isSkuListRequested = false;
	private static IabBroadcastReceiver mGooglePromoReceiver;
	/**
	 * Each successful remaining-transactions or purchase callback replaces this list, and
	 * consumeListener builds the OnConsume payload from it.
	 */
	private static List<Purchase> purchasedItems_ = new ArrayList<Purchase>();
	private static PurchaseData m_purchaseData;

	static
	{
		Log.Print("Created UnityPluginZalvovanSIAP.");
		Common.addActivityHandler(UnityPluginZalvovanSIAP.class);
	}

	public static void onDestroy()
	{
		// mGooglePromoReceiver is only set once the InitIAP runnable has run, so the check skips
		// unregistering a receiver that was never registered.
		if (mGooglePromoReceiver != null) UnityPlayer.currentActivity.unregisterReceiver(mGooglePromoReceiver);
	}

	/**
	 * When the Play Store broadcasts a purchase update, this re-queries remaining transactions, so
	 * Unity receives OnGetRemainTransactions.
	 */
	private static IabBroadcastReceiver.IabBroadcastListener mGooglePromoListener = new IabBroadcastReceiver.IabBroadcastListener()
	{
		@Override
		public void receivedBroadcast()
		{
			try
			{
				// Exceptions are swallowed, so Unity gets no callback for this broadcast.
				IAP.getRemainTransactions(UnityPlayer.currentActivity, remainListener);
			}
			catch (Exception e)
			{
			}
		}
	};

	public static void InitIAP(final boolean isDev)
	{
		if (!m_isInit)
		{
			m_isInit = true;
			Log.Print("InitIAP");
			// The setup runs later on the handler, not during this call.
			Common.getHandler().post(
					new Runnable(){

						@Override
						public void run()
						{
							IAP.createIAP(CURRENT_BILLING_STORE_TYPE, isDev);
							IAP.setZone(isDev ? "dev" : "real");
							mGooglePromoReceiver = new IabBroadcastReceiver(mGooglePromoListener);
							// Listens for the Play Store's purchase-update broadcast action.
							IntentFilter promoFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
							UnityPlayer.currentActivity.registerReceiver(mGooglePromoReceiver, promoFilter);
						}});
		}
	}

	public static void RequestSkuList(final String playerId)
	{
		if (!m_isSkuListRequested)
		{
			m_isSkuListRequested = true;
			Common.getHandler().post(
					new Runnable(){

						@Override
						public void run()
						{
							// The SKU query is keyed by store type, the configured game code and
							// playerId.
							String gameCode = Configuration.getGameCode();
							SkuData skuData = new SkuData(CURRENT_BILLING_STORE_TYPE, gameCode, playerId);
							IAP.skuList(UnityPlayer.currentActivity, skuData, skuListener);
						}});
		}
	}

	public static void GetRemainTransactions()
	{
		Common.getHandler().post(
				new Runnable(){

					@Override
					public void run()
					{
						Log.Print("GetRemainTransactions");
						try
						{
							// If this throws, nothing is sent back to Unity.
							IAP.getRemainTransactions(UnityPlayer.currentActivity, remainListener);
						}
						catch (Exception e)
						{
						}
					}});
	}

	/**
	 * The result returns through purchaseListener, as OnPurchase with a one-element JSON array or
	 * as OnPurchaseFailed with the response code.
	 */
	public static void Purchase(final String platform_id, final String serverResponse)
	{
		Common.getHandler().post(
				new Runnable(){

					@Override
					public void run()
					{
						m_purchaseData = new PurchaseData(platform_id, "zalvovan", serverResponse);
						Log.Print("Purchase : " + m_purchaseData.toJSONString());
						IAP.purchase(UnityPlayer.currentActivity, m_purchaseData, purchaseListener);
					}});
	}

	public static void Consume(final boolean isPurchase, final String param)
	{
		Common.getHandler().post(
				new Runnable(){

					@Override
					public void run()
					{
						// After a successful consume the list is null until the next successful
						// purchase or remaining-transactions result, so a repeated Consume does
						// nothing and sends no callback.
						if (purchasedItems_ != null && param != null)
						{
							Log.Print(param);
							ConsumeData consumeData = new ConsumeData(isPurchase, param);
							IAP.consumeItems(UnityPlayer.currentActivity, consumeData, consumeListener);
						}
					}});
	}

	// region Callback
	private static OnSkuListener skuListener = new OnSkuListener()
	{
		@Override
		public void onSkuList(IAPResult result, List<IAPSku> skuList)
		{
			Log.Print("onSkuList:" + result.isSuccess());

			// On failure or a null list nothing is sent to Unity, and m_isSkuListRequested blocks
			// another request.
			if (result.isSuccess() && skuList != null) { // success
				JSONArray jsonArray = new JSONArray();
				for (int index=0; index < skuList.size(); ++index) {
					IAPSku data = skuList.get(index);
					
					JSONObject jsonObject = new JSONObject();
					// An item whose fields fail to serialize is left out, and the rest are still
					// sent.
					try{
						jsonObject.put("itemid", data.getItemId());
						jsonObject.put("localcurrency", data.getCurrencyCd());
						jsonObject.put("price", data.getAmount());
						jsonObject.put("currencysymbol", data.getCurrencySymbol());
						jsonObject.put("dispamount", data.getDispAmount());
						jsonArray.put(jsonObject);
					}catch(JSONException e){

					}
				}
				Log.Print("onQueryInventoryFinished:" + jsonArray.toString());
				UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnGetProducts", jsonArray.toString());
			}
		}
	};

	private static OnGetRemainTransactionsListener remainListener = new OnGetRemainTransactionsListener()
	{
		@Override
		public void onGetRemainTransactions(IAPResult result, List<Purchase> purchases)
		{
			if (result.isSuccess())
			{
				// Replaces the list rather than appending, so earlier entries are dropped.
				purchasedItems_ = null;
				purchasedItems_ = new ArrayList<Purchase>();
				
				if (purchases != null)
				{
					purchasedItems_.addAll(purchases);
					
					// false sends the result as OnGetRemainTransactions; an empty purchases list
					// arrives as "".
					processRemainTransactions(false);
				}
				else
				{
					UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnGetRemainTransactions", "");
				}
			}
			else
			{
				UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnGetRemainTransactions", "");
			}
		}
	};

	private static OnPurchaseListener purchaseListener = new OnPurchaseListener()
	{
		@Override
		public void onPurchase(IAPResult result, Purchase purchase)
		{
			if (result.isSuccess())
			{
				purchasedItems_ = null;
				purchasedItems_ = new ArrayList<Purchase>();
				
				if ( purchase != null )
				{
					purchasedItems_.add(purchase);
					
				}
				// If purchase is null the list is empty, so Unity gets OnGetRemainTransactions
				// with "" instead of OnPurchase.
				processRemainTransactions(true);
				UnityPluginThirdParty.matMeasureEvent(purchase);
				
			}
			else
			{
				Log.Print("purchaseError:" + result.getMessage());
				UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnPurchaseFailed", Integer.toString(result.getResponse()));
			}
		}
	};

	private static OnConsumeItemsListener consumeListener = new OnConsumeItemsListener()
	{
		@Override
		public void onConsumeItems(IAPResult result)
		{
			// OnConsume lists every non-null item in purchasedItems_, not only the consumed ones.
			// For example, pending ids 11 and 12 give
			// [{"transactionId":"11"},{"transactionId":"12"}].
			if (result != null && result.isSuccess() == true && purchasedItems_ != null)
			{
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < purchasedItems_.size(); i++)
				{
					JSONObject json = new JSONObject();

					Purchase item = purchasedItems_.get(i);
					if (item !=null ){

						try
						{
							json.put("transactionId", Long.toString(item.getTransactionId()));
						}
						catch (JSONException e)
						{
							Log.PrintError(e.toString());
						}
						// If the put failed, an empty object is still added.
						jsonArray.put(json);
					}
				
				}
				
				UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnConsume", jsonArray.toString());
				
				// Clearing the list turns later Consume calls into no-ops until it is refilled.
				purchasedItems_ = null;
			}
			else
			{
				// "" covers a null result, a failed result and a missing list alike.
				UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnConsume", "");
			}
		}
	};
	// endregion

	private static void processRemainTransactions(boolean isPurchased)
	{
		// An empty list sends "" to OnGetRemainTransactions even when isPurchased is true.
		if (purchasedItems_ == null || purchasedItems_.isEmpty())
		{
			UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnGetRemainTransactions", "");
			return;
		}

		// Joins each purchase's toJSONString by hand, so purchases A and B give "[A,B]".
		String ret = "[";
		for (int i = 0; i < purchasedItems_.size(); i++)
		{
			if (i != 0) ret += ",";

			Purchase purchase = purchasedItems_.get(i);
			ret += purchase.toJSONString();
		}
		ret += "]";

		if (isPurchased)
		{
			UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnPurchase", ret);
		}
		else
		{
			UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnGetRemainTransactions", ret);
		}
	}
}
