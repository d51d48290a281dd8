/*
 * Stand-in for the Sigmob ad SDK: a video ad request; a rewarded one earns its reward when the
 * video plays to the end.
 */
package com.sigmob.windad.rewardedVideo;

import java.util.Map;

public class WindVideoAdRequest {
    final String placementId;
    final boolean rewarded;

    public WindVideoAdRequest(String placementId, String userId, boolean rewarded, Map<String, Object> options) {
        this.placementId = placementId;
        this.rewarded = rewarded;
    }
}
