/*
 * Exercises SpeedTestFragment on MainActivity against the stub server, whose test length is set to
 * 1 second through stubserver.ndt.seconds before AndroidHost starts it. The test follows one full
 * run through download and upload and checks the rows, ping and gauge against each other. It then
 * stops a second run during upload, checks everything is reset, and starts and stops once more.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.talbelio.guide.videochat.MainActivity;
import com.talbelio.guide.videochat.R;
import com.talbelio.guide.videochat.SpeedT.SuperGaugeView;
import com.talbelio.guide.videochat.start.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestFragmentTest {

    static String text(TextView view) {
        return view.getText().toString();
    }

    static double mbps(TextView row) {
        // Rows read like 12.3 Mb/s, so the unit is stripped before parsing.
        return Double.parseDouble(text(row).replace(" Mb/s", ""));
    }

    // Start (after the interstitial) runs download then upload, the gauge follows, the rows
    // show Mb/s and the ping estimate; Stop resets and a later Start runs again.
    @Test
    public void startRunsDownloadThenUploadAndStopResets() {
        System.setProperty("stubserver.ndt.seconds", "1");
        AndroidHost host = new AndroidHost();
        // A stored interstitial id brings the ad path into Start.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit()
                .putString("all_app_inter_id", "inter").commit();
        MainActivity main = (MainActivity) host.launch(new Intent(host.app, MainActivity.class));
        // This lets MainActivity's start-up work run before the tab is tapped.
        host.run(100);
        main.findViewById(R.id.tabTest).performClick();
        SpeedTestFragment test = main.testFragment;
        SuperGaugeView gauge = test.speedGauge;

        test.startTestButton.performClick();
        assertFalse(test.running); // the interstitial shows first
        assertTrue(host.runUntil(() -> test.running, 1000));
        assertEquals("Stop test", text(test.testStatusText));
        // The needle leaves -120 degrees, its angle for 0 Mb/s, once the first download reading
        // arrives.
        assertTrue(host.runUntil(() -> gauge.needleImage.getRotation() > -120f, 3000));
        assertEquals("Download", text(gauge.tagText));
        assertTrue(Float.parseFloat(text(gauge.currentValueText)) > 0);

        assertTrue(host.runUntil(() -> "Upload".equals(text(gauge.tagText)), 3000));
        double down = mbps(test.downSpeedText);
        assertTrue(down > 0);
        // Waiting for a value other than 0.0 shows that upload readings are reaching the gauge.
        assertTrue(host.runUntil(() -> !"0.0".equals(text(gauge.currentValueText)), 2000));
        assertTrue(test.running); // the gauge follows the upload too
        assertTrue(host.runUntil(() -> !test.running, 5000));
        double up = mbps(test.uploadSpeedText);
        assertTrue(up > 0);
        assertEquals("Start test", text(test.testStatusText));
        // Ping is estimated as 1000 / sqrt(down * up), truncated; for example, 4 and 25 Mb/s give
        // 1000 / 10 = 100 Ms.
        assertEquals((int) (1000 / Math.sqrt(down * up)) + " Ms", text(test.pingText));
        assertEquals(String.format(java.util.Locale.US, "%.1f", up), text(gauge.currentValueText));
        // This follows SuperGaugeView.setProgress: 2 degrees per Mb/s from -120, clamped at 120
        // Mb/s, so 10 Mb/s gives -100.
        assertEquals(-120f + 2 * (float) Math.min(up, 120), gauge.needleImage.getRotation(), 0.01f);

        // Start after a finished run begins a new one, and the tap at 861 stops it during upload.
        test.startTestButton.performClick();
        assertTrue(host.runUntil(() -> "Upload".equals(text(gauge.tagText)), 4000));
        test.startTestButton.performClick();
        host.run(1500); // nothing of the stopped run arrives
        assertFalse(test.running);
        assertEquals("Start test", text(test.testStatusText));
        assertEquals("0 Mb/s", text(test.downSpeedText));
        assertEquals("0 Mb/s", text(test.uploadSpeedText));
        assertEquals("0 Ms", text(test.pingText));
        assertEquals("0.0", text(gauge.currentValueText));
        assertEquals(-120f, gauge.needleImage.getRotation(), 0f);
        assertEquals("Download", text(gauge.tagText));

        test.startTestButton.performClick();
        // The last run only needs a first download reading before it is stopped again.
        assertTrue(host.runUntil(() -> !"0 Mb/s".equals(text(test.downSpeedText)), 4000));
        test.startTestButton.performClick();
    }
}
