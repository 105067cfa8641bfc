// Stand-in for the ad service's AdListener: not the real SDK. No ad loads here, so no callback fires.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
