/*
 * Shows an image interstitial ad as a full-screen dialog with a close button. The constructor
 * sizes the window and builds the content. Taps on the main image report onAdClick to the
 * listener. The close button dismisses the dialog, and every dismissal, however caused, reports
 * onAdClose through the dismiss listener. The listener is read when each event fires, so it can be
 * set after construction.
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
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import kotlin.text.StringsKt;

/**
 * Description:插屏Dialog
 */

public final class InterstitialDialog extends Dialog implements View.OnClickListener {

  private final Activity activity;
  private final int themeInt;
  private final String mainImageUrl;
  private IDialogEventListener iDialogEventListener;

  public InterstitialDialog(Activity activity, int themeInt,
      String mainImageUrl) {
    super(activity, themeInt);
    this.activity = activity;
    this.themeInt = themeInt;
    this.mainImageUrl = mainImageUrl;
    // The window may be null, so each attribute change is guarded, and the changed attributes are
    // written back with setAttributes.
    Window window = this.getWindow();
    WindowManager.LayoutParams layoutParams = window != null ? window.getAttributes() : null;
    if (layoutParams != null) {
      // The dialog fills the screen, centred.
      layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }
    if (layoutParams != null) {
      layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }
    if (layoutParams != null) {
      layoutParams.gravity = Gravity.CENTER;
    }
    if (window != null) {
      window.setAttributes(layoutParams);
    }

    this.initDialog();
  }

  public final void setOnICloseListener(IDialogEventListener listener) {
    this.iDialogEventListener = listener;
  }

  private final void initDialog() {
    this.setContentView(R.layout.layout_interstitial_view);
    ImageView mainImage = (ImageView) this.findViewById(R.id.interstitial_main_image);
    ImageView closeImage = (ImageView) this.findViewById(R.id.interstitial_close);
    mainImage.setOnClickListener(this);
    closeImage.setOnClickListener(this);
    // Touches outside the dialog do not close it.
    this.setCanceledOnTouchOutside(false);
    this.setOnDismissListener(new OnDismissListener() {
      @Override
      public final void onDismiss(DialogInterface it) {
        IDialogEventListener iDialogEventListener = InterstitialDialog.this.iDialogEventListener;
        if (iDialogEventListener != null) {
          iDialogEventListener.onAdClose();
        }
      }
    });

    // A blank URL leaves the image view empty instead of starting a Glide load.
    if (!StringsKt.isBlank(this.mainImageUrl)) {
      Glide.with(this.activity)
          .load(this.mainImageUrl)
          .into((ImageView) this.findViewById(R.id.interstitial_main_image));
    }
  }

  @Override
  public void onClick(View v) {
    Integer viewId = v != null ? v.getId() : null;
    // Clicking the image reports the click but leaves the dialog open.
    if (viewId != null && viewId == R.id.interstitial_main_image) {
      if (SspSdkKt.getDEBUG()) {
        Log.d("SspLibAA", ":onAdClick ");
      }

      IDialogEventListener listener = this.iDialogEventListener;

      if (listener != null) {
        listener.onAdClick();
      }
    } else {
      if (viewId != null && viewId == R.id.interstitial_close) {
        if (SspSdkKt.getDEBUG()) {
          Log.d("SspLibAA", ": onAdClose");
        }

        // dismiss triggers the dismiss listener set in initDialog, which delivers onAdClose.
        this.dismiss();
      }
    }
  }

  /**
   * Callbacks for the ad's close and click; the video dialog reuses this interface.
   */
  public interface IDialogEventListener {

    void onAdClose();

    void onAdClick();

  }
}
