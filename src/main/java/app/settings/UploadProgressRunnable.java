/*
 * Moves the speed-test gauge to a speed given as text. SpeedTestCallback builds one for each
 * upload progress snapshot.
 */
package app.settings;

public final class UploadProgressRunnable implements Runnable {
    public final SpeedTestFragment.SpeedTestCallback owner;
    public final String speedText;

    public UploadProgressRunnable(SpeedTestFragment.SpeedTestCallback owner, String speedText) {
        this.owner = owner;
        this.speedText = speedText;
    }

    @Override
    public final void run() {
        try {
            owner.fragment.speedGauge.setProgress(
                    Float.parseFloat(speedText));
        } catch (Exception e) {
            // Text that Float.parseFloat rejects is logged, and the gauge keeps its current value.
            e.printStackTrace();
        }
    }
}
