/*
 * Shows one page of the first-run intro. onCreate reads the page index from the "int_data"
 * argument before onViewCreated runs, and onViewCreated then picks the image, title and subtitle
 * for that index. Indexes 0 to 2 have content; any other index leaves the inflated views as the
 * layout defines them.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.talbelio.guide.videochat.R;

// Basic IntroPageFragment
public class IntroPageFragment extends Fragment {
	public ImageView imageView;
	/**
	 * Stays 0 when the fragment has no arguments.
	 */
	public int pageIndex = 0;
	public TextView subtitleView, titleView;

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imageView = view.findViewById(R.id.ivMainImage);
		subtitleView = view.findViewById(R.id.tvTwo);
		titleView = view.findViewById(R.id.tvOne);

		// Glide loads the drawable into imageView asynchronously, while both texts are set at
		// once.
		switch (pageIndex) {
			case 0:
				Glide.with(this).load(R.drawable.intro_one).into(imageView);
				titleView.setText("Privacy Protection");
				subtitleView.setText("Browse the internet safely and anonymously");
				break;
			case 1:
				Glide.with(this).load(R.drawable.intro_two).into(imageView);
				titleView.setText("Worldwide Servers");
				subtitleView.setText("Unblock geographically restricted websites");
				break;
			case 2:
				Glide.with(this).load(R.drawable.intro_three).into(imageView);
				titleView.setText("Fastest Connection");
				subtitleView.setText("Unlimited, fast, and stable internet speed ");
				break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing bundle gives 0, and so does a bundle without "int_data", since getInt defaults
		// to 0.
		pageIndex = getArguments() != null ? getArguments().getInt("int_data") : 0;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.frag_first_time_intro, container, false);
	}
}
