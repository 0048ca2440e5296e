/*
 * Helpers the tests use to drive the app under Robolectric: start the local BackendServer, log in,
 * open and close screens, tap views, list rows and tabs, read toasts and dialogs, fake WeChat
 * callbacks, and make and probe video files with ffmpeg. Network answers reach the app on the main
 * looper, so await keeps running that looper until a condition holds. Screens opened through show
 * or open stay in one static list until closeAll destroys them.
 */
package com.tordabex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.blankj.utilcode.util.SPUtils;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.bean.TokenBean;
import com.tordabex.bean.UserBean;
import com.tordabex.common.AppConfig;
import com.tordabex.core.ConfigManager;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.home.FastOpenMainActivity;

import io.reactivex.schedulers.Schedulers;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the backend stand-in on the port the surefire setting tk.backend names. */
public final class TestSupport {
    /**
     * Controllers from show and open, in opening order; only closeAll clears it.
     */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    public static BackendServer backend() {
        // Keeps what follows the last colon of tk.backend, so a value ending in ":8080" gives port
        // 8080; a missing property or anything after the port makes this throw.
        return BackendServer.start(Integer.parseInt(System.getProperty("tk.backend").replaceAll(".*:", "")));
    }

    /** Runs the main looper until the condition holds (network results arrive there). */
    public static void await(BooleanSupplier condition) {
        // A twenty-second limit per wait, measured in wall-clock time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // idle runs only what is due now; the 10 ms sleep gives background threads such as the
            // HTTP client's time to post their answers.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    /** Posts through the app's HttpClient and returns the answer's data, or "code:msg" on an error. */
    public static Object call(String url, String body) {
        AtomicReference<Object> out = new AtomicReference<>();
        HttpClient.post(url, body, new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // The data is turned into text and parsed again, so the result is a JSONObject, a
                // JSONArray or a plain value; null data parses to null, and the wait below then
                // runs to its timeout.
                out.set(JSON.parse(String.valueOf(response.getData())));
            }

            @Override
            public void onError(int code, String msg) {
                // Errors come back as text such as "401:msg", so a caller that casts the result to
                // JSONObject throws ClassCastException.
                out.set(code + ":" + msg);
            }
        }));
        // Blocks the test thread while running the looper, where the callback lands.
        await(() -> out.get() != null);
        return out.get();
    }

    /** A fresh anonymous user, as the splash logs in on a new device: its token saved, the stored user reset; returns its id. */
    public static String login() {
        // Makes sure the server runs on the tk.backend port before the request goes out.
        backend();
        AppConfig.getInstance().UUID = UUID.randomUUID().toString();
        // The stored token and user are reset before logging in, so nothing from an earlier test
        // stays stored.
        ConfigManager.saveToken(null);
        ConfigManager.setUserInfo(new UserBean());
        // The cast throws ClassCastException if call returns a "code:msg" error string instead of
        // data.
        JSONObject session = (JSONObject) call("https://api.example/app/user/login", "{\"type\":4}");
        // The whole data object is mapped onto TokenBean, and its id field is the user id
        // returned.
        ConfigManager.saveToken(session.toJavaObject(TokenBean.class));
        return session.getString("id");
    }

    /** What the backend stand-in has stored (feedback, reports, events, links, comments). */
    public static JSONObject state() {
        // An empty body; the data comes back through the app's own client as a JSONObject.
        return (JSONObject) call("https://api.example/__test/state", "");
    }

    /** The showing dialog that holds the view id, or null. */
    public static Dialog dialogWith(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Checks isShowing as well, since the shown-dialog list may still hold dismissed
            // dialogs; the first match in show order wins.
            if (d.isShowing() && d.findViewById(viewId) != null) return d;
        }
        return null;
    }

    /** A new anonymous user logged in as the splash does; a member when the stand-in's test call says so. */
    public static void login(boolean member) {
        login();
        // The UserBean the server returns replaces the stored user, and the token saved by login
        // stays.
        if (member) ConfigManager.setUserInfo(((JSONObject) call("https://api.example/__test/vip", "")).toJavaObject(UserBean.class));
    }

    /** Taps a view of the screen and runs what the tap posted. */
    public static void click(Activity screen, int id) {
        // An id missing from the screen makes findViewById return null, so the test fails at once
        // with a NullPointerException.
        screen.findViewById(id).performClick();
        // Runs work posted for now, not work posted with a delay.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest toast, after the posted ones are shown. */
    public static String toast() {
        // ToastUtils posts its toasts, so the looper must run before the latest one is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Puts an app with a launcher activity on the device; returns that activity's class name. */
    public static String installLauncher(String packageName) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The launcher activity is the package plus ".Main", so "org.demo" gives "org.demo.Main".
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // The activity is added only once per name, while the filter below is added again on every
        // call.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        return main.getClassName();
    }

    /** Lays the list out and taps (or long-presses) the row at that adapter position. */
    public static void tapRow(RecyclerView list, int position, boolean longPress) {
        // A fixed 1080 x 6000 px layout creates holders for every row that fits; a position beyond
        // that height has no holder, and the lookup below then throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        if (longPress) row.performLongClick(); else row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds and shows a screen that closeAll() destroys: the main screens share process-wide fragments. */
    public static <T extends Activity> ActivityController<T> show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // Recorded before setup, so a screen that throws while starting is still closed by
        // closeAll.
        opened.add(controller);
        return controller.setup();
    }

    /** Creates and shows the activity the intent names, as Android starts it; closeAll() ends it. */
    public static ActivityController<? extends Activity> open(Intent intent) {
        try {
            // Needs an explicit component whose class is on the test classpath; otherwise an
            // IllegalArgumentException wraps the ClassNotFoundException.
            return show(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The launcher's intent: the manifest's MAIN/LAUNCHER activity. */
    public static Intent launcher() {
        // Resolved from the merged manifest, so it names whichever activity declares MAIN and
        // LAUNCHER.
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** A start after the agreement was given, on a new device: the splash logs in and opens the main screen, returned. */
    @SuppressWarnings("unchecked")
    public static ActivityController<FastOpenMainActivity> launchMain() {
        backend();
        // The saved UUID is removed and both flags are written false with commit, which is
        // synchronous, so the splash reads them as soon as it starts.
        SPUtils.getInstance().remove("save_uuid");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("save_use_argee_data", false).putBoolean("ISUPDATE_APP", false).commit();
        // Opened through open, so closeAll also ends the splash.
        Activity splash = open(launcher()).get();
        Intent[] next = new Intent[1];
        // The first intent the splash starts is taken as the main screen and cast to
        // FastOpenMainActivity.
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return (ActivityController<FastOpenMainActivity>) open(next[0]);
    }

    /**
     * Lets the requests in flight answer, then destroys what show()/open() created: the main screen's
     * fragments are shared by the process, and a late answer must not reach the next test. Restarts
     * RxJava's schedulers, so no countdown a screen started (a VIP dialog, a launch) fires in the next test.
     */
    public static void closeAll() {
        try {
            // Reads HttpClient's static client field by reflection to reach its OkHttp dispatcher;
            // if that field is renamed, this throws IllegalStateException.
            Field client = HttpClient.class.getDeclaredField("client");
            client.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
            // Waits until no call is running, then idles once, so the answers they posted run now
            // and not in the next test.
            await(() -> calls.runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (ActivityController<? extends Activity> c : opened) {
            // Closes, in opening order, only the activities not yet destroyed.
            if (!c.get().isDestroyed()) c.close();
        }
        opened.clear();
        Schedulers.shutdown();
        Schedulers.start();
    }

    /** The view with this id inside the hosted fragment of this type. */
    public static View view(FragmentActivity activity, Class<? extends Fragment> type, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The first hosted fragment of that type wins; requireView throws if its view has not
            // been created.
            if (type.isInstance(f)) return f.requireView().findViewById(id);
        }
        throw new AssertionError(type.getSimpleName() + " not hosted");
    }

    /** Taps tab i of a bottom strip (a Flyco tab layout). */
    public static void clickTab(ViewGroup strip, int i) {
        ((ViewGroup) strip.getChildAt(0)).getChildAt(i).performClick();
        // Runs the tab switch the click posted; the tab views are expected as children of the
        // strip's first child.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A blocking call to the backend stand-in with the current token (the main looper is left alone); returns data, fails on an error code. */
    public static JSONObject backendCall(String path, String body) {
        try {
            // A plain HttpURLConnection, apart from the app's client and the looper; enabling
            // output makes it a POST.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("tk.backend") + path).openConnection();
            c.setDoOutput(true);
            // The token header is sent only when a token is stored.
            if (ConfigManager.getToken() != null) c.setRequestProperty("token", ConfigManager.getToken());
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // The \A delimiter reads the whole body as one token.
            JSONObject out = JSON.parseObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            // Only code 200 in the body counts as success; anything else fails the test with the
            // path and the whole answer.
            if (out.getIntValue("code") != 200) fail(path + ": " + out);
            return out.getJSONObject("data");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The intent WeChat starts a callback activity with to hand back a response. */
    public static Intent fromWeChat(Class<?> target, BaseResp resp) {
        Bundle extras = new Bundle();
        // The response writes its own fields into the extras, in the form the SDK's handleIntent
        // reads back.
        resp.toBundle(extras);
        int version = 0x26000000;
        // The version given to the checksum call is the same value put in _mmessage_sdkVersion.
        return new Intent(RuntimeEnvironment.getApplication(), target).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, version, "com.tencent.mm"));
    }

    /** Waits for the next activity the given one starts (work done off the main thread starts it). */
    public static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        // Checks for started intents while running the looper, so a start made on a background
        // thread and posted to the main thread is seen; it times out after 20 s.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs a command (ffmpeg, ffprobe) and returns its output; fails the test on a non-zero exit. */
    public static byte[] output(String... command) {
        try {
            // Error output is merged into standard output, so both come back and both appear in a
            // failure message.
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            // All output is read before waitFor, so a long output cannot fill the pipe and stall
            // the process.
            byte[] out = p.getInputStream().readAllBytes();
            // Any non-zero exit fails the test with the command line and its output.
            if (p.waitFor() != 0) fail(String.join(" ", command) + "\n" + new String(out));
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String run(String... command) {
        // Decoded with the default charset and trimmed, so the trailing newline of the tool's
        // output is dropped.
        return new String(output(command)).trim();
    }

    /** The frame shown at that time, as 8-bit grey pixels of its stored size. */
    public static byte[] frame(String path, double seconds) {
        // One grey byte per pixel, row by row, so a 320x240 frame gives 76800 bytes; with -ss
        // after -i, ffmpeg decodes up to that time rather than jumping to a keyframe.
        return output("ffmpeg", "-v", "error", "-i", path, "-ss", "" + seconds, "-frames:v", "1", "-f", "rawvideo",
                "-pix_fmt", "gray", "-");
    }

    /** Mean absolute difference of two grey frames of that width inside the box x,y,w,h. */
    public static double diff(byte[] a, byte[] b, int width, int x, int y, int w, int h) {
        long sum = 0;
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                // j * width + i walks the bytes row by row; & 0xff reads each byte as 0 to 255
                // rather than as a signed value.
                sum += Math.abs((a[j * width + i] & 0xff) - (b[j * width + i] & 0xff));
            }
        }
        // Divides by the box area, so identical boxes give 0 and an all-black box against an
        // all-white one gives 255.
        return sum / (double) (w * h);
    }

    /** A 320x240 testsrc clip with a sine track, made and registered here; options (-s, -r) change the output. */
    public static String clip(int seconds, String... options) {
        try {
            // The temp file is deleted when the JVM exits.
            File file = Files.createTempFile("clip", ".mp4").toFile();
            file.deleteOnExit();
            // testsrc gives a 25 fps test pattern and sine a tone, both of the given length;
            // -shortest ends the file with the shorter stream.
            List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                    "testsrc=size=320x240:rate=25:duration=" + seconds, "-f", "lavfi", "-i", "sine=duration=" + seconds,
                    "-c:v", "libx264", "-pix_fmt", "yuv420p", "-shortest"));
            // Options go after the encoding settings and just before the output path, so -s
            // 640x360 or -r 30 shape the output file.
            cmd.addAll(Arrays.asList(options));
            cmd.add(file.getPath());
            run(cmd.toArray(new String[0]));
            // The new file's metadata is registered with the shadows before its path is returned.
            return media(file.getPath());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Probes the file and tells the host's MediaMetadataRetriever and MediaPlayer what it holds. */
    public static String media(String path) {
        // With nw=1:nk=1, ffprobe prints bare values one per line: width, height, then rotation
        // when tagged, then duration, as in "320 240 -90 2.000000".
        String[] v = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:stream_side_data=rotation:format=duration", "-of", "default=nw=1:nk=1", path).split("\\s+");
        // Four values mean a rotation was printed; it is negated and wrapped into 0..359, so -90
        // gives 90 and 90 gives 270.
        int rotation = v.length > 3 ? Math.floorMod(-Integer.parseInt(v[2]), 360) : 0;
        // The duration is the last value, in seconds, cut to whole milliseconds: 2.0005 gives
        // 2000.
        int duration = (int) (Double.parseDouble(v[v.length - 1]) * 1000);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, v[0]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, v[1]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "" + rotation);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + duration);
        // The same duration goes to the MediaPlayer shadow, with 0 as its preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
        return path;
    }

    /** "WxH" of the first video stream as stored (a rotation tag not applied). */
    public static String size(String path) {
        // With csv=p=0:s=x the output is a single line such as "320x240", and run trims its
        // newline.
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=p=0:s=x", path);
    }
}
