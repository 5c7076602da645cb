package com.zennotor.ldf.supercalendar;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Test helper: the stand-in server of stubs/, and waiting for the app's background work. */
final class Server {
    private static StandInServer running;

    private Server() {
    }

    static void start() throws IOException {
        if (running == null) running = StandInServer.start(80);
    }

    static void stop() {
        if (running != null) running.stop();
        running = null;
    }

    /** The counter's total, asked as the app asks it (add=0 adds nothing). */
    static int count() throws IOException {
        try (InputStream in = new URL("http://stats.example/myrefcalendar/myrefcalendar_android.php?add=0").openStream()) {
            return Integer.parseInt(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Keeps content as the backup of email, posted as another copy of the app would post it. */
    static void backup(String email, String content) throws IOException {
        HttpURLConnection post = (HttpURLConnection) new URL("https://www.calendar-backup.example/myrefcalendar/myrefcalendar_backup.php").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("email=" + URLEncoder.encode(email, StandardCharsets.UTF_8)
                    + "&content=" + URLEncoder.encode(content, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        }
        post.getInputStream().close();
    }

    /** Runs the main looper until condition holds, while background tasks finish. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
