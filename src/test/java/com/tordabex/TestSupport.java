package com.tordabex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import backend.BackendServer;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

    /** Waits for the next activity the given one starts (work done off the main thread starts it). */
    public static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs a command (ffmpeg, ffprobe) and returns its output; fails the test on a non-zero exit. */
    public static byte[] output(String... command) {
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            byte[] out = p.getInputStream().readAllBytes();
            if (p.waitFor() != 0) fail(String.join(" ", command) + "\n" + new String(out));
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String run(String... command) {
        return new String(output(command)).trim();
    }

    /** The frame shown at that time, as 8-bit grey pixels of its stored size. */
    public static byte[] frame(String path, double seconds) {
        return output("ffmpeg", "-v", "error", "-i", path, "-ss", "" + seconds, "-frames:v", "1", "-f", "rawvideo",
                "-pix_fmt", "gray", "-");
    }

    /** Mean absolute difference of two grey frames of that width inside the box x,y,w,h. */
    public static double diff(byte[] a, byte[] b, int width, int x, int y, int w, int h) {
        long sum = 0;
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                sum += Math.abs((a[j * width + i] & 0xff) - (b[j * width + i] & 0xff));
            }
        }
        return sum / (double) (w * h);
    }

    /** A 320x240 testsrc clip with a sine track, made and registered here; options (-s, -r) change the output. */
    public static String clip(int seconds, String... options) {
        try {
            File file = Files.createTempFile("clip", ".mp4").toFile();
            file.deleteOnExit();
            List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                    "testsrc=size=320x240:rate=25:duration=" + seconds, "-f", "lavfi", "-i", "sine=duration=" + seconds,
                    "-c:v", "libx264", "-pix_fmt", "yuv420p", "-shortest"));
            cmd.addAll(Arrays.asList(options));
            cmd.add(file.getPath());
            run(cmd.toArray(new String[0]));
            return media(file.getPath());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Probes the file and tells the host's MediaMetadataRetriever and MediaPlayer what it holds. */
    public static String media(String path) {
        String[] v = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:stream_side_data=rotation:format=duration", "-of", "default=nw=1:nk=1", path).split("\\s+");
        int rotation = v.length > 3 ? Math.floorMod(-Integer.parseInt(v[2]), 360) : 0;
        int duration = (int) (Double.parseDouble(v[v.length - 1]) * 1000);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, v[0]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, v[1]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "" + rotation);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + duration);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
        return path;
    }

    /** "WxH" of the first video stream as stored (a rotation tag not applied). */
    public static String size(String path) {
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=p=0:s=x", path);
    }
}
