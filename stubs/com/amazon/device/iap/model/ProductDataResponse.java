// Stand-in for the Amazon IAP SDK.
package com.amazon.device.iap.model;

import java.util.*;

public record ProductDataResponse(RequestId getRequestId, RequestStatus getRequestStatus,
		Map<String, Product> getProductData, Set<String> getUnavailableSkus) {
	public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }
}
