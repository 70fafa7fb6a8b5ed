/*
 * Writes files into a zip archive and extracts archives either beside the archive or into a given
 * folder. Extraction checks each entry path with isInside and skips or stops on entries that
 * resolve outside the target folder. unZip(String) reports problems through dialogs run
 * synchronously on the SWT display thread. zip and unZip(String, String) only print or log. Every
 * method returns false when an exception is caught.
 */
package ca.ralvivio.util;

import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.widgets.Display;

public final class ZipUnzip {

	static final String NEXISTE_PAS = Messages.getString("ZipUnzip.NEXISTE_PAS"); //$NON-NLS-1$

	static final String OK = Messages.getString("ZipUnzip.OK"); //$NON-NLS-1$

	static final String ATTENTION = Messages.getString("ZipUnzip.ATTENTION"); //$NON-NLS-1$

	static final String LE_FICHIER_ = Messages.getString("ZipUnzip.LE_FICHIER_"); //$NON-NLS-1$

	static final String NE_PEUT_PAS_ETRE_LU = Messages.getString("ZipUnzip.NE_PEUT_PAS_ETRE_LU"); //$NON-NLS-1$

	static final String VOUS_POUVEZ_TENTER = Messages.getString("ZipUnzip.VOUS_POUVEZ_TENTER"); //$NON-NLS-1$

	static final String MODIFIER_LES_PRIVILEGES = Messages.getString("ZipUnzip.MODIFIER_LES_PRIVILEGES"); //$NON-NLS-1$

	static final String LA_PROCEDURE_DE_DECOMPRESSION = Messages.getString("ZipUnzip.LA_PROCEDURE_DE_DECOMPRESSION"); //$NON-NLS-1$

	static final String A_GENERE_UNE_ERREUR = Messages.getString("ZipUnzip.A_GENERE_UNE_ERREUR"); //$NON-NLS-1$

	static final String CEST_PARFOIS_CAUSE_PAR_UN_FICHIER = Messages.getString("ZipUnzip.CEST_PARFOIS_CAUSE_PAR_UN_FICHIER"); //$NON-NLS-1$

	/**
	 * Utility for zipping files into a zip archive.
	 * 
	 * @param zipfile name of the zip file
	 * @param filesToZip names of the files to be zipped
	 * @return boolean
	 */
	public static boolean zip(String zipfile, String[] filesToZip) {
		FileInputStream in;
		ZipOutputStream zip;
		byte[] bytes;
		try {
			String zipName = zipfile;
			zip = new ZipOutputStream(new FileOutputStream(zipName));
			zip.setMethod(ZipOutputStream.DEFLATED);
			// Compression level 8 on the Deflater scale of 0 to 9.
			zip.setLevel(8);
			for (int argn = 0; argn < filesToZip.length; argn++) {
				File file = new File(filesToZip[argn]);

				in = new FileInputStream(file);
				bytes = new byte[in.available()];
				in.read(bytes);
				in.close();

				// Only the bare file name is stored; two inputs with the same name make
				// putNextEntry throw a ZipException, which the catch turns into false.
				ZipEntry entry = new ZipEntry(file.getName());
				entry.setTime(file.lastModified());
				zip.putNextEntry(entry);
				zip.write(bytes);
				zip.closeEntry();
			}
			zip.close();
			return true;
		} catch (Exception e) {
			// A failure, including a missing input file, is logged and returns false, and the
			// archive may be left partly written.
			FmedxPlugin.logError("zip(String zipfile = " + zipfile + //$NON-NLS-1$
					", String[] filesToZip = " + filesToZip + ")", e);
			return false;
		}
	}

