/*
 * Shows a speed as a needle angle, a one-decimal number and a ring fill, using child views that
 * are assigned from outside into public fields. setProgress reads needleImage, currentValueText
 * and progressBar, and setTestTypeText reads tagText, so those fields must be set before either is
 * called. Both the needle and the ring come from the same clamped value, so they always agree,
 * while the text shows the raw input.
 */
package com.talbelio.guide.videochat.SpeedT;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;

import java.util.Locale;

/**
 * The speed gauge of the test screen. Its children (needle, tag, value, the nine scale labels and
 * the two rings) sit inside it in fragment_test; SpeedTestFragment binds them to these fields
 * before the first call to setProgress.
 */
public class SuperGaugeView extends RelativeLayout {

    /**
     * The scale runs from 0 to 120 Mb/s. The needle turns from -120 degrees at 0 to +120 degrees
     * at 120, so 60 Mb/s points straight up. Faster speeds stop at the end of the scale.
     */
    public static final float MAX_SPEED = 120f;
    public static final float START_ANGLE = -120f;
    /**
     * START_ANGLE plus SWEEP_ANGLE gives +120 degrees at the end of the scale, so the needle moves
     * 240 / 120 = 2 degrees per Mb/s.
     */
    public static final float SWEEP_ANGLE = 240f;
    /**
     * The ring is filled in hundredths of the scale.
     */
    public static final int RING_MAX = 100;

    public ImageView needleImage;
    public TextView tagText;
    public TextView currentValueText;
    /**
     * The labels 0, 20, 30, 50, 60, 70, 90, 100 and 120, in that order.
     */
    public TextView[] scaleLabels = new TextView[9];
    public CircleProgressBar progressBar;
    public CircleProgressBar shadowProgressBar;
    public GaugeListenerInterface gaugeListener;

    public SuperGaugeView(Context context) {
        super(context);
    }

    public SuperGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperGaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGaugeListener(GaugeListenerInterface listener) {
        this.gaugeListener = listener;
    }

    /**
     * Shows which test the gauge is following, e.g. "Download".
     */
    public void setTestTypeText(String text) {
        tagText.setText(text);
    }

    /**
     * Turns the needle to the speed, shows it with one decimal and fills the ring as far.
     */
    public void setProgress(float mbps) {
        // The value is clamped to 0..120 for the needle and ring only. For example, 150 gives
        // onScale 120 while the text still reads 150.0, and -5 gives 0.
        float onScale = Math.max(0f, Math.min(mbps, MAX_SPEED));
        // For example, 30 Mb/s gives -120 + 240 * 30 / 120 = -60 degrees.
        needleImage.setRotation(START_ANGLE + SWEEP_ANGLE * onScale / MAX_SPEED);
        // Locale.US keeps a point as the decimal separator whatever the device locale is.
        currentValueText.setText(String.format(Locale.US, "%.1f", mbps));
        // The max is set again on every call, so the fill does not depend on the max the ring was
        // given elsewhere.
        progressBar.setMax(RING_MAX);
        // For example, 45 Mb/s gives round(100 * 45 / 120) = round(37.5) = 38.
        progressBar.setProgress(Math.round(RING_MAX * onScale / MAX_SPEED));
    }

    /**
     * Handed to the gauge by the screen. It declares no members.
     */
    public interface GaugeListenerInterface {
    }
}
