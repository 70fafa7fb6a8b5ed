/*
 * Passes the command line to EclipseStarter.run and waits for the application to return. An
 * Integer result becomes the JVM's exit status; null or any other result gives 0.
 */
import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Starts Fmedx's OSGi framework with the command line's arguments, as EclipseStarter's own main does,
 * but lets the framework stop when the application ends (EclipseStarter's main keeps it running), then
 * ends the JVM with the application's exit code. Run by bin/fmedx as a single-file source program.
 */
public class Launcher {
    public static void main(String[] args) throws Exception {
        Object exitCode = EclipseStarter.run(args, null);
        System.exit(exitCode instanceof Integer ? (Integer) exitCode : 0);
    }
}
