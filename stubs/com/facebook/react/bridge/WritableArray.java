// Stand-in for React Native.
package com.facebook.react.bridge;

/**
 * A concrete list here, whereas React Native declares an interface.
 */
public class WritableArray extends ReadableArray {
	public void pushString(String value) {
		add(value);
	}

	public void pushMap(WritableMap value) {
		add(value);
	}
}
