// Stand-in for the Amazon IAP SDK.
package com.amazon.device.iap.model;

public record UserDataResponse(RequestId getRequestId, RequestStatus getRequestStatus, UserData getUserData) {
	public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }
}
