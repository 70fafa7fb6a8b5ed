package ca.ralvivio.intro;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * Launches the assembled program (bin/fmedx) on the current DISPLAY and waits for its workbench window.
 */
class StartTest {

    @Test
    void theWorkbenchWindowOpens() throws Exception {
        assertTrue(System.getenv("DISPLAY") != null, "DISPLAY must be set (Xvfb when headless)");
        Path workspace = Files.createTempDirectory("fmedx-ws");
        ProcessBuilder pb = new ProcessBuilder("bin/fmedx");
        pb.environment().put("FMEDX_WORKSPACE", workspace.toString());
        pb.environment().put("FMEDX_DIST", System.getProperty("fmedx.dist", "target/fmedx"));
        pb.redirectErrorStream(true);
        pb.redirectOutput(new File(System.getProperty("fmedx.dist", "target/fmedx") + "/../start-test.log"));
        Process program = pb.start();
        try {
            boolean opened = false;
            for (int i = 0; i < 120 && !opened && program.isAlive(); i++) {
                Thread.sleep(1000);
                opened = !windowsOf(program.pid()).isBlank();
            }
            assertTrue(opened, "no Fmedx window; see start-test.log in the build folder");
        } finally {
            program.destroy();
            if (!program.waitFor(20, java.util.concurrent.TimeUnit.SECONDS))
                program.destroyForcibly();
        }
    }

    /** The ids of the windows named Fmedx that the process shows (bin/fmedx execs java: same pid). */
    static String windowsOf(long pid) throws Exception {
        Process p = new ProcessBuilder("xdotool", "search", "--pid", String.valueOf(pid), "--name", "Fmedx").start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }
}
