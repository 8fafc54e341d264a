/*
 * Fragment for the settings screen. It inflates its layout, then in onViewCreated finds six
 * clickable rows and gives each a listener holding this fragment. The listeners act through the
 * fragment: RateUsClickListener uses its activity for a dialog, ShareAppClickListener its
 * resources, and FeedbackClickListener calls startFeedback. Rows therefore work only while the
 * fragment is attached.
 */
package app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.talbelio.guide.videochat.Activities.FeedBackActivty;
import com.talbelio.guide.videochat.R;

import java.util.Objects;

public class SettingsFragment extends Fragment {

    public RelativeLayout policyLayout;
    public RelativeLayout shareLayout;
    public RelativeLayout supportLayout;
    public RelativeLayout termsLayout;
    public RelativeLayout rateUsLayout;

    public static final int ZERO = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        return view;

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These fields are assigned only here, so they stay null until onViewCreated has run.
        shareLayout = view.findViewById(R.id.shareApp);
        supportLayout = view.findViewById(R.id.supportApp);
        policyLayout = view.findViewById(R.id.policyApp);
        termsLayout = view.findViewById(R.id.termsApp);
        rateUsLayout = view.findViewById(R.id.relReteUs);
        // The language row is kept in a local variable because no other method uses it.
        RelativeLayout langChangeLayout = view.findViewById(R.id.relChangeLang);

        langChangeLayout.setOnClickListener(new app.settings.LanguageOpenListener(this));
        rateUsLayout.setOnClickListener(new app.settings.RateUsClickListener(this));
        shareLayout.setOnClickListener(new app.settings.ShareAppClickListener(this));
        supportLayout.setOnClickListener(new app.settings.FeedbackClickListener(this));
        policyLayout.setOnClickListener(new app.settings.PolicyClickListener(this));
        termsLayout.setOnClickListener(new app.settings.TermsClickListener(this));


    }

    /**
     * Static helper called by FeedbackClickListener. The intent takes getActivity() as its
     * context, so it expects the fragment to be attached when the row is clicked.
     */
    public static void startFeedback(SettingsFragment settings) {
        Objects.requireNonNull(settings);
        settings.startActivity(
                new Intent(settings.getActivity(), FeedBackActivty.class));
    }

}
