/*
 * Hosts a three-page ViewPager (VPN status, speed test, settings) with a custom bottom tab bar
 * that is kept in step with it, and handles leaving the app. Tab clicks move the pager and recolor
 * the bar through selectTab, while page swipes go to a TabPageListener that is given this
 * activity. A back press either follows a press-twice-within-two-seconds rule or, when preferences
 * hold an exit native ad unit id, opens a non-draggable bottom-sheet dialog that loads that ad.
 * Preferences come from the application singleton, so VPnClas.instance must be set before onCreate
 * runs.
 */
package com.talbelio.guide.videochat;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.talbelio.guide.videochat.Activities.IntroActivity.IntroPagerAdapter;

import app.ads.listeners.ExitNativeAdLoader;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.settings.SettingsFragment;
import app.settings.SpeedTestFragment;
import app.settings.VpnStatusFragment;

import listeners.DefaultAdListener;
import listeners.ExitButtonListener;
import listeners.ExitDismissListener;
import listeners.FragmentHost;
import listeners.TabPageListener;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    // ── Constants ────────────────────────────────────────────────────────────
    public static final int DEFAULT_TAB = 0;

    // ── Ads ──────────────────────────────────────────────────────────────────
    public NativeAd nativeAd;

    // ── State ────────────────────────────────────────────────────────────────
    public SharedPreferences prefs;
    /**
     * Epoch milliseconds of the last back press that showed the exit toast; 0 makes the first
     * press always fall outside the two-second window.
     */
    public long lastBackPress = 0;

    // ── UI ───────────────────────────────────────────────────────────────────
    public ImageView vpnIcon;
    public ImageView testIcon;
    public ImageView settingsIcon;

    public TextView vpnLabel;
    public TextView testLabel;
    public TextView settingsLabel;
    public LinearLayout vpnTab;
    public LinearLayout testTab;
    public LinearLayout settingsTab;

    // ── ViewPager & Fragments ────────────────────────────────────────────────
    public ViewPager viewPager;
    public VpnStatusFragment vpnFragment;
    public SpeedTestFragment testFragment;
    public SettingsFragment settingsFragment;

    // =========================================================================
    // Back Press
    // =========================================================================

    @Override
    public final void onBackPressed() {
        // Any exception while building the dialog or loading its ad ends in finishAffinity, so a
        // back press still closes the app.
        try {
            if (isFinishing()) {
                return;
            }

            // An empty or absent ad unit id selects the plain double-press exit instead of the
            // dialog.
            String exitNativeId = prefs.getString("exit_native_id", "");

            if (exitNativeId.isEmpty()) {
                // Example: a press at 10,000 ms shows the toast and stores 10,000; a press at
                // 11,500 ms is 1,500 ms later, not over 2000, so the whole task stack is finished.
                if (System.currentTimeMillis() - lastBackPress > 2000) {
                    Toast.makeText(this, getString(R.string.again_to_exit), Toast.LENGTH_SHORT).show();
                    lastBackPress = System.currentTimeMillis();
                } else {
                    finishAffinity();
                }
                return;
            }

            BottomSheetDialog exitDialog = new BottomSheetDialog(this);

            exitDialog.setContentView(R.layout.exit_dialog);
            // getBehavior creates the sheet behavior if needed, so it is never null here.
            exitDialog.getBehavior().setDraggable(false);
            // A one-element array gives the button listener and the dismiss listener a single
            // mutable flag that both can reach.
            boolean[] isClicked = {false};
            TextView btnExit = exitDialog.findViewById(R.id.btnExit);
            // -------- Load native ad first --------
            AdLoader loader = new AdLoader.Builder(this, exitNativeId)
                    .forNativeAd(new ExitNativeAdLoader(this, exitDialog))
                    .withAdListener(new DefaultAdListener())
                    .build();
            // The ad load starts before the dialog is shown, and its result goes to an
            // ExitNativeAdLoader built with this activity and the dialog.
            loader.loadAd(new AdRequest.Builder().build());

            // Exit button click
            if (btnExit != null) {
                // The button is only wired when the inflated layout contains btnExit.
                btnExit.setOnClickListener(new ExitButtonListener(this, isClicked, exitDialog));
            }

            exitDialog.setOnDismissListener(new ExitDismissListener(isClicked));

            exitDialog.show();

        } catch (Exception e) {
            finishAffinity();
        }
    }

    // =========================================================================
    // Lifecycle
    // =========================================================================

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The application singleton is assigned in VPnClas.onCreate, which runs before any
        // activity is created.
        prefs = PreferenceManager.getDefaultSharedPreferences(VPnClas.instance);

        // ── Bind views ────────────────────────────────────────────────────────
        vpnIcon = findViewById(R.id.imgVPN);
        testIcon = findViewById(R.id.imgTest);
        settingsIcon = findViewById(R.id.imgSetting);

        vpnLabel = findViewById(R.id.txtVPN);
        testLabel = findViewById(R.id.txtTest);
        settingsLabel = findViewById(R.id.txtSetting);

        vpnTab = findViewById(R.id.tabVPN);
        testTab = findViewById(R.id.tabTest);
        settingsTab = findViewById(R.id.tabSetting);


        viewPager = findViewById(R.id.viewPager);

        // Tab clicks
        vpnTab.setOnClickListener(this);
        testTab.setOnClickListener(this);
        settingsTab.setOnClickListener(this);

        // ── ViewPager setup ───────────────────────────────────────────────────
        ViewPager pager = viewPager;

        // Fragments are added in tab order, so pages 0, 1 and 2 match the indices used by
        // selectTab and onClick.
        IntroPagerAdapter adapter = new IntroPagerAdapter(getSupportFragmentManager());
        // On a fresh activity each fragment is created here; only the VPN fragment gets a
        // FragmentHost wrapping this activity.
        if (vpnFragment == null) {
            vpnFragment = new VpnStatusFragment();
            vpnFragment.host = new FragmentHost(this);
        }
        if (testFragment == null) {
            testFragment = new SpeedTestFragment();
        }
        if (settingsFragment == null) {
            settingsFragment = new SettingsFragment();
        }

        adapter.addFragment(vpnFragment, "0");
        adapter.addFragment(testFragment, "1");
        adapter.addFragment(settingsFragment, "2");
        pager.setAdapter(adapter);

        pager.setCurrentItem(DEFAULT_TAB);
        // A limit of 2 keeps both neighbours of any page alive, so with three pages every fragment
        // stays created while swiping.
        pager.setOffscreenPageLimit(2);

        // Register the page change listener
        TabPageListener pageListener = new TabPageListener(this);
        pager.addOnPageChangeListener(pageListener);

        // The application skips this load if the activity is already finishing.
        VPnClas.instance.loadInterstitialAd(this);
    }

    // =========================================================================
    // Tab selection
    // =========================================================================

    public final void selectTab(int index) {
        // Each branch gives exactly one tab its selected icon and blue label and the other two the
        // unselected look; an index outside 0–2 leaves the bar unchanged.
        if (index == 0) {
            vpnIcon.setImageResource(R.drawable.vpn_selected);
            testIcon.setImageResource(R.drawable.test_unselected);
            settingsIcon.setImageResource(R.drawable.settings_unselected);

            vpnLabel.setTextColor(getResources().getColor(R.color.blue));
            testLabel.setTextColor(getResources().getColor(R.color.unselected));
            settingsLabel.setTextColor(getResources().getColor(R.color.unselected));
        } else if (index == 1) {
            vpnIcon.setImageResource(R.drawable.vpn_unselected);
            testIcon.setImageResource(R.drawable.test_selected);
            settingsIcon.setImageResource(R.drawable.settings_unselected);

            vpnLabel.setTextColor(getResources().getColor(R.color.unselected));
            testLabel.setTextColor(getResources().getColor(R.color.blue));
            settingsLabel.setTextColor(getResources().getColor(R.color.unselected));
        } else if (index == 2) {
            vpnIcon.setImageResource(R.drawable.vpn_unselected);
            testIcon.setImageResource(R.drawable.test_unselected);
            settingsIcon.setImageResource(R.drawable.settings_selected);

            vpnLabel.setTextColor(getResources().getColor(R.color.unselected));
            testLabel.setTextColor(getResources().getColor(R.color.unselected));
            settingsLabel.setTextColor(getResources().getColor(R.color.blue));
        }
    }

    // =========================================================================
    // Click Listener
    // =========================================================================

    @Override
    public void onClick(View v) {
        // Maps the clicked tab view to its page, moves the pager there and recolors the bar; any
        // other view leaves index at -1 and changes nothing.
        int id = v.getId();

        int index = -1;

        if (id == R.id.tabVPN) {
            index = 0;
            viewPager.setCurrentItem(0);

        } else if (id == R.id.tabTest) {
            index = 1;
            viewPager.setCurrentItem(1);

        }
        else if (id == R.id.tabSetting) {
            index = 2;
            viewPager.setCurrentItem(2);

        }

        if (index != -1)
            selectTab(index);
    }

    // =========================================================================
    // Destroy
    // =========================================================================

    @Override
    public final void onDestroy() {
        // nativeAd is not assigned within this class; any ad it holds is destroyed before the
        // superclass teardown.
        if (nativeAd != null) nativeAd.destroy();
        super.onDestroy();
    }
}
