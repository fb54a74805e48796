/*
 * Keeps one static file server for every test, built lazily on the first url call, and a polling
 * wait that lets background work post its results to the main looper.
 */
package com.norvetro.savefrom;

import org.junit.Assert;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stub.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stub server, started once and named by savefrom.server, over a folder with page.html
 * (linking clip.mp4 and song.mp3, showing photo.jpg), those files, cat01..cat11.mp4 and dog.mp4.
 */
class Site {
    /**
     * The song is written from these bytes, so a downloaded file can be compared with them byte
     * for byte.
     */
    static final byte[] SONG = "ID3 song bytes".getBytes(StandardCharsets.UTF_8);
    private static String base;

    /**
     * Synchronized and lazy: only the first call writes the folder and starts the server, and
     * later calls reuse the stored base.
     */
    static synchronized String url(String path) throws Exception {
        if (base == null) {
            File folder = Files.createTempDirectory("site").toFile();
            write(folder, "page.html", "<html><head><title>Test page</title></head><body><a href=\"clip.mp4\">clip</a>"
                    + "<audio src=\"/song.mp3\"></audio><img src='photo.jpg'><a href=\"other.html\">more</a></body></html>");
            write(folder, "clip.mp4", "video");
            Files.write(new File(folder, "song.mp3").toPath(), SONG);
            write(folder, "photo.jpg", "image");
            write(folder, "dog.mp4", "video");
            for (int i = 1; i <= 11; i++) write(folder, String.format("cat%02d.mp4", i), "video");
            // Port 0 lets the server take any free port, which is read back to form the base.
            base = "http://127.0.0.1:" + StubServer.start(folder, 0).getAddress().getPort();
            // The property is set once the port is known, so code that reads it sees the live
            // server.
            System.setProperty("savefrom.server", base);
        }
        return base + path;
    }

    static void write(File folder, String name, String text) throws Exception {
        Files.write(new File(folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs the main looper until done answers true, for at most ten seconds.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Each pass idles the looper before checking, so results that background threads have
        // posted are delivered first; between passes it sleeps 20 ms.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            if (done.call()) return;
        }
        Assert.fail("timed out");
    }
}
