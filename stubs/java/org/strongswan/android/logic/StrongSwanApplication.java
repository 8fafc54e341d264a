// Stand-in for strongSwan's Android VPN client (not served here): the application class the app's
// own application extends. The stand-in needs nothing from it beyond android.app.Application.
package org.strongswan.android.logic;

import android.app.Application;

public class StrongSwanApplication extends Application {
}
