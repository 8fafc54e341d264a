/*
 * Empty gauge listener, set on the gauge by SpeedTestFragment.
 */
package app.settings;

import com.talbelio.guide.videochat.SpeedT.SuperGaugeView;

public final class GaugeListener implements SuperGaugeView.GaugeListenerInterface {
}
