/*
 * Builds the JSON body of an ad request and parses the server's reply into ad offers grouped by
 * placement id. getJsonObject starts from ParamHelper's permission-dependent parameters, then adds
 * network, time, a fresh request id, the COPPA flag, placement, device identifiers, orientation,
 * package name, location and, when available, OAID; checked exceptions leave it unchecked through
 * rethrow. parseAdData reads every top-level key except requestId as a placement and returns null
 * for the whole reply if any part fails to parse.
 */
package org.lorvaria.ssplib;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import device.oaid.OaidProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.lorvaria.ssplib.net.ParamHelper;
import org.lorvaria.ssplib.util.LocationUtils;
import org.lorvaria.ssplib.util.Util;
import org.json.JSONArray;
import org.json.JSONObject;

public final class SspJson {
    public static final SspJson INSTANCE = new SspJson();
    public static final String TAG = "SspJson";
    private static final boolean DEBUG = false;

    private SspJson() {
    }

    @SuppressLint({"MissingPermission"})
    public final JSONObject getJsonObject(Context context, String placeId, String adPkgName) {
        try {
            // The request object is seeded from the permission parameter map, and every later
            // putOpt adds to or overwrites those keys.
            JSONObject postData = new JSONObject(ParamHelper.genPermParams(context));
            postData.putOpt("net", ParamHelper.getNetStatus(context));
            postData.putOpt("localTime", ParamHelper.getLocalTime());
            postData.putOpt("localZone", ParamHelper.getLocalZone());
            // A new random UUID on each call gives every request a distinct id.
            postData.putOpt("requestId", UUID.randomUUID().toString());
            postData.putOpt("COPPA", ParamHelper.isCOPPA() ? "1" : "0");
            postData.putOpt("adpid", placeId);
            postData.putOpt("imei", ParamHelper.getImei(context));
            postData.putOpt("mac", Util.getMacFromHardware());
            postData.putOpt("deviceType", Integer.valueOf(0));
            postData.putOpt("orientation", Util.getConfigurationOrientation(context));
            // TextUtils.isEmpty is true for both null and "", so either falls back to the host
            // app's package name.
            if (TextUtils.isEmpty(adPkgName)) {
                postData.putOpt("packageName", ParamHelper.getPackageName(context));
            } else {
                postData.putOpt("packageName", adPkgName);
            }


            // Location is fetched twice, once per coordinate. With no location, the coordinate is
            // sent as the text "null".
            SspLocation sspLocation = LocationUtils.Companion.checkAndGetLocation(context);
            String latitude = String.valueOf(sspLocation == null ? null : sspLocation.getLatitude());
            SspLocation sspLocation2 = LocationUtils.Companion.checkAndGetLocation(context);
            String longitude = String.valueOf(sspLocation2 == null ? null : sspLocation2.getLongitude());
            if(DEBUG) {
                Log.d(TAG, ": current latitude=" + latitude);
                Log.d(TAG, ": current longitude=" + longitude);
            }
            postData.putOpt("geo_lat", latitude);
            postData.putOpt("geo_lon", longitude);

            try {
                String oaid = OaidProvider.getOaid();
                // OAID is sent only when it is non-empty and not "N/A". Any exception from the
                // provider is swallowed, so the request is still built without it.
                if (oaid != null && oaid.length() > 0 && !"N/A".equals(oaid)) {
                    postData.putOpt("oaid", oaid);
                }
            } catch (Exception e) {
                // ignored
            }
            return postData;
        } catch (Throwable thrown) {
            // rethrow always throws; this throw only lets the method end without a return.
            throw rethrow(thrown);
        }
    }

    public final Map<String, List<SspAdOffer>> parseAdData(JSONObject jsonObject, SspAdConstants.AD_TYPE adType) {
        Intrinsics.checkParameterIsNotNull(adType, "adType");
        // A null reply yields null, the same result as a reply that fails to parse.
        if (jsonObject == null) {
            return null;
        }
        try {
            Map<String, List<SspAdOffer>> mapReturn = new LinkedHashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            Intrinsics.checkExpressionValueIsNotNull(iterator, "jsonObject.keys()");
            while (iterator.hasNext()) {
                String placeId = iterator.next();
                // requestId sits beside the placements at the top level but holds no offers.
                if ("requestId".equals(placeId)) {
                    continue;
                }

                // Expected shape is {placeId: {"adorder": [[offer, ...], ...]}}, and only the
                // first inner array is read. A missing key throws JSONException, caught below,
                // which discards every placement.
                JSONArray adOfferList = jsonObject.getJSONObject(placeId).getJSONArray("adorder").getJSONArray(0);
                Intrinsics.checkExpressionValueIsNotNull(placeId, "placementId");
                // The half-open range runs from 0 to length minus 1, so an empty array still maps
                // the placement to an empty list.
                Iterable indices = RangesKt.until(0, adOfferList.length());
                // The size passed here is only an initial capacity hint for the list.
                List offers = new ArrayList(CollectionsKt.collectionSizeOrDefault(indices, 10));
                Iterator indexIterator = indices.iterator();
                while (indexIterator.hasNext()) {
                    int it = ((IntIterator) indexIterator).nextInt();
                    JSONObject offerObject = adOfferList.getJSONObject(it);
                    Intrinsics.checkExpressionValueIsNotNull(offerObject, "adOfferList.getJSONObject(it)");
                    offers.add(SspAdOffer.Companion.fromJsonObject(placeId, offerObject, adType));
                }
                // LinkedHashMap keeps placements in the order the keys were iterated.
                mapReturn.put(placeId, offers);
            }
            return mapReturn;
        } catch (Exception e) {
            // ignored
        }

        return null;
    }

    public final boolean getDEBUG() {
        // DEBUG is a constant false, so the debug logging in getJsonObject never runs.
        return this.DEBUG;
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
