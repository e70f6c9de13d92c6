/*
 * Stand-in for the old AdMob SDK, which can't be had here; ad services are not rebuilt. Only the
 * members the app calls are present.
 */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NETWORK_ERROR
	}
}
