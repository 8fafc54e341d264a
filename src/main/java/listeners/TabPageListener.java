/*
 * onPageSelected is the only callback overridden, and the position passes unchanged as the tab
 * index; scroll and state changes keep SimpleOnPageChangeListener's empty defaults.
 */
package listeners;

import androidx.viewpager.widget.ViewPager;

import com.talbelio.guide.videochat.MainActivity;

/**
 * Highlights the tab of the page the pager settles on, after a swipe as after a tap.
 */
public final class TabPageListener extends ViewPager.SimpleOnPageChangeListener {

    private final MainActivity activity;

    public TabPageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectTab(position);
    }
}
