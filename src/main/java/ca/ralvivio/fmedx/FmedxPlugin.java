/*
 * Activator and shared static hub of the fmedx bundle. The constructor runs first: it records the
 * instance and creates the working folders under LibPlugin.getFMEDX_HOME(). start() then registers
 * preference defaults, caches tipiid and tipimp, and on the UI thread creates the clipboard,
 * colors, image registry and fonts. It also deletes leftover PDF files, hooks a part listener that
 * keeps editor actions in step, and may schedule a delayed check of validation data. Other code
 * reads and writes the many public static fields: preference keys with their defaults (the key
 * name plus a D suffix), image keys, actions and fonts.
 */
package ca.ralvivio.fmedx;

import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseConfig_dataDAO;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidList;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.control.dpacte.actes.ValidMod050;
import ca.ralvivio.fmedx.editor.IFmedxActions;
import ca.ralvivio.fmedx.rapport.jasperutil.JasperUtilPlugin;
import ca.ralvivio.intro.IntroPlugin;
import ca.ralvivio.intro.IntroWindowAdvisor;
import ca.ralvivio.preferences.PreferencesPlugin;
import ca.ralvivio.ramq2.ClientramqPlugin;
import ca.ralvivio.util.CounterTimer;
import ca.ralvivio.util.SetFocusTimer;
import ca.ralvivio.util.Vfp;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.Calendar;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.PartEventAction;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Also registered as an IStartup, but earlyStartup does nothing, so all setup happens in the
 * constructor and in start().
 */
public class FmedxPlugin extends AbstractUIPlugin implements IStartup {
//The shared instance.
    private static FmedxPlugin plugin;
    /**
     * Loaded in the constructor from the bundle ca.ralvivio.util.infodata_util. It stays null when
     * that bundle cannot be found.
     */
    private ResourceBundle resourceBundle;

    /**
     * Plug-in id used for every Status built in logError and handleError.
     */
    public final static String PLUGIN_ID = "ca.ralvivio.fmedx"; //$NON-NLS-1$
    /**
     * Only written through setInstallUrl; nothing in this class reads it other than getInstallUrl.
     */
    private static URL installUrl;

    /**
     * Filled once in start(), keyed by the GIF_* strings below, with images read from icons/e16
     * next to this class. It is null until start() reaches that step.
     */
    public static ImageRegistry image;
    /**
     * Filesystem path of the bundle root, taken from getLocation() during start(). It is an empty
     * string if the bundle cannot be resolved to a file URL.
     */
    public static String LOC;
    /**
     * The default SWT display, captured in start(). The clipboard and every registered image are
     * created on it.
     */
    public static Display DISPLAY;

//images
    public static String GIF_DELETE             = "GIF_DELETE";
    public static String GIF_SMALL_DELETE       = "GIF_SMALL_DELETE";
    public static String GIF_ADD                = "GIF_ADD";
    public static String GIF_ADDCHILD           = "GIF_ADDCHILD";
    public static String GIF_ADDTSK_TSK         = "GIF_ADDTSK_TSK";
    public static String GIF_INTERNET           = "GIF_INTERNET";
    public static String GIF_CLOSE              = "GIF_CLOSE";
    public static String GIF_CLOSEVIEW          = "GIF_CLOSEVIEW";
    public static String GIF_NOCHANGE           = "GIF_NOCHANGE";
    public static String GIF_COPY               = "GIF_COPY";
    public static String GIF_COPY_SMALL         = "GIF_COPY_SMALL";
    public static String GIF_COPY_NO_SMALL      = "GIF_COPY_NO_SMALL";
    public static String GIF_CONCIL             = "GIF_CONCIL";
    public static String GIF_DATA               = "GIF_DATA";
    public static String GIF_EDIT_ED            = "GIF_EDIT_ED";
    public static String GIF_EDIT_DPACT         = "GIF_EDIT_DPACT";
    public static String GIF_EDIT_DPVAC         = "GIF_EDIT_DPVAC";
    public static String GIF_EDIT_DPMIX         = "GIF_EDIT_DPMIX";
    public static String GIF_EDIT_DPFIX         = "GIF_EDIT_DPFIX";
    public static String GIF_EDIT_PT            = "GIF_EDIT_PT";
    public static String GIF_FIN                = "GIF_FIN";
    public static String GIF_REACTIVE           = "GIF_REACTIVE";
    /**
     * The field name and the key differ: images are registered and looked up under "GIF_FILTER",
     * and start() puts edit_lot.gif under that key.
     */
    public static String GIF_EDITLOT            = "GIF_FILTER";
    public static String GIF_MAIL               = "GIF_MAIL";
    public static String GIF_PRINT              = "GIF_PRINT";
    public static String GIF_LOG                = "GIF_LOG";
    public static String GIF_TABLE              = "GIF_TABLE";
    public static String GIF_USER               = "GIF_USER";
    public static String GIF_REFRESH            = "GIF_REFRESH";
    public static String GIF_ROLLBACK           = "GIF_ROLLBACK";
    public static String GIF_NEXT               = "GIF_NEXT";
    public static String GIF_LAST               = "GIF_LAST";
    public static String GIF_FIRST              = "GIF_FIRST";
    public static String GIF_PREVIOUS           = "GIF_PREVIOUS";

    /**
     * start() registers no image under any of the four _HOT keys, so an ImageRegistry lookup of
     * them gets null until something puts an image there.
     */
    public static String GIF_NEXT_HOT           = "GIF_NEXT_HOT";
    public static String GIF_LAST_HOT           = "GIF_LAST_HOT";
    public static String GIF_FIRST_HOT          = "GIF_FIRST_HOT";
    public static String GIF_PREVIOUS_HOT       = "GIF_PREVIOUS_HOT";
    /**
     * start() registers the _DIS keys with the same first/previous/next/last.GIF files as the
     * plain keys, so the two sets look identical.
     */
    public static String GIF_NEXT_DIS           = "GIF_NEXT_DIS";
    public static String GIF_LAST_DIS           = "GIF_LAST_DIS";
    public static String GIF_FIRST_DIS          = "GIF_FIRST_DIS";
    public static String GIF_PREVIOUS_DIS       = "GIF_PREVIOUS_DIS";

