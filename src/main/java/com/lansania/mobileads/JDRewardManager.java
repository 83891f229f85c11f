/*
 * Relays rewarded-video events between the ad SDK's rewarded video manager and one game-side
 * listener held in a static field. setGameVideoListener stores that listener. setLoadVideoListener
 * registers one SDK listener whose callbacks look up a game entry for each ad unit id through
 * AdUnitMapper, then forward that entry, or the raw ad unit id when the entry is null or empty.
 * loadRewardedVideo answers the game from a mapping lookup alone, while ManagerLoadRewardedVideo
 * asks the SDK to load. The game listener must be set before callbacks arrive, or events are only
 * logged and dropped.
 */
package com.lansania.mobileads;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lansania.common.LansaNiaReward;
import com.lansania.common.MediationSettings;
import com.lansania.common.util.ReflectionTarget;

import gamebridge.AdUnitMapper;
import gamebridge.BridgeLog;

import java.util.HashSet;
import java.util.Set;

public class JDRewardManager {

    /**
     * Read when each callback fires, not when the SDK listener is registered, so replacing it
     * later redirects events without registering again. While it is null, every forwarding
     * callback logs a warning and drops the event.
     */
    private static LansaNiaRewardedVideoListener gameVideoListener;

    public static void setGameVideoListener(LansaNiaRewardedVideoListener videoListener) {
        if(videoListener == null) {
            Log.e("LManager","setGameVideoListener null");
        }else {
            Log.i("LManager","setGameVideoListener not null");
        }
        // A null argument is stored as well, which turns forwarding off.
        gameVideoListener = videoListener;
    }

