/*
 * A search popup that lists IDemandePaiement models matching the text typed in txtDescDp. The
 * models are of the same class as the "modele" object stored on the referenced Button. Picking a
 * row stores that model on the button, updates its tooltip, replays a right-button press on it and
 * closes the popup. Right-clicking a single selected row offers a menu item that sets the model's
 * modele to 0, saves it and re-runs the search.
 */
package ca.ralvivio.fmedx.control.search;

import ca.ralvivio.controls.form.FormMaskedText;
import ca.ralvivio.controls.plugins.searchview.BaseSearchView;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_fix;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_hor;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_mix;
import ca.ralvivio.dossier.hibernate.fmedx.IDemandePaiement;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseDpacteDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.ofys.ui.controls.MyMaskedText;
import ca.ralvivio.ofys.ui.controls.form.MyLabel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class DpSearchView extends BaseSearchView {

	private final static String FAITES_UN_CLICDROIT_POUR_APPLIQUER_CE_MODELE = Messages.getString("DpSearchView.FAITES_UN_CLICDROIT_POUR_APPLIQUER_CE_MODELE");

	private static final String _NAM_XXXX = Messages.getString("DpSearchView._NAM_XXXX");

	private static final String _NAM_A_SAISIR = Messages.getString("DpSearchView._NAM_A_SAISIR");

	private static final String _CODES = Messages.getString("DpSearchView._CODES");
	
	private static final String MOT_CODE = Messages.getString("DpSearchView.MotCode");

	protected MyLabel lblDescDp;

	protected FormMaskedText txtDescDp;
	/**
	 * Replaced by a new DialogSettings on every getDpSearchInfo call. This class never reads it or
	 * stores values in it.
	 */
	private DialogSettings dpSearchInfo;

	@Override
	protected void selectionDone(final SearchItem item) {
		try {
			final Button b = (Button) getReferencedControl();
			b.setToolTipText(((IDemandePaiement) item.getData())
					.getDp_note().trim()
					+ '\r' + FAITES_UN_CLICDROIT_POUR_APPLIQUER_CE_MODELE);
			b.setData("modele", item.getData());
			final Event e = new Event();
			// Button 3 is the right button. The synthetic MouseDown runs the button's own mouse
			// listeners, the same click the new tooltip asks the user to make.
			e.button = 3;
			b.notifyListeners(SWT.MouseDown, e);
			close();
		} catch (final Exception e) {
			LibPlugin.log("Erreur", e);
		}

	}

	@Override
	public void setFocus() {
		txtDescDp.setFocus();
		// Focus is set at once and again 50 ms later. The isDisposed check covers a popup closed
		// before the timer fires.
		txtDescDp.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				if (!txtDescDp.isDisposed()) {
					txtDescDp.setFocus();
				}
			}
		});
	}

	@Override
	protected void createMyControl(final Composite parent,
			final FormToolkit toolkit) {
		final FormLayout layout = new FormLayout();
		parent.setLayout(layout);

		setIsWithButtonNew( false );
		setBtnLastEnabled(false);

		lblDescDp = new MyLabel(parent, MOT_CODE, SWT.NONE,
				toolkit);

		txtDescDp = new FormMaskedText(parent, toolkit, MyMaskedText
				.toLength('!', 95), 16, 8 + 8);
		txtDescDp.addKeyListener(enterCtrlEnterListener);
		txtDescDp.setToolTipText(ENTER_CTRL_ENTER_TOOLTIP);

		tblSearch.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseUp(final MouseEvent e) {
				// The menu appears only for a right-button release with exactly one row selected.
				if (tblSearch.getSelectionCount() == 1 && e.button == 3) {
					final Menu menu = new Menu(tblSearch);
					menu.setVisible(true);
					final MenuItem item = new MenuItem(menu, SWT.CASCADE);
					item.setText("Retirer ce mod\ufffdle de d.p.");
					item.addSelectionListener(new SelectionAdapter() {

						@Override
						public void widgetSelected(final SelectionEvent e) {
							final IDemandePaiement dp = 
								(IDemandePaiement) tblSearch.getSelection()[0]
									.getData();
							// Sets modele to 0 and saves, then searches again so the list shows
							// the change.
							dp.setModele(new Integer(0));
							dp.save();
							searchButtonSelected(false);
						}

					});
				}
			}
		});

		FormData data;

		data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.left = new FormAttachment(0, 0);
		lblDescDp.setLayoutData(data);

		data = new FormData();
		// The text field sits directly under the label and spans the full width.
		data.top = new FormAttachment(lblDescDp.getControl());
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		txtDescDp.setLayoutData(data);

		getDpSearchInfo();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected SearchItem[] search(final boolean inLastUsed) {
		// Stays the empty array if the lookup below throws.
		SearchItem[] search = new SearchItem[0];
		final Button b = (Button) getReferencedControl();
		String nomDp = "";
		// The class of the button's "modele" object picks the name passed to findDpModele. If none
		// of the four classes matches, "" is passed.
		if (b.getData("modele") instanceof Ent_hor) {
			nomDp = "Ent_hor";
		} else if (b.getData("modele") instanceof Ent_mix) {
			nomDp = "Ent_mix";
		} else if (b.getData("modele") instanceof Ent_fix) {
			nomDp = "Ent_fix";
		} else if (b.getData("modele") instanceof Dpacte) {
			nomDp = "Dpacte";
		}
		try {
			final List<Object> lst = new ArrayList<Object>();
			lst.addAll(BaseDpacteDAO.getInstance().findDpModele(
					nomDp, txtDescDp.getText()));

			int i = 0;
			search = new SearchItem[lst.size()];
			if (b.getData("modele") instanceof Dpacte) {
				Dpacte dpacteList;
				for (i = 0; i < lst.size(); i++) {
					dpacteList = (Dpacte) lst.get(i);
					// Dpacte rows get extra text: a NAM label chosen by the "XXXX" prefix, then
					// every non-blank A and V code.
					String dataDp = dpacteList.getNam().startsWith("XXXX") ? _NAM_XXXX
							: _NAM_A_SAISIR;
					dataDp += _CODES;
					// Each non-blank code is appended with a trailing space. A note "Visite" with
					// only codeA1 "00100" gives "Visite", the labels, "00100 ", then the lot and
					// no part.
					dataDp += (dpacteList.getDp_codeA1().trim().length() == 0 ? "" : dpacteList
							.getDp_codeA1()
							+ " ");
					dataDp += (dpacteList.getDp_codeA2().trim().length() == 0 ? "" : dpacteList
							.getDp_codeA2()
							+ " ");
					dataDp += (dpacteList.getDp_codeA3().trim().length() == 0 ? "" : dpacteList
							.getDp_codeA3()
							+ " ");

					dataDp += (dpacteList.getDp_codeV1().trim().length() == 0 ? "" : dpacteList
							.getDp_codeV1()
							+ " ");
					dataDp += (dpacteList.getDp_codeV2().trim().length() == 0 ? "" : dpacteList
							.getDp_codeV2()
							+ " ");
					dataDp += (dpacteList.getDp_codeV3().trim().length() == 0 ? "" : dpacteList
							.getDp_codeV3()
							+ " ");
					
					search[i] = new SearchItem(
							this,
							dpacteList, 
							dpacteList.getDp_note().trim() + dataDp +
							" (lot: " + dpacteList.getNoattest() + " no: "
							+ dpacteList.getNce() + ")");
				}
			} else {
				IDemandePaiement dpacteList;
				for (i = 0; i < lst.size(); i++) {
					dpacteList = (IDemandePaiement) lst.get(i);
					search[i] = new SearchItem(this, dpacteList,
							dpacteList.getDp_note().trim() +
							" (lot: " + dpacteList.getNoattest() + " no: "
							+ dpacteList.getNce() + ")");
				}
			}
			// After either loop, i equals lst.size().
			int iForThread = i;

			// A result count equal to the global return-list length shows the too-much-data
			// message. Zero results show the no-data message, and any other count clears the
			// message.
			if (DossierHibernatePlugin.getGlobalPreference().getReturnListLength()
					.intValue() == iForThread) {
				setMessage(MSG_TROP_DONNEES);
			} else if (iForThread == 0) {
				setMessage(MSG_AUCUNES_DONNEES);
			} else {
				setMessage("");
			}
			// setDpSearchInfo has an empty body.
			setDpSearchInfo();
		} catch (final Exception e) {
			LibPlugin.log("Erreur", e);
		}
		return search;
	}

	protected void createNew(final Integer newType) {

	}

	@Override
	protected int getSearchId() {
		return 0;
	}


	@Override
	protected void setMoreInitialControlValue() {
	}

	@Override
	protected SearchItem[] searchWeb() {
		return null;
	}

	/**
	 * Returns a new, empty DialogSettings named "dpSearch" on every call.
	 */
	public final DialogSettings getDpSearchInfo() {
		dpSearchInfo = new DialogSettings("dpSearch");
		return dpSearchInfo;
	}

	public final void setDpSearchInfo() {
	}

}
