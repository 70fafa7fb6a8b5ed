/*
 * Runs CreateDotInfo.main on the test thread and drives its window from a helper thread. The
 * helper waits until main has made its display, then posts a click on the save button. Two seconds
 * later it types the file path and Enter into the file dialog that the click opens. It then closes
 * the window so main returns. The written .info is read and checked for its keys, its query and
 * its column count.
 */
package ca.ralvivio.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ca.ralvivio.fmedx.Messages;

/**
 * CreateDotInfo run by its main, outside the workbench: a new .info saved through its file dialog (the
 * file's name typed into the dialog) holds the query and the keys of a new report.
 */
class CreateDotInfoTest {

    @Test
    void aNewInfoIsWrittenWithItsKeys(@TempDir Path dir) throws Exception {
        Path info = dir.resolve("new.info");
        Thread program = Thread.currentThread();
        new Thread(() -> {
            Display display;
            // Spins until main has made a Display on the test thread; findDisplay returns null
            // before then.
            while ((display = Display.findDisplay(program)) == null)
                Thread.onSpinWait();
            Display d = display;
            try {
                // An interruption is ignored, since this sleep only gives main time.
                Thread.sleep(2000); // the display made and the window open
            } catch (InterruptedException e) {
            }
            d.asyncExec(() -> {
                Shell shell = d.getShells()[0];
                // Scheduled before the click, because the click opens the modal file dialog and
                // does not return until it closes. The timer then fires inside the dialog's event
                // loop.
                d.timerExec(2000, () -> {
                    for (char ch : (info + "\r").toCharArray())
                        for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
                            Event e = new Event();
                            e.type = type;
                            e.character = ch;
                            // Each character is posted as a key-down and a key-up; only the
                            // carriage return carries a key code, which confirms the dialog.
                            e.keyCode = ch == '\r' ? SWT.CR : 0;
                            d.post(e);
                        }
                });
                for (Control c : shell.getChildren())
                    if (c instanceof Button && ((Button) c).getText().equals(Messages.getString("CreateDotInfo.SAUVEGARDER")))
                        c.notifyListeners(SWT.Selection, new Event());
                // Runs only after the dialog has returned. Closing the window is what the test
                // relies on to make main return.
                shell.close();
            });
        }).start();

        CreateDotInfo.main(new String[0]);

        String saved = Files.readString(info);
        for (String key : new String[] { "select", "where", "order", "nbColone", "printer", "autoPrint", "autoPrintCopie" })
            assertTrue(saved.contains("key=\"" + key + "\""), saved);
        // The query must name the Client table under alias c.
        assertTrue(saved.contains("from Client as c"), saved);
        assertTrue(saved.contains("key=\"nbColone\" value=\"3\""), saved); // c.client, c.maison, v.vendeur
    }
}
