// Stand-in for the Google Mobile Ads SDK (not served here): told of the revenue an ad earned. The stand-in reports none by itself.
package com.google.android.gms.ads;

public interface OnPaidEventListener {

    void onPaidEvent(AdValue adValue);
}
