/*
 * Shows underlined Terms of Service and Privacy Policy links that open their URLs from string
 * resources in an external viewer. OK and back both lead to IntroActivity, passing on the
 * "DoAdSee" and "GoLang" extras received here unchanged.
 */
package com.talbelio.guide.videochat.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talbelio.guide.videochat.R;

public class PrivacyActivity extends AppCompatActivity {

    public TextView okView;
    public TextView privacyView;
    public TextView termsView;
    /**
     * Received from the launching intent and only forwarded to IntroActivity.
     */
    public boolean showAd = false;
    public boolean goLanguage = false;

    @Override
    public final void onBackPressed() {
        Intent introIntent = new Intent(this, IntroActivity.class);
        introIntent.putExtra("DoAdSee", showAd);
        introIntent.putExtra("GoLang", goLanguage);
        startActivity(introIntent);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            showAd = bundle.getBoolean("DoAdSee", false);
            goLanguage = bundle.getBoolean("GoLang", false);
        }

        privacyView = findViewById(R.id.tvPrivacy);
        termsView = findViewById(R.id.tvTeesrm);
        okView = findViewById(R.id.txtOK);

        SpannableString terms = new SpannableString(getString(R.string.term_of_servise));
        // The underline spans the whole string; flags 0 set no special span behaviour.
        terms.setSpan(new UnderlineSpan(), 0, terms.length(), 0);
        termsView.setText(terms);

        SpannableString privacy = new SpannableString(getString(R.string.privacy_policy));
        privacy.setSpan(new UnderlineSpan(), 0, privacy.length(), 0);
        privacyView.setText(privacy);

        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws when no app can handle the URL; the exception is printed,
                // so the tap then does nothing.
                try {
                    Intent termIntent = new Intent(Intent.ACTION_VIEW);
                    termIntent.setData(Uri.parse(getString(R.string.term_and_con_url)));
                    startActivity(termIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent privacyIntent = new Intent(Intent.ACTION_VIEW);
                    privacyIntent.setData(Uri.parse(getString(R.string.privacy_url)));
                    startActivity(privacyIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Delegates to onBackPressed so OK and back share one path.
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
