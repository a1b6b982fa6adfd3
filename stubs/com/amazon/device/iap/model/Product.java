// Stand-in for the Amazon IAP SDK.
package com.amazon.device.iap.model;

public record Product(String getSku, ProductType getProductType, String getDescription, String getPrice,
		String getSmallIconUrl, String getTitle, CoinsReward getCoinsReward) {
}
