/*
 * Looks up texts in the infodata_util resource bundle, which is loaded once at class
 * initialisation.
 */
package ca.ralvivio.util;

import ca.ralvivio.fmedx.FmedxPlugin;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Infodata_util {

	private static final String			BUNDLE_NAME			= "ca.ralvivio.util.infodata_util";			//$NON-NLS-1$

	private static final ResourceBundle	RESOURCE_BUNDLE	= ResourceBundle.getBundle( BUNDLE_NAME );

	private Infodata_util() {}

	public static String getString(String key) {
		try
		{
			return RESOURCE_BUNDLE.getString( key );
		}
		catch ( MissingResourceException e )
		{
			FmedxPlugin.logError( "getString(String key = " + key + ")", e ); //$NON-NLS-1$ //$NON-NLS-2$
			// '!' + key concatenates as a String because key is one; e.g. a missing key x.y
			// returns !x.y!.
			return '!' + key + '!';
		}
	}
}
