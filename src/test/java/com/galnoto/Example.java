/*
 * Test harness shared by AmazonIAPModuleTest. start resets the stub store to a fixed state and
 * builds the module through AmazonIAPPackage. call settles one promise by running the main looper,
 * where the stub posts its answers. run calls all five methods in order and prints each result,
 * taking SKUs from the skus system property.
 */
package com.galnoto;

import static com.amazon.device.iap.PurchasingService.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.device.iap.model.*;
import com.facebook.react.bridge.*;

import java.util.Date;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Does React Native's part, calling the module as JS would. */
@RunWith(RobolectricTestRunner.class)
public class Example {
	/** The store as a device holds it, unpaid. */
	static AmazonIAPModule start() {
		reset();
		user = new UserData("u1", "US");
		catalogue.put("gems",
				new Product("gems", ProductType.CONSUMABLE, "Shiny", "$1", "g.png", "Gems", new CoinsReward(5)));
		catalogue.put("sword", new Product("sword", ProductType.ENTITLED, "Sharp", "$4", "s.png", "Sword", null));
		// r0 is a sword entitlement with a cancel date, so the store starts with one past receipt.
		receipts.add(new Receipt("r0", "sword", ProductType.ENTITLED, new Date(0), new Date(1)));
		// The cast expects AmazonIAPModule to be the package's first module.
		return (AmazonIAPModule) new AmazonIAPPackage()
				.createNativeModules(new ReactApplicationContext(RuntimeEnvironment.getApplication())).get(0);
	}

	/** Runs the call to its end: the value, or "rejected CODE". */
	static Object call(Consumer<Promise> method) {
		// An array cell lets the anonymous Promise hand its outcome back.
		Object[] settled = new Object[1];
		method.accept(new Promise() {
			public void resolve(Object value) {
				settled[0] = value;
			}

			public void reject(String code, String message) {
				settled[0] = "rejected " + code;
			}
		});
		// Idling runs the stub's posted answers, so settled is filled before returning, or stays
		// null if the promise never settled.
		shadowOf(Looper.getMainLooper()).idle();
		return settled[0];
	}

	@Test
	public void run() {
		AmazonIAPModule module = start();
		WritableArray skus = Arguments.createArray();
		// With the default gems,sword, the purchased SKU is gems, and that purchase fails because
		// paid is false.
		for (String sku : System.getProperty("skus", "gems,sword").split(",")) skus.pushString(sku);
		System.out.println("getUserData: " + call(module::getUserData));
		System.out.println("getProductData: " + call(promise -> module.getProductData(skus, promise)));
		System.out.println("purchase: " + call(promise -> module.purchase(skus.getString(0), promise)));
		System.out.println("getPurchaseUpdates: " + call(promise -> module.getPurchaseUpdates(true, promise)));
		module.notifyFulfillment("r0", true);
		System.out.println("notifyFulfillment: " + fulfillments);
	}
}
