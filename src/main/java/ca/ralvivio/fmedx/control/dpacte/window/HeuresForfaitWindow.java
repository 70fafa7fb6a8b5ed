/*
 * Lets the user set the start and end hour of a flat-rate package and shows the resulting duration
 * in whole hours. createPersonnalArea builds two hour spinners preloaded from the Forf_oblig
 * object. Every change to either spinner runs calculUnite, which recomputes the duration, updates
 * the duration label and nbUnit, and writes both hours back into that same Forf_oblig. The caller
 * therefore sees the edited hours on the object it passed in, and reads the hour count through
 * getNbUnit.
 */
package ca.ralvivio.fmedx.control.dpacte.window;

import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.valid.Forf_oblig;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.listeners.ShowSelectedColor;
import ca.ralvivio.util.FmedxLayout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

/**
 * Contient les informations d'heures du forfait
 */
public class HeuresForfaitWindow extends MsgBox {

	private static final String OK = Messages.getString("HeuresForfaitWindow.OK"); //$NON-NLS-1$
	
	private static final String TITLE = Messages
			.getString("HeuresForfaitWindow.HEURES_DEBUT_FIN"); //$NON-NLS-1$
	private static final String ENTETE = Messages
			.getString("HeuresForfaitWindow.HEURES_DEBUT_FIN_FORFAIT"); //$NON-NLS-1$
	private static final String DEBUT = Messages
			.getString("HeuresForfaitWindow.DEBUT"); //$NON-NLS-1$
	private static final String DUREE = Messages
			.getString("HeuresForfaitWindow.DUREE"); //$NON-NLS-1$
	private static final String FIN = Messages
			.getString("HeuresForfaitWindow.FIN"); //$NON-NLS-1$

	final private static String DETAIL = Messages
			.getString("HeuresForfaitWindow.DETAIL1") //$NON-NLS-1$
			+ Messages.getString("HeuresForfaitWindow.DETAIL2") //$NON-NLS-1$
			+ Messages.getString("HeuresForfaitWindow.DETAIL3") //$NON-NLS-1$
			+ Messages.getString("HeuresForfaitWindow.DETAIL4") //$NON-NLS-1$
			+ Messages.getString("HeuresForfaitWindow.DETAIL5");

	Spinner spiDebutH ; 
	private Spinner spiFinH;
	private Label lblHeureX;

	/**
	 * Object supplied by the caller; calculUnite writes the spinner hours into it, so edits reach
	 * the caller without a separate result value.
	 */
	private final Forf_oblig forfait;
	
	/**
	 * Duration in hours from the last calculUnite run, or the value setNbUnit stored after it;
	 * stays 0 until the area is built.
	 */
	private int nbUnit = 0;

	/**
	 * Class d'appel de la fenetre de renseignements du forfait
	 * 
	 * @param parentShell
	 * @param forfait
	 */
	public HeuresForfaitWindow(Shell parentShell, Forf_oblig forfait) {
		super(parentShell, TITLE, null, null, 0, new String[] { OK },
				0, DETAIL);
		this.forfait = forfait;
	}

