// Stand-in for the Amazon IAP SDK and its Appstore, a billing service: unpaid unless a test sets paid.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.*;

import java.util.*;
import java.util.function.Consumer;

/**
 * Answers every request from public static fields that a test sets, posting each listener call to
 * the main looper, whereas the real SDK talks to the Appstore.
 */
public final class PurchasingService {
	private static final int PAGE_SIZE = 1;
	public static UserData user;
	public static boolean paid;
	public static final Map<String, Product> catalogue = new HashMap<>();
	public static final List<Receipt> receipts = new ArrayList<>();
	public static final Map<String, FulfillmentResult> fulfillments = new HashMap<>();
	private static PurchasingListener listener;
	private static int updatesSent;

	public static void reset() {
		user = null;
		paid = false;
		catalogue.clear();
		receipts.clear();
		fulfillments.clear();
		updatesSent = 0;
	}

	/**
	 * The context is ignored here.
	 */
	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	private static RequestId answer(Consumer<RequestId> response) {
		RequestId id = new RequestId();
		new Handler(Looper.getMainLooper()).post(() -> response.accept(id));
		return id;
	}

	public static RequestId getUserData() {
		return answer(id -> listener.onUserDataResponse(new UserDataResponse(id, user != null
				? UserDataResponse.RequestStatus.SUCCESSFUL : UserDataResponse.RequestStatus.FAILED, user)));
	}

	public static RequestId getProductData(Set<String> skus) {
		return answer(id -> {
			Map<String, Product> products = new HashMap<>(catalogue);
			products.keySet().retainAll(skus);
			Set<String> unavailable = new HashSet<>(skus);
			unavailable.removeAll(catalogue.keySet());
			listener.onProductDataResponse(new ProductDataResponse(id, ProductDataResponse.RequestStatus.SUCCESSFUL,
					products, unavailable));
		});
	}

	public static RequestId purchase(String sku) {
		return answer(id -> {
			Product product = catalogue.get(sku);
			Receipt receipt = product != null && paid
					? new Receipt("R" + receipts.size(), sku, product.getProductType(), new Date(), null) : null;
			if (receipt != null) receipts.add(receipt);
			listener.onPurchaseResponse(new PurchaseResponse(id, product == null ? PurchaseResponse.RequestStatus.INVALID_SKU
					: receipt == null ? PurchaseResponse.RequestStatus.FAILED : PurchaseResponse.RequestStatus.SUCCESSFUL,
					receipt, user));
		});
	}

	public static RequestId getPurchaseUpdates(boolean reset) {
		return answer(id -> {
			int from = reset ? 0 : updatesSent, to = Math.min(from + PAGE_SIZE, receipts.size());
			if (user != null) updatesSent = to;
			listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(id, user != null
					? PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL : PurchaseUpdatesResponse.RequestStatus.FAILED,
					user, List.copyOf(receipts.subList(from, to)), to < receipts.size()));
		});
	}

	/**
	 * Only recorded in fulfillments, whereas the SDK reports it to the Appstore.
	 */
	public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
		fulfillments.put(receiptId, result);
	}
}
