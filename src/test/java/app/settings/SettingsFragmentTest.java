/*
 * Drives the settings tab of MainActivity through AndroidHost: open builds a fresh host, launches
 * MainActivity, taps the settings tab and returns its fragment. Each check taps a row and then
 * reads the next started intent from the application's shadow, so every tap needs exactly one
 * read, or a later read sees an older intent. One test walks every row, including a round trip
 * through the feedback screen and the stub server; the other covers each star rating and the store
 * fallback.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.talbelio.guide.videochat.Activities.ActivityLanguage;
import com.talbelio.guide.videochat.Activities.FeedBackActivty;
import com.talbelio.guide.videochat.MainActivity;
import com.talbelio.guide.videochat.R;
import com.talbelio.guide.videochat.start.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    AndroidHost host;
    ShadowApplication app;
    /**
     * This is the store link the rating dialog opens for high ratings, built from the app's
     * package name.
     */
    String store;

    SettingsFragment open() {
        host = new AndroidHost();
        app = shadowOf(host.app);
        store = "market://details?id=" + host.app.getPackageName();
        MainActivity main = (MainActivity) host.launch(new Intent(host.app, MainActivity.class));
        main.findViewById(R.id.tabSetting).performClick();
        return main.settingsFragment;
    }

    /**
     * The read consumes the intent, so the next read sees the start that followed it.
     */
    void assertView(String url) {
        Intent view = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    // Rate us, share, support (feedback), privacy policy, terms and change language.
    @Test
    public void settingsRowsDoTheirJobs() {
        SettingsFragment settings = open();
        settings.rateUsLayout.performClick();
        // getLatestDialog returns the dialog that the tap just showed.
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.rate).performClick();
        assertEquals("Please select a rating first", ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isShowing());
        assertNull(app.getNextStartedActivity());
        // Choosing star4 gives a rating of 4, so submit opens the store link and closes the
        // dialog.
        rate.findViewById(R.id.star4).performClick();
        rate.findViewById(R.id.rate).performClick();
        assertView(store);
        assertFalse(rate.isShowing());

        settings.shareLayout.performClick();
        Intent chooser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Download this app from: https://play.google.com/store/apps/details?id="
                + host.app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        settings.policyLayout.performClick();
        assertView(host.app.getString(R.string.privacy_url));
        settings.termsLayout.performClick();
        assertView(host.app.getString(R.string.term_and_con_url));

        settings.supportLayout.performClick();
        // The feedback screen is launched only when the host settles, so a short run is needed
        // before top() returns it.
        host.run(40);
        FeedBackActivty feedback = (FeedBackActivty) host.top();
        // The padded text is 8 characters but still fails the five-character minimum, so the check
        // counts the trimmed text, and no loading dialog is built.
        feedback.reasonInput.setText("  abcd  ");
        feedback.submitView.performClick();
        assertEquals("Please enter at least 5 characters", feedback.reasonInput.getError().toString());
        assertNull(feedback.sendHelper.loadingDialog);
        feedback.reasonInput.setText("abcde");
        // Five characters pass, and the loading dialog shows while the request goes to the stub
        // server.
        feedback.submitView.performClick();
        assertTrue(feedback.sendHelper.loadingDialog.isShowing());
        // Within 3.5 s the feedback screen finishes and the host retires it, putting MainActivity
        // back on top with the dialog hidden.
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 3500));
        assertEquals("Thank you, your feedback has been sent", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.sendHelper.loadingDialog.isShowing());

        host.top().findViewById(R.id.relChangeLang).performClick();
        host.run(40);
        assertTrue(host.top() instanceof ActivityLanguage);
        // The default of true makes a missing extra fail the check, so the extra must be present
        // and false.
        assertFalse(host.top().getIntent().getBooleanExtra("isFromSplass", true));
    }

    // Each star sets its rating (the stars up to it shown filled, those above empty); submit opens
    // the store for 4-5 and feedback for 1-3, and feedback too when no store app is there.
    @Test
    public void starsSetTheRatingThatSubmitFollows() {
        SettingsFragment settings = open();
        // filled holds the highlighted star views and empty the plain ones; the same index means
        // the same star in both arrays.
        int[] filled = {R.id.hstar1, R.id.hstar2, R.id.hstar3, R.id.hstar4, R.id.hstar5};
        int[] empty = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
        // The first five taps hit empty stars 1 to 5; the next four first fill all five with star5
        // and then tap filled stars 1 to 4 to lower the rating.
        for (int tap = 0; tap < 9; tap++) {
            // For example, tap 7 gives a rating of 3 and taps hstar3 after star5 has filled all
            // five.
            int rating = tap % 5 + 1;
            settings.rateUsLayout.performClick();
            Dialog rate = ShadowDialog.getLatestDialog();
            if (tap >= 5) {
                rate.findViewById(R.id.star5).performClick();
            }
            rate.findViewById((tap < 5 ? empty : filled)[tap % 5]).performClick();
            // For rating 2, hstar1 and hstar2 must be visible with star1 and star2 gone, while
            // star3 to star5 are visible with hstar3 to hstar5 gone.
            for (int star = 1; star <= 5; star++) {
                assertEquals(star <= rating ? View.VISIBLE : View.GONE,
                        rate.findViewById(filled[star - 1]).getVisibility());
                assertEquals(star <= rating ? View.GONE : View.VISIBLE,
                        rate.findViewById(empty[star - 1]).getVisibility());
            }
            rate.findViewById(R.id.rate).performClick();
            Intent next = app.getNextStartedActivity();
            // Ratings 4 and 5 open the store link, while ratings 1 to 3 start FeedBackActivty by
            // component.
            if (rating > 3) {
                assertEquals(store, next.getDataString());
            } else {
                assertEquals(FeedBackActivty.class.getName(), next.getComponent().getClassName());
            }
            assertFalse(rate.isShowing());
        }

        // checkActivities(true) makes starting an intent that no installed activity handles throw,
        // so the store link fails and rating 5 falls back to feedback.
        app.checkActivities(true);
        settings.rateUsLayout.performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.star5).performClick();
        rate.findViewById(R.id.rate).performClick();
        assertEquals(FeedBackActivty.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
