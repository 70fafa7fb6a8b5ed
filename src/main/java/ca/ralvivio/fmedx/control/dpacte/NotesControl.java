/*
 * Builds a group box with two text fields, each paired with a toggle button that disables it: an
 * assist text that strips accents and offers completion proposals, and a bordered multi-line
 * masked note. A Make/Model toggle and two push buttons sit beside or below the assist text. The
 * constructor builds every child in createChildControl, then fills the inherited controlsArray,
 * restricts the tab list, and finally restores both toggles from the preference store. Each
 * toggle's selection listener enables or disables its field, may schedule focus through
 * FmedxPlugin.nextFocus, and writes its state back under nostoprc or nostopnote.
 */
package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.controls.AssistText;
import ca.ralvivio.controls.ControlsPlugin;
import ca.ralvivio.controls.ICompletionProposalHibernate;
import ca.ralvivio.controls.ICompletionProposalListener;
import ca.ralvivio.dossier.hibernate.CompletionProposalType;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.base.BaseCompletionProposalDAO;
import ca.ralvivio.dossier.hibernate.base.BaseCompletionProposalTypeDAO;
import ca.ralvivio.dossier.hibernate.login.User;
import ca.ralvivio.dossier.lib.ICompletionEditor;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseGroupControl;
import ca.ralvivio.fmedx.control.MyEnterButton;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;
import ca.ralvivio.fmedx.listeners.CheckMouseTrackListener;
import ca.ralvivio.ofys.ui.controls.form.MyButton;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.SetFocusTimer;
import ca.ralvivio.util1.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class NotesControl extends BaseGroupControl {

	private static final String TITLE =  Messages.getString("NotesControl.NOTES");
	private static final String RC =  Messages.getString("NotesControl.RENSEIGNEMENTS_COMPLEMENTAIRES");
	private static final String NOTE =  Messages.getString("NotesControl.NOTE_PERSONNELLE_SUR_CETTE_DP");
	private static final String MAKE_MODEL =  Messages.getString("NotesControl.MAKE_MODEL");
	
	/**
	 * These public widgets are assigned in createChildControl and stay null until it has run.
	 */
	public FmedxMaskedText txtNotes;
	public FmedxMaskedText txtRenseignement_1;
	public AssistText txtRenseignement;
	public Button checkEnable1;
	public Button checkEnable2;
	public Button btnMakeModel;
	public MyButton cmdDxPlus;

	/**
	 * Preferences are restored last because the selection listeners fired here reach
	 * txtRenseignement and txtNotes, which exist only after createChildControl. notifyListeners
	 * runs the same listener a click would. The field's enabled state then follows the stored
	 * flag, and the flag is written back unchanged. When the flag is false, a focus timer may be
	 * scheduled.
	 */
	public NotesControl(Composite parent, int style) {
		super(parent, style);
		setText(TITLE);
		createChildControl();
		setControlsArray();
		setFocusOrder();
		IPreferenceStore store = FmedxPlugin.getPlugin().getPreferenceStore();
		checkEnable1.setSelection(store.getBoolean("nostoprc"));
		checkEnable1.notifyListeners(SWT.Selection, new Event());
		checkEnable2.setSelection(store.getBoolean("nostopnote"));
		checkEnable2.notifyListeners(SWT.Selection, new Event());
	}

	public static NotesControl getInstance(Composite parent, Integer style) {
		return new NotesControl(parent, style);
	}

	/**
	 * Slot order is the notes control, the assist StyledText, then the Make/Model button; each
	 * slot dereferences a field, so createChildControl must have run first.
	 */
	public void setControlsArray() {
		controlsArray = new Control[3];
		controlsArray[0] = this.txtNotes.getControl();
		controlsArray[1] = this.txtRenseignement.getStyledText();
		controlsArray[2] = this.btnMakeModel;
	}

	/**
	 * Limits this composite's tab list to the assist text's control alone; the loop only copies
	 * that one-element list into an array.
	 */
	private void setFocusOrder() {
		List<Control> tempList = new ArrayList<Control>();
		tempList.add(txtRenseignement.getControl());
		Control[] list = new Control[tempList.size()];
		int i = 0;
		for (Control element : tempList) {
	        list[i] = element;
	        i++;
        }
		this.setTabList(list);
	}

	@Override
	public void onPostRecordChange() {
		
	}

	/**
	 * FormLayout with 3-pixel spacing, where each widget attaches to ones created before it, so
	 * creation order matters: an attachment can only name a control that already exists.
	 */
	private void createChildControl() {
		FormLayout formLayout = new FormLayout();
		formLayout.spacing =3;
		setLayout(formLayout);
		
		checkEnable1 = new MyEnterButton(this, SWT.TOGGLE);
		checkEnable1.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// Unless a hasfocus data value has been set on the toggle, gaining focus passes
				// focus to the next tab item, so keyboard traversal moves past it.
				if (((Control)e.getSource()).getData("hasfocus") == null) {
					((Control)e.getSource()).traverse(SWT.TRAVERSE_TAB_NEXT);
				}
			}
		});
		checkEnable1.addMouseTrackListener(new CheckMouseTrackListener());
		// The toggle sits 18 pixels down at the left edge; the labels and fields attach to its
		// right side.
		FormData data = FmedxLayout.createFormData(
				new FormAttachment(0, 18), null,
				new FormAttachment(0, 0), null, -1);
		checkEnable1.setLayoutData(data);
		checkEnable1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Selected means the assist text is disabled. On release, focus is sent to the
				// text after a short delay, except when the button shows the GIF_ENTER image.
				boolean value = ((Button)e.widget).getSelection();
				txtRenseignement.getStyledText().setEnabled(!value);
				if (!value && !checkEnable1.getImage().equals(FmedxPlugin.image.get(FmedxPlugin.GIF_ENTER))) {
					FmedxPlugin.nextFocus = new SetFocusTimer(txtRenseignement.getStyledText(), focusTimerDelayShort);
				}
				((Button)e.widget).setSelection(value);
				IPreferenceStore store = FmedxPlugin.getPlugin()
				.getPreferenceStore();
				// Persisted on every selection event, including the one the constructor fires.
				store.setValue("nostoprc", value);
			}
		});
		
		Label lblRenseignement = new Label(this, SWT.NULL);
		lblRenseignement.setText(RC);
		data = FmedxLayout.createFormData(
				new FormAttachment(0, 0), null,
				new FormAttachment(checkEnable1, 0), new FormAttachment(100, 0), -1);
		lblRenseignement.setLayoutData(data);
		
		// toolkit stays null and is passed as such to the assist text and both MyButtons.
		FormToolkit toolkit = null;
		txtRenseignement = new AssistText(this, toolkit);
		try {
			// Proposals come from the type found for control -37, narrowed to the current user's
			// person id when it has one. Any exception, a null current user included, is logged
			// and leaves the field without the loaded proposals.
			User user = DossierHibernatePlugin.getCurrentUser();
			List<ICompletionProposalHibernate> lstCompletions = null;
			if (user.getIdPerson() != null) {
				lstCompletions = BaseCompletionProposalDAO.getInstance().findByTypeAndPersonId(BaseCompletionProposalTypeDAO.getInstance().findByControl(-37), user.getIdPerson());
			} else {
				lstCompletions = BaseCompletionProposalDAO.getInstance().findByType(BaseCompletionProposalTypeDAO.getInstance().findByControl(-37));
			}
			txtRenseignement.addCompletionProposals(lstCompletions);
		}catch(Exception e) {
			LibPlugin.log("erreur", e);
		}
		// Pairs the assist StyledText with field name rc and type code s.
		WidgetObjectSimple wos = new WidgetObjectSimple();
		wos.setHibName("rc");
		wos.setHibType("s");
		wos.setWObject(txtRenseignement.getStyledText());
		txtRenseignement.getStyledText().addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// setSelection with a single offset leaves an empty selection, so the caret goes
				// to the end of the text on focus and back to the start when focus leaves.
				NotesControl.this.txtRenseignement.getStyledText().setSelection(NotesControl.this.txtRenseignement.getText().length());
			}
			@Override
			public void focusLost(FocusEvent e) {
				NotesControl.this.txtRenseignement.getStyledText().setSelection(0);
			}
		});
		txtRenseignement.getStyledText().addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
				return;
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
		txtRenseignement.getStyledText().addVerifyListener(new VerifyListener() {

			@Override
			public void verifyText(VerifyEvent e) {
				// Enter is refused, so typing never inserts a line break. Any other non-empty
				// inserted text goes through StringUtils.removeAccent before reaching the widget;
				// deletions carry empty text and pass untouched.
				if (e.character == '\r') {
					e.doit = false;
				} else {
					if (e.text != null && e.text.length() > 0)
					e.text = StringUtils.removeAccent(e.text);
				}
			}
		});

		txtRenseignement.getStyledText().addTraverseListener(new TraverseListener() {
			
			@Override
			public void keyTraversed(TraverseEvent e) {
				// Forcing doit to true makes every traversal key, Tab included, move focus instead
				// of being handled by the text.
				e.doit = true;				
			}
		});
		final MyButton cmdEditCompletionProposal = new MyButton(this, "...", SWT.PUSH , toolkit);
		// This FormData belongs to the assist text: below its label, right of the toggle, ending
		// at 88% width. Its 70-pixel height is set and applied only after the Dx+ button is
		// created.
		data = FmedxLayout.createFormData(
				new FormAttachment(lblRenseignement, 0), null, new FormAttachment(checkEnable1, 0), new FormAttachment(88), -1);
		
		cmdDxPlus = new MyButton(this, "Dx+", SWT.PUSH , toolkit);
		this.cmdDxPlus.myButton.setToolTipText("Dx speciaux pour medecins specialistes\r-> CTRL+X");
		
		data.height = 70;
		txtRenseignement.getControl().setLayoutData(data);
		// Both push buttons share a column from 89% to the right edge, with Dx+ stacked under the
		// "..." button.
		data = FmedxLayout.createFormData(
				new FormAttachment(lblRenseignement, LibPlugin.getAjustedPosition()), null, new FormAttachment(89), new FormAttachment(100), -1);
		data.width = 5;
		cmdEditCompletionProposal.setLayoutData(data);
		data = FmedxLayout.createFormData(
				new FormAttachment(cmdEditCompletionProposal.getControl(), LibPlugin.getAjustedPosition()), null, new FormAttachment(89), new FormAttachment(100), -1);
		cmdDxPlus.setLayoutData(data);
		cmdEditCompletionProposal.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Opens the proposal editor on the same -37 type used to load the field's
				// proposals.
				btnEditCompletionProposalSelected(BaseCompletionProposalTypeDAO.getInstance().findByControl(-37));
			}
		});
		
		Label lblNotes = new Label(this, SWT.NULL);
		lblNotes.setText(NOTE);
		data = FmedxLayout.createFormData(
				new FormAttachment(txtRenseignement.getControl(), 5), null,
				new FormAttachment(checkEnable1, 0), null, -1);
		lblNotes.setLayoutData(data);

		btnMakeModel = new Button(this, SWT.TOGGLE);
		btnMakeModel.setText(MAKE_MODEL);
		// The Make/Model toggle sits under the assist text, right of the notes label, with its
		// bottom aligned to that label's bottom.
		data = FmedxLayout.createFormData(
				new FormAttachment(txtRenseignement.getControl(), 2), new FormAttachment(lblNotes, 0, SWT.BOTTOM), new FormAttachment(lblNotes, 2), new FormAttachment(100, 0), -1);
		btnMakeModel.setLayoutData(data);
		// Pairs the toggle with field name modele and type code i.
		wos = new WidgetObjectSimple();
		wos.setHibName("modele");
		wos.setHibType("i");
		wos.setWObject(btnMakeModel);
		btnMakeModel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
			}
		});
		
		// This second toggle, below the notes label at the left edge, mirrors checkEnable1 but
		// governs txtNotes and the nostopnote key.
		checkEnable2 = new MyEnterButton(this, SWT.TOGGLE);
		data = FmedxLayout.createFormData(
				new FormAttachment(lblNotes, 0), null,
				new FormAttachment(0, 0), null, -1);
		checkEnable2.setLayoutData(data);
		checkEnable2.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (((Control)e.getSource()).getData("hasfocus") == null) {
					((Control)e.getSource()).traverse(SWT.TRAVERSE_TAB_NEXT);
				}
			}
		});
		checkEnable2.addMouseTrackListener(new CheckMouseTrackListener());
		checkEnable2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean value = ((Button)e.widget).getSelection();
				txtNotes.setEnabled(!value);
				if (!value && !checkEnable2.getImage().equals(FmedxPlugin.image.get(FmedxPlugin.GIF_ENTER))) {
				FmedxPlugin.nextFocus = new SetFocusTimer(txtNotes.getControl(), focusTimerDelayShort);
				}
				((Button)e.widget).setSelection(value);
				IPreferenceStore store = FmedxPlugin.getPlugin()
				.getPreferenceStore();
				store.setValue("nostopnote", value);
			}
		});
		
		
		// Bordered, wrapping multi-line masked text whose mask comes from
		// FmedxMaskedText.toLength('!', 200).
		txtNotes = new FmedxMaskedText(this, SWT.BORDER | SWT.MULTI | SWT.WRAP, FmedxMaskedText.toLength('!', 200),
				16, 8);
		data = FmedxLayout.createFormData(
				new FormAttachment(lblNotes, 0), null,
				new FormAttachment(checkEnable1, 0), new FormAttachment(100, 0), -1);
		txtNotes.setLayoutData(data);
		data.height = 50;
		wos = new WidgetObjectSimple();
		wos.setHibName("dp_note");
		wos.setHibType("s");
		wos.setWObject(txtNotes);

		txtNotes.getMyText().addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Collapses the selection to the start when focus leaves; unlike the assist text,
				// the caret is not moved on focus gain.
				NotesControl.this.txtNotes.getMyText().setSelection(0);
			}
		});
		txtNotes.getMyText().addVerifyListener(new VerifyListener() {

			@Override
			public void verifyText(VerifyEvent e) {
				// Enter is refused here too, but inserted text keeps its accents.
				if (e.character == '\r') {
					e.doit = false;
				}
			}
		});

		txtNotes.getMyText().addTraverseListener(new TraverseListener() {
			
			@Override
			public void keyTraversed(TraverseEvent e) {
				e.doit = true;				
			}
		});
	}
	
	/**
	 * Copies the assist text's current selection into the type object and opens the content-assist
	 * editor on it. Each time that editor reports a changed list, the field's proposals are
	 * cleared and replaced. A PartInitException from opening is only logged.
	 */
	protected void btnEditCompletionProposalSelected(CompletionProposalType type) {
		try {
			String text = txtRenseignement.getStyledText().getSelectionText();
			type.setText(text);
			ICompletionEditor theEditor = (ICompletionEditor)ControlsPlugin.getDefault().openEditor(type, "ca.ralvivio.preferences.ui.contentassist.ContentAssistPreferencesEditor");
			theEditor.addCompletionProposalListener(new ICompletionProposalListener() {

				@Override
				public void proposalListChanged(List<ICompletionProposalHibernate> lstProposals) {
					txtRenseignement.clearCompletionProposalList();
					txtRenseignement.addCompletionProposals(lstProposals);
				}
				
			});
		} catch (PartInitException e) {
			LibPlugin.log("Erreur", e);
		}		
	}
}
