/*
 * Checks the privacy screen: the privacy and terms labels each carry one underline and open their
 * URL strings with ACTION_VIEW. OK and back both move on to IntroActivity with the DoAdSee and
 * GoLang extras passed through unchanged.
 */
package com.talbelio.guide.videochat.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.talbelio.guide.videochat.R;
import com.talbelio.guide.videochat.start.AndroidHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    final AndroidHost host = new AndroidHost();

    PrivacyActivity open(boolean doAdSee, boolean goLang) {
        return (PrivacyActivity) host.launch(new Intent(host.app, PrivacyActivity.class)
                .putExtra("DoAdSee", doAdSee).putExtra("GoLang", goLang));
    }

    /**
     * url is a string resource id; the single UnderlineSpan stands for the link style.
     */
    void opensUnderlined(PrivacyActivity a, TextView label, int url) {
        assertEquals(1, ((Spanned) label.getText()).getSpans(0, label.length(), UnderlineSpan.class).length);
        label.performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(a.getString(url), view.getDataString());
    }

    void leftToIntro(boolean doAdSee, boolean goLang) {
        host.run(200);
        assertTrue(host.top() instanceof IntroActivity);
        // The default is the opposite of the expected value, so a missing extra fails the check.
        assertEquals(doAdSee, host.top().getIntent().getBooleanExtra("DoAdSee", !doAdSee));
        assertEquals(goLang, host.top().getIntent().getBooleanExtra("GoLang", !goLang));
    }

    @Test
    public void labelsOpenTheirUrlsAndOkOrBackGoToTheIntroWithTheFlags() {
        PrivacyActivity a = open(true, false);
        opensUnderlined(a, a.privacyView, R.string.privacy_url);
        opensUnderlined(a, a.termsView, R.string.term_and_con_url);
        // Neither link closes the screen.
        assertSame(a, host.top());
        a.okView.performClick();
        leftToIntro(true, false);

        // The opposite flag values, this time through back.
        open(false, true).onBackPressed();
        leftToIntro(false, true);
    }
}
