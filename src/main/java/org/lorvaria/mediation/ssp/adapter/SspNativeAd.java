/*
 * Adapter that loads native ads for a placement from the SSP library. loadAd makes a new
 * SspNativeLoader per request. Its onHulkAdLoad asks SspNativeAdLoader for offers and passes the
 * list to succeedList, or an AdError to fail, and onHulkAdSucceed wraps an offer in an
 * SspStaticNativeAd. That ad copies its content fields from the offer. When prepared, it builds a
 * title-and-image view in the ad container, reports the impression right away, and reports each
 * click only when the offer accepts it.
 */
package org.lorvaria.mediation.ssp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.ssplib.SspAdConstants;
import org.lorvaria.ssplib.SspAdOffer;
import org.lorvaria.ssplib.SspNativeAdLoader;

import app.ad.result.AdError;
import app.nativead.AdLoadParameter;
import app.nativead.CustomEventNativeListener;
import app.nativead.NativeAdLoader;
import app.nativead.NativeStaticViewHolder;
import app.nativead.StaticNativeAd;
import sdk.types.AdAction;
import sdk.types.AdCategory;
import sdk.types.AdStyle;

/**
 * Native ads from the SSP library: its NATIVE_IMAGE offers for the placement, shown in the ad
 * container with their impression and click reported through the offer.
 */
public class SspNativeAd extends BaseCustomNetWork<AdLoadParameter, CustomEventNativeListener> {

    @Override
    public void destroy() {
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public void loadAd(Context context, AdLoadParameter parameter, CustomEventNativeListener listener) {
        // A new loader per call, so separate requests share no loader state.
        new SspNativeLoader(context, parameter, listener).load();
    }

    @Override
    public String getSourceParseTag() {
        return "ssp";
    }

    @Override
    public String getSourceTag() {
        // The same string as getSourceParseTag.
        return "ssp";
    }

    static class SspNativeLoader extends NativeAdLoader<SspAdOffer> {
        SspNativeLoader(Context context, AdLoadParameter parameter, CustomEventNativeListener listener) {
            super(context, parameter, listener);
        }

        @Override
        public void onHulkAdLoad() {
            // mContext and placementId are inherited fields of NativeAdLoader.
            new SspNativeAdLoader(mContext, placementId).load(new SspNativeAdLoader.Listener() {
                @Override
                public void loadSuccess(List<SspAdOffer> offers) {
                    // The offer list is handed on whole, whether empty or not.
                    succeedList(offers);
                }

                @Override
                public void loadFail(String errorMessage, int errorCode) {
                    // The library's int code becomes the AdError's string code, so 204 becomes
                    // "204", and the message is kept.
                    fail(new AdError(String.valueOf(errorCode), errorMessage));
                }
            });
        }

        @Override
        public StaticNativeAd<SspAdOffer> onHulkAdSucceed(SspAdOffer offer) {
            return new SspStaticNativeAd(mContext, this, offer);
        }

        @Override
        public boolean onHulkAdError(AdError error) {
            return false;
        }

        @Override
        public void onHulkAdDestroy() {
        }

        @Override
        public AdStyle onHulkAdStyle() {
            return AdStyle.TYPE_NATIVE;
        }
    }

    static class SspStaticNativeAd extends StaticNativeAd<SspAdOffer> {
        /**
         * 30 * 60 * 1000 = 1800000 ms, the lifetime that getExpiredTime reports for every SSP
         * native ad.
         */
        static final long EXPIRE_MS = 30 * 60 * 1000;

        SspStaticNativeAd(Context context, NativeAdLoader loader, SspAdOffer offer) {
            super(context, loader, offer);
        }

        @Override
        public long getExpiredTime() {
            return EXPIRE_MS;
        }

        @Override
        public void setContentNative(@Nullable SspAdOffer offer) {
            // Only NATIVE_VIDEO offers count as video; every other type is labelled an image ad.
            // The offer must be non-null here, since its methods are called at once.
            boolean video = offer.getAdType$ssplib_china_62_release() == SspAdConstants.AD_TYPE.NATIVE_VIDEO;
            // The fields copied here are read back in onPrepare through getTitle and
            // getMainImageUrl. An empty download url selects the browser action and any other
            // value selects download; the url must not be null, since isEmpty is called on it.
            new NativeContentBuilder(this)
                .title(offer.getAdTitle())
                .text(offer.getAdDescription())
                .callToAction(offer.getAdCallToAction())
                .iconImageUrl(offer.getAdIconUrl())
                .mainImageUrl(offer.getAdMainImageUrl())
                .adCategory(video ? AdCategory.AD_TYPE_VIDEO : AdCategory.AD_TYPE_IMAGE)
                .adAction(offer.getAdDownloadUrl$ssplib_china_62_release().isEmpty() ? AdAction.TYPE_BROWSER : AdAction.TYPE_DOWNLOAD)
                .setNative(true)
                .build();
        }

        @Override
        public void showDislikeDialog() {
        }

        /**
         * Shows the title and the main image in the ad container, which then takes the clicks.
         */
        @Override
        protected void onPrepare(@NonNull NativeStaticViewHolder viewHolder, @Nullable List<View> clickableViews) {
            // final so that the click listener can capture it.
            final SspAdOffer offer = getNetWorkNativeAd();
            Context context = viewHolder.adContainer.getContext();
            // A vertical layout puts the title above the image.
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setText(getTitle());
            content.addView(title);
            ImageView image = new ImageView(context);
            content.addView(image);
            // Added to whatever the container already holds, so a second prepare on the same
            // container adds a second copy.
            viewHolder.adContainer.addView(content);
            // Glide is given the application context, so the image request is tied to the
            // application's life cycle rather than to the Activity's.
            Glide.with(context.getApplicationContext()).load(getMainImageUrl()).into(image);
            viewHolder.adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The library's click helper runs on every tap; notifyAdClicked runs only when
                    // setClicked returns true.
                    org.lorvaria.ssplib.SspAdClickHelper.INSTANCE.onClick(view.getContext(), offer);
                    if (offer.setClicked()) {
                        notifyAdClicked();
                    }
                }
            });
            // The impression is checked once, while the view is prepared, and notifyAdImpressed
            // runs only if setImpressioned returns true.
            if (offer.setImpressioned(viewHolder.adContainer, false)) {
                notifyAdImpressed();
            }
        }

        @Override
        protected void onDestroy() {
            // Releases the offer the base class holds.
            getNetWorkNativeAd().destroy();
        }
    }
}
