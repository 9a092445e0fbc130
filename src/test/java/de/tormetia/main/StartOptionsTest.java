/*
 * Runs Main in a separate JVM with a single command-line option and reads its combined output. The
 * -v option must print the version line and leave the program running; an unknown option must
 * print the usage and exit with status 2. The child process uses the java binary of the running
 * JVM and a class path built from the test's class loader.
 */
package de.tormetia.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.StringJoiner;

import org.junit.jupiter.api.Test;

import de.tormetia.config.Constants;

/** Job 2: the start options, given to Main in a program of its own. */
class StartOptionsTest {

    /** Starts Main with the option in a new JVM on the test class path. */
    private static Process start(String option) throws Exception {
        // A launcher may load the tests through a class loader of its own (the JUnit console).
        StringJoiner classPath = new StringJoiner(File.pathSeparator);
        // When Main was loaded by a URLClassLoader, its URLs go first, so the child finds classes
        // that java.class.path may not list; java.class.path is appended after them.
        if (Main.class.getClassLoader() instanceof URLClassLoader) {
            for (URL url : ((URLClassLoader) Main.class.getClassLoader()).getURLs()) {
                classPath.add(Paths.get(url.toURI()).toString());
            }
        }
        classPath.add(System.getProperty("java.class.path"));
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // redirectErrorStream merges standard error into the same stream, so one reader sees all
        // output.
        return new ProcessBuilder(java, "-cp", classPath.toString(), Main.class.getName(), option)
                .redirectErrorStream(true).start();
    }

    @Test
    void versionOptionPrintsTheVersionAndStartGoesOn() throws Exception {
        Process p = start("-v");
        try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            // The preemptive timeout fails the test after 60 seconds if the line never comes. If
            // the stream ends first, readLine returns null and the assertion below fails.
            String line = assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
                String l;
                while ((l = out.readLine()) != null && !l.startsWith("Version: ")) {
                    // skip library output
                }
                return l;
            });
            assertEquals("Version: " + Constants.KMODELER_LONG_TITLE, line);
            assertTrue(p.isAlive(), "the program starts after printing the version");
        } finally {
            // The program keeps running after -v, so it is killed forcibly, and waitFor makes sure
            // it is gone before the next test.
            p.destroyForcibly().waitFor();
        }
    }

    @Test
    void unknownOptionPrintsTheUsageAndExitsWith2() throws Exception {
        Process p = start("-x");
        // readAllBytes only returns once the child closes its output, that is, when it exits,
        // before its status is read.
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(2, p.waitFor());
        assertTrue(output.contains("Usage: "), output);
    }
}
