/*
 * Lets the user pick the app language from a fixed list, saves the chosen code in the default
 * shared preferences and reopens MainActivity under that locale. onCreate builds the list and
 * flags the entry matching the stored "pref_ang_code" as selected. It then wires the adapter, the
 * OK button and the ads. applyLanguage reads selectedLanguage, writes the code back, updates the
 * resource configuration (and on Android 13+ the per-app locale), then replaces this screen with
 * MainActivity. The "isFromSplass" extra decides whether the close button shows and where back
 * leads.
 */
package com.talbelio.guide.videochat.Activities;

import android.app.LocaleManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.listeners.BaseAdActivity;
import app.ads.listeners.ExitNativeAdLoader;
import app.ads.listeners.LanguageClickListener;
import app.adapters.LanguageAdapter;
import app.model.LanguageItem;

import com.talbelio.guide.videochat.MainActivity;
import com.talbelio.guide.videochat.R;
import com.talbelio.guide.videochat.VPnClas;

import java.util.ArrayList;
import java.util.Locale;

public class ActivityLanguage extends BaseAdActivity {
    public static final int INITIAL_INDEX = 0;
    /**
     * Display order of the choices; an entry's selected field is set to 1 when it matches the
     * stored code.
     */
    public final ArrayList<LanguageItem> languages = new ArrayList<>();
    public TextView okView;
    public SharedPreferences prefs;
    public ImageView closeView;
    /**
     * Stays null when the stored code matches no entry, in which case applyLanguage falls back to
     * "en".
     */
    public LanguageItem selectedLanguage = null;
    public boolean fromSplash = false;

    /**
     * Static and operates on the given activity. The code is persisted first, then applied to the
     * live Resources, so the choice survives a restart even if the configuration change does not
     * stick. Example: choosing Persian stores "fa", builds Locale("fa") and gives a right-to-left
     * layout direction.
     */
    public static void applyLanguage(ActivityLanguage activity) {
        String code = activity.selectedLanguage != null ? activity.selectedLanguage.code : "en";
        activity.prefs.edit().putString("pref_ang_code", code).apply();
        Locale locale = new Locale(code);
        Resources resources = activity.getResources();
        DisplayMetrics display_metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // Layout direction is derived from the locale, so "ar" and "fa" switch the UI to
        // right-to-left.
        configuration.setLayoutDirection(locale);
        configuration.locale = locale;
        resources.updateConfiguration(configuration, display_metrics);
        // LocaleManager exists only from API 33, so older devices rely solely on the updated
        // Configuration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            LocaleManager localeManager = (LocaleManager) activity.getSystemService(Context.LOCALE_SERVICE);
            localeManager.setApplicationLocales(new LocaleList(locale));
        }
        // A new MainActivity is inflated under the new configuration, and finish removes this
        // screen from the back stack.
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_langu);
        Window window = getWindow();
        window.setStatusBarColor(Color.parseColor("#f5f5f5"));
        // Default preferences of the application instance, the same store IntroActivity reads for
        // its ad IDs.
        prefs = PreferenceManager.getDefaultSharedPreferences(VPnClas.instance);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // IntroActivity puts this extra as true when it routes here after the intro.
            fromSplash = bundle.getBoolean("isFromSplass", false);
        }
        RecyclerView recyclerView = findViewById(R.id.postsRecyclerView);
        okView = findViewById(R.id.txtOK);
        closeView = findViewById(R.id.close);

        // When reached from the intro flow the close button is hidden, so OK or back must be used.
        if (!fromSplash) {
            closeView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.GONE);
        }
        closeView.setOnClickListener(v -> finish());

        // A span count of 1 gives a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setHasFixedSize(true);

        languages.add(new LanguageItem("English", "English", "en"));
        languages.add(new LanguageItem("العربية", "Arabic", "ar"));
        languages.add(new LanguageItem("Nederlands", "Dutch", "nl"));
        languages.add(new LanguageItem("Français", "French", "fr"));
        languages.add(new LanguageItem("Deutsch", "German", "de"));
        // "in" is matched against the stored code exactly as written.
        languages.add(new LanguageItem("Indonesia", "Indonesian", "in"));
        languages.add(new LanguageItem("日本語", "Japanese", "ja"));
        languages.add(new LanguageItem("فارسی", "Persian", "fa"));
        languages.add(new LanguageItem("Português", "Portuguese", "pt"));
        languages.add(new LanguageItem("Española", "Spanish", "es"));
        languages.add(new LanguageItem("Swedish", "Swedish", "sv"));
        languages.add(new LanguageItem("Türkçe", "Turkish", "tr"));
        languages.add(new LanguageItem("Tiếng Việt", "Vietnamese", "vi"));
        // Marks each entry whose code equals the stored code, and makes it the selection that
        // applyLanguage uses when OK is tapped. Codes are unique, so at most one entry is marked.
        // With nothing stored the default "en" marks English.
        int i = INITIAL_INDEX;
        while (i < languages.size()) {
            if (prefs.getString("pref_ang_code", "en").equals(languages.get(i).code)) {
                languages.get(i).selected = 1;
                selectedLanguage = languages.get(i);
            }
            i++;
        }
        // Created after the selected flags are set, so the first render already shows the current
        // choice.
        LanguageAdapter adapter = new LanguageAdapter(this, languages);
        recyclerView.setAdapter(adapter);
        adapter.refresh();
        adapter.onLanguageListener = new ExitNativeAdLoader(this, adapter);
        okView.setOnClickListener(new LanguageClickListener(this));
        // Banner and native ad IDs come from preferences; each is an empty string when nothing is
        // stored.
        scheduleNativeAd(prefs.getString("language_banner", ""), prefs.getString("language_native", ""));
        VPnClas.instance.loadInterstitialAd(this);
    }

    @Override
    public final void onBackPressed() {
        if (fromSplash) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public final void onDestroy() {
        // Ads are released before the activity's own teardown runs.
        destroyAds();
        super.onDestroy();
    }
}
