// Stand-in for the Amazon IAP SDK.
package com.amazon.device.iap.model;

public record PurchaseResponse(RequestId getRequestId, RequestStatus getRequestStatus, Receipt getReceipt,
		UserData getUserData) {
	public enum RequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED }
}
