/*
 * Holds one lazily built loading dialog per instance and offers static helpers for connectivity,
 * ad reload spacing and speed text. showLoading and hideLoading share loadingDialog: the first
 * show builds it, and later calls reuse it, so repeated calls never stack dialogs. isEligible
 * reads and writes lastAdTime on the VPnClas instance, so an allowed call restarts the wait for
 * every caller in the app.
 */
package helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.talbelio.guide.videochat.R;
import com.talbelio.guide.videochat.VPnClas;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A screen's loading dialog, plus the checks that the ad and network code share.
 */
public final class AdEligibility {
    public final Context context;
    /**
     * This stays null until the first showLoading, and hideLoading does nothing before then.
     */
    public Dialog loadingDialog;

    public AdEligibility(Context context) {
        this.context = context;
    }

    /**
     * Shows a dialog that Back and outside touches can't cancel, until hideLoading.
     */
    public final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(context);
            loadingDialog.setContentView(R.layout.ad_view_black_loading);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            // A transparent window background leaves only the layout's own drawing visible around
            // the content.
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public final void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A banner or native ad may be reloaded once ad_load_ad_interval seconds have passed since the
     * last reload. A reload that is allowed restarts the wait.
     */
    public static boolean isEligible(Activity activity) {
        // With no stored interval the default of 0 passes the check whenever the clock has not
        // gone back since lastAdTime.
        int intervalSeconds = PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt("ad_load_ad_interval", 0);
        long now = System.currentTimeMillis();
        // For example, with an interval of 30, a lastAdTime of 10 000 and a now of 35 000 give 25
        // 000 < 30 000, so the reload is refused; at 40 000 it passes.
        if (now - VPnClas.instance.lastAdTime < TimeUnit.SECONDS.toMillis(intervalSeconds)) {
            return false;
        }
        // Only an allowed reload moves the time, so refused calls do not push the next chance
        // further back.
        VPnClas.instance.lastAdTime = now;
        return true;
    }

    /**
     * A traffic speed in bytes per second as text, e.g. 512 B/s, 1.5 KB/s, 2.3 MB/s.
     */
    public static String formatSpeed(double bytesPerSecond) {
        // The thresholds are binary: 1023 shows as 1023 B/s, 1536 as 1.5 KB/s and 1 572 864 as 1.5
        // MB/s.
        if (bytesPerSecond < 1024) {
            return String.format(Locale.US, "%.0f B/s", bytesPerSecond);
        }
        if (bytesPerSecond < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB/s", bytesPerSecond / 1024);
        }
        return String.format(Locale.US, "%.1f MB/s", bytesPerSecond / (1024 * 1024));
    }
}
