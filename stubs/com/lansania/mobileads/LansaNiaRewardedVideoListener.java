// Stand-in for the LansaNia ad mediation: rewarded-video events, by ad unit id.
package com.lansania.mobileads;

import com.lansania.common.LansaNiaReward;

import java.util.Set;

public interface LansaNiaRewardedVideoListener {
    void onRewardedVideoLoadSuccess(String adUnitId);

    void onRewardedVideoLoadFailure(String adUnitId, LansaNiaErrorCode errorCode);

    void onRewardedVideoStarted(String adUnitId);

    void onRewardedVideoPlaybackError(String adUnitId, LansaNiaErrorCode errorCode);

    void onRewardedVideoClicked(String adUnitId);

    void onRewardedVideoClosed(String adUnitId);

    void onRewardedVideoCompleted(Set<String> adUnitIds, LansaNiaReward reward);
}