    public static String GIF_CHECKED            = "GIF_CHECKED";
    public static String GIF_UNCHECKED          = "GIF_UNCHECKED";
    public static String GIF_ENTER              = "GIF_ENTER";
    public static String GIF_NOENTER            = "GIF_NOENTER";
    public static String GIF_ADD_FROM_WEB       = "GIF_ADD_FROM_WEB";

    /**
     * Both fonts are created in start() through LibPlugin.getFont, at size 10 when onMac is true
     * and size 8 otherwise.
     */
    public static Font FONT_COURRIER;
    public static Font FONT_BOLD;
    /**
     * Obtained from LibPlugin.getColor in start(). COLOR_SELECTED_BACKG is RGB 196,255,255 and
     * COLOR_DETAILS is RGB 100,200,255.
     */
    public static Color COLOR_SELECTED_BACKG;
    public static Color COLOR_DETAILS;

    public static int timerCheck = 2000;
    public static SetFocusTimer nextFocus;

    public static StyledText stAideDyn;
    public static CounterTimer ct;
    /**
     * Evaluated once, when the class is loaded. A session that passes midnight keeps the earlier
     * date here and in every default built from it, such as P_LASTENVOILOTD.
     */
    public static final String TODAY  = Vfp.dtoc(Calendar.getInstance());


    /**
     * Cached values behind getTipiid and getTipimp. start() fills them trimmed from
     * BaseConfig_dataDAO, and the getters reload them when null or after IntroPlugin reports a
     * changed patient record.
     */
    private static String tipiid;
    private static String tipimp;

    /**
     * Each setting is a pair: the P_X constant is the store key and P_XD is its default.
     * initializeDefaultPreferences hands these pairs to the store.
     */
    public static final String P_OPENMESSAGE           = "MessageDemarrage";
    public static final String P_OPENMESSAGED          = "non";
    public static final String P_TEMPSMESSAGE        = "ConservationMessage";
    public static final String P_TEMPSMESSAGED       = "6 Mois";

    public static final String P_TIPIID                = "tipiid";
    public static final String P_AUTOCHECKVIANET       = "autoCheckViaNet";
    public static final boolean P_AUTOCHECKVIANETD     = true;

    public static final String P_LASTENVOILOT          = "lastEnvoiLot";
    /**
     * These three defaults are all TODAY, so before anything is stored the dates read back as the
     * day the class was loaded.
     */
    public static final String P_LASTENVOILOTD         = TODAY;
    public static final String P_LASTERROR             = "lastError";
    public static final String P_LASTERRORD            = TODAY;
    public static final String P_LASTETAT              = "lastEtatCompte";
    public static final String P_LASTETATD             = TODAY;

    public static final String P_BACKUP                = "backup";
    public static final int P_BACKUPD                  = 0;  /*toci indique que le backup se fait ou non  ou se fait autrement*/
    public static final String P_BACKUPSERVER          = "backupServer";
    public static final int P_BACKUPSERVERD            = 0;
    public static final String P_BACKUP_PATH           = "backupPath";
    /**
     * Built from the user.home system property, so the default backup folder is Fmedx/Backup/
     * inside the user's home folder and ends with a slash.
     */
    public static final String P_BACKUP_PATHD          = System.getProperty("user.home") + "/Fmedx/Backup/"; //$NON-NLS-1$ //$NON-NLS-2$
    public static final String P_BACKUPSERVERTYPE      = "backupServerType";
    public static final String P_BACKUPSERVERTYPED     = "aucun";
    public static final String P_BACKUPSERVERDATE      = "backupServerDate";
    public static final String P_BACKUPSERVERDATED     = "1000/01/01";

    public static final String P_ALLETABL              = "alletabl";
    public static final boolean P_ALLETABLD            = true;
    public static final String P_ALLMDTX               = "allmdtx";
    public static final boolean P_ALLMDTXD             = true;
    public static final String P_ALLMDREF              = "allmdref";
    public static final boolean P_ALLMDREFD            = true;
    public static final String P_ALLPT                 = "allpt";
    public static final boolean P_ALLPTD               = false;
    public static final String P_NOSTOPMDREF         = "nostopnoprofr";
    public static final boolean P_NOSTOPMDREFD       = false;
    public static final String P_NOSTOPDX              = "nostopdx";
    public static final boolean P_NOSTOPDXD            = false;
    public static final String P_NOSTOPDATEES          = "nostopdatees";
    public static final boolean P_NOSTOPDATEESD        = false;
    public static final String P_NOSTOPRC              = "nostoprc";
    public static final boolean P_NOSTOPRCD            = false;
    public static final String P_NOSTOPNOTE            = "nostopnote";
    public static final boolean P_NOSTOPNOTED          = false;
    public static final String P_NOSTOPATCD            = "nostopatcd";
    public static final boolean P_NOSTOPATCDD          = true;
    public static final String P_NOSTOPA1              = "nostopa1";
    public static final boolean P_NOSTOPA1D            = false;
    public static final String P_NOSTOPACC             = "nostopacc";
    public static final boolean P_NOSTOPACCD           = false;
    public static final String P_NOSTOPV1              = "nostopv1";
    public static final boolean P_NOSTOPV1D            = false;

    public static final String P_NOSTOPHON             = "nostophon";
    public static final boolean P_NOSTOPHOND           = true;

    public static final String P_NOPROFDEF             = "noprofdef";
    public static final String P_NOPROFDEFD            = "";
    public static final String P_GROUPEDEF             = "groupedef";
    public static final String P_GROUPEDEFD            = "";
    public static final String P_ETABLDEF              = "etabldef";
    public static final String P_ETABLDEFD             = "";
    public static final String P_DATEDEF               = "datedef";
    /**
     * Computed through Vfp.dtos at class load, so like TODAY it is fixed for the whole session.
     */
    public static final String P_DATEDEFD              = Vfp.dtos(Calendar.getInstance());

    public static final String P_NOUVEAULOTACTIF       = "nouveaulotacteactif";
    /**
     * The four lot families (plain, V, F and M) share the same seven-character default.
     * initializeDefaultPreferences sets a default for both the new and old key of each family.
     */
    public static final String P_NOUVEAULOTACTIFD      = "0000000";
    public static final String P_ANCIENLOTACTIF        = "ancienlotacteactif";
    public static final String P_ANCIENLOTACTIFD       = "0000000";
    public static final String P_CHANGENOMAUTO         = "changeNomAuto";
    public static final boolean P_CHANGENOMAUTOD       = true;

