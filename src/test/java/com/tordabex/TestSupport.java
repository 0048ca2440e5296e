package com.tordabex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import backend.BackendServer;

import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.home.FastOpenMainActivity;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the backend stand-in on the port the surefire setting tk.backend names. */
public final class TestSupport {
    public static BackendServer backend() {
        return BackendServer.start(Integer.parseInt(System.getProperty("tk.backend").replaceAll(".*:", "")));
    }

    /** Runs the main looper until the condition holds (network results arrive there). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Creates and shows the activity the intent names, as Android starts it; closeAll() ends it. */
    public static ActivityController<? extends Activity> open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            opened.add(controller);
            return controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The launcher's intent: the manifest's MAIN/LAUNCHER activity. */
    public static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** A start after the agreement was given: the splash logs in and opens the main screen, returned. */
    @SuppressWarnings("unchecked")
    public static ActivityController<FastOpenMainActivity> launchMain() {
        backend();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("save_use_argee_data", false).putBoolean("ISUPDATE_APP", false).commit();
        Activity splash = open(launcher()).get();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return (ActivityController<FastOpenMainActivity>) open(next[0]);
    }

    /**
     * Lets the requests in flight answer, then destroys what open() created: the main screen's
     * fragments are shared by the process, and a late answer must not reach the next test.
     */
    public static void closeAll() {
        try {
            Field client = HttpClient.class.getDeclaredField("client");
            client.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
            await(() -> calls.runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (ActivityController<? extends Activity> c : opened) {
            if (!c.get().isDestroyed()) c.close();
        }
        opened.clear();
    }

    /** The view with this id inside the hosted fragment of this type. */
    public static View view(FragmentActivity activity, Class<? extends Fragment> type, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.requireView().findViewById(id);
        }
        throw new AssertionError(type.getSimpleName() + " not hosted");
    }

    /** Taps tab i of a bottom strip (a Flyco tab layout). */
    public static void clickTab(ViewGroup strip, int i) {
        ((ViewGroup) strip.getChildAt(0)).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts through the app's HttpClient and returns the answer's data, failing on an error answer. */
    public static String call(String url, String body) {
        AtomicReference<Object> out = new AtomicReference<>();
        HttpClient.post(url, body, new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                out.set(response.getData() == null ? "" : response.getData());
            }

            @Override
            public void onError(int code, String msg) {
                out.set(new AssertionError(code + ": " + msg));
            }
        }));
        await(() -> out.get() != null);
        if (out.get() instanceof AssertionError) throw (AssertionError) out.get();
        return (String) out.get();
    }
}
