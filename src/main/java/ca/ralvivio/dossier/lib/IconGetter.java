package ca.ralvivio.dossier.lib;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * The program's small icons (ca/ralvivio/dossier/lib/icons/), loaded once per name.
 */
public class IconGetter {

    private static final Map<String, Image> icons = new HashMap<String, Image>();

    /**
     * The icon of that file name, or null when there is no such icon.
     */
    public static Image getIcon(Display display, String fileName) {
        synchronized (icons) {
            Image image = icons.get(fileName);
            if (image == null || image.isDisposed()) {
                InputStream in = IconGetter.class.getResourceAsStream("icons/" + fileName); //$NON-NLS-1$
                if (in == null) {
                    return null;
                }
                image = new Image(display, in);
                icons.put(fileName, image);
            }
            return image;
        }
    }
}