    public static final String P_NOUVEAULOTACTIFV      = "nouveaulotvacactif";
    public static final String P_NOUVEAULOTACTIFVD     = "0000000";
    public static final String P_ANCIENLOTACTIFV       = "ancienlotvacactif";
    public static final String P_ANCIENLOTACTIFVD      = "0000000";

    public static final String P_NOUVEAULOTACTIFF      = "nouveaulotfixactif";
    public static final String P_NOUVEAULOTACTIFFD     = "0000000";
    public static final String P_ANCIENLOTACTIFF       = "ancienlotfixactif";
    public static final String P_ANCIENLOTACTIFFD      = "0000000";

    public static final String P_NOUVEAULOTACTIFM      = "nouveaulotmixactif";
    public static final String P_NOUVEAULOTACTIFMD     = "0000000";
    public static final String P_ANCIENLOTACTIFM       = "ancienlotmixactif";
    public static final String P_ANCIENLOTACTIFMD      = "0000000";


    public static final String P_DEBUT_LOT_AUTOINSERT = "debutLotAutoInsert";
    public static final boolean P_DEBUT_LOT_AUTOINSERTD= true;
    /**
     * Stays null until getDossierMask reads a non-blank configured mask. After that it keeps the
     * last non-blank value.
     */
    public static String DOSSIER_MASK = null;

    public static final String P_DOSSIERLEN = "dossierLen";
    public static final int P_DOSSIERLEND = 5;
    public static final String P_DOSSIERAUTO = "dossierAuto";
    public static final boolean P_DOSSIERAUTOD = false;

    public static final String P_TABEXPNAMPT           = "tabExpNamPt";
    public static final boolean P_TABEXPNAMPTD         = true;

    /**
     * True when the os.name property, lowercased, contains "mac" anywhere. The fonts use this test
     * to pick size 10 instead of 8.
     */
    public static final boolean onMac = System.getProperty("os.name").toLowerCase().indexOf("mac") > -1;

    public static final String ASK_BEFORE_DELETE       = "ASK_BEFORE_DELETE";
    public static final boolean ASK_BEFORE_DELETED     = true;

    /**
     * These static action slots are null until assigned from outside this class. The part listener
     * in start() reads the navigation and text actions when the last editor closes.
     */
    public static IAction undoAction;
    public static IAction cutAction;
    public static IAction copyAction;
    public static IAction pasteAction;
    public static IAction selectAllAction;

    public static IAction actionCopyDroit = null;
    public static IAction actionNextAppointmentBilling = null;
    public static IAction actionNoAppointmentBilling = null;
    public static IAction actionCopyGauche = null;
    public static IAction actionForfait = null;
    public static IAction actionSearchCodeActe = null;
    public static IAction actionFirst = null;
    public static IAction actionPrevious = null;
    public static IAction actionNext = null;
    public static IAction actionLast = null;
    public static IAction actionNew = null;
    public static IAction actionCopy = null;
    public static IAction actionSave = null;
    public static IAction actionCancel = null;
    public static IAction actionDelete = null;
    public static IAction actionDelLog = null;
    public static IAction actionPrint = null;
    public static IAction actionSendMail = null;
    public static IAction actionRtnPatient = null;
    public static IAction actionDataFromInternet = null;

    public static IAction actionTextCut = null;
    public static IAction actionTextCopy = null;
    public static IAction actionTextPaste = null;

    public static Text activeText;
    /**
     * Static flag with no reader or writer in this class other than its initializer.
     */
    public static boolean isDoingBackup=false;

	/**
	 * setDefault only supplies the value returned when nothing is stored under the key, so values
	 * the user has saved are never overwritten. The store is LibPlugin's, as getPreferenceStore
	 * shows, so these defaults land in the shared store. P_TIPIID, P_AUTOCHECKVIANET and
	 * P_DEBUT_LOT_AUTOINSERT get no default here.
	 */
	protected void initializeDefaultPreferences(IPreferenceStore store) {
        store.setDefault(P_OPENMESSAGE, P_OPENMESSAGED);
        store.setDefault(P_TEMPSMESSAGE, P_TEMPSMESSAGED);

        store.setDefault(P_OPENMESSAGE, P_OPENMESSAGED);
        store.setDefault(P_TEMPSMESSAGE, P_TEMPSMESSAGED);

        store.setDefault(P_LASTENVOILOT, P_LASTENVOILOTD);
        store.setDefault(P_LASTERROR, P_LASTERRORD);
        store.setDefault(P_LASTETAT, P_LASTETATD);

        store.setDefault(P_BACKUP, P_BACKUPD);
        store.setDefault(P_BACKUPSERVER, P_BACKUPSERVERD);
        store.setDefault(P_BACKUP_PATH, P_BACKUP_PATHD);
        store.setDefault(P_BACKUPSERVERTYPE, P_BACKUPSERVERTYPED);
        store.setDefault(P_BACKUPSERVERDATE, P_BACKUPSERVERDATED);

        store.setDefault(P_ALLETABL, P_ALLETABLD);
        store.setDefault(P_ALLMDTX, P_ALLMDTXD);
        store.setDefault(P_ALLMDREF, P_ALLMDREFD);
        store.setDefault(P_ALLPT, P_ALLPTD);
        store.setDefault(P_NOSTOPMDREF, P_NOSTOPMDREFD);
        store.setDefault(P_NOSTOPDX, P_NOSTOPDXD);
        store.setDefault(P_NOSTOPDATEES, P_NOSTOPDATEESD);
        store.setDefault(P_NOSTOPRC, P_NOSTOPRCD);
        store.setDefault(P_NOSTOPA1, P_NOSTOPA1D);
        store.setDefault(P_NOSTOPACC, P_NOSTOPACCD);
        store.setDefault(P_NOSTOPV1, P_NOSTOPV1D);
        store.setDefault(P_NOSTOPNOTE, P_NOSTOPNOTED);
        store.setDefault(P_NOSTOPATCD, P_NOSTOPATCDD);
        store.setDefault(P_NOSTOPHON, P_NOSTOPHOND);
        store.setDefault(P_NOPROFDEF, P_NOPROFDEFD);
        store.setDefault(P_GROUPEDEF, P_GROUPEDEFD);
        store.setDefault(P_ETABLDEF, P_ETABLDEFD);
        store.setDefault(P_DATEDEF, P_DATEDEFD);
        store.setDefault(P_CHANGENOMAUTO, P_CHANGENOMAUTOD);

        store.setDefault(P_NOUVEAULOTACTIF, P_NOUVEAULOTACTIFD);
        store.setDefault(P_ANCIENLOTACTIF, P_ANCIENLOTACTIFD);

        store.setDefault(P_NOUVEAULOTACTIFV, P_NOUVEAULOTACTIFVD);
        store.setDefault(P_ANCIENLOTACTIFV, P_ANCIENLOTACTIFVD);
        store.setDefault(P_NOUVEAULOTACTIFF, P_NOUVEAULOTACTIFFD);
        store.setDefault(P_ANCIENLOTACTIFF, P_ANCIENLOTACTIFFD);
        store.setDefault(P_NOUVEAULOTACTIFM, P_NOUVEAULOTACTIFMD);
        store.setDefault(P_ANCIENLOTACTIFM, P_ANCIENLOTACTIFMD);

        store.setDefault(P_DOSSIERLEN, P_DOSSIERLEND);
        store.setDefault(P_DOSSIERAUTO, P_DOSSIERAUTOD);
        store.setDefault(P_TABEXPNAMPT, P_TABEXPNAMPTD);

        store.setDefault(ASK_BEFORE_DELETE , ASK_BEFORE_DELETED);
	}

