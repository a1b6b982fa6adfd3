// Stand-in for the Amazon IAP SDK.
package com.amazon.device.iap.model;

public record UserData(String getUserId, String getMarketplace) {
}