    // Forwards SDK callbacks to the game, translating ad unit ids into game entries where a mapping exists.
    public static void setLoadVideoListener() {
        Log.i("LManager", "setLoadVideoListener ");
        // Each call registers a new anonymous listener. Its load success and load failure
        // callbacks are empty, so this listener forwards nothing about load results.
        LansaNiaRewardedVideoManager.setVideoListener(new LansaNiaRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull LansaNiaErrorCode errorCode) {
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {
                try{
                    Log.i("LManager", "lansania onRewardedVideoStarted");
                    if (null != gameVideoListener) {
                        // Example: if toGameEntry maps unit "abc" to "bonus", the game receives
                        // "bonus"; if it returns null or "", the game receives "abc" unchanged.
                        String gameEntry = AdUnitMapper.toGameEntry(adUnitId);
                        if(gameEntry != null && gameEntry.length() > 0) {
                            gameVideoListener.onRewardedVideoStarted(gameEntry);
                        }else {
                            BridgeLog.info("onRewardedVideoStarted---gameEntry is null" + gameEntry);
                            gameVideoListener.onRewardedVideoStarted(adUnitId);
                            BridgeLog.info("onRewardedVideoStarted---finish");
                        }
                    } else {
                        BridgeLog.warn("JDRewardManager---onRewardedVideoStarted---gameRewardedVideoListener is null");
                    }
                }catch(Exception e) {
                    BridgeLog.warn("JDRewardManager---onRewardedVideoStarted---Error");
                }
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull LansaNiaErrorCode errorCode) {
                try {
                    BridgeLog.info("listener---onRewardedVideoPlaybackError");
                    if (gameVideoListener != null) {
                        String gameEntry = AdUnitMapper.toGameEntry(adUnitId);
                        if(gameEntry != null && gameEntry.length() > 0) {
                            gameVideoListener.onRewardedVideoPlaybackError(gameEntry, errorCode);
                        }else {
                            BridgeLog.info("onRewardedVideoPlaybackError---gameEntry is null" + gameEntry);
                            gameVideoListener.onRewardedVideoPlaybackError(adUnitId, errorCode);
                            BridgeLog.info("onRewardedVideoPlaybackError---finish");
                        }
                    } else {
                        BridgeLog.warn("JDRewardManager---onRewardedVideoPlaybackError---gameRewardedVideoListener is null");
                    }
                }catch (Exception e) {
                    BridgeLog.warn("JDRewardManager---onRewardedVideoPlaybackError---Error");
                }
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String adUnitId) {
                try {
                    BridgeLog.info("listener---onRewardedVideoClicked");
                    if (gameVideoListener != null) {
                        String gameEntry = AdUnitMapper.toGameEntry(adUnitId);
                        if(gameEntry != null && gameEntry.length() > 0) {
                            gameVideoListener.onRewardedVideoClicked(gameEntry);
                        }else {
                            BridgeLog.info("onRewardedVideoClicked---gameEntry is null" + gameEntry);
                            gameVideoListener.onRewardedVideoClicked(adUnitId);
                            BridgeLog.info("onRewardedVideoClicked---finish");
                        }
                    } else {
                        BridgeLog.warn("JDRewardManager---onRewardedVideoClicked---gameRewardedVideoListener is null");
                    }
                }catch (Exception e) {
                    BridgeLog.warn("JDRewardManager---onRewardedVideoClicked---Error");
                }
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                try{
                    BridgeLog.info("listener---onRewardedVideoClosed");
                    if (null != gameVideoListener) {
                        String gameEntry = AdUnitMapper.toGameEntry(adUnitId);
                        if(gameEntry != null && gameEntry.length() > 0) {
                            BridgeLog.info("before callbace onRewardedVideoClosed---gameEntry:"+gameEntry);
                            gameVideoListener.onRewardedVideoClosed(gameEntry);
                            BridgeLog.info("after callback onRewardedVideoClosed---gameEntry:"+gameEntry);
                        }else {
                            BridgeLog.info("onRewardedVideoClosed---gameEntry is null"+gameEntry);
                            gameVideoListener.onRewardedVideoClosed(adUnitId);
                            BridgeLog.info("onRewardedVideoClosed---finish");
                        }
                    } else {
                        BridgeLog.warn("JDRewardManager---onRewardedVideoClosed---gameRewardedVideoListener is null");
                    }
                    // The mapping for this unit is cleared after the close is forwarded. This
                    // happens even when no game listener is set.
                    AdUnitMapper.clearGameEntry(adUnitId);
                }catch (Exception e) {
                    BridgeLog.warn("JDRewardManager---onRewardedVideoClosed---Error");
                    // Repeated here so that the mapping is still cleared when the mapper or the
                    // game callback throws.
                    AdUnitMapper.clearGameEntry(adUnitId);
                }
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull LansaNiaReward reward) {
                try{
                    BridgeLog.warn("JDRewardManager---onRewardedVideoCompleted");
                    if (null != gameVideoListener) {
                        // Each id in the completed set is mapped separately. Because the result is
                        // a set, ids mapping to the same entry collapse into one; for example,
                        // {"a","b"} both mapped to "x" become {"x"}, while one mapped and one
                        // unmapped id give {entry, rawId}.
                        Set<String> gameUnitSet = new HashSet<> ();
                        for(String str : adUnitIds) {
                            String gameEntry = AdUnitMapper.toGameEntry(str);
                            if(gameEntry != null && gameEntry.length() > 0) {
                                gameUnitSet.add(gameEntry);
                            }else {
                                gameUnitSet.add(str);
                            }
                        }
                        LansaNiaReward pReward = reward;
                        // A null reward is replaced by the one built by
                        // LansaNiaReward.success("TEST", 1), so the game callback always receives
                        // a non-null reward.
                        if(reward == null) {
                            BridgeLog.warn("listener---onRewardedVideoCompleted---adUnitIds reward is null and new one");
                            pReward = LansaNiaReward.success("TEST", 1);
                        }
                        // An empty set, which comes from an empty adUnitIds, is only logged here.
                        // It is still forwarded to the game below.
                        if(gameUnitSet.size() == 0) {
                            BridgeLog.warn("listener---onRewardedVideoCompleted---gameEntry set is null");
                        }
                        BridgeLog.info("onRewardedVideoCompleted---gameUnitSet:"+gameUnitSet.toString());
                        gameVideoListener.onRewardedVideoCompleted(gameUnitSet, pReward);
                        BridgeLog.info("onRewardedVideoCompleted---call back to game success");
                    } else {
                        BridgeLog.warn("JDRewardManager---onRewardedVideoCompleted---gameRewardedVideoListener is null");
                    }
                }catch (Exception e) {
                    BridgeLog.warn("JDRewardManager---onRewardedVideoCompleted---Error");
                }
            }
        });
    }

    public static void loadRewardedVideo(@Nullable String adUnitId,
                                         @Nullable LansaNiaRewardedVideoManager.RequestParameters requestParameters,
                                         @Nullable MediationSettings... settings){
        // The lookup uses the "reward" kind. A non-empty entry reports load success, and a null or
        // empty entry reports NO_FILL. Both report the raw adUnitId, not the entry.
        String gameEntry = AdUnitMapper.findGameEntry(adUnitId, "reward");
        if (null != gameVideoListener) {
            if(gameEntry != null && gameEntry.length() > 0) {
                gameVideoListener.onRewardedVideoLoadSuccess(adUnitId);
            } else {
                gameVideoListener.onRewardedVideoLoadFailure(adUnitId, LansaNiaErrorCode.NO_FILL);
            }
        } else {
            BridgeLog.warn("loadRewardedVideo---gameRewardedVideoListener is null");
        }
    }

    /**
     * Passes null request parameters and one empty anonymous MediationSettings to the SDK load.
     * The outcome returns as SDK load callbacks, which the listener from setLoadVideoListener
     * leaves empty.
     */
    @ReflectionTarget
    public static void ManagerLoadRewardedVideo(String adUnitId){
        LansaNiaRewardedVideoManager.loadVideo(adUnitId, null,
                new MediationSettings() {
                });
    }
}
