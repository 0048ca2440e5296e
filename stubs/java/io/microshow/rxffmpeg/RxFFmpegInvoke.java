/* Stand-in for RxFFmpeg (not served by this registry, native): runs each command with Debian's ffmpeg binary. */
package io.microshow.rxffmpeg;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RxFFmpegInvoke {
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d{2}):(\\d{2}(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d{2}):(\\d{2}(?:\\.\\d+)?)");
    private static volatile RxFFmpegInvoke instance;

    private RxFFmpegInvoke() {
    }

    public static RxFFmpegInvoke getInstance() {
        if (instance == null) {
            synchronized (RxFFmpegInvoke.class) {
                if (instance == null) {
                    instance = new RxFFmpegInvoke();
                }
            }
        }
        return instance;
    }

    /**
     * Runs one command (argv, "ffmpeg" first or not) and blocks until it ends; one command at a
     * time. The listener is called on this calling thread: onProgress (percent, µs) while it runs,
     * then onFinish and 0, or onError with ffmpeg's last lines and -1 (onCancel and -1 when the
     * thread is interrupted).
     */
    public int runCommand(String[] command, IFFmpegListener listener) {
        synchronized (RxFFmpegInvoke.class) {
            return run(command, listener);
        }
    }

    private int run(String[] command, IFFmpegListener listener) {
        List<String> args = new ArrayList<>(Arrays.asList(command));
        if (!args.isEmpty() && "ffmpeg".equals(args.get(0))) {
            args.remove(0);
        }
        File output = outputOf(args);
        // The library hands the command unchanged to ffmpeg running inside the app process. This
        // runs a separate ffmpeg process, adds -nostdin and -hide_banner, and adds -y below when
        // the output file already exists.
        List<String> argv = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-hide_banner"));
        if (!args.contains("-y") && output != null && output.exists()) {
            argv.add("-y");
        }
        argv.addAll(args);
        long durationUs = -1;
        long seekUs = seekBeforeInput(args);
        Deque<String> tail = new ArrayDeque<>();
        Process process = null;
        try {
            process = new ProcessBuilder(argv).redirectErrorStream(true).start();
            process.getOutputStream().close();
            Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
            for (String line; (line = readLine(reader)) != null; ) {
                Matcher duration = DURATION.matcher(line);
                if (durationUs < 0 && duration.find()) {
                    durationUs = Math.max(1, micros(duration) - seekUs);
                }
                Matcher time = TIME.matcher(line);
                if (time.find()) {
                    long timeUs = micros(time);
                    int percent = durationUs > 0 ? (int) Math.min(100, timeUs * 100 / durationUs) : 0;
                    listener.onProgress(percent, timeUs);
                } else if (!line.isEmpty()) {
                    tail.addLast(line);
                    if (tail.size() > 8) {
                        tail.removeFirst();
                    }
                }
            }
            int exit = process.waitFor();
            if (exit == 0) {
                listener.onProgress(100, Math.max(durationUs, 0));
                listener.onFinish();
                return 0;
            }
            listener.onError("ffmpeg exit " + exit + ": " + String.join("\n", tail));
            return -1;
        } catch (IOException e) {
            listener.onError(e.getMessage());
            return -1;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            listener.onCancel();
            return -1;
        }
    }

    /** The output is the last argument, or the one before a trailing -y. */
    private static File outputOf(List<String> args) {
        int last = args.size() - 1;
        if (last > 0 && "-y".equals(args.get(last))) {
            last--;
        }
        return last > 0 ? new File(args.get(last)) : null;
    }

    /** An -ss before the first -i shortens what is read from the input. */
    private static long seekBeforeInput(List<String> args) {
        for (int i = 0; i + 1 < args.size() && !"-i".equals(args.get(i)); i++) {
            if ("-ss".equals(args.get(i))) {
                try {
                    return (long) (Double.parseDouble(args.get(i + 1)) * 1_000_000);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    private static long micros(Matcher matcher) {
        double seconds = Long.parseLong(matcher.group(1)) * 3600 + Long.parseLong(matcher.group(2)) * 60
                + Double.parseDouble(matcher.group(3));
        return (long) (seconds * 1_000_000);
    }

    /** ffmpeg ends its status lines with \r, so both \r and \n end a line. */
    private static String readLine(Reader reader) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = reader.read()) != -1; ) {
            if (c == '\r' || c == '\n') {
                return line.toString();
            }
            line.append((char) c);
        }
        return line.length() > 0 ? line.toString() : null;
    }

    public interface IFFmpegListener {
        void onFinish();

        /** progress in percent (0..100), progressTime in microseconds. */
        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }
}