    /**
     * Order matters. Defaults are set before any reads, the Display is captured before the
     * clipboard, images and fonts are made, and the part listener needs an active workbench window
     * with at least one page. Any RuntimeException jumps to the catch at the end, which skips
     * every later step and leaves isStarting true.
     */
    public void start (BundleContext context) throws Exception {
        super.start(context);
        initializeDefaultPreferences(getPreferenceStore());
        try {
            // Both values are trimmed here, before any getter runs. getTipiid and getTipimp return
            // these cached strings until a reload is triggered.
            tipiid = BaseConfig_dataDAO.getInstance().getTipiid().trim();
            tipimp = BaseConfig_dataDAO.getInstance().getTipimp().trim();

            LOC = getLocation();
            DISPLAY = Display.getDefault();
            // syncExec blocks until the Runnable has run on the UI thread, so cb is set before
            // start() continues.
            DISPLAY.syncExec(new Runnable() {
                public void run() {
                    cb = new Clipboard(DISPLAY);
                }  // end run
            });
            COLOR_SELECTED_BACKG = LibPlugin.getDefault().getColor(new RGB(196, 255, 255));
            COLOR_DETAILS = LibPlugin.getDefault().getColor(new RGB(100, 200, 255));

            // Class.getResourceAsStream with a relative name resolves against this class's
            // package. The icons must therefore sit under ca/ralvivio/fmedx/icons/e16 in the
            // bundle.
            image = new ImageRegistry();
            image.put(GIF_ADDCHILD , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/CreateChild.gif")));

            image.put(GIF_DELETE , new Image(DISPLAY ,FmedxPlugin.class.getResourceAsStream("icons/e16/delete_edit.gif")));
            image.put(GIF_SMALL_DELETE , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/delete_small_edit.gif")));
            image.put(GIF_ADD       , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/append.gif")));
            image.put(GIF_ADDTSK_TSK , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/addtsk_tsk.gif")));
            image.put(GIF_INTERNET  , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/browser.gif")));
            image.put(GIF_CLOSE     , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/close.gif")));
            image.put(GIF_CLOSEVIEW , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/close_view.gif")));
            image.put(GIF_NOCHANGE  , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/nochange.gif")));
            image.put(GIF_COPY      , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/copy.gif")));
            image.put(GIF_COPY_SMALL      , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/copy_small.gif")));
            image.put(GIF_COPY_NO_SMALL      , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/copy_no_small.gif")));
            image.put(GIF_CONCIL    , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/concil.gif")));
            image.put(GIF_DATA      , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/data.gif")));
            image.put(GIF_EDIT_ED   , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/edit.gif")));
            image.put(GIF_EDIT_DPACT, new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/edit_act.gif")));
            image.put(GIF_EDIT_DPVAC, new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/edit_vac.gif")));
            image.put(GIF_EDIT_DPMIX, new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/edit_mix.gif")));
            image.put(GIF_EDIT_DPFIX, new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/edit_fix.gif")));
            image.put(GIF_EDIT_PT   , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/edit_pt.gif")));
            image.put(GIF_FIN       , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/fin.gif")));
            image.put(GIF_REACTIVE  , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/reactive.gif")));
            image.put(GIF_EDITLOT   , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/edit_lot.gif")));
            image.put(GIF_LOG       , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/log.gif")));
            image.put(GIF_MAIL      , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/mail.gif")));
            image.put(GIF_TABLE     , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/table.gif")));
            image.put(GIF_USER      , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/user.gif")));
            image.put(GIF_REFRESH   , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/refresh.gif")));
            image.put(GIF_PRINT     , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/print_edit.gif")));
            image.put(GIF_ROLLBACK  , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/undo_edit.gif")));
            // These four files use an uppercase .GIF extension. The names must match the files
            // exactly wherever resource lookup is case-sensitive.
            image.put(GIF_FIRST     , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/first.GIF")));
            image.put(GIF_PREVIOUS  , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/previous.GIF")));
            image.put(GIF_NEXT      , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/next.GIF")));
            image.put(GIF_LAST      , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/last.GIF")));
            image.put(GIF_FIRST_DIS, new Image(DISPLAY, FmedxPlugin.class.getResourceAsStream("icons/e16/first.GIF")));
            image.put(GIF_PREVIOUS_DIS, new Image(DISPLAY, FmedxPlugin.class.getResourceAsStream("icons/e16/previous.GIF")));
            image.put(GIF_NEXT_DIS, new Image(DISPLAY, FmedxPlugin.class.getResourceAsStream("icons/e16/next.GIF")));
            image.put(GIF_LAST_DIS, new Image(DISPLAY, FmedxPlugin.class.getResourceAsStream("icons/e16/last.GIF")));
            image.put(GIF_CHECKED   , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/checked.gif")));
            image.put(GIF_UNCHECKED   , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/unchecked.gif")));
            image.put(GIF_ENTER   , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/enter.gif")));
            image.put(GIF_NOENTER   , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/noenter.gif")));
            image.put(GIF_ADD_FROM_WEB  , new Image(DISPLAY , FmedxPlugin.class.getResourceAsStream("icons/e16/add_from_web.gif")));

            FONT_COURRIER = LibPlugin.getDefault().getFont("Courier",onMac?10:8, SWT.NONE);
            FONT_BOLD = LibPlugin.getDefault().getFont("",onMac?10:8, SWT.BOLD);

            // Runs before the part listener is attached, so PDF files left from a previous session
            // are gone before any editor can produce new ones.
            deletePdf();
            final IWorkbenchWindowConfigurer configurer = IntroWindowAdvisor.getIntroWindowAdvisor().getConfigurer();
            // The listener is added to the first page of the active window only, and it lives for
            // the rest of the session. The name "fmedx" is only the label of the PartEventAction.
            configurer.getWorkbenchConfigurer().getWorkbench().getActiveWorkbenchWindow().getPages()[0].addPartListener(new PartEventAction("fmedx") {
                public void partClosed(IWorkbenchPart part) {
                    try {
                          // Counts the editors still open on that first page. Disabling only
                          // happens when the count reaches zero and actionFirst has been assigned.
                          int nbEditor=configurer.getWorkbenchConfigurer().getWorkbench().
                          getActiveWorkbenchWindow().getPages()[0].getEditorReferences().length;
                          // With no editor left, record navigation (first, previous, next, last)
                          // and the text cut, copy and paste actions are greyed out. The catch
                          // below discards any RuntimeException, so closing a part never fails
                          // here.
                          if (nbEditor ==0 && actionFirst!=null){
                            actionFirst.setEnabled(false);
                            actionPrevious.setEnabled(false);
                            actionNext.setEnabled(false);
                            actionLast.setEnabled(false);
                            actionTextCut.setEnabled(false);
                            actionTextCopy.setEnabled(false);
                            actionTextPaste.setEnabled(false);
                          }
                    } catch (RuntimeException e) {

                    }
                }
                // On activation, a part that implements IFmedxActions re-evaluates its own
                // actions. This is how the actions come back on after the close handler disabled
                // them.
                public void partActivated(IWorkbenchPart part)
                {
                    if (part instanceof IFmedxActions) {
                        IFmedxActions fm = (IFmedxActions) part;
                        fm.refreshActions();
                    }
                }

            });

            // Both the current user and the global preference must grant the billing right.
            // Otherwise ValidList is not initialized and no validation check is scheduled.
            if (DossierHibernatePlugin.getCurrentUser().hasRightFacturation() && DossierHibernatePlugin.getGlobalPreference().hasRightFacturation()) {
                ValidList.getInstance();
                String s = StringUtils.defaultString(ConnectionFactory.getVersionValid()).trim();
                if ( s.length()>0 ||
                        ConnectionFactory.getValiddataConnectionString().indexOf("jdbc:derby") != -1  &&
                        ConnectionFactory.getValiddataConnectionString().indexOf("jdbc:derby://") == -1 //Derby Server
                        || ConnectionFactory.isValiddataDialectH2()
                        ) {

                    // checkNewValid runs once, about 3000 ms later, on the Timer's own background
                    // thread rather than the UI thread. The Timer created with new Timer() uses a
                    // non-daemon thread.
                    TimerTask task = new TimerTask() {
                       public void run() {
                          PreferencesPlugin.getDefault().checkNewValid();
                       }
                    };
                    Timer time = new Timer();
                    time.schedule(task, 3000);
                }
            }
            // Reached only when every step above has succeeded, so isStarting stays true after a
            // failed start.
            isStarting = false;


        } catch (RuntimeException e) {
            LibPlugin.log("Erreur" ,e);
        }
    } //start

    /**
     * Writes versionValid.xml in the FMEDX home folder with fixed dateRamq and dateLidi entries.
     * An IOException is only printed and is not passed to the caller.
     */
    static void createDsVersionValid(){
        DialogSettings ds = new DialogSettings("versionValid");
        ds.put("dateRamq", "2006/11/10");
        ds.put("dateLidi", "2006/11/10");
        try {
            ds.save(LibPlugin.getFMEDX_HOME() + "versionValid.xml");
          } catch (IOException e1) {
            e1.printStackTrace();
          }
    }

    /**
     * Removes stale PDFs from two places. In LibPlugin.MEDO_PATH only files directly in the folder
     * are removed. In the JasperUtilPlugin location, files directly inside and inside each direct
     * subfolder are removed; deeper folders are not visited. The ".pdf" test is case-sensitive, so
     * "A.PDF" is kept. Failed deletions are ignored.
     */
    private void deletePdf(){
        File[] files = new File(LibPlugin.MEDO_PATH).listFiles(new FilenameFilter(){
            public boolean accept(File dir, String name) {
                return name.endsWith(".pdf");
            }});
        // listFiles returns null when the path is not a readable directory. Each null check turns
        // that case into "nothing to delete".
        if ( files != null ){
            for (File element : files) {
                element.delete();
            }
        }
        files = new File(JasperUtilPlugin.getLocation()).listFiles(new FileFilter(){
            public boolean accept(File pathname) {
                // Directories pass this filter so that the loop below can clear the PDFs inside
                // them.
                if ( pathname.getName().endsWith(".pdf") || pathname.isDirectory() ) return true;
                return false;
            }});
        if ( files != null ){
            for (File element : files) {
                if ( element.isDirectory() ) {
                    File[] subPdfs = element.listFiles(new FilenameFilter(){
                        public boolean accept(File dir, String name) {
                            return name.endsWith(".pdf");
                        }});
                    if ( subPdfs != null ){
                        for (File subPdf : subPdfs) {
                            subPdf.delete();
                        }
                    }
                } else {
                    if ( element.getPath().endsWith("pdf") ) element.delete();
                }
            }
        }
    }

    public void stop(BundleContext context) throws Exception {
        super.stop(context);
    }

    /**
     * getPlugin and getDefault return the same static instance that the constructor sets.
     */
    public static FmedxPlugin getPlugin() { return plugin; }
    public static void setPlugin(FmedxPlugin plugin) { FmedxPlugin.plugin = plugin; }

    /**
     * The constructor assigns plugin first, so getDefault and getPlugin work for the rest of
     * construction. This includes the logWarning call in the resource-bundle catch. Every path is
     * built by appending to getFMEDX_HOME(), which is expected to end with a separator. mkdirs
     * also creates missing parents, so each folder is created whether or not its parent exists.
     */
    public FmedxPlugin() {
        super();
        plugin = this;
        if (!(new File(LibPlugin.getFMEDX_HOME())).exists()) {
          (new File(LibPlugin.getFMEDX_HOME())).mkdirs();
        }
        String userHome = System.getProperty("user.home") + "/"; //$NON-NLS-1$ //$NON-NLS-2$
        if (!(new File(userHome + ".jftp/")).exists()) {
          (new File(userHome + ".jftp/")).mkdirs();
        }

        if (!(new File(LibPlugin.getFMEDX_HOME() + "report/")).exists()) {
          (new File(LibPlugin.getFMEDX_HOME() + "report/")).mkdirs();
        }
        if (!(new File(LibPlugin.getFMEDX_HOME() + "report/Concil_acte/")).exists()) {
          (new File(LibPlugin.getFMEDX_HOME() + "report/Concil_acte/")).mkdirs();
        }
        if (!(new File(LibPlugin.getFMEDX_HOME() + "report/Concil_mix/")).exists()) {
          (new File(LibPlugin.getFMEDX_HOME() + "report/Concil_mix/")).mkdirs();
        }
        if (!(new File(LibPlugin.getFMEDX_HOME() + "report/Concil_vac/")).exists()) {
          (new File(LibPlugin.getFMEDX_HOME() + "report/Concil_vac/")).mkdirs();
        }
        if (!(new File(LibPlugin.getFMEDX_HOME() + "report/Dpacte/")).exists()) {
          (new File(LibPlugin.getFMEDX_HOME() + "report/Dpacte/")).mkdirs();
        }
        if (!(new File(LibPlugin.getFMEDX_HOME() + "report/Ent_fix/")).exists()) {
          (new File(LibPlugin.getFMEDX_HOME() + "report/Ent_fix/")).mkdirs();
        }
        if (!(new File(LibPlugin.getFMEDX_HOME() + "report/Ent_hor/")).exists()) {
          (new File(LibPlugin.getFMEDX_HOME() + "report/Ent_hor/")).mkdirs();
        }
        if (!(new File(LibPlugin.getFMEDX_HOME() + "report/Ent_mix/")).exists()) {
          (new File(LibPlugin.getFMEDX_HOME() + "report/Ent_mix/")).mkdirs();
        }
        if (!(new File(LibPlugin.getFMEDX_HOME() + "report/Patient/")).exists()) {
          (new File(LibPlugin.getFMEDX_HOME() + "report/Patient/")).mkdirs();
        }
        if (!(new File(LibPlugin.getFMEDX_HOME() + "report/Regie/")).exists()) {
          (new File(LibPlugin.getFMEDX_HOME() + "report/Regie/")).mkdirs();
        }
        if (!(new File(LibPlugin.getFMEDX_HOME() + "clientramq/")).exists()) {
          (new File(LibPlugin.getFMEDX_HOME() + "clientramq/")).mkdirs();
        }
        if (!(new File(LibPlugin.getFMEDX_HOME() + "clientramq/icons/")).exists()) {
          (new File(LibPlugin.getFMEDX_HOME() + "clientramq/icons/")).mkdirs();
        }
        if (!(new File(LibPlugin.getFMEDX_HOME() + "import/")).exists()) {
            (new File(LibPlugin.getFMEDX_HOME() + "import/")).mkdirs();
          }
        // computer_surfing.gif acts as a marker. Only while it is absent are the five listed files
        // copied from ClientramqPlugin's location into clientramq/, and any file missing at the
        // source is skipped. Once the icon exists, later runs copy nothing, even if the xsl files
        // are gone.
        if (!(new File(LibPlugin.getFMEDX_HOME() + "clientramq/icons/computer_surfing.gif")).exists()) {
            String newLoc = LibPlugin.getFMEDX_HOME() + "clientramq/";
            String[] filesForClientRamq = {"icons/computer_surfing.gif",
                    "logcomm.xsl",
                    "logcommp.xsl",
                    "resultat.xsl",
                    "resultatp.xsl"
            };
            for (String fileName : filesForClientRamq) {
                if ((new File(ClientramqPlugin.getLocation() + fileName)).exists()) {
                    Vfp.copyFile(ClientramqPlugin.getLocation() + fileName, newLoc + fileName);
                }
            }
        }
        if (!(new File(LibPlugin.getFMEDX_HOME() + "setting/")).exists()) {
            (new File(LibPlugin.getFMEDX_HOME() + "setting/")).mkdirs();
        }

        try {
          // On failure the bundle is logged as a warning and left null, so getResourceBundle can
          // return null.
          resourceBundle = ResourceBundle.getBundle("ca.ralvivio.util.infodata_util");

        } catch (MissingResourceException x) {
          this.getPlugin().logWarning("FmedxPlugin()" ,x);
          resourceBundle = null;
        }


    } //FmedxPlugin

    public static FmedxPlugin getDefault() {
      return plugin;
    }

    /**
     * A missing key is logged as an error and the key itself is returned as the text. For example
     * getResourceString("titre") returns "titre" when the bundle has no such entry.
     */
    public static String getResourceString(String key) {
        ResourceBundle bundle = FmedxPlugin.getDefault().getResourceBundle();
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            logError("getResourceString(String key = "+ key + ")",new Exception (e));
            return key;
        }
    }

    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }
    /**
     * Returns the plugin's preference store.
     */
    public IPreferenceStore getPreferenceStore() {
        // The preferences live in LibPlugin's store, so keys set through this class share a
        // namespace with LibPlugin's own settings.
        return LibPlugin.getDefault().getPreferenceStore();
    }

    public void storePreference(String prefValue, boolean b){
        getPreferenceStore().setValue(prefValue , b);
    }


	/**
	 * Clears the combo and refills it. A null or empty array leaves no items and shows def as the
	 * text. Otherwise every element is added and the first one is shown. For example {"a","b"}
	 * with def "x" gives items a and b with "a" displayed.
	 */
	public static void fillCombo(Combo combo, String[] array, String def) {
		combo.removeAll();
		if ((array == null) || (array.length == 0)) {
			combo.setText(def);
			return;
		}
		for (String element : array)
			combo.add(element);
		combo.setText(array[0]);
	}

	/**
	 * Keeps a most-recent-first list. Only the first min(50, length) entries are searched and
	 * kept. A found entry is moved to the front by shifting the caller's own array in place, then
	 * those entries are copied out. Example: {"b","c","a"} with "a" gives {"a","b","c"}, and with
	 * "d" gives {"d","b","c","a"}. A new entry on a 60-element array returns 51 elements.
	 */
	public static String[] addEntry(String[] array, String entry) {
		if ((array == null) || (array.length == 0))
			return new String[] { entry };
		int max = 50;
		max = max > 0 && max < array.length ? max : array.length;
		for (int i = 0; i < max; i++) {
			if (entry.equals(array[i])) {
				if (i > 0) {
					String tmp = array[i];
					System.arraycopy(array, 0, array, 1, i);
					array[0] = tmp;
				}
				String[] newArray = new String[max];
				System.arraycopy(array, 0, newArray, 0, max);
				return newArray;
			}
		}
		String[] newArray = new String[max + 1];
		System.arraycopy(array, 0, newArray, 1, max);
		newArray[0] = entry;
		return newArray;
	}
	/*
	 * Returns a new array holding the elements of dest followed by those of src
	 */
	public static Object[] addAll(Object[] src, Object[] dest) {
		// A null dest counts as empty, so the result is just a copy of src. src itself must be
		// non-null. Example: src {x} with dest {a,b} gives {a,b,x}.
		Object[] tmp = new Object[src.length + (dest != null ? dest.length : 0)];
		if (dest != null)
			System.arraycopy(dest, 0, tmp, 0, dest.length);
		System.arraycopy(src, 0, tmp, (dest != null ? dest.length : 0),
				src.length);
		return tmp;
	}
    public static IEditorPart getActiveEditor() {
        // Returns null when there is no active window, for example when called off the UI thread,
        // where getActiveWorkbenchWindow gives null.
        IWorkbenchPage page = getActivePage();
        if (page == null)
            return null;
        return page.getActiveEditor();
    }

    public static IWorkbenchPage getActivePage() {
        IWorkbenchWindow window = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow();
        if (window == null)
            return null;
        // Takes the window's first page rather than asking the window for its active page. Callers
        // get the same page the start() listener watches.
        IWorkbenchPage page = window.getPages()[0];
        if (page == null)
            return null;
        return page;
    }
    /**
     * In debug mode an exception is only printed, not written to the log; a null exception is
     * always logged. A null message is logged as "null". Without the plug-in (a program run by its
     * main) it goes to LibPlugin's log.
     */
    public static void logError(String message, Throwable exception) {
        if (getDefault() == null) {
            LibPlugin.log(String.valueOf(message), exception);
        } else if (getDefault().isDebugging() && exception != null) {
            exception.printStackTrace();
        }  else {
            // Logged with ERROR as both severity and code, under PLUGIN_ID. String.valueOf turns a
            // null message into "null".
            getDefault().getLog().log(new Status(IStatus.ERROR,
                    PLUGIN_ID, IStatus.ERROR, String.valueOf(message),
                    exception));
        }
    }
    /**
     * <p>Store information about an error that happened for use. Gives user a chance to look at the error.</p>
     * @param parent the parent <code>Shell</code> for this error dialog
     * @param message the error message to be displayed. This message should have a "user-friendly feel" to it -<br>
     *            it should not merely contain the exception information.
     * @param exception the throwable to be stored in the error dialog for future viewing.
     */
    public static void handleError(Shell parent, String message, Throwable exception) {
        // The top-level status text is the exception's class name, or "unknown" when the exception
        // is null.
        MultiStatus status = new MultiStatus(FmedxPlugin.PLUGIN_ID,  IStatus.ERROR, exception != null ? exception.getClass().getName() : "unknown", exception);
        String info = String.valueOf(exception);
        // String.valueOf(exception) is split on CR and LF into one child status per line, so the
        // dialog's details list the text line by line. A null exception gives the single line
        // "null".
        StringTokenizer st = new StringTokenizer(info, "\r\n");
        while (st.hasMoreTokens()) {
            status.add(new Status(IStatus.ERROR, FmedxPlugin.PLUGIN_ID, 0, st.nextToken(), null));
        }
        // The error is logged before the dialog opens. ErrorDialog.openError blocks until the user
        // closes it, so it must be called on the UI thread.
        logError(message, exception);
        ErrorDialog.openError(parent, "Erreur : ",message, status);
    }

    public static String getLocation() {
        String location = "";
        try {
            Bundle bundle = FmedxPlugin.getDefault().getBundle();
            // FileLocator.toFileURL may extract the bundle to a local cache when it is packaged as
            // an archive. The returned path is that of the file URL. On IOException the error is
            // logged and "" is returned.
            URL locationUrl = FileLocator.find(bundle,new Path("/"),null);
            URL fileUrl = FileLocator.toFileURL(locationUrl);
            location = fileUrl.getFile();

        } catch (IOException e) {
            logError("getLocation()",e);
        }
    return location;
    }

    /**
     * Joins the lines of String.valueOf(exception) with no separator between them. Once the total
     * passes 500 characters, "   ... \r\n" is appended and the rest is dropped. For example three
     * 300-character lines give 600 characters from the first two plus the marker, so the result
     * can exceed 500.
     */
    public static String getErrorLogString(Throwable exception) {
        String info = String.valueOf(exception);
        StringTokenizer st = new StringTokenizer(info, "\r\n");
      String errorString = "";
        while (st.hasMoreTokens()) {
          errorString += st.nextToken();
            if (errorString.length() > 500) {
            errorString += "   ... \r\n";
            break;
          }
      }
      return errorString;
    }
    public void logWarning(String message , Exception e) {
    	// The exception is always sent to LibPlugin's log with the fixed message "Erreur". The
    	// caller's message goes only to this plug-in's log below.
    	LibPlugin.log("Erreur" ,e);
        // The Bundle-Version manifest header is put in front of the message, giving "Version
        // <header> : <message>" at WARNING severity under the bundle's symbolic name.
        String version= (String) this.getPlugin().getBundle().getHeaders().get("Bundle-Version");
        this.getLog().log(new Status(org.eclipse.core.runtime.IStatus.WARNING, this.getBundle().getSymbolicName(), 0, "Version " + version + " : " + message, e));
      }
    /**
     * type selects how value is stored under cle. "s" and "c" store the text as is, while "i",
     * "b", "d" and "f" parse it first. Any other type stores nothing. A non-numeric value with
     * "i", "d" or "f" throws NumberFormatException to the caller.
     */
    public void replacegs(String cle, String value, String type){
        IPreferenceStore store = FmedxPlugin.getDefault().getPreferenceStore();
        if (type=="s"){//String
            store.setValue(cle,value);
        } else
        if (type=="i"){//Integer
            store.setValue(cle,Integer.valueOf(value).intValue());
        } else
        if (type=="b"){//Boolean
            store.setValue(cle,Boolean.valueOf(value).booleanValue());
        } else
        if (type=="c"){//Char
            store.setValue(cle,value);
        } else
        if (type=="d"){//Double
            store.setValue(cle,Double.valueOf(value).doubleValue());
        } else
        if (type=="f"){//Float
            store.setValue(cle,Float.valueOf(value).floatValue());
        }
    }

    public static String getDossierMask(){
        // Reads the "dossiermask" configuration value and trims it. A blank value leaves
        // DOSSIER_MASK untouched, so the method returns null before any mask was found, and later
        // returns the last non-blank mask.
        String mask = FmedxBaseDAO.getInstance().getConfigValue("dossiermask").getVar_value().trim();
        if (mask.length() !=0) DOSSIER_MASK = mask;
        return DOSSIER_MASK;
    }

    /**
     * Required by IStartup. It does nothing, because all initialization is in the constructor and
     * start().
     */
    public void earlyStartup(){
    }
    /**
     * A Composite gets a white background and is walked recursively through its children. Any
     * other Control except a Sash gets white. Anything else, Sash included, only has its class
     * name printed to standard output.
     */
    public static void setRecursivelyBackgroundWhite(Object o){
        if ( o instanceof Composite){
            ((Control)o).setBackground(LibPlugin.white);
            for (Control element : ((Composite)o).getChildren()) {
                setRecursivelyBackgroundWhite(element);
            }
        } else if ( o instanceof Control && !(o instanceof Sash)) {
            ((Control)o).setBackground(LibPlugin.white);
        } else {
                System.out.println(o.getClass().getName());
        }
    }
    /**
     * @return the installUrl
     */
    public static final URL getInstallUrl() {
        return installUrl;
    }
    /**
     * @param installUrl the installUrl to set
     */
    public static final void setInstallUrl(URL installUrl) {
        FmedxPlugin.installUrl = installUrl;
    }

    /**
     * Drops the first three characters of getTipiid(). For example a tipiid of "AGP1234" gives
     * "1234". A tipiid shorter than three characters throws StringIndexOutOfBoundsException.
     */
    public static final String getAgence(){
        return getTipiid().substring(3);
    }
    public static final  String getTipiid() {

        // The cached value is reloaded when it was never set or when IntroPlugin reports a changed
        // patient record.
        if ( tipiid ==null || IntroPlugin.getDefault().isHasChangedPatientRecord()) {
            try {
                String clientCode = DossierHibernatePlugin.getGlobalPreference().getClientCode();
                tipiid = BaseConfig_dataDAO.getInstance().getTipiid();
                // A blank stored value, or exactly "AGP9999", is replaced with "AGP" plus the
                // global client code and written back. For example client code 1234 gives
                // "AGP1234".
                if (StringUtils.isBlank(tipiid)||tipiid.equals("AGP9999")){
                    tipiid = "AGP"+clientCode;
                    BaseConfig_dataDAO.getInstance().setTipiid(tipiid);
                }
                // getTipimp must run while the flag is still set, because it reloads only when the
                // flag is set or its cache is null. The flag is cleared only after that. If a
                // RuntimeException happens before the flag is cleared, the flag stays set and the
                // next call retries the reload.
                if (IntroPlugin.getDefault().isHasChangedPatientRecord()) {
                    getTipimp();//Init Tipimp
                    IntroPlugin.getDefault().setHasChangedPatientRecord(false);
                }
            } catch (RuntimeException e) {
            }
        }
        return tipiid;
    }

    /**
     * Writes to BaseConfig_dataDAO before updating the cache. If the write throws, the cache keeps
     * its old value.
     */
    public static final void setTipiid(String tipiid) {
        BaseConfig_dataDAO.getInstance().setTipiid(tipiid);
        FmedxPlugin.tipiid = tipiid;
    }

    public static final  String getTipimp() {
        // Reloads from BaseConfig_dataDAO when the cache is null or the changed-record flag is
        // set, but does not clear that flag; getTipiid does. A RuntimeException keeps the previous
        // value, which may be null.
        if ( tipimp ==null || IntroPlugin.getDefault().isHasChangedPatientRecord()) {
            try {
                tipimp = BaseConfig_dataDAO.getInstance().getTipimp().trim();
            } catch (RuntimeException e) {
            }
        }
        return tipimp;
    }

    public static final void setTipimp(String tipimp) {
        BaseConfig_dataDAO.getInstance().setTipimp(tipimp);
        FmedxPlugin.tipimp = tipimp;
    }

    /**
     * True from class load until start() finishes without a RuntimeException.
     */
    public static boolean isStarting = true;

    /**
     * Created when the class is initialized, before the constructor or start() run.
     */
    public static ValidMod050 validMod050 = new ValidMod050();
    /**
     * Assigned in start() on the UI thread. It is null until that step.
     */
    public static Clipboard cb;

}