	@Override
	protected Control createPersonnalArea(Composite parent) {
		Composite main = new Composite(parent, SWT.NONE);
		FormLayout layout = new FormLayout();
		
		ShowSelectedColor showSelectedColor = new ShowSelectedColor();

		main.setLayout(layout);

		Label lblEntete = new Label(main, SWT.CENTER);
		lblEntete.setText(ENTETE);
		FormData data = FmedxLayout.createFormData(new FormAttachment(0, 0),
				null, new FormAttachment(0, 0), new FormAttachment(100, 0), -1);
		data.height = 20;
		lblEntete.setFont(FmedxPlugin.FONT_BOLD);
		lblEntete.setLayoutData(data);

		Label lblDebut = new Label(main, SWT.NONE);
		lblDebut.setText(DEBUT);
		data = FmedxLayout.createFormData(new FormAttachment(lblEntete, 3),
				null, new FormAttachment(0, 5), null, -1);
		lblDebut.setLayoutData(data);

		spiDebutH = new Spinner(main, SWT.BORDER);
		// Hours run from 0 (the spinner's default minimum) to 24, and a stored hour above 24 is
		// clamped to 24 by setSelection; page up and page down step 4 hours.
		spiDebutH.setMaximum(24);
		spiDebutH.setPageIncrement(4);
		data = FmedxLayout.createFormData(new FormAttachment(lblDebut, 0),
				null, new FormAttachment(0, 5), null, 40);
		spiDebutH.setLayoutData(data);
		spiDebutH.setSelection(forfait.getHre_deb());
		spiDebutH.addFocusListener(showSelectedColor);

		// The listener is added only after the initial setSelection, so loading the start hour
		// does not call calculUnite while spiFinH and lblHeureX are still null.
		spiDebutH.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				calculUnite();
			}
		});

		spiDebutH.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent arg0) {
			}
			
			@Override
			public void focusGained(FocusEvent arg0) {
			}
		});
		spiDebutH.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent arg0) {
			}
			
			@Override
			public void keyPressed(KeyEvent k) {
				// When the spinner shows 0 and a digit key is pressed, that digit becomes the new
				// value and the key event is cancelled, so typing 7 gives 7 directly instead of
				// the native handling combining it with the existing 0.
				if (spiDebutH.getSelection() == 0 && k.character >= '0' && k.character <= '9'){
					System.out.println(k.character);
					spiDebutH.setSelection(k.character - '0');
					k.doit = false;
				}
			}
		});

		spiFinH = new Spinner(main, SWT.BORDER);
		spiFinH.setMaximum(24);
		spiFinH.setPageIncrement(4);
		data = FmedxLayout.createFormData(new FormAttachment(lblDebut, 0), null,
				null, new FormAttachment(100, -5), 40);
		spiFinH.setLayoutData(data);
		spiFinH.setSelection(forfait.getHre_fin());
		spiFinH.addFocusListener(showSelectedColor);

		spiFinH.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				calculUnite();
				}
		});
		

		Label lblFin = new Label(main, SWT.NONE);
		lblFin.setText(FIN);
		data = FmedxLayout.createFormData(new FormAttachment(lblEntete, 3),
				null, new FormAttachment(spiFinH, 0, SWT.LEFT), null, -1);
		lblFin.setLayoutData(data);

		Label lblHeure = new Label(main, SWT.NONE);
		lblHeure.setText(DUREE);
		data = FmedxLayout.createFormData(new FormAttachment(spiFinH, 4), null,
				new FormAttachment(0, 0), null, -1);
		lblHeure.setLayoutData(data);
		
		lblHeureX = new Label(main, SWT.NONE);
		lblHeureX.setText("0:00"); //$NON-NLS-1$
		data = FmedxLayout.createFormData(new FormAttachment(spiFinH, 4), null,
				new FormAttachment(lblHeure, 1), new FormAttachment(100, 0), -1);
		lblHeureX.setLayoutData(data);
		// Runs once all three widgets exist, so the duration label starts correct and forfait
		// receives the possibly clamped hours even if the user changes nothing.
		calculUnite();
		firstFocusControl = spiDebutH;
		
		return main;
	}

	/**
	 * A start later than the end is read as crossing midnight: start 22 and end 3 give 24 - 22 + 3
	 * = 5, shown as "5:00". Otherwise the plain difference is used, so start 8 and end 17 give 9,
	 * and equal hours give 0.
	 */
	protected void calculUnite() {
		int nbHeures = 0 ;
		if (spiDebutH.getSelection() > spiFinH.getSelection()) {
			nbHeures = 24 - spiDebutH.getSelection() + spiFinH.getSelection();
		}
		else {
			nbHeures = spiFinH.getSelection() - spiDebutH.getSelection();
		}
		lblHeureX.setText(String.valueOf(nbHeures)+":00");
		nbUnit = nbHeures;
		forfait.setHre_deb(new Integer(spiDebutH.getSelection()));
		forfait.setHre_fin(new Integer(spiFinH.getSelection()));
	}

	@Override
	protected void btnPressed(int buttonId) {
	}

	public int getNbUnit() {
		return nbUnit;
	}

	/**
	 * A value stored here lasts only until the next spinner change, because calculUnite overwrites
	 * nbUnit.
	 */
	public void setNbUnit(int nbUnit){
		this.nbUnit = nbUnit;
	}
	
}
