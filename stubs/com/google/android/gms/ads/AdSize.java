// Stand-in for the Google Mobile Ads SDK's AdSize: a plain width/height pair in dp.
package com.google.android.gms.ads;

public final class AdSize {

    /** The full-width banner; here 50 dp high, as on a phone. */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