	/**
	 * Extracts the archive into its own folder.
	 * 
	 * @param zipFile
	 * @return boolean
	 */
	public static boolean unZip(final String zipFile) {
		// Holds the outcome; a failed pre-check clears it, and extraction is then skipped.
		final boolean[] unZipOk = new boolean[1];
		unZipOk[0] = true;
		final File theZipFile = new File(zipFile);
		if (!(theZipFile.exists())) {
			// syncExec blocks until the dialog runs on the display thread, so this method can be
			// called from a worker thread.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					MsgBox msg = new MsgBox(LibPlugin.getDefault().getShell(), ATTENTION, LE_FICHIER_ + zipFile	+ NEXISTE_PAS, null);
					msg.setButtonLabels(new String[] { OK });
					msg.setImageType(1);
					msg.open();
				}
			});
			unZipOk[0] = false;
		}
		// The file is refused only when it is neither readable nor writable; a missing file fails
		// this test too, so two dialogs appear in turn.
		if (!theZipFile.canRead() && !theZipFile.canWrite()) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					MsgBox msg = new MsgBox(LibPlugin.getDefault().getShell(), ATTENTION, LE_FICHIER_ + zipFile
							+ NE_PEUT_PAS_ETRE_LU, VOUS_POUVEZ_TENTER + MODIFIER_LES_PRIVILEGES);
					msg.setButtonLabels(new String[] { OK });
					msg.setImageType(1);
					msg.open();
				}
			});
			unZipOk[0] = false;
		}
		if (unZipOk[0]) {
			try (ZipFile archive = new ZipFile(zipFile)) {
				// The target folder is everything up to and including the last "/":
				// "appdata/log.zip" gives "appdata/". A name without "/" gives "", which isInside
				// treats as the current directory. Only "/" is looked for here, not the platform
				// separator.
				String extractionPath = zipFile.substring(0, zipFile.lastIndexOf(("/")) + 1);
				byte[] buffer = new byte[16384];
				ZipEntry entry;
				for (Enumeration e = archive.entries(); e.hasMoreElements();) {
					entry = (ZipEntry) e.nextElement();
					String filename = entry.getName();
					filename = filename.replace('/', File.separatorChar);
					File destFile = new File(extractionPath + filename);
					// Entries resolving outside the folder are skipped, and extraction continues
					// with the rest.
					if (!isInside(extractionPath, destFile)) {
						System.out.println("..skipping " + filename + " (outside of extraction folder).");
						continue;
					}
					if (entry.isDirectory()) {
						destFile.mkdirs();
						continue;
					}
					// Existing files are deleted first; if deletion fails, the entry is skipped
					// and the old file stays.
					if (destFile.exists()) {
						System.out.println("..deleting " + filename);
						destFile.delete();
					}
					// skip any file that could not be deleted
					if (destFile.exists()) {
						System.out.println("..skipping " + filename + " (overwrite not implemented).");
					} else {
						System.out.println("..writing " + filename);
						String parent = destFile.getParent();
						if (parent != null) {
							File parentFile = new File(parent);
							if (!(parentFile.exists()))
								parentFile.mkdirs();
						}
						InputStream in;
						OutputStream out;
						in = archive.getInputStream(entry);
						out = new FileOutputStream(extractionPath + filename);
						int count;
						// Copies in 16 KB chunks through the one buffer reused for every entry.
						while ((count = in.read(buffer)) != -1) {
							out.write(buffer, 0, count);
						}
						in.close();
						out.flush();
						out.close();
						out = null;
					}
				}
			} catch (Exception e) {
				// An error partway through leaves the entries already written in place.
				unZipOk[0] = false;
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						MsgBox msg = new MsgBox(LibPlugin.getDefault().getShell(), ATTENTION, LA_PROCEDURE_DE_DECOMPRESSION
								+ zipFile + A_GENERE_UNE_ERREUR, CEST_PARFOIS_CAUSE_PAR_UN_FICHIER);
						msg.setButtonLabels(new String[] { OK });
						msg.setImageType(1);
						msg.open();
					}
				});
				FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd" + //$NON-NLS-1$
						" : unZip(String zipFie = " + zipFile + ")", e); //$NON-NLS-1$ //$NON-NLS-2$

			}
		}
		return unZipOk[0];
	}

	/**
	 * Extracts the archive into the given destination.
	 * 
	 * @param zipFile  zip file name use the following format "appdata/log.zip"
	 * @param destination use the following format "appdata/"
	 * @return boolean Value
	 */
	public static boolean unZip(String zipFile, String destination) {
		// destination is joined as plain text, so it must end with a separator, as in "appdata/".
		if (!(new File(zipFile).exists())) {
			System.out.println("can't open " + zipFile);
			return false;
		}
		try (ZipFile archive = new ZipFile(zipFile)) {

			byte[] buffer = new byte[16384];
			ZipEntry entry;
			for (Enumeration e = archive.entries(); e.hasMoreElements();) {
				entry = (ZipEntry) e.nextElement();
				String filename = entry.getName();
				filename = filename.replace('/', File.separatorChar);
				File destFile = new File(destination + filename);
				// Unlike the one-argument form, an outside entry or an existing file stops the
				// whole extraction with false, leaving earlier entries written.
				if (!isInside(destination, destFile)) {
					System.out.println("..skipping " + destination + filename + " (outside of destination).");
					return false;
				}
				if (entry.isDirectory()) {
					destFile.mkdirs();
					continue;
				}
				// stop on any file that already exists
				if (destFile.exists()) {
					System.out.println("..skipping " + destination + filename + " (overwrite not implemented).");
					return false;
				}
				System.out.println("..writing " + destination + filename);
				String parent = destFile.getParent();
				if (parent != null) {
					File parentFile = new File(parent);
					if (!(parentFile.exists()))
						parentFile.mkdirs();
				}
				InputStream in;
				OutputStream out;
				in = archive.getInputStream(entry);
				out = new FileOutputStream(destination + filename);
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				in.close();
				out.close();
			}
			return true;
		} catch (Exception e) {
			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd" + //$NON-NLS-1$
					", unZip(String zipFie = " + zipFile + ")", e); //$NON-NLS-1$ //$NON-NLS-2$

			return false;
		}
	}

	/**
	 * Canonical paths resolve ".", ".." and symbolic links before comparing, and the trailing
	 * separator keeps "/data/app" from matching "/data/apple/x". A null or empty base means the
	 * current directory. getCanonicalPath may throw IOException, which the callers' catch blocks
	 * turn into false.
	 */
	private static boolean isInside(String base, File destFile) throws IOException {
		String basePath = new File(base == null || base.length() == 0 ? "." : base).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return destFile.getCanonicalPath().startsWith(basePath);
	}
}
