// Stand-in for the LansaNia ad mediation: rewarded videos. With LansaNia.setUnityAdsCallBack a load
// is answered by the game's side (JDRewardManager.loadRewardedVideo); otherwise by whether the unit
// is set. showVideo plays a plain placeholder on the resumed activity; closing it completes the
// video with the unit's "reward_label"/"reward_amount" server extras (no reward when unset).
package com.lansania.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import com.lansania.common.LansaNia;
import com.lansania.common.LansaNiaReward;
import com.lansania.common.MediationSettings;

import java.util.Collections;
import java.util.Map;

public class LansaNiaRewardedVideoManager {
    public static class RequestParameters {
    }

    private static LansaNiaRewardedVideoListener listener;

    public static void setVideoListener(LansaNiaRewardedVideoListener videoListener) {
        listener = videoListener;
    }

    public static void loadVideo(String adUnitId, RequestParameters parameters, MediationSettings... settings) {
        if (LansaNia.isUnityAdsCallBack()) {
            JDRewardManager.loadRewardedVideo(adUnitId, parameters, settings);
        } else if (listener == null) {
            return;
        } else if (LansaNia.getAdUnit(adUnitId) != null) {
            listener.onRewardedVideoLoadSuccess(adUnitId);
        } else {
            listener.onRewardedVideoLoadFailure(adUnitId, LansaNiaErrorCode.NO_FILL);
        }
    }

    public static void showVideo(final String adUnitId) {
        if (listener == null) {
            return;
        }
        Activity activity = LansaNia.getResumedActivity();
        if (activity == null) {
            listener.onRewardedVideoPlaybackError(adUnitId, LansaNiaErrorCode.VIDEO_PLAYBACK_ERROR);
            return;
        }
        View video = new View(activity);
        video.setBackgroundColor(Color.DKGRAY);
        video.setOnClickListener(v -> listener.onRewardedVideoClicked(adUnitId));
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(video);
        dialog.setOnDismissListener(d -> {
            listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), rewardOf(adUnitId));
            listener.onRewardedVideoClosed(adUnitId);
        });
        dialog.show();
        listener.onRewardedVideoStarted(adUnitId);
    }

    private static LansaNiaReward rewardOf(String adUnitId) {
        AdResponse unit = LansaNia.getAdUnit(adUnitId);
        Map<String, String> extras = unit == null ? Collections.emptyMap() : unit.getServerExtras();
        String label = extras.get("reward_label");
        return label == null ? null : LansaNiaReward.success(label, Integer.parseInt(extras.get("reward_amount")));
    }
}
