/*
 * Speed-test screen. The start button asks VPnClas.instance to show an interstitial ad and toggles
 * the test once the ad's completion callback fires. A test runs a download phase and then an
 * upload phase through SpeedTestCallback, a SpeedTestEngine subclass whose progress and result
 * hooks post work to the UI thread. On the UI thread they move the gauge and fill the download,
 * upload and ping texts. The download result stops its engine and starts a fresh one for upload,
 * and the upload result ends the run and derives the ping from both speeds. State crossing these
 * steps lives in the fields running, currentTask and downloadSpeed.
 */
package app.settings;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import callbacks.AdCompletionCallback;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.talbelio.guide.videochat.R;
import com.talbelio.guide.videochat.SpeedT.ClientResponseClass;
import com.talbelio.guide.videochat.SpeedT.SpeedTestEngine;
import com.talbelio.guide.videochat.SpeedT.SpeedUtils;
import com.talbelio.guide.videochat.SpeedT.SuperGaugeView;
import com.talbelio.guide.videochat.VPnClas;

public class SpeedTestFragment extends BannerAdFragment {

    public RelativeLayout startTestButton;
    public SuperGaugeView speedGauge;
    /**
     * True from a start until a stop or the upload result. toggleTest reads it to choose between
     * starting and stopping.
     */
    public boolean running = false;
    public TextView testStatusText, uploadSpeedText, downSpeedText, pingText;
    /**
     * Last download result in Mb/s, written by the download result and read by the upload result
     * for the ping. A stop does not reset it.
     */
    public double downloadSpeed = 0;
    /**
     * Numerator of the ping estimate computed in the upload result.
     */
    public double pingFactor = 1000;
    public SharedPreferences defaultPrefs;
    /**
     * Engine for the current phase. It is replaced when download gives way to upload and set to
     * null by a stop.
     */
    public SpeedTestCallback currentTask;

    @Override
    public final void onDestroy() {
        // Both ad fields are inherited and may be null, hence the checks before destroy().
        NativeAd nativeAd = this.nativeAd;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        BaseAdView bannerView = this.bannerView;
        if (bannerView != null) {
            bannerView.destroy();
        }
        // A test still running is stopped, so its network work ends with the screen.
        if (currentTask != null) {
            currentTask.stop();
        }
        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test, container, false);
        return view;

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Preferences come from the VPnClas.instance context and are read after the first layout
        // for the ad unit ids.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(VPnClas.instance);

        startTestButton = view.findViewById(R.id.startTest);
        speedGauge = view.findViewById(R.id.speedView);
        testStatusText = view.findViewById(R.id.tvTestStatus);
        uploadSpeedText = view.findViewById(R.id.uploadSpeedTxt);
        downSpeedText = view.findViewById(R.id.downSpeedTxt);
        pingText = view.findViewById(R.id.pingSpeedTxt);

        speedGauge.setGaugeListener(new GaugeListener());

        // Bind the gauge's child views
        SuperGaugeView gauge = speedGauge;
        getActivity();
        // The gauge's child views are looked up inside the gauge and stored in its public fields.
        // scaleLabels must already be an array of at least nine entries.
        gauge.needleImage = (ImageView) gauge.findViewById(R.id.imageViewNeedle);
        gauge.tagText = (TextView) gauge.findViewById(R.id.tvTag);
        gauge.currentValueText = (TextView) gauge.findViewById(R.id.textViewCurrentDbCPB);
        gauge.scaleLabels[0] = (TextView) gauge.findViewById(R.id.textView0CPB);
        gauge.scaleLabels[1] = (TextView) gauge.findViewById(R.id.textView20CPB);
        gauge.scaleLabels[2] = (TextView) gauge.findViewById(R.id.textView30CPB);
        gauge.scaleLabels[3] = (TextView) gauge.findViewById(R.id.textView50CPB);
        gauge.scaleLabels[4] = (TextView) gauge.findViewById(R.id.textView60CPB);
        gauge.scaleLabels[5] = (TextView) gauge.findViewById(R.id.textView70CPB);
        gauge.scaleLabels[6] = (TextView) gauge.findViewById(R.id.textView90CPB);
        gauge.scaleLabels[7] = (TextView) gauge.findViewById(R.id.textView100CPB);
        gauge.scaleLabels[8] = (TextView) gauge.findViewById(R.id.textView120CPB);
        gauge.progressBar = (CircleProgressBar) gauge.findViewById(R.id.my_cpb);
        gauge.shadowProgressBar = (CircleProgressBar) gauge.findViewById(R.id.my_cpb_shadow_hide);
        gauge.shadowProgressBar.setProgressBackgroundColor(Color.WHITE);

        startTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The cast requires the host activity to be an AppCompatActivity. The test toggles
                // only from the ad callback's onComplete, not from the click itself.
                VPnClas.instance.showInterstitialAd((AppCompatActivity) getActivity(),
                        new AdCompletionCallback() {
                            @Override
                            public void onComplete() {
                                // If the activity is gone or finishing by the time the ad
                                // completes, nothing toggles. Otherwise the toggle is posted with
                                // runOnUiThread so it touches views on the UI thread.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {

                                            toggleTest();

                                        }
                                    });

                                }
                            }
                        });

            }
        });


        // Ad loading waits for the first layout pass. The listener removes itself first, so it
        // runs only once.
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public final void onGlobalLayout() {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // Empty strings are passed when the preferences hold no ids.
                            String adIdBanner = defaultPrefs.getString("dash_speed_test_banner", "");
                            String adIdNative = defaultPrefs.getString("dash_speed_test_native", "");

                            SpeedTestFragment.this.scheduleAdLoad(adIdBanner, adIdNative,
                                    getActivity(), view);

                        }
                    });
        }
    }


    /**
     * Starts or stops a test. It is reached from the start button through the ad callback, on the
     * UI thread.
     */
    public final void toggleTest() {
        // Guards against a call made before onViewCreated has bound the views.
        if (testStatusText == null || speedGauge == null) {
            return;
        }
        // Stop branch: the engine is stopped and dropped, and the gauge and texts return to zero
        // under the download label.
        if (running) {
            running = false;
            testStatusText.setText(getString(R.string.start_test));

            // running is true only after the start branch has set currentTask, so it is non-null
            // here.
            currentTask.stop();
            currentTask = null;

            speedGauge.setProgress(0);
            pingText.setText("0 Ms");
            downSpeedText.setText("0 Mb/s");

            uploadSpeedText.setText("0 Mb/s");
            speedGauge.setTestTypeText(getString(R.string.download));
        } else {
            testStatusText.setText(getString(R.string.stop_test));
            running = true;
            // After a finished run, currentTask still holds the upload engine, so that engine is
            // started again for download. A new one is made only on first use or after a stop.
            if (currentTask == null) {
                currentTask = new SpeedTestCallback();
            }
            currentTask.start(SpeedTestEngine.TestType.DOWNLOAD);

            speedGauge.setTestTypeText(getString(R.string.download));
            pingText.setText("0 Ms");
            downSpeedText.setText("0 Mb/s");

            uploadSpeedText.setText("0 Mb/s");
        }
    }

    /**
     * Inner SpeedTestEngine subclass whose hooks report to the fragment. The fragment makes a new
     * one for each upload phase.
     */
    public final class SpeedTestCallback extends SpeedTestEngine {
        /**
         * Reference to the outer fragment, used by the progress runnables to reach speedGauge.
         */
        public final SpeedTestFragment fragment = SpeedTestFragment.this;

        /**
         * Moves the gauge with each progress snapshot of the running phase, on the UI thread. A
         * snapshot that reaches the UI thread after a stop or the phase's result is dropped.
         */
        @Override
        public final void onProgress(ClientResponseClass snapshot, TestType testType) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Commas become dots so Float.parseFloat accepts text formatted with a decimal comma,
            // e.g. "12,5" becomes "12.5".
            String speed = SpeedUtils.formatSpeed(snapshot).replace(",", ".");
            // Every test type other than UPLOAD takes the download runnable.
            Runnable progress = testType == TestType.UPLOAD
                    ? new UploadProgressRunnable(this, speed)
                    : new DownloadProgressRunnable(this, speed);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (!stopped) {
                        progress.run();
                    }
                }
            });
        }

        /**
         * Called by the engine with a phase's final figure. The upload branch ends the run, and
         * the other branch records the download speed and starts the upload phase.
         */
        public final void onResult(ClientResponseClass result, Throwable error,
                TestType testType) {
            // The phase is chosen by comparing testName to "upload" without regard to case.
            if (testType.testName.equalsIgnoreCase("upload")) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            String speed = SpeedUtils.formatSpeed(result).
                                    replace(",", ".");
                            uploadSpeedText.setText(speed + " Mb/s");
                            testStatusText.setText(getString(R.string.start_test));
                            // Clearing running here makes the next button press take toggleTest's
                            // start branch.
                            running = false;
                            // Example: with pingFactor 1000, download 25 and upload 16, sqrt(400)
                            // = 20 gives a ping of 50 Ms. The int cast truncates toward zero.
                            double uploadSpeed = Double.parseDouble(speed);

                            // A zero speed gives no estimate, so the ping shows 0 as on a reset.
                            int ping = downloadSpeed * uploadSpeed > 0 ? (int) (pingFactor / Math.sqrt(downloadSpeed * uploadSpeed)) : 0;

                            pingText.setText(ping + " Ms");

                            // At the end of a run the gauge is left showing the upload speed.
                            speedGauge.setProgress((float) (uploadSpeed));


                        } catch (Exception ex) {
                            // A failure partway is logged, and any steps before it stay applied,
                            // such as running already being false.
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            String speed = SpeedUtils.formatSpeed(result).
                                    replace(",", ".");
                            downSpeedText.setText(speed + " Mb/s");

                            speedGauge.setTestTypeText(getString(R.string.download));
                            speedGauge.setProgress(Float.parseFloat(speed));
                            // Kept for the ping estimate in the upload result.
                            downloadSpeed = Double.parseDouble(speed);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // This runs even if parsing failed above, so the upload phase still
                        // starts. A stop between the result and this post has already nulled
                        // currentTask, so the upload is skipped.
                        if (currentTask != null) {
                            // The finished download engine is stopped and replaced, so a fresh
                            // engine runs the upload phase.
                            currentTask.stop();
                            currentTask = null;
                            // The gauge is relabelled and zeroed before any upload progress
                            // arrives.
                            speedGauge.setTestTypeText(getString(R.string.upload));
                            speedGauge.setProgress(0);


                            currentTask = new SpeedTestCallback();
                            currentTask.start(TestType.UPLOAD);
                        }

                    }
                });


            }


        }


    }
}
