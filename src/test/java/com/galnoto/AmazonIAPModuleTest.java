/*
 * Tests the module's five bridge methods against the stubbed store. JUnit builds a new test
 * instance for each test, so each test gets a module from Example.start with the store freshly
 * reset. Each test drives a call through Example.call, then changes the store's static fields
 * (user, paid, receipts) to force a failure or a different outcome. Rejections come back as
 * "rejected CODE" strings.
 */
package com.galnoto;

import static com.amazon.device.iap.PurchasingService.*;
import static com.galnoto.Example.call;
import static org.junit.Assert.assertEquals;

import com.amazon.device.iap.model.*;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonIAPModuleTest {
	private static final Map<String, String> USER = Map.of("userId", "u1", "marketplace", "US");
	private final AmazonIAPModule module = Example.start();

	@Test
	public void getUserData() {
		assertEquals(USER, call(module::getUserData));
		// With no user the stub answers FAILED, and the module is expected to pass that on as a
		// rejection.
		user = null;
		assertEquals("rejected FAILED", call(module::getUserData));
	}

	@Test
	public void getProductData() {
		WritableArray skus = Arguments.createArray();
		// gems is requested twice, and shield is absent from the catalogue that Example.start
		// fills.
		for (String sku : new String[] {"gems", "sword", "gems", "shield"}) skus.pushString(sku);
		Map<?, ?> result = (Map<?, ?>) call(promise -> module.getProductData(skus, promise));
		Map<?, ?> products = (Map<?, ?>) result.get("skus");
		assertEquals(Map.of("sku", "gems", "productType", "CONSUMABLE", "description", "Shiny", "price", "$1",
				"smallIconUrl", "g.png", "title", "Gems", "coinsRewardAmount", 5), products.get("gems"));
		// sword has no CoinsReward, and the module must report 0 rather than leave the key out.
		assertEquals(0, ((Map<?, ?>) products.get("sword")).get("coinsRewardAmount"));
		assertEquals(List.of("shield"), result.get("unavailableSkus"));
	}

	@Test
	public void purchase() {
		// paid starts false, so even a known SKU fails until the test sets it.
		assertEquals("rejected FAILED", call(promise -> module.purchase("gems", promise)));
		paid = true;
		// An unknown SKU gives INVALID_SKU whether or not paid is set.
		assertEquals("rejected INVALID_SKU", call(promise -> module.purchase("shield", promise)));
		Map<?, ?> bought = (Map<?, ?>) call(promise -> module.purchase("gems", promise));
		// receipts already holds r0, so the new receipt sits at index 1, and the rest of the
		// result must equal the user data.
		assertEquals(receipts.get(1).getReceiptId(), bought.remove("receiptId"));
		assertEquals(USER, bought);
	}

	@Test
	public void getPurchaseUpdates() {
		// With r0 this makes two receipts, and the stub pages one at a time, so getting both back
		// means the module follows hasMore.
		receipts.add(new Receipt("r1", "gems", ProductType.CONSUMABLE, new Date(1), null));
		Map<?, ?> result = (Map<?, ?>) call(promise -> module.getPurchaseUpdates(true, promise));
		assertEquals(USER, result.get("userData"));
		List<?> sent = (List<?>) result.get("receipts");
		assertEquals(2, sent.size());
		// Dates go out as Date.toString text, and r0's cancel date is sent as endDate.
		assertEquals(new Date(1).toString(), ((Map<?, ?>) sent.get(0)).get("endDate"));
		// r1 has no cancel date, so its map must carry no endDate key.
		assertEquals(Map.of("receiptId", "r1", "sku", "gems", "productType", "CONSUMABLE",
				"purchaseDate", new Date(1).toString()), sent.get(1));
		user = null;
		assertEquals("rejected FAILED", call(promise -> module.getPurchaseUpdates(true, promise)));
	}

	@Test
	public void notifyFulfillment() {
		// The result is checked without idling the looper, because the stub records fulfillment at
		// once.
		module.notifyFulfillment("r1", true);
		module.notifyFulfillment("r2", false);
		assertEquals(Map.of("r1", FulfillmentResult.FULFILLED, "r2", FulfillmentResult.UNAVAILABLE),
				fulfillments);
	}
}
