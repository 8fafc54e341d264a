/*
 * Runs a three-page intro in a ViewPager with three dot indicators and a Next button that reads
 * "Got it" on the last page. The "DoAdSee" and "GoLang" extras decide what happens after the last
 * page. With ads on and a stored interstitial ID, a full-screen loading dialog is shown while
 * IntroAdLoadCallback loads the ad and an IntroAdRunnable is posted. Otherwise onBackPressed moves
 * on, either to ActivityLanguage flagged as coming from the intro or straight to MainActivity.
 * currentPage mirrors the pager's position and drives the Next button.
 */
package com.talbelio.guide.videochat.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.listeners.BaseAdActivity;
import app.ads.listeners.IntroAdLoadCallback;
import app.ads.listeners.IntroAdRunnable;
import app.ads.listeners.IntroBackClickListener;
import app.settings.IntroPageFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.talbelio.guide.videochat.MainActivity;
import com.talbelio.guide.videochat.R;
import com.talbelio.guide.videochat.VPnClas;

import java.util.ArrayList;

public class IntroActivity extends BaseAdActivity implements View.OnClickListener {

    public static final int INITIAL_POSITION = 0;
    public InterstitialAd interstitialAd;
    public IntroPagerAdapter pagerAdapter;
    public ViewPager pager;
    public boolean adFinished = false;
    public IntroPageFragment firstPage = null;
    public IntroPageFragment secondPage = null;
    public IntroPageFragment thirdPage = null;
    /**
     * Updated in onPageSelected; onClick compares it with 2 to choose between advancing and
     * leaving the intro.
     */
    public int currentPage = 0;
    /**
     * Read from the "DoAdSee" extra; when false the last Next skips the interstitial entirely.
     */
    public boolean showAd = false;
    /**
     * Read from the "GoLang" extra; selects ActivityLanguage over MainActivity as the next screen.
     */
    public boolean goLanguage = false;
    public boolean adShown = false;
    public ImageView dotOne;
    public ImageView dotTwo;
    public ImageView dotThree;
    public TextView nextView;
    public TextView skipView;
    public Handler handler;
    public IntroAdRunnable adTimeoutTask;
    /**
     * Wall-clock milliseconds when the interstitial load started.
     */
    public long lastAdTime = 0L;
    public Dialog loadingDialog;
    public SharedPreferences prefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_time_intro);
        Window window = getWindow();
        window.setStatusBarColor(Color.parseColor("#ffffff"));
        prefs = PreferenceManager.getDefaultSharedPreferences(VPnClas.instance);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            showAd = bundle.getBoolean("DoAdSee", false);
            goLanguage = bundle.getBoolean("GoLang", false);
        }
        // Bound to the looper of the thread running onCreate, the main thread, so posted tasks run
        // on the UI thread.
        handler = new Handler();

        pager = findViewById(R.id.viewPager);
        nextView = findViewById(R.id.txtOK);
        skipView = findViewById(R.id.tvSkip);
        dotOne = findViewById(R.id.ivDotOne);
        dotTwo = findViewById(R.id.ivDotTwo);
        dotThree = findViewById(R.id.ivDotThree);

        nextView.setOnClickListener(this);
        skipView.setOnClickListener(new IntroBackClickListener(this));

        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());

        // The page fields start null on a new instance, so each page is created here with
        // "int_data" 0, 1 or 2 as its index.
        if (firstPage == null) {
            firstPage = new IntroPageFragment();
            Bundle b = new Bundle();
            b.putInt("int_data", INITIAL_POSITION);
            firstPage.setArguments(b);
        }

        if (secondPage == null) {
            secondPage = new IntroPageFragment();
            Bundle b = new Bundle();
            b.putInt("int_data", 1);
            secondPage.setArguments(b);
        }

        if (thirdPage == null) {
            thirdPage = new IntroPageFragment();
            Bundle b = new Bundle();
            b.putInt("int_data", 2);
            thirdPage.setArguments(b);
        }

        // Pager positions follow insertion order, so position 0 is firstPage and position 2 is
        // thirdPage.
        pagerAdapter.addFragment(firstPage, "0");
        pagerAdapter.addFragment(secondPage, "1");
        pagerAdapter.addFragment(thirdPage, "2");

        pager.setCurrentItem(INITIAL_POSITION);
        // Kept in step with the initial position, since no page-change callback reports it.
        currentPage = INITIAL_POSITION;
        // A limit of 2 keeps every page of the three alive from any position.
        pager.setOffscreenPageLimit(2);

        pager.setAdapter(pagerAdapter);
        // notify the adapter's observers that its data set changed
        pagerAdapter.notifyDataSetChanged();
        // The first page's dot is set by hand because the listener is registered later and is not
        // called for the initial page.
        dotOne.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dot_selected));
        dotTwo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dot_unselected));
        dotThree.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dot_unselected));

        pager.setAdapter(pagerAdapter);

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                if (position == 0) {
                    nextView.setText("Next");
                    dotOne.setImageDrawable(ContextCompat.getDrawable(IntroActivity.this, R.drawable.dot_selected));
                    dotTwo.setImageDrawable(ContextCompat.getDrawable(IntroActivity.this, R.drawable.dot_unselected));
                    dotThree.setImageDrawable(ContextCompat.getDrawable(IntroActivity.this, R.drawable.dot_unselected));
                } else if (position == 1) {
                    dotOne.setImageDrawable(ContextCompat.getDrawable(IntroActivity.this, R.drawable.dot_unselected));
                    dotTwo.setImageDrawable(ContextCompat.getDrawable(IntroActivity.this, R.drawable.dot_selected));
                    dotThree.setImageDrawable(ContextCompat.getDrawable(IntroActivity.this, R.drawable.dot_unselected));
                    nextView.setText("Next");
                } else if (position == 2) {
                    dotOne.setImageDrawable(ContextCompat.getDrawable(IntroActivity.this, R.drawable.dot_unselected));
                    dotTwo.setImageDrawable(ContextCompat.getDrawable(IntroActivity.this, R.drawable.dot_unselected));
                    dotThree.setImageDrawable(ContextCompat.getDrawable(IntroActivity.this, R.drawable.dot_selected));
                    nextView.setText("Got it");
                }
                currentPage = position;
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        };
        // register the page change listener with the pager
        pager.addOnPageChangeListener(pageChangeListener);

        // Intro banner and native ad IDs come from preferences, empty when absent.
        scheduleNativeAd(prefs.getString("intro_banner", ""), prefs.getString("intro_native", ""));
        VPnClas.instance.loadInterstitialAd(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtOK) {
            if (currentPage == 2) {
                if (showAd) {
                    String interstitialId = prefs.getString("idea_inter_id","");
                    // With no stored interstitial ID the ad step is skipped and the intro ends as
                    // if ads were off.
                    if (interstitialId.isEmpty()) {
                        onBackPressed();
                        return;
                    }

                    lastAdTime = System.currentTimeMillis();
                    loadingDialog = new Dialog(this);
                    loadingDialog.setContentView(LayoutInflater.from(this).inflate(R.layout.ad_view_black_loading, null));
                    // The dialog cannot be dismissed by back or outside touches while the ad
                    // loads.
                    loadingDialog.setCancelable(false);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#59000000")));
                    // The load result is delivered to IntroAdLoadCallback, which receives this
                    // activity.
                    InterstitialAd.load(this, interstitialId, new AdRequest.Builder().build(), new IntroAdLoadCallback(this));
                    loadingDialog.show();
                    // The full-screen size is set after show so it applies to the dialog's created
                    // window.
                    loadingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    adTimeoutTask = new IntroAdRunnable(this);
                    // Posted with a 1 ms delay, so it runs on the main thread after this click
                    // handler returns.
                    handler.postDelayed(adTimeoutTask, 1L);
                } else {
                    onBackPressed();
                }
            } else {
                pager.setCurrentItem(currentPage + 1);
            }
        }
    }

    /**
     * Dismisses only when the activity is not finishing and the dialog exists and is showing; any
     * exception from dismiss is printed rather than thrown.
     */
    public final void dismissLoadingDialog() {
        try {
            if (!isFinishing()) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBackPressed() {
        Intent nextScreenIntent;
        if (goLanguage) {
            nextScreenIntent = new Intent(this, ActivityLanguage.class);
            nextScreenIntent.putExtra("isFromSplass", true);
        } else {
            nextScreenIntent = new Intent(this, MainActivity.class);
        }
        startActivity(nextScreenIntent);
        // finish keeps the intro off the back stack.
        finish();
    }

    @Override
    public final void onDestroy() {
        destroyAds();
        super.onDestroy();
    }

    /**
     * Holds pages in two parallel lists filled by addFragment; position indexes the fragments list
     * directly and the count is its size. The lists are raw, so getItem casts to Fragment.
     */
    public static final class IntroPagerAdapter extends FragmentPagerAdapter {
        public final ArrayList fragments = new ArrayList();
        public final ArrayList titles = new ArrayList();

        public IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        /**
         * Appends the fragment and its title at the same index; pages must be added before the
         * adapter is attached for the pager to see them.
         */
        public final void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
