// Stand-in for the Google Mobile Ads SDK's RewardedVideoAdListener: the rewarded ad callbacks.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    /** Loaded. */
    void a();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdFailedToLoad(int errorCode);

    /** Opened. */
    void b();

    /** Started. */
    void c();

    /** Closed. */
    void d();

    /** Left application. */
    void e();

    /** Completed. */
    void f();
}
