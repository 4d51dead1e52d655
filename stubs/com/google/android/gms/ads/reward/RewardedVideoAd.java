// Stand-in for the Google Mobile Ads SDK's RewardedVideoAd: loads and "plays" locally, no network.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

/**
 * Fakes rewarded ads offline: a non-empty ad unit id loads on the next main-looper turn, an empty
 * one fails as invalid, the request is ignored, and showing fires the playback callbacks at once
 * with no video.
 */
public class RewardedVideoAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        final boolean valid = !TextUtils.isEmpty(adUnitId);
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = valid;
                RewardedVideoAdListener current = listener;
                if (current == null) {
                    return;
                }
                if (valid) {
                    current.a();
                } else {
                    current.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    /** Is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Show: opened, started, completed, rewarded, closed. */
    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener current = listener;
                if (current == null) {
                    return;
                }
                current.b();
                current.c();
                current.f();
                current.onRewarded(new RewardItem());
                current.d();
            }
        });
    }

    /** Pause. */
    public void a(Context context) {
    }

    /** Resume. */
    public void b(Context context) {
    }

    /** Destroy: drops the listener. */
    public void c(Context context) {
        listener = null;
    }
}
