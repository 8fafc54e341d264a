/*
 * Covers the language picker: its list of 13 languages marks the code saved under pref_ang_code, a
 * tap moves the single mark, and OK saves and applies the choice. The isFromSplass extra picks the
 * exits. True hides the close button and sends OK or back on to MainActivity; false shows the
 * close button, which returns to the screen below.
 */
package com.talbelio.guide.videochat.Activities;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import com.talbelio.guide.videochat.MainActivity;
import com.talbelio.guide.videochat.R;
import com.talbelio.guide.videochat.start.AndroidHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityLanguageTest {
    final AndroidHost host = new AndroidHost();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);

    ActivityLanguage open(boolean fromSplash) {
        return (ActivityLanguage) host.launch(new Intent(host.app, ActivityLanguage.class)
                .putExtra("isFromSplass", fromSplash));
    }

    /**
     * Works only for rows the RecyclerView has bound; the tests run the host first so that
     * positions 0 to 2 are laid out.
     */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A row counts as chosen when its ivLangSelected check is visible.
     */
    static boolean marked(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.ivLangSelected).getVisibility() == View.VISIBLE;
    }

    @Test
    public void savedLanguageMarkedATapSelectsAndOkSavesAppliesAndOpensMain() {
        // commit() writes synchronously, so the saved code is in place before the activity reads
        // it.
        prefs.edit().putString("pref_ang_code", "ar").commit();
        ActivityLanguage a = open(true);
        host.run(200);
        RecyclerView list = a.findViewById(R.id.postsRecyclerView);
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals(View.GONE, a.closeView.getVisibility());
        assertFalse(marked(list, 0));
        // The saved code ar marks position 1, not the first row.
        assertTrue(marked(list, 1));
        row(list, 2).performClick();
        host.run(200);
        assertTrue(marked(list, 2));
        assertFalse(marked(list, 1));
        // After the tap, exactly one entry of the backing list has selected == 1.
        assertEquals(1, a.languages.stream().filter(l -> l.selected == 1).count());
        a.okView.performClick();
        host.run(200);
        // Position 2 is nl; it is saved and becomes the locale of the activity's resources.
        assertEquals("nl", prefs.getString("pref_ang_code", null));
        assertEquals("nl", a.getResources().getConfiguration().locale.getLanguage());
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void okWithoutATapKeepsTheSavedOneCloseReturnsAndBackFromTheIntroOpensMain() {
        prefs.edit().putString("pref_ang_code", "fr").commit();
        // PrivacyActivity goes underneath so that close has a screen to return to.
        host.launch(new Intent(host.app, PrivacyActivity.class));
        ActivityLanguage a = open(false);
        // OK without a tap keeps fr.
        a.okView.performClick();
        assertEquals("fr", prefs.getString("pref_ang_code", null));
        host.run(200);
        // Finishes the screen OK opened, so the next launch sits on PrivacyActivity again.
        host.top().finish();
        host.run(200);

        a = open(false);
        assertEquals(View.VISIBLE, a.closeView.getVisibility());
        a.closeView.performClick();
        host.run(200);
        assertTrue(host.top() instanceof PrivacyActivity);

        // From the splash, back goes on to MainActivity instead of returning.
        open(true).onBackPressed();
        host.run(200);
        assertTrue(host.top() instanceof MainActivity);
    }
}
