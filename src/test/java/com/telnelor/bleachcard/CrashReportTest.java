package com.telnelor.bleachcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Jobs 15 to 17. The collector's host points at 127.0.0.1 (crash-collector.hosts in surefire's
 * argLine), where this test's collector keeps each post and answers status.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    /**
     * The server's handler runs on its own threads, so the list must be safe to read from the test
     * thread while the handler writes to it.
     */
    private final List<String> posts = new CopyOnWriteArrayList<>();
    /**
     * volatile, so that a change of status made in the test reaches the handler thread.
     */
    private volatile int status = 200;
    private HttpServer collector;
    private Application app;
    private File dmpDir;

    @Before
    public void startCollector() throws Exception {
        collector = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        collector.createContext("/crash/submit", exchange -> {
            // ISO-8859-1 maps each byte to one char, so binary dump data survives in the string
            // and can be searched for.
            posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        collector.start();
        app = RuntimeEnvironment.getApplication();
        dmpDir = new File(app.getFilesDir(), "dmp");
    }

    @After
    public void stopCollector() {
        collector.stop(0);
    }

    private static void assertField(String post, String name, String value) {
        // Matches a whole text part of the multipart body: its name header, the UTF-8 text/plain
        // content type, a blank line, the value, then CRLF. A value that is only a prefix of the
        // real one therefore fails.
        assertTrue(name, post.contains("name=\"" + name + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
                + value + "\r\n"));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 seconds, then asserts once more, so a timeout
        // fails with the condition still false.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void javaCrashIsSavedPostedAndDeleted() throws Exception {
        // The exception thrown on this thread is uncaught, so it reaches the default handler
        // installed at application start, which must end the process with status 1; the cause is
        // expected in the post as well.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("table broke", new ArithmeticException("bad count"));
        });
        assertEquals(Integer.valueOf(1), TestSupport.exitStatus(() -> {
            crashing.start();
            crashing.join();
        }));
        // The post is counted right after the exit, so the handler must finish posting before it
        // calls System.exit.
        assertEquals(1, posts.size());
        String post = posts.get(0);
        // dmp_type 2 marks a Java crash; nativeCrashIsPostedAsType1 expects 1 for a native dump.
        assertField(post, "dmp_type", "2");
        assertField(post, "model", android.os.Build.MODEL);
        // 35 is the expected OS version code, the API level the tests run at.
        assertField(post, "os_version_code", "35");
        assertField(post, "os_version_name", android.os.Build.VERSION.RELEASE);
        assertField(post, "version_code", "1");
        assertField(post, "version_name", "1.0.0");
        assertTrue(post.contains("name=\"dmp_time\""));
        assertTrue(post.contains("name=\"file\"; filename=\""));
        assertTrue(post.contains("java.lang.IllegalStateException: table broke"));
        assertTrue(post.contains("java.lang.ArithmeticException: bad count"));
        // After a 200 answer the saved report is deleted, leaving the dmp folder empty.
        assertEquals(0, dmpDir.list().length);
    }

    @Test
    public void nativeCrashIsPostedAsType1() throws Exception {
        CrashReport report = (CrashReport) Thread.getDefaultUncaughtExceptionHandler();
        // A path to a dump that doesn't exist gives neither an exit nor a post.
        assertNull(TestSupport.exitStatus(() -> report.onUncaughtNativeException(dmpDir + "/none.dmp")));
        assertTrue(posts.isEmpty());

        File dump = new File(dmpDir, "native.dmp");
        // The dump's bytes are expected unchanged in the post.
        Files.write(dump.toPath(), "MDMP-native".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals(Integer.valueOf(1),
                TestSupport.exitStatus(() -> report.onUncaughtNativeException(dump.getPath())));
        assertField(posts.get(0), "dmp_type", "1");
        assertTrue(posts.get(0).contains("MDMP-native"));
        assertEquals(0, dmpDir.list().length);
    }

    @Test
    public void previousDumpsAreResentAtStart() throws Exception {
        // The collector answers 500 first, so the resend fails and the files must stay.
        status = 500;
        File dump = new File(dmpDir, "old.dmp");
        Files.write(dump.toPath(), "MDMP-old".getBytes(StandardCharsets.ISO_8859_1));
        Map<String, String> info = new HashMap<>();
        info.put("dmp_type", "1");
        // Both info files hold the same serialized map; old.dmp.info sits beside old.dmp, while
        // lone.dmp.info has no dump of that name.
        for (String name : new String[] {"old.dmp.info", "lone.dmp.info"}) {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dmpDir, name)));
            out.writeObject(info);
            out.close();
        }

        // Calling onCreate again reruns the start-up resend, which works off the test thread,
        // hence the await.
        app.onCreate();
        File oldInfo = new File(dmpDir, "old.dmp.info");
        await(() -> !new File(dmpDir, "lone.dmp.info").exists() && !posts.isEmpty());
        // After the 500 the dump and its info file are kept for a later try, while the lone info
        // file is gone.
        assertTrue(dump.exists() && oldInfo.exists());

        status = 200;
        app.onCreate();
        // With a 200 answer the resend deletes both files.
        await(() -> !oldInfo.exists());
        assertFalse(dump.exists());
        String post = posts.get(posts.size() - 1);
        assertField(post, "dmp_type", "1");
        assertTrue(post.contains("MDMP-old"));
    }
}
