/*
 * Supplies help content. A name containing "docdyn" gets the stream of a fixed web page, or a
 * localized notice if the page cannot be opened. Any other name gets null.
 */
package ca.ralvivio.fmedx;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.eclipse.help.IHelpContentProducer;

public class DocDyn implements IHelpContentProducer {

	private static final String INTERNET_NON_VALID = Messages
			.getString("DocDyn.INTERNET_NON_VALID"); //$NON-NLS-1$

	public InputStream getInputStream(String pluginID, String name, Locale locale) {
		if (name.indexOf("docdyn") >= 0) {
			InputStream is = null;
			try {
				URL u = new URL("http://www.news-portal.example/fmedxnews/index.html");
				is = u.openStream();
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}
			// Open failures are swallowed above, so this fallback, in the platform default
			// charset, is returned instead.
			if (is == null) {
				is = new ByteArrayInputStream(INTERNET_NON_VALID.getBytes());
			}

			return is;
		}

		return null;
	}

}
