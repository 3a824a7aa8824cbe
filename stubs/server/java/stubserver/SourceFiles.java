/*
 * Stand-in for the app's music service: the source host's files, generated in code. Covers and
 * images are solid-colour PNGs (colour from the path), audio is a 2-second WAV tone (pitch from
 * the id), lyrics are the catalogue's .lrc text, video is a 2-second MJPEG AVI of changing colours
 * (RIFF AVI with JPEG frames), blogs are plain HTML pages, the offered app version is a small ZIP
 * (apk/BoomPlay_<versionCode>.apk), uploads are served back as stored, and the recharge (payment)
 * page answers that no payment was made.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class SourceFiles {
    static final int RATE = 8000, SECONDS = 2;

    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** Serves a source path; false when there is no such file. */
    static boolean serve(StubServer s, String path, HttpExchange ex) throws IOException {
        String p = path.startsWith("/") ? path.substring(1) : path;
        String name = p.substring(p.lastIndexOf('/') + 1);
        String id = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        byte[] data;
        String type;
        synchronized (s.store) {
            if (s.store.uploads.containsKey(p)) {
                data = s.store.uploads.get(p);
                type = p.endsWith(".png") ? "image/png" : "application/octet-stream";
            } else if (p.startsWith("img/") && p.endsWith(".png")) {
                data = png(p);
                type = "image/png";
            } else if (p.startsWith("audio/") && p.endsWith(".wav") && s.store.songs.containsKey(id)) {
                data = wav(Integer.parseInt(id));
                type = "audio/wav";
            } else if (p.startsWith("lrc/") && p.endsWith(".lrc") && s.store.songs.containsKey(id) && s.store.songs.get(id).has("lyric")) {
                data = s.store.songs.get(id).get("lyric").getAsString().getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else if (p.startsWith("video/") && p.endsWith(".avi") && s.store.videos.containsKey(id)) {
                data = avi(Integer.parseInt(id));
                type = "video/x-msvideo";
            } else if (p.equals("apk/BoomPlay_" + s.store.cat.getAsJsonObject("versionInfo").get("versionCode") + ".apk")) {
                data = apk(s.store.cat.getAsJsonObject("versionInfo"));
                type = "application/vnd.android.package-archive";
            } else if (p.startsWith("blog/") && p.endsWith(".html") && s.store.blogById(id) != null) {
                JsonObject b = s.store.blogById(id);
                data = ("<html><body><h1>" + Store.str(b, "title") + "</h1><p>" + Store.str(b, "body") + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (p.equals("Player/pesapal/selItem")) {
                // Billing stand-in: the payment page never takes a payment.
                data = "<html><body><h1>Recharge</h1><p>Payment not completed: this service takes no payments.</p></body></html>"
                        .getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                return false;
            }
        }
        StubServer.send(ex, 200, type, data);
        return true;
    }

    /** An APK is a ZIP: this one holds only a note of the version it offers. */
    static byte[] apk(JsonObject version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            zip.write(version.toString().getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    static Color colour(String key) {
        return Color.getHSBColor((key.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
    }

    static byte[] png(String key) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(colour(key));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static int wavSize() {
        return 44 + RATE * SECONDS * 2;
    }

    /** 16-bit mono PCM tone; song n plays n semitones above A3, fading out. */
    static byte[] wav(int n) {
        int samples = RATE * SECONDS;
        ByteBuffer b = ByteBuffer.allocate(wavSize()).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        double freq = 220 * Math.pow(2, (n % 24) / 12.0);
        for (int i = 0; i < samples; i++) {
            double fade = 1 - (double) i / samples;
            b.putShort((short) (Math.sin(2 * Math.PI * freq * i / RATE) * 8000 * fade));
        }
        return b.array();
    }

    /** A 2-second 160x120 MJPEG AVI at 5 frames a second. */
    static byte[] avi(int n) throws IOException {
        int w = 160, h = 120, fps = 5, count = fps * SECONDS;
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor(((n * 7 + i) % count) / (float) count, 0.6f, 0.9f));
            g.fillRect(0, 0, w, h);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            byte[] f = out.toByteArray();
            frames.add(f.length % 2 == 0 ? f : java.util.Arrays.copyOf(f, f.length + 1));
        }
        int movi = 4;
        for (byte[] f : frames) movi += 8 + f.length;
        int strl = 4 + 8 + 56 + 8 + 40, hdrl = 4 + 8 + 56 + 8 + strl;
        int total = 4 + 8 + hdrl + 8 + movi + 8 + 16 * count;
        ByteBuffer b = ByteBuffer.allocate(8 + total).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(total).put("AVI ".getBytes());
        b.put("LIST".getBytes()).putInt(hdrl).put("hdrl".getBytes());
        b.put("avih".getBytes()).putInt(56).putInt(1000000 / fps).putInt(0).putInt(0).putInt(0x10).putInt(count)
                .putInt(0).putInt(1).putInt(0).putInt(w).putInt(h).putInt(0).putInt(0).putInt(0).putInt(0);
        b.put("LIST".getBytes()).putInt(strl).put("strl".getBytes());
        b.put("strh".getBytes()).putInt(56).put("vids".getBytes()).put("MJPG".getBytes()).putInt(0).putShort((short) 0)
                .putShort((short) 0).putInt(0).putInt(1).putInt(fps).putInt(0).putInt(count).putInt(0).putInt(-1).putInt(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) w).putShort((short) h);
        b.put("strf".getBytes()).putInt(40).putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) 24)
                .put("MJPG".getBytes()).putInt(w * h * 3).putInt(0).putInt(0).putInt(0).putInt(0);
        b.put("LIST".getBytes()).putInt(movi).put("movi".getBytes());
        for (byte[] f : frames) b.put("00dc".getBytes()).putInt(f.length).put(f);
        b.put("idx1".getBytes()).putInt(16 * count);
        int offset = 4;
        for (byte[] f : frames) {
            b.put("00dc".getBytes()).putInt(0x10).putInt(offset).putInt(f.length);
            offset += 8 + f.length;
        }
        return b.array();
    }
}
