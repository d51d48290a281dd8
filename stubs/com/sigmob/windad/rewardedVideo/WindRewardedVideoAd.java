/*
 * Stand-in for the Sigmob ad SDK (an ad service, not rebuilt here). It loads an ad for any
 * placement after a short delay on the main looper, keeps it ready until it is shown, and on show
 * reports the play start, a click when the user clicks, and after the video's length the end and
 * the close, complete for a rewarded request.
 */
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashSet;
import java.util.Set;

public class WindRewardedVideoAd {
    public static final long LOAD_DELAY_MS = 200;
    public static final long VIDEO_LENGTH_MS = 1000;
    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;
    private String playing;

    public static WindRewardedVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void loadAd(final WindVideoAdRequest request) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!WindAds.isInited || TextUtils.isEmpty(request.placementId)) {
                    listener.onVideoAdLoadError(new WindAdError(600100, "not initialised or no placement"), request.placementId);
                    return;
                }
                ready.add(request.placementId);
                listener.onVideoAdLoadSuccess(request.placementId);
            }
        }, LOAD_DELAY_MS);
    }

    public void show(Activity activity, final WindVideoAdRequest request) {
        final String placementId = request.placementId;
        if (!ready.remove(placementId) || activity == null) {
            if (listener != null) {
                listener.onVideoAdPlayError(new WindAdError(600200, "no ready ad to show"), placementId);
            }
            return;
        }
        playing = placementId;
        if (listener != null) {
            listener.onVideoAdPlayStart(placementId);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playing = null;
                if (listener != null) {
                    listener.onVideoAdPlayEnd(placementId);
                    listener.onVideoAdClosed(new WindRewardInfo(request.rewarded), placementId);
                }
            }
        }, VIDEO_LENGTH_MS);
    }

    /**
     * The user clicks the video that is playing.
     */
    public void performClick() {
        if (playing != null && listener != null) {
            listener.onVideoAdClicked(playing);
        }
    }
}
