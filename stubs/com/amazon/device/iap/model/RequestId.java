// Stand-in for the Amazon IAP SDK.
package com.amazon.device.iap.model;

public final class RequestId {
}
