/*
 * Public name for the native load callbacks; it adds nothing to NativeLoadListener.
 */
package org.lorvaria.mediation.openapi;

import app.ad.listener.NativeLoadListener;

public interface NativeAdListener extends NativeLoadListener {
}
