/*
 * Shows a video interstitial ad in a full-screen dialog. The constructor sizes the window, then
 * initDialog builds the layout: it sizes and centres an InterstitialFullVideoView from the offer's
 * video dimensions, wires the close, volume and tap controls, and relays the player's progress to
 * a CircularRingView. show starts playback after the dialog appears, and each dismissal reports
 * onAdClose to the listener.
 */
package org.lorvaria.ssplib;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.lorvaria.ssplib.util.Util;

public final class InterstitialVideoDialog extends Dialog {
  
  private InterstitialFullVideoView interstitialFullVideoView;
  private InterstitialDialog.IDialogEventListener iDialogEventListener;

  private final Activity activity;
  private final SspAdOffer sspAdOffer;

  public final Activity getActivity() {
    return this.activity;
  }

  
  /**
   * Window attributes are only changed when the window exists. initDialog runs here so the player
   * exists before show is called.
   */
  public InterstitialVideoDialog(int themeResId, Activity activity,
      SspAdOffer sspAdOffer) {
    super(activity, themeResId);
    this.activity = activity;
    this.sspAdOffer = sspAdOffer;
    Window window = this.getWindow();
    WindowManager.LayoutParams layoutParams = window != null ? window.getAttributes() : null;
    if (layoutParams != null) {
      // Unlike the image dialog, no gravity is set on the window.
      layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    if (layoutParams != null) {
      layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    if (window != null) {
      window.setAttributes(layoutParams);
    }

    this.initDialog();
  }


  private final void initDialog() {
    this.setContentView(R.layout.layout_interstitial_video_view);
    // Called before Util.widthPixels and Util.heightPixels are read below for clamping.
    Util.getDisplayMetrics(this.getContext());
    this.setCanceledOnTouchOutside(false);
    this.setOnDismissListener(new OnDismissListener() {
      @Override
      public final void onDismiss(DialogInterface it) {
        InterstitialDialog.IDialogEventListener iDialogEventListener =  InterstitialVideoDialog.this.iDialogEventListener;
        if (iDialogEventListener != null) {
          iDialogEventListener.onAdClose();
        }
      }
    });
    FrameLayout close = (FrameLayout) this.findViewById(R.id.interstitial_close);
    close.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View it) {
            dismiss();
          }
        });
    // A third of the offer's video width and height goes through Util.dip2px to get the target
    // size.
    int videoWidth = Util.dip2px(this.getContext(), (float) (this.sspAdOffer.getVideoWidth() / 3));
    int videoHeight = Util.dip2px(this.getContext(), (float) (this.sspAdOffer.getVideoHeight() / 3));
    FrameLayout.LayoutParams layoutParams;
    // With both dimensions known, each side is capped at the screen separately. A 1200px-wide
    // target on a 720px-wide screen becomes 720 wide while the height keeps its own value. If
    // either dimension is 0, the player fills the width and wraps its height.
    if (this.sspAdOffer.getVideoWidth() != 0 && this.sspAdOffer.getVideoHeight() != 0) {
      int width;
      if (Util.widthPixels < videoWidth) {
        width = Util.widthPixels;
      } else {
        width = videoWidth;
      }
      int height;
      if (Util.heightPixels < videoHeight) {
        height = Util.heightPixels;
      } else {
        height = videoHeight;
      }
      layoutParams = new FrameLayout.LayoutParams(width, height);
    } else {
      layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    this.interstitialFullVideoView = new InterstitialFullVideoView(this.getContext(), this.sspAdOffer);
    // Player callbacks keep the volume icons and the progress ring in step with playback. The ring
    // ignores positions until onProgressMax has given it a maximum.
    interstitialFullVideoView.setOnVideoPlayListener(new InterstitialFullVideoView.OnVideoPlayListener() {
      @Override
      public void onVolumeVoice(boolean voice) {
        if (voice) {
          setVolumeVoiced();
        } else {
          setVolumeMute();
        }

      }

      @Override
      public void onProgressMax(int maxProgress) {
        CircularRingView progressView = (CircularRingView) findViewById(R.id.video_play_progress);
        progressView.setMaxProgress(maxProgress);
      }

      @Override
      public void onProgressUpdate(int pos) {
        CircularRingView progressView = (CircularRingView) findViewById(R.id.video_play_progress);
        progressView.onProgressUpdate(pos);
      }
    });
    interstitialFullVideoView.setActivity(this.activity);
    // Centred within main_video_view.
    layoutParams.gravity = Gravity.CENTER;
    FrameLayout mainVideoView = (FrameLayout) this.findViewById(R.id.main_video_view);
    mainVideoView.addView(interstitialFullVideoView, layoutParams);
    // The voiced icon shows while sound is on, so tapping it mutes both the icons and the player;
    // the mute icon does the reverse.
    ImageView voice = (ImageView) this.findViewById(R.id.video_volume_voiced);
    voice.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View v) {
            setVolumeMute();
            interstitialFullVideoView.setVolumeMute();
          }
        });
    ImageView mute = (ImageView) this.findViewById(R.id.video_volume_mute);
    mute.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View v) {
            setVolumeVoiced();
            interstitialFullVideoView.setVolumeVoiced();
          }
        });
    // Taps on the video root are handed to the player's dealClickEvent.
    FrameLayout videoViewRoot = (FrameLayout) this.findViewById(R.id.video_root_view);
    videoViewRoot.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View v) {
            interstitialFullVideoView.dealClickEvent();
          }
        });
  }

  /**
   * After either of these two methods, exactly one of the two volume icons is visible.
   */
  public final void setVolumeVoiced() {
    ImageView volumeView = (ImageView) this.findViewById(R.id.video_volume_voiced);
    volumeView.setVisibility(View.VISIBLE);
    volumeView = (ImageView) this.findViewById(R.id.video_volume_mute);
    volumeView.setVisibility(View.GONE);
  }

  public final void setVolumeMute() {
    ImageView volumeView = (ImageView) this.findViewById(R.id.video_volume_voiced);
    volumeView.setVisibility(View.GONE);
    volumeView = (ImageView) this.findViewById(R.id.video_volume_mute);
    volumeView.setVisibility(View.VISIBLE);
  }

  @Override
  public void show() {
    super.show();
    if (SspSdkKt.getDEBUG()) {
      Log.d("SspLibAA", ": show");
    }
    // The player is created in initDialog during construction, so it is set by the time show runs.
    interstitialFullVideoView.startVideo();
  }

  /**
   * This dialog calls only onAdClose, once on each dismissal; it never invokes onAdClick.
   */
  public final void setOnICloseListener(InterstitialDialog.IDialogEventListener listener) {
    this.iDialogEventListener = listener;
  }
}
