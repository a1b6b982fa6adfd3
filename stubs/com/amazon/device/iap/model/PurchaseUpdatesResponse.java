// Stand-in for the Amazon IAP SDK.
package com.amazon.device.iap.model;

import java.util.List;

public record PurchaseUpdatesResponse(RequestId getRequestId, RequestStatus getRequestStatus, UserData getUserData,
		List<Receipt> getReceipts, boolean hasMore) {
	public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }
}
