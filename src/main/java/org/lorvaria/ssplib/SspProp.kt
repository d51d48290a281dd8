/*
 * Exposes the library settings kept in ssp_lib.prop. Each property calls PropFile.INSTANCE.get
 * again on every access, and nothing is cached here.
 */
package org.lorvaria.ssplib

/**
 * The library's settings, read from ssp_lib.prop. There is no built-in server address: the host
 * sets server.url.
 */
internal object SspProp {
    const val PROP_FILE = "ssp_lib.prop"

    /**
     * requestPlacementOffers posts every ad request to this value.
     */
    val serverUrl: String
        get() = PropFile.INSTANCE.get(PROP_FILE, "server.url", "")

    // "scheme:package:app name" entries joined by ","
    val getDeepLinkSchemeAppNameMatch: String
        get() = PropFile.INSTANCE.get(PROP_FILE, "deep.link.scheme.app.name.match", "")

    // "placement:delay ms" entries joined by ",", or "0" for no delay
    val getMediaViewStartPlayImpressTimeWithId: String
        get() = PropFile.INSTANCE.get(PROP_FILE, "media.view.start.play.impress.time", "0")

    // "placement:flag" entries joined by ","; "0" reports the impression when the view is shown
    val getTrackImpressWhenDisplayStr: String
        get() = PropFile.INSTANCE.get(PROP_FILE, "track.impress.when.display", "0")
}
