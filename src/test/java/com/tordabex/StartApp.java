/*
 * One Robolectric run drives the whole flow. start sets tk.backend, then follow builds each
 * started activity and runs the main looper for eight seconds. An optional tap on the agreement
 * button runs follow a second time. Every shown window is then written out as text and drawn into
 * one bitmap the size of the final activity's decor view. Controllers stay in running across both
 * follow calls, so the second pass can close activities that finished in either.
 */
package com.tordabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import backend.BackendServer;

import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The start command (README "Start"), not a test: starts the backend stand-in, points the app at it
 * (tk.backend), launches the manifest's launcher activity with the manifest's Application, follows
 * the activities it starts, then writes the visible texts of every window to stdout and
 * target/start/screen.txt and the screen to target/start/screen.png. -Dstart.agree=true presses
 * the agreement's "yes".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    /**
     * Every controller follow has built, in start order; it only grows, so the second pass also
     * sees activities from the first.
     */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // Port 0 lets the server choose a free port; the property must be set before the first
        // activity starts so the app sees it.
        System.setProperty("tk.backend", BackendServer.start(0).getBaseUrl());
        Activity activity = follow(TestSupport.launcher(), null);
        // Searches every window, so the button is found whether it sits in the activity or in a
        // dialog over it.
        View yes = find(R.id.yes);
        if (Boolean.getBoolean("start.agree") && yes != null) {
            yes.performClick();
            // With no intent, follow continues from the current activity and picks up whatever the
            // tap started.
            activity = follow(null, activity);
        }
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        View window = activity.getWindow().getDecorView();
        // Each window is drawn at its screen position into this one bitmap, so a dialog lands over
        // the activity it covers.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        List<View> roots = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        // activity windows under the dialogs shown over them
        roots.sort(Comparator.comparingInt(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type));
        for (View root : roots) {
            // A hidden window gives neither text nor pixels.
            if (!root.isShown()) continue;
            texts(root, out);
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            Canvas canvas = new Canvas(screen);
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
        }
        File dir = new File("target/start");
        dir.mkdirs();
        try (PrintWriter w = new PrintWriter(new File(dir, "screen.txt"), StandardCharsets.UTF_8)) {
            w.print(out);
        }
        try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.print(out);
    }

    /** Runs the app for about eight seconds, starting what it starts and ending what finishes. */
    private Activity follow(Intent intent, Activity current) throws Exception {
        // A wall-clock limit: each round sleeps 50 ms, so there are at most 160 rounds, and each
        // moves the main looper's clock 200 ms so posted delays come due.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            if (intent != null && intent.getComponent() != null) {
                // Only intents with an explicit component are followed; the class must load from
                // the test classpath or Class.forName throws.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup takes the activity through create, start, resume and visible, as a real
                // start would.
                running.add(Robolectric.buildActivity(type, intent).setup());
                current = running.get(running.size() - 1).get();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            // Takes one started intent per round, so several starts come out over successive
            // rounds.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        for (ActivityController<? extends Activity> c : running) {
            // Finished activities are closed so their windows leave the window list before it is
            // read; running ones stay alive.
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.close();
        }
        return current;
    }

    private static View find(int id) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View v = root.findViewById(id);
            // Only a shown view counts, so the button in a hidden window is skipped.
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden view skips its whole subtree, so only visible texts appear, in depth-first
        // order.
        if (!view.isShown()) return;
        // Empty texts are skipped, so blank labels add no empty lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
