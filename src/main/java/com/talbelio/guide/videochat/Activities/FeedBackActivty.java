/*
 * Collects a feedback reason, rejects text shorter than five characters after trimming, and on
 * valid input shows a loading indicator and then a confirmation toast before closing.
 */
package com.talbelio.guide.videochat.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import helpers.AdEligibility;

import com.talbelio.guide.videochat.R;

public class FeedBackActivty extends AppCompatActivity {
    /**
     * Used here only to show and hide the loading indicator around the delay.
     */
    public AdEligibility sendHelper;
    public ImageView closeView;
    public EditText reasonInput;
    public TextView submitView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_feedback);
        sendHelper = new AdEligibility(this);
        closeView = findViewById(R.id.close);
        reasonInput = findViewById(R.id.etReason);
        submitView = findViewById(R.id.txtOK);

        closeView.setOnClickListener(v -> finish());
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is counted after trimming, so "  abcd " trims to 4 characters and is
                // rejected, while "abcde" passes.
                if (reasonInput.getText().toString().trim().length() > 4) {
                    sendHelper.showLoading();
                    // The confirmation toast, hideLoading and finish all run 2500 ms after
                    // showLoading, on the main thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FeedBackActivty.this, getString(R.string.feed_back_send), Toast.LENGTH_SHORT).show();
                            sendHelper.hideLoading();
                            finish();
                        }
                    }, 2500);
                    // Skips the error branch below once the delayed close is scheduled.
                    return;
                }
                // Focus moves back to the field and it shows the minimum-characters error.
                reasonInput.requestFocus();
                FeedBackActivty activity = FeedBackActivty.this;
                activity.reasonInput.setError(activity.getString(R.string.minium_caracter));
            }
        });
    }
}
