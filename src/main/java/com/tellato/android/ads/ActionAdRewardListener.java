package com.tellato.android.ads;

/**
 * Outcome of a rewarded ad: the reward earned, or no ad available to show.
 */
public interface ActionAdRewardListener {
    void startActionSuccess(String rewardType, int rewardAmount);

    /**
     * This is called instead of startActionSuccess, and no reward is given.
     */
    void startActionFailed();
}
