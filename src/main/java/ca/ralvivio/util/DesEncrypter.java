/*
 * Symmetric text encryption with a key derived from a pass phrase. The constructor builds a
 * PBEWithMD5AndDES key from the pass phrase, salt and iterationCount, then initialises one cipher
 * per direction with the same parameters. Encrypt turns text into UTF-8 bytes, encrypts them and
 * returns MIME Base64; decrypt runs the same steps backwards. Every checked failure is logged and
 * becomes a null result.
 */
package ca.ralvivio.util;

import ca.ralvivio.fmedx.FmedxPlugin;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import java.util.Base64;

/**
 * The Class DesEncrypter.
 */
public class DesEncrypter {

	/** The ecipher. */
	Cipher				ecipher;

	/** The dcipher. */
	Cipher				dcipher;

	/** The salt. */
	// 8-byte Salt
	byte[]				salt		= { 0, 0, 0, 0, 0, 0, 0, 0 };

	/** The iteration count. */
	// Iteration count
	int					iterationCount	= 19;

	/**
	 * Instantiates a new des encrypter.
	 * 
	 * @param passPhrase the pass phrase
	 */
	DesEncrypter(String passPhrase) {
		// If any setup step fails, ecipher and dcipher are left null, since each exception is only
		// logged.
		try
		{
			// Create the key
			final KeySpec keySpec = new PBEKeySpec( passPhrase.toCharArray(), salt, iterationCount );
			final SecretKey key = SecretKeyFactory.getInstance( "PBEWithMD5AndDES" ).generateSecret( keySpec );
			ecipher = Cipher.getInstance( key.getAlgorithm() );
			dcipher = Cipher.getInstance( key.getAlgorithm() );

			// Prepare the parameter to the ciphers
			final AlgorithmParameterSpec paramSpec = new PBEParameterSpec( salt, iterationCount );

			// Create the ciphers
			ecipher.init( Cipher.ENCRYPT_MODE, key, paramSpec );
			dcipher.init( Cipher.DECRYPT_MODE, key, paramSpec );

		}
		catch ( InvalidAlgorithmParameterException e ) { FmedxPlugin.logError( "DesEncrypter(String passPhrase)", e ); } //$NON-NLS-1$
		catch ( InvalidKeySpecException e )
		{
			FmedxPlugin.logError( "DesEncrypter(String passPhrase)", e ); //$NON-NLS-1$
		}
		catch ( NoSuchPaddingException e ) { FmedxPlugin.logError( "DesEncrypter(String passPhrase)", e ); } //$NON-NLS-1$
		catch ( NoSuchAlgorithmException e ) { FmedxPlugin.logError( "DesEncrypter(String passPhrase)", e ); } //$NON-NLS-1$
		catch ( InvalidKeyException e ) { FmedxPlugin.logError( "DesEncrypter(String passPhrase)", e ); } //$NON-NLS-1$
	}

	/**
	 * Encrypt.
	 * 
	 * @param str the str
	 * @return the string
	 */
	public String encrypt(String str) {
		// doFinal resets the cipher after each use, so one instance serves repeated calls, but its
		// state is shared, so calls on one object must not overlap across threads.
		try
		{
			// Encode the string into bytes using utf-8
			final byte[] utf8 = str.getBytes( "UTF8" ); //$NON-NLS-1$

			// Encrypt
			final byte[] enc = ecipher.doFinal( utf8 );

			// Encode bytes to base64 to get a string
			final String returnString = Base64.getMimeEncoder().encodeToString( enc );
			// MIME Base64 breaks long output into 76-char lines; the MIME decoder in decrypt skips
			// those separators.
			return returnString;
		}
		catch ( BadPaddingException e ) { FmedxPlugin.logError( "encrypt(String str)", e ); } //$NON-NLS-1$
		catch ( IllegalBlockSizeException e ) { FmedxPlugin.logError( "encrypt(String str)", e ); } //$NON-NLS-1$
		catch ( UnsupportedEncodingException e ) { FmedxPlugin.logError( "encrypt(String str)", e ); } //$NON-NLS-1$
		// Reached only after a logged failure, so callers must handle null.
		return null;
	}

	/**
	 * Decrypt.
	 * 
	 * @param str the str
	 * @return the string
	 */
	public String decrypt(String str) {
		// The MIME decoder ignores characters outside the Base64 alphabet, so line breaks in the
		// input are accepted.
		try
		{
			// Decode base64 to get bytes
			final byte[] dec = Base64.getMimeDecoder().decode( str );

			// Decrypt
			final byte[] utf8 = dcipher.doFinal( dec );

			// Decode using utf-8
			final String returnString = new String( utf8, "UTF8" ); //$NON-NLS-1$
			return returnString;
		}
		catch ( BadPaddingException e ) { FmedxPlugin.logError( "decrypt(String str = " + str + ")", e ); } //$NON-NLS-1$ //$NON-NLS-2$
		catch ( IllegalBlockSizeException e ) { FmedxPlugin.logError( "decrypt(String str = " + str + ")", e ); } //$NON-NLS-1$ //$NON-NLS-2$
		catch ( UnsupportedEncodingException e ) { FmedxPlugin.logError( "decrypt(String str = " + str + ")", e ); } //$NON-NLS-1$ //$NON-NLS-2$
		catch ( IOException e ) { FmedxPlugin.logError( "decrypt(String str = " + str + ")", e ); } //$NON-NLS-1$ //$NON-NLS-2$
		// Null means a wrong key, corrupted input or bad padding, each logged together with the
		// input string.
		return null;
	}
}
