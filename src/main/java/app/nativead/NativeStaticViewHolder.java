/*
 * Finds the native ad's container inside a ViewBinder's main view.
 */
package app.nativead;

import android.view.View;
import android.view.ViewGroup;

import org.lorvaria.mediation.openapi.ViewBinder;

/**
 * The views a native ad is bound into.
 */
public class NativeStaticViewHolder {
    public ViewGroup adContainer;

    public static NativeStaticViewHolder fromViewBinder(ViewBinder viewBinder) {
        NativeStaticViewHolder holder = new NativeStaticViewHolder();
        // The main view serves itself when its id is adViewId; otherwise its descendant with that
        // id is used, which must be a ViewGroup or the cast throws, and which is null when not
        // found.
        View adView = viewBinder.mainView.getId() == viewBinder.adViewId
            ? viewBinder.mainView : viewBinder.mainView.findViewById(viewBinder.adViewId);
        holder.adContainer = (ViewGroup) adView;
        return holder;
    }
}
