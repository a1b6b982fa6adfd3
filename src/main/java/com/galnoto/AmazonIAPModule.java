/*
 * Bridges Amazon in-app purchasing to React Native JavaScript. Each JS-callable method starts an
 * asynchronous PurchasingService request and stores the caller's promise under the returned
 * RequestId. The matching listener callback removes that promise and either resolves it with maps
 * built by the private create helpers or rejects it with the status name. Purchase updates can
 * arrive over several pages, so per-promise accumulators hold user data and receipts across
 * repeated requests until the last page.
 */
package com.galnoto;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AmazonIAPModule extends ReactContextBaseJavaModule implements PurchasingListener {

	private static final String REACT_CLASS = "GKAmazonIAP";
	/**
	 * Pending promises keyed by request id. Each callback removes its entry, so a request id
	 * settles its promise at most once.
	 */
	private HashMap<RequestId, Promise> promiseMap = new HashMap<RequestId, Promise>();
	/**
	 * Result map for a purchase-updates call, keyed by its promise so it survives the follow-up
	 * requests of later pages.
	 */
	private HashMap<Promise, WritableMap> promiseDataMap = new HashMap<Promise, WritableMap>();
	/**
	 * Receipts gathered so far for a purchase-updates call. It stays separate from the result map
	 * until the last page arrives.
	 */
	private HashMap<Promise, WritableArray> promiseReceiptsMap = new HashMap<Promise, WritableArray>();

	public AmazonIAPModule(ReactApplicationContext reactContext) {
		super(reactContext);
		// Registers this instance as the listener, so every on*Response callback below receives
		// the replies to requests made here.
		PurchasingService.registerListener(reactContext, this);
	}

	@ReactMethod
	public void getUserData(Promise promise) {
		RequestId requestId = PurchasingService.getUserData();
		// The promise is stored only after the request id comes back; the callback finds it again
		// by that id.
		promiseMap.put(requestId, promise);
	}

	@Override
	public void onUserDataResponse(UserDataResponse response) {
		Promise promise = promiseMap.remove(response.getRequestId());

		Log.d(REACT_CLASS, "onUserDataResponse:" + response.toString());

		UserDataResponse.RequestStatus status = response.getRequestStatus();
		switch (status) {
			case SUCCESSFUL:
				promise.resolve(createUserMap(response.getUserData()));
				break;
			case FAILED:
			case NOT_SUPPORTED:
				// The status name serves as both the rejection code and the message, e.g.
				// "FAILED".
				promise.reject(status.name(), status.name());
				break;
		}
	}

	@ReactMethod
	public void getProductData(ReadableArray skus, Promise promise) {
		Set<String> skuSet = new HashSet<String>();
		// Duplicate SKUs from JavaScript collapse into one entry of the set.
		for (int i = 0; i < skus.size(); i++) skuSet.add(skus.getString(i));
		RequestId requestId = PurchasingService.getProductData(skuSet);
		promiseMap.put(requestId, promise);
	}

	@Override
	public void onProductDataResponse(ProductDataResponse response) {
		Promise promise = promiseMap.remove(response.getRequestId());

		Log.d(REACT_CLASS, "onProductDataResponse:" + response.toString());

		ProductDataResponse.RequestStatus status = response.getRequestStatus();
		switch (status) {
			case SUCCESSFUL:
				WritableMap resolveMap = Arguments.createMap();
				
				Map<String, Product> productMap = response.getProductData();

				WritableMap skuMap = Arguments.createMap();
				for (String sku : productMap.keySet()) {
					skuMap.putMap(sku, createProductMap(productMap.get(sku)));
				}
				// Resolves to { skus: { sku: productMap }, unavailableSkus: [sku, ...] }.
				resolveMap.putMap("skus", skuMap);

				WritableArray unavailableSkuArray = Arguments.createArray();
				for (String sku : response.getUnavailableSkus()) {
					unavailableSkuArray.pushString(sku);
				}
				resolveMap.putArray("unavailableSkus", unavailableSkuArray);

				promise.resolve(resolveMap);
				break;
			case FAILED:
			case NOT_SUPPORTED:
				promise.reject(status.name(), status.name());
				break;
		}
	}

	@ReactMethod
	public void purchase(String sku, Promise promise) {
		RequestId requestId = PurchasingService.purchase(sku);
		promiseMap.put(requestId, promise);
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		Promise promise = promiseMap.remove(response.getRequestId());

		Log.d(REACT_CLASS, "onPurchaseResponse:" + response.toString());

		PurchaseResponse.RequestStatus status = response.getRequestStatus();
		switch (status) {
			case SUCCESSFUL:
				WritableMap resolveMap = Arguments.createMap();
				// Only the receipt id and user details go back. The receipt id is the value that
				// notifyFulfillment takes later.
				resolveMap.putString("receiptId", response.getReceipt().getReceiptId());
				resolveMap.putString("userId", response.getUserData().getUserId());
				resolveMap.putString("marketplace", response.getUserData().getMarketplace());
				promise.resolve(resolveMap);
				break;
			case FAILED:
			// Any of these statuses rejects with its own name, e.g. "ALREADY_PURCHASED".
			case INVALID_SKU:
			case ALREADY_PURCHASED:
			case NOT_SUPPORTED:
				promise.reject(status.name(), status.name());
				break;
		}		
	}

	@ReactMethod
	public void getPurchaseUpdates(Boolean reset, Promise promise) {
		RequestId requestId = PurchasingService.getPurchaseUpdates(reset);
		promiseMap.put(requestId, promise);
		// Fresh accumulators for each call, keyed by this promise, which follows every page of the
		// request.
		promiseDataMap.put(promise, Arguments.createMap());
		promiseReceiptsMap.put(promise, Arguments.createArray());
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		Promise promise = promiseMap.remove(response.getRequestId());
		WritableMap responseMap = promiseDataMap.get(promise);

		Log.d(REACT_CLASS, "onPurchaseUpdatesResponse:" + response.toString());

		PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
		switch (status) {
			case SUCCESSFUL:
				// Written again on each page, so the last page's user data is what gets resolved.
				responseMap.putMap("userData", createUserMap(response.getUserData()));

				WritableArray receiptArray = promiseReceiptsMap.get(promise);
				for (Receipt receipt : response.getReceipts()) {
					receiptArray.pushMap(createReceiptMap(receipt));
				}

				// With more pages, the same promise is stored again under the new request id and
				// receipts keep growing. For example, pages of 3 and 1 receipts resolve once, with
				// 4 receipts, after the second page.
				if (response.hasMore()) {
					RequestId requestId = PurchasingService.getPurchaseUpdates(false);
					promiseMap.put(requestId, promise);
				} else {
					// Removing both accumulators here clears the per-promise state when the result
					// is handed over.
					responseMap.putArray("receipts", promiseReceiptsMap.remove(promise));
					promise.resolve(promiseDataMap.remove(promise));
				}
				break;
			case FAILED:
			case NOT_SUPPORTED:
				// Clears the accumulators so a failed paged request leaves no per-promise state
				// behind.
				promiseDataMap.remove(promise);
				promiseReceiptsMap.remove(promise);
				promise.reject(status.name(), status.name());
				break;
		}	
	}
	
	@ReactMethod
	public void notifyFulfillment(String receiptId, Boolean fulfilled) {
		// true reports FULFILLED and false reports UNAVAILABLE. No promise is taken, so JavaScript
		// gets no completion signal.
		PurchasingService.notifyFulfillment(receiptId, fulfilled ? FulfillmentResult.FULFILLED : FulfillmentResult.UNAVAILABLE);
	}

	private WritableMap createUserMap(UserData userData) {
		WritableMap map = Arguments.createMap();
		map.putString("userId", userData.getUserId());
		map.putString("marketplace", userData.getMarketplace());
		return map;
	}

	private WritableMap createProductMap(Product product) {
		WritableMap map = Arguments.createMap();
		map.putString("sku", product.getSku());
		map.putString("productType", product.getProductType().toString());
		map.putString("description", product.getDescription());
		map.putString("price", product.getPrice());
		map.putString("smallIconUrl", product.getSmallIconUrl());
		map.putString("title", product.getTitle());
		// Products without a coins reward report 0.
		map.putInt("coinsRewardAmount", product.getCoinsReward() != null ? product.getCoinsReward().getAmount() : 0);
		return map;
	}

	private WritableMap createReceiptMap(Receipt receipt) {
		WritableMap map = Arguments.createMap();
		map.putString("receiptId", receipt.getReceiptId());
		map.putString("sku", receipt.getSku());
		map.putString("productType", receipt.getProductType().toString());
		map.putString("purchaseDate", receipt.getPurchaseDate().toString());
		// The endDate key is present only when the receipt has a cancel date.
		if (receipt.getCancelDate() != null) map.putString("endDate", receipt.getCancelDate().toString());
		return map;
	}

	/**
	 * JavaScript reaches this module under the name GKAmazonIAP.
	 */
	@Override
	public String getName() {
		return REACT_CLASS;
	}
}
