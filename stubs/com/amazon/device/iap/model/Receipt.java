// Stand-in for the Amazon IAP SDK.
package com.amazon.device.iap.model;

import java.util.Date;

public record Receipt(String getReceiptId, String getSku, ProductType getProductType, Date getPurchaseDate,
		Date getCancelDate) {
}
