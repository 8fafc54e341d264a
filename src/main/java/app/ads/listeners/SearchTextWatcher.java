package app.ads.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.talbelio.guide.videochat.Activities.ServerAct;

public class SearchTextWatcher implements TextWatcher {
    private final ServerAct activity;

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable != null) {
            // Empty text hides the clear button and filters with an empty query. A null Editable
            // is ignored.
            if (editable.toString().isEmpty()) {
                activity.clearButton.setVisibility(View.GONE);
                ServerAct.filterServers(this.activity, "");
                return;
            }
            activity.clearButton.setVisibility(View.VISIBLE);
            ServerAct.filterServers(this.activity, editable.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public SearchTextWatcher(ServerAct activity) {
        this.activity = activity;
    }
}
