/*
 * Reports two ad milestones for a placement to ContextHolder under the MediationSdk tag.
 */
package sdk.illustrate;

import android.os.Bundle;

import base.app.ContextHolder;

/**
 * Reports when a placement's ad has loaded and when it was first shown.
 */
public final class HulkIllustrateManager {
    public static final int EVENT_ILLUSTRATE = 84029045;

    private HulkIllustrateManager() {
    }

    public static void markLoaded(String placementId) {
        mark("loaded", placementId);
    }

    public static void markImpressed(String placementId) {
        mark("impressed", placementId);
    }

    /**
     * Both milestones share EVENT_ILLUSTRATE, so only name_s tells them apart. A fresh Bundle is
     * built on each call.
     */
    private static void mark(String name, String placementId) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("placement_s", placementId);
        ContextHolder.report("MediationSdk", EVENT_ILLUSTRATE, bundle);
    }
}
