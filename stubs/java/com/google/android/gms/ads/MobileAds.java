// Stand-in for the Google Mobile Ads SDK (not served here): plain stand-in, called members only.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    // The stand-in has nothing to set up: loads answer by themselves.
    public static void initialize(Context context) {
    }
}
