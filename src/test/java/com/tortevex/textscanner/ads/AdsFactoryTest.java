/*
 * Checks interstitial handling in AdsFactory by counting the "showing" lines that the
 * InterstitialAd stub logs under the Ads tag on each show.
 */
package com.tortevex.textscanner.ads;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdsFactoryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private long shownAds() {
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith("showing")).count();
    }

    @Test
    public void interstitialIsShownAndRequestedAgainAfterClosing() {
        AdsFactory.initInterstitial(app);
        AdsFactory.getInstance().showInterstitial();
        // The stub's show clears its loaded flag, so this second show is logged only if closing
        // the first ad led to a new load.
        AdsFactory.getInstance().showInterstitial();
        assertEquals(2, shownAds());
    }

    @Test
    public void removedAdsStayOffAfterRestart() {
        AdsFactory.initInterstitial(app);
        AdsFactory.removeAdsPurchased();
        AdsFactory.getInstance().showInterstitial();
        // Initialising again stands in for a restart. Zero shows means the purchase outlives it.
        AdsFactory.initInterstitial(app);
        AdsFactory.getInstance().showInterstitial();
        assertEquals(0, shownAds());
    }
}
