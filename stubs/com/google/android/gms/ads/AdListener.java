// Stand-in for the Google Mobile Ads SDK's AdListener: every callback is empty; override what you need.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Loaded. */
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /** Opened. */
    public void b() {
    }

    /** Closed. */
    public void c() {
    }

    /** Left application. */
    public void d() {
    }
}
