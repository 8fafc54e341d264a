package app.ads.listeners;

import android.view.View;

import com.talbelio.guide.videochat.Activities.ServerAct;

public class ClearSearchClickListener implements View.OnClickListener {
    private final ServerAct activity;

    @Override
    public void onClick(View v) {
        activity.clearButton.setVisibility(View.GONE);
        // Hides the clear button and empties the search field.
        activity.searchInput.setText("");
    }

    public ClearSearchClickListener(ServerAct activity) {
        this.activity = activity;
    }
}
