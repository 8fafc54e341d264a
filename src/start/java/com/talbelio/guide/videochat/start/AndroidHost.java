/*
 * Simulates an Android task for Robolectric runs by hand. launch pushes a set-up activity
 * controller, and step advances the main looper and the real clock together, then lets settle
 * react to what the top activity started or finished. The stack deque keeps the top first, reached
 * records every activity ever launched, and onLeave is called before an activity is paused or
 * destroyed. The constructor must run before launch, because it starts the stub server and wires
 * the VPN service binding.
 */
package com.talbelio.guide.videochat.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.talbelio.guide.videochat.R;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.strongswan.android.logic.VpnStateService;

import stubserver.StubServer;

/**
 * Does Android's part for the app under Robolectric: starts the stub server at the address the
 * app's setting names, creates the start-up provider and the VPN stand-in's bound service, and
 * keeps a task's back stack: activities the app starts are created and resumed, finished ones are
 * destroyed and their results reach the activity that asked. The main looper runs in step with the
 * wall clock, so timeouts and network answers both arrive.
 */
public final class AndroidHost {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * The head of the deque is the top of the task: push adds, peek reads and pop removes it.
     */
    public final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    public final List<Activity> reached = new ArrayList<>();
    /**
     * This is created by setupService in the constructor, and its onBind result is what a
     * bindService for VpnStateService connects to.
     */
    public final VpnStateService vpnService;
    /** Told of each activity as it leaves the screen, while its views still show. */
    public Consumer<Activity> onLeave = activity -> { };
    /**
     * These are the start requests settle acted on, newest first; each retired activity pops one
     * to decide whether the activity below gets a result.
     */
    private final Deque<ShadowActivity.IntentForResult> requests = new ArrayDeque<>();

    public AndroidHost() {
        // The server listens on the port of the app's own api_base_url, so the app's requests
        // reach it unchanged.
        StubServer.start(Uri.parse(app.getString(R.string.api_base_url)).getPort());
        // Creating the androidx startup provider runs the app's registered initializers, as an app
        // start on a device would.
        Robolectric.setupContentProvider(InitializationProvider.class,
                app.getPackageName() + ".androidx-startup");
        vpnService = Robolectric.setupService(VpnStateService.class);
        // Without this registration, a bindService call for VpnStateService would have no binder
        // to connect to.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VpnStateService.class),
                vpnService.onBind(new Intent(app, VpnStateService.class)));
    }

    /** The activity the launcher icon opens. */
    public Activity launch() {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity launch(Intent intent) {
        // The old top is paused before the new activity is set up and stopped only afterwards,
        // which follows Android's order of pause, new create/start/resume, then stop.
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) {
            onLeave.accept(below.get());
            below.pause();
        }
        Class<? extends Activity> type;
        try {
            // Only explicit intents are handled: the class is loaded by its name and must be an
            // Activity.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // A missing class becomes an unchecked exception, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
        // setup drives create, start, postCreate, resume and visible in one call.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (below != null) {
            below.stop();
        }
        stack.push(controller);
        reached.add(controller.get());
        return controller.get();
    }

    /** The activity on top of the task, or null once the app has closed. */
    public Activity top() {
        // The stack is empty once settle has retired every activity, for example after
        // finishAffinity.
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs the main looper for the given time in step with the wall clock. */
    public void run(long millis) {
        // Time advances in 20 ms steps, so a 50 ms run takes three steps (50, 30 and 10 left) and
        // covers 60 ms.
        for (long left = millis; left > 0; left -= 20) {
            step(20);
        }
    }

    /** Runs until the condition holds, for at most the given time; tells whether it held. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        // The condition is checked before each step and once after the last, so a condition
        // already true returns at once, and a timeout of 0 only checks it.
        for (long left = timeoutMillis; left > 0; left -= 20) {
            if (condition.getAsBoolean()) {
                return true;
            }
            step(20);
        }
        return condition.getAsBoolean();
    }

    private void step(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // idleFor moves the paused looper's clock forward and runs what fell due in that time.
        looper.idleFor(Duration.ofMillis(millis));
        try {
            // Sleeping the same real time lets background threads, such as network calls to the
            // stub server, make progress.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The second idle runs what those threads posted during the sleep, and settle then handles
        // any activity they started or finished.
        looper.idle();
        settle();
    }

    /** Starts what the top activity asked for and retires finished activities. */
    private void settle() {
        // The pass repeats until nothing changes, because a launch or a retirement can leave a new
        // top that starts or finishes something else.
        boolean changed = true;
        while (changed) {
            changed = false;
            Activity top = top();
            if (top != null) {
                // The request is taken off the shadow's queue, so each one is handled only once.
                ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
                // Intents without a component, such as a chooser or a view link, are not launched
                // here.
                if (next != null && next.intent.getComponent() != null) {
                    requests.push(next);
                    // launch pauses and stops the current top, and continue restarts the pass with
                    // the new activity on top.
                    launch(next.intent);
                    changed = true;
                    continue;
                }
            }
            // Retire finished activities from the top down; a finishAffinity finishes them all.
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                // onLeave runs before pause, stop and destroy, while the views still show.
                onLeave.accept(done.get());
                done.pause().stop().destroy();
                // One request is popped per retired activity; when none is left, the activity
                // below simply gets no result.
                ShadowActivity.IntentForResult request = requests.isEmpty() ? null : requests.pop();
                ActivityController<? extends Activity> below = stack.peek();
                // If the activity below is finishing too, it is not resumed, and the next turn of
                // the loop retires it.
                if (below != null && !below.get().isFinishing()) {
                    // As on Android, a result arrives after onStart, before onResume.
                    below.restart();
                    ShadowActivity shadowDone = shadowOf(done.get());
                    // A negative request code marks a plain start, so no result is delivered.
                    if (request != null && request.requestCode >= 0) {
                        // The result code and data are whatever the finished activity passed to
                        // setResult.
                        shadowOf(below.get()).receiveResult(request.intent,
                                shadowDone.getResultCode(), shadowDone.getResultIntent());
                    }
                    below.resume();
                }
                changed = true;
            }
            // Activities finished below the top (e.g. by finishAffinity) go too.
            stack.removeIf(c -> {
                // Lower activities were already stopped when they were covered, so they are only
                // destroyed, and no results are sent for them.
                if (c.get().isFinishing() && c != stack.peek()) {
                    c.destroy();
                    return true;
                }
                return false;
            });
        }
    }

    /** The texts a person sees on the activity's screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // The tree is walked depth first from the decor view, so the texts come out in child
        // order.
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view cuts off its whole subtree, even children that are marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses count as well, and empty texts are left out.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
