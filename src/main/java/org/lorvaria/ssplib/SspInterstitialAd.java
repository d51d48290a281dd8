/*
 * Shows one ad offer as an interstitial dialog: a video dialog when the offer's ad type is
 * INTERSTITIAL_VIDEO, otherwise an image dialog. Both close callbacks dismiss the dialog, notify
 * the listener, record close tracking and then call destroy(), which releases the offer and drops
 * the listener. For image ads, the impression is reported inside show() right after the dialog
 * appears. Clicks go through SspAdClickHelper, and each touch down or up on the image writes
 * coordinates and timestamps into the offer's URL macro map. The listener must therefore be set
 * before show() to receive the impression.
 */
package org.lorvaria.ssplib;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public final class SspInterstitialAd implements IInterstitialAd {
    private final SspAdOffer mSspAdOffer;
    private IInterstitialAdEventListener mEventListener;
    private ViewGroup mainDialogView;
    private View mDialogImageView;

    public SspInterstitialAd(SspAdOffer sspAdOffer) {
        this.mSspAdOffer = sspAdOffer;
    }

    @Override
    public String getClickType() {
        // String.valueOf turns a missing offer or a null click type into the text "null" rather
        // than a null reference.
        return String.valueOf(mSspAdOffer == null ? null : mSspAdOffer.getClickType$ssplib_china_62_release());
    }

    @Override
    public void show(Activity activity) {
        // With no offer, nothing is shown and no listener callback fires; the message is logged
        // only in debug builds.
        if (this.mSspAdOffer == null) {
            if (SspSdkKt.getDEBUG()) {
                Log.d("SspLibAA", ": mSspAdOffer is empty");
            }
            return;
        }

        // A finishing activity gets no dialog and no callback, so callers see neither an
        // impression nor a close.
        if (activity.isFinishing()) {
            return;
        }

        if (this.mSspAdOffer.getAdType$ssplib_china_62_release() == SspAdConstants.AD_TYPE.INTERSTITIAL_VIDEO) {
            final InterstitialVideoDialog videoDialog = new InterstitialVideoDialog(R.style.interstitial_video_dialog, activity, mSspAdOffer);
            // The video dialog's click callback is empty, so this class never sends onClick for
            // video ads; only close is handled.
            videoDialog.setOnICloseListener(new InterstitialDialog.IDialogEventListener() {
                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdClose() {
                    if (SspSdkKt.getDEBUG()) {
                        Log.d("SspLibAA", "插屏视频关闭: ");
                    }
                    videoDialog.dismiss();
                    if (mEventListener != null) {
                        mEventListener.onClose();
                    }
                    // Close tracking runs after the listener is told, and destroy() comes last
                    // because it clears mEventListener and releases the offer.
                    mSspAdOffer.onCloseTracked$ssplib_china_62_release(true);
                    destroy();
                }
            });

            videoDialog.show();

        } else {
            final InterstitialDialog imageDialog = new InterstitialDialog(activity, R.style.interstitial_dialog, mSspAdOffer.getAdMainImageUrl());
            imageDialog.setOnICloseListener(new InterstitialDialog.IDialogEventListener() {
                @Override
                public void onAdClick() {
                    // The click helper runs on every click, but the listener hears onClick only
                    // when setClicked() returns true.
                    SspAdClickHelper.INSTANCE.onClick(activity.getApplicationContext(), mSspAdOffer);

                    if (mSspAdOffer.setClicked() && mEventListener != null) {
                        mEventListener.onClick();
                    }
                }

                @Override
                public void onAdClose() {
                    if (SspSdkKt.getDEBUG()) {
                        Log.d("SspLibAA", "插屏图片关闭: ");
                    }
                    imageDialog.dismiss();
                    if (mEventListener != null) {
                        mEventListener.onClose();
                    }
                    mSspAdOffer.onCloseTracked$ssplib_china_62_release(true);
                    destroy();
                }

            });

            imageDialog.show();
            // The views are looked up after show(), and each Intrinsics check throws if its id is
            // absent from the dialog's layout.
            View found = imageDialog.findViewById(R.id.main_dialog);
            Intrinsics.checkExpressionValueIsNotNull(found, "imageDialog.findViewById(R.id.main_dialog)");
            mainDialogView = (ViewGroup) found;
            View found2 = imageDialog.findViewById(R.id.interstitial_main_image);
            Intrinsics.checkExpressionValueIsNotNull(found2, "imageDialog.findViewById….interstitial_main_image)");
            mDialogImageView = found2;
            // The impression is checked against the dialog's root view as soon as it is shown, and
            // onImpression fires only if setImpressioned returns true.
            if (mSspAdOffer.setImpressioned(mainDialogView, false) && mEventListener != null) {
                mEventListener.onImpression();
            }
            // Returning false leaves the event unconsumed, so the image view's own click handling
            // still receives it after the macros are recorded.
            mDialogImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Integer action;
                    // A null event gives a null action, which matches neither branch.
                    action = motionEvent != null ? motionEvent.getAction() : null;

                    // Move and cancel events are ignored.
                    if (action != null && action == MotionEvent.ACTION_DOWN) {
                        if (SspSdkKt.getDEBUG()) {
                            Log.d("SspLibAA", "SspInterstitialAd -> ACTION_DOWN getRawX = " + (int) motionEvent.getRawX());
                            Log.d("SspLibAA", "SspInterstitialAd -> ACTION_DOWN getRawY = " + (int) motionEvent.getRawY());
                        }
                        downEventMacro(motionEvent);
                    } else if(action != null && action == MotionEvent.ACTION_UP){
                        if (SspSdkKt.getDEBUG()) {
                            Log.d("SspLibAA", "SspInterstitialAd -> ACTION_UP getRawX = " + (int) motionEvent.getRawX());
                            Log.d("SspLibAA", "SspInterstitialAd -> ACTION_DOWN getRawY = " + (int) motionEvent.getRawY());
                        }
                        upEventMacro(motionEvent);
                    }
                    return false;
                }

            });


        }
    }

    /**
     * Records the press for URL macros: view-relative X/Y, screen raw X/Y and a start time in
     * milliseconds, then passes the view-relative point to the offer. A tap at view point (120.5,
     * 40.0) stores the strings "120.5" and "40.0".
     */
    public final void downEventMacro(MotionEvent motionEvent) {
        if (mSspAdOffer == null) {
            return;
        }
        mSspAdOffer.setUrlMacroMap(this.mSspAdOffer.getAPPIC_DOWN_X(), String.valueOf(motionEvent == null ? null : motionEvent.getX()));
        mSspAdOffer.setUrlMacroMap(this.mSspAdOffer.getAPPIC_DOWN_Y(), String.valueOf(motionEvent == null ? null : motionEvent.getY()));
        mSspAdOffer.setUrlMacroMap(this.mSspAdOffer.getADINALL_RAW_DOWN_X(), String.valueOf(motionEvent == null ? null : motionEvent.getRawX()));
        mSspAdOffer.setUrlMacroMap(this.mSspAdOffer.getADINALL_RAW_DOWN_Y(), String.valueOf(motionEvent == null ? null : motionEvent.getRawY()));
        mSspAdOffer.setUrlMacroMap(this.mSspAdOffer.getADINALL_TIME_START(), String.valueOf(System.currentTimeMillis()));

        mSspAdOffer.setMacroTouchDownEvent(motionEvent.getX(), motionEvent.getY());
    }

    /**
     * Mirrors downEventMacro for the release and adds end time plus event time in seconds and
     * milliseconds.
     */
    public final void upEventMacro(MotionEvent motionEvent) {
        if (mSspAdOffer == null) {
            return;
        }
        mSspAdOffer.setUrlMacroMap(this.mSspAdOffer.getAPPIC_UP_X(), String.valueOf(motionEvent == null ? null : motionEvent.getX()));
        mSspAdOffer.setUrlMacroMap(this.mSspAdOffer.getAPPIC_UP_Y(), String.valueOf(motionEvent == null ? null : motionEvent.getY()));
        mSspAdOffer.setUrlMacroMap(this.mSspAdOffer.getADINALL_RAW_UP_X(), String.valueOf(motionEvent == null ? null : motionEvent.getRawX()));
        mSspAdOffer.setUrlMacroMap(this.mSspAdOffer.getADINALL_RAW_UP_Y(), String.valueOf(motionEvent == null ? null : motionEvent.getRawY()));
        mSspAdOffer.setUrlMacroMap(this.mSspAdOffer.getADINALL_TIME_END(), String.valueOf(System.currentTimeMillis()));
        // Each timestamp comes from its own currentTimeMillis call, so they can differ by a few
        // milliseconds. Integer division truncates, so 12345678 ms becomes "12345" seconds.
        mSspAdOffer.setUrlMacroMap(this.mSspAdOffer.getAPPIC_MS_EVENT_SEC(), String.valueOf((System.currentTimeMillis() / 1000)));
        mSspAdOffer.setUrlMacroMap(this.mSspAdOffer.getAPPIC_MS_EVENT_MSEC(), String.valueOf(System.currentTimeMillis()));

        mSspAdOffer.setMacroTouchUpEvent(motionEvent.getX(), motionEvent.getY());
    }


    /**
     * Replaces any earlier listener; passing null is allowed because every callback checks for
     * null first.
     */
    @Override
    public void setAdEventListener(IInterstitialAdEventListener iInterstitialAdEventListener) {
        mEventListener = iInterstitialAdEventListener;
    }

    /**
     * 释放底层资源
     */
    @Override
    public void destroy() {
        // Runs from each close callback after tracking. Clearing the listener stops any later
        // event from reaching the caller.
        if (mSspAdOffer != null) {
            mSspAdOffer.destroy();
        }
        mEventListener = null;
    }

}
