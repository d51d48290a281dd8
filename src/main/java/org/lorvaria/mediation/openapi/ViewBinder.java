/*
 * Immutable placement of a native ad, made by Builder: mainView is required when the builder is
 * created, while adViewId is optional and stays 0 if not set.
 */
package org.lorvaria.mediation.openapi;

import android.view.View;

/**
 * Names the view that a native ad is shown in: the ad view with adViewId, in mainView or
 * mainView itself.
 */
public class ViewBinder {
    public final View mainView;
    public final int adViewId;

    /**
     * Copies the builder's values, so changing the builder after build leaves an existing binder
     * as it was.
     */
    private ViewBinder(Builder builder) {
        mainView = builder.mainView;
        adViewId = builder.adViewId;
    }

    public static class Builder {
        private final View mainView;
        private int adViewId;

        public Builder(View mainView) {
            this.mainView = mainView;
        }

        public Builder setAdViewId(int adViewId) {
            this.adViewId = adViewId;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
