/*
 * Adapts MainActivity to the VpnStatusFragment.VpnHost type, keeping it in a final field that is
 * set once at construction.
 */
package listeners;

import app.settings.VpnStatusFragment;

import com.talbelio.guide.videochat.MainActivity;

/**
 * The dashboard's host. VpnStatusFragment reaches MainActivity through owner, e.g. to stop a
 * running speed test.
 */
public final class FragmentHost implements VpnStatusFragment.VpnHost {

    public final MainActivity owner;

    public FragmentHost(MainActivity owner) {
        this.owner = owner;
    }
}
