/* Part of the stand-in for the app's backend server (not the real service): makes the media it serves.
 * A clip (mp4, 2 s, made with ffmpeg) or a picture (png, made with ImageIO) per key, coloured from the
 * key, cached in a temp dir. */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import javax.imageio.ImageIO;

final class Media {
    private final File dir = new File(System.getProperty("java.io.tmpdir"), "tk-backend-media");

    /** kind and name are [A-Za-z0-9_-]+; ext is mp4 or png. Returns null for anything else. */
    synchronized byte[] get(String kind, String name, String ext) throws IOException, InterruptedException {
        String key = kind + "-" + name;
        if (!key.matches("[A-Za-z0-9_-]+") || !(ext.equals("mp4") || ext.equals("png"))) return null;
        dir.mkdirs();
        File f = new File(dir, key + "." + ext);
        if (!f.isFile()) {
            File tmp = new File(dir, key + ".tmp." + ext);
            if (ext.equals("png")) png(key, tmp); else clip(key, tmp);
            if (!tmp.renameTo(f)) throw new IOException("cannot store " + f);
        }
        return Files.readAllBytes(f.toPath());
    }

    private static Color color(String key, float shift) {
        float hue = (((key.hashCode() * 0x9E3779B1) >>> 16) / 65536f + shift) % 1f;
        return Color.getHSBColor(hue, 0.65f, 0.9f);
    }

    private static String hex(Color c) {
        return String.format("0x%06X", c.getRGB() & 0xffffff);
    }

    private static void png(String key, File out) throws IOException {
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color(key, 0f));
        g.fillRect(0, 0, 160, 160);
        g.setColor(color(key, 0.5f));
        g.fillOval(40, 40, 80, 80);
        g.dispose();
        ImageIO.write(img, "png", out);
    }

    private static void clip(String key, File out) throws IOException, InterruptedException {
        String box = "drawbox=x='mod(t*120,w)':y=ih/3:w=60:h=60:color=" + hex(color(key, 0.5f)) + ":t=fill";
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi",
                "-i", "color=c=" + hex(color(key, 0f)) + ":s=240x426:r=15:d=2", "-vf", box,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-movflags", "+faststart", out.getPath())
                .redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0 || !out.isFile()) throw new IOException("ffmpeg failed: " + log);
    }
}
