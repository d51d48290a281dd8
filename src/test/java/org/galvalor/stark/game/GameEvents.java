/*
 * A test listener for the game ad tests: every callback appends a short word to heard in the order
 * it arrives, so a test can compare the whole sequence with one list. logged reads back every
 * event the StarkSDK analytics logger holds, turning each one into a plain string.
 */
package org.galvalor.stark.game;

import java.util.ArrayList;
import java.util.List;

import org.alex.analytics.Analytics;
import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameBannerEventAdListener;
import org.galvalor.stark.game.ads.listener.GameInterstitialAdListener;

import shared.logger.EventsLogger;

/**
 * A game's listeners, writing what they hear into one list, and the game events logged so far.
 */
class GameEvents implements AdLoadListener, GameBannerEventAdListener, GameInterstitialAdListener {
    final List<String> heard = new ArrayList<>();

    static List<String> logged() {
        List<String> names = new ArrayList<>();
        for (EventsLogger.Event event : Analytics.getLogger("StarkSDK").getEvents()) {
            // Each entry joins name_s and type_s with a space, such as "ad_load BANNER", which is
            // the form the tests assert.
            names.add(event.params.getString("name_s") + " " + event.params.getString("type_s"));
        }
        return names;
    }

    @Override
    public void onAdLoadSuccess() {
        heard.add("loaded");
    }

    @Override
    public void onAdFail(String reason) {
        // The reason is kept so that tests can tell failures apart, such as "fail sdk is not
        // init".
        heard.add("fail " + reason);
    }

    @Override
    public void onAdImpressed() {
        heard.add("impressed");
    }

    @Override
    public void onAdClicked() {
        heard.add("clicked");
    }

    @Override
    public void onAdClosed() {
        heard.add("closed");
    }
}
