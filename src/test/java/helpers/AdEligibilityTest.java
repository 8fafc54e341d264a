/*
 * Checks AdEligibility.isEligible, which answers true at most once per ad_load_ad_interval
 * seconds, timed from VPnClas.instance.lastAdTime; a true answer restarts the wait. With 10 s it
 * gives true, then false, false after rewinding 9 s, true at 10 s and false again right after.
 */
package helpers;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.talbelio.guide.videochat.Activities.PrivacyActivity;
import com.talbelio.guide.videochat.VPnClas;
import com.talbelio.guide.videochat.start.AndroidHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdEligibilityTest {
    final AndroidHost host = new AndroidHost();

    @Test
    public void slotAdsReloadOnlyAfterTheConfiguredInterval() {
        VPnClas.instance.prefs.edit().putInt("ad_load_ad_interval", 10).commit();
        Activity a = host.launch(new Intent(host.app, PrivacyActivity.class));
        assertTrue(AdEligibility.isEligible(a));
        assertFalse(AdEligibility.isEligible(a));
        VPnClas.instance.lastAdTime -= 9_000;
        assertFalse(AdEligibility.isEligible(a));
        VPnClas.instance.lastAdTime -= 1_000;
        assertTrue(AdEligibility.isEligible(a));
        assertFalse(AdEligibility.isEligible(a));
    }
}
