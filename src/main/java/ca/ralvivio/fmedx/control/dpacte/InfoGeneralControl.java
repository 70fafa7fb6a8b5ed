/*
 * Builds the general-information group of the act form: a professional search field, a group
 * search field and an establishment search field side by side, plus a hidden text widget. Each
 * widget is handed to its own WidgetObjectSimple along with a hib name and type. Leaving the
 * professional field can fill the group field from the professional's billing settings. The
 * constructor must build the widgets before it fills the controls array and the tab order, since
 * both read the widget fields. getFinSemaineOrFerieCS reads nothing from this group; it forwards
 * values taken from the page control it is given.
 */
package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.control.MyText;
import ca.ralvivio.dossier.hibernate.fmedx.Groupe;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseDpacteDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseGroupeDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseGroupControl;
import ca.ralvivio.fmedx.control.search.SearchTextEtabl;
import ca.ralvivio.fmedx.control.search.SearchTextGroupe;
import ca.ralvivio.fmedx.control.search.SearchTextMdTx;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;
import ca.ralvivio.fmedx.listeners.NumberListener;
import ca.ralvivio.util.FmedxLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class InfoGeneralControl extends BaseGroupControl {
	private final static String TITLE = Messages.getString("InfoGeneralControl.INFORMATIONS_GENERALES"); //$NON-NLS-1$
	private final static String PROF = Messages.getString("InfoGeneralControl.PROFESSIONNEL"); //$NON-NLS-1$
	private final static String GRP = Messages.getString("InfoGeneralControl.GROUPE"); //$NON-NLS-1$
	private final static String ETABL = Messages.getString("InfoGeneralControl.ETABLISSEMENT"); //$NON-NLS-1$
	public SearchTextMdTx txtProf;
	public SearchTextGroupe txtGroupe;
	public SearchTextEtabl txtEtablissement;
	public MyText txtInvMulti;
	public Button btnMore;
	public Text lblDetails;
	/**
	 * Passed to the professional and establishment search fields when they are built, so it must
	 * be assigned before createChildControl runs, which is why the constructor sets it first.
	 */
	private boolean useView = true;

	/**
	 * Used by getInstance; the search fields are built with useView set to true.
	 */
	public InfoGeneralControl(Composite parent, int style) {
		this(parent, style, true);
	}

	/**
	 * @wbp.parser.constructor
	 */
	public InfoGeneralControl(final Composite parent, final int style, boolean useView) {
		super(parent, style);
		setText(TITLE);
		this.useView = useView;
		// Order matters: createChildControl creates the widgets, and setControlsArray and
		// setFocusOrder then read those fields; calling them earlier would put nulls in both
		// arrays.
		createChildControl();

		setControlsArray();
		setFocusOrder();
	}

	public static InfoGeneralControl getInstance(final Composite parent, final Integer style) {

		return new InfoGeneralControl(parent, style);
	}

	/**
	 * Lists four widgets, including the hidden txtInvMulti, whereas the tab list built by
	 * setFocusOrder holds only the three visible search fields.
	 */
	public void setControlsArray() {
		controlsArray =
			new Control[] {
				txtProf,
				txtGroupe,
				txtEtablissement,
				txtInvMulti
					};
	}

	/**
	 * Tab order runs professional, group, establishment; btnMore and the hidden txtInvMulti are
	 * left out of the tab list.
	 */
	private void setFocusOrder() {
		List<Control> tempList= new ArrayList<Control>();
		tempList.add(txtProf);
		tempList.add(txtGroupe);
		tempList.add(txtEtablissement);
		Control[] list= new Control[tempList.size()];
		int i= 0;
		for (final Control control : tempList) {
			list[i]= control;
			i++;
		}
		setTabList(list);
	}

	/**
	 * Creates the child widgets of the group.
	 */
	private void createChildControl() {

		final FormLayout formLayout= new FormLayout();
		formLayout.spacing= 3;
		this.setLayout(formLayout);


		final Label lblProf= new Label(this, SWT.NONE);
		lblProf.setText(PROF);
		lblProf.setFont(FmedxPlugin.FONT_BOLD);
		lblProf.setForeground(LibPlugin.red);
		// Columns are percentages of the group width: the professional label spans 0-40% and its
		// field 0-38%, the group label 40-65% and its field 38-65%, and the establishment label
		// 65-100% with its field stopping at btnMore.
		FormData data= FmedxLayout.createFormData(new FormAttachment(0,0), null, new FormAttachment(0,0), new FormAttachment(40,0), -1);
		lblProf.setLayoutData(data);

		txtProf= new SearchTextMdTx(this, 0, SWT.BORDER, 7, 5, 3, 2, 0, useView);
		txtProf.getCText().setFont(FmedxPlugin.FONT_BOLD);
		txtProf.setData("label", lblProf);
		// The field's top is attached to its label, so it sits directly below it.
		data= FmedxLayout.createFormData(new FormAttachment(lblProf, 0, SWT.DEFAULT), null, new FormAttachment(0,0), new FormAttachment(38,0), -1);
		txtProf.setLayoutData(data);
		txtProf.setStoreValue("noprofdef"); //$NON-NLS-1$
		// Carries the hib name noprof and type s for this field; the local variable is reused for
		// each later widget.
		WidgetObjectSimple wos= new WidgetObjectSimple();
		wos.setHibName("noprof"); //$NON-NLS-1$
		wos.setHibType("s"); //$NON-NLS-1$
		wos.setWObject(txtProf);

		final Label lblGroupe= new Label(this, SWT.NONE);
		lblGroupe.setText(GRP);
		lblGroupe.setFont(FmedxPlugin.FONT_BOLD);
		lblGroupe.setForeground(LibPlugin.red);
		data= FmedxLayout.createFormData(new FormAttachment(0,0), null, new FormAttachment(40,0), new FormAttachment(65,0), -1);
		lblGroupe.setLayoutData(data);

		txtGroupe= new SearchTextGroupe(this, 0, SWT.BORDER, 5, 6, 3, 3, 0);
		txtGroupe.getCText().setFont(FmedxPlugin.FONT_BOLD);
		data= FmedxLayout.createFormData(new FormAttachment(lblGroupe, 0, SWT.DEFAULT), null, new FormAttachment(38,0), new FormAttachment(65,0), -1);
		txtGroupe.setLayoutData(data);
		txtGroupe.setStoreValue("groupedef"); //$NON-NLS-1$
		wos= new WidgetObjectSimple();
		wos.setHibName("nogroup"); //$NON-NLS-1$
		wos.setHibType("s"); //$NON-NLS-1$
		wos.setWObject(txtGroupe);

		final Label lblEtablissement= new Label(this, SWT.NONE);
		lblEtablissement.setText(ETABL);
		lblEtablissement.setFont(FmedxPlugin.FONT_BOLD);
		lblEtablissement.setForeground(LibPlugin.red);
		data= FmedxLayout.createFormData(new FormAttachment(0,0), null, new FormAttachment(65,0), new FormAttachment(100,0), -1);
		lblEtablissement.setLayoutData(data);

		// Created before the establishment field because that field's right edge attaches to this
		// button, and a FormAttachment needs its target control to exist; the button's own layout
		// data is set further down.
		btnMore= new Button(this, SWT.ARROW | SWT.UP);

		// Like txtProf, and unlike txtGroupe, this field receives useView.
		txtEtablissement= new SearchTextEtabl(this, 0, SWT.BORDER, 5, 5, 3, 2, 0, useView);
		txtEtablissement.getCText().setFont(FmedxPlugin.FONT_BOLD);
		txtEtablissement.setData("label", lblEtablissement);
		data= FmedxLayout.createFormData(new FormAttachment(lblEtablissement, 0, SWT.DEFAULT), null, new FormAttachment(65,0), new FormAttachment(btnMore, 5) , -1);
		txtEtablissement.setLayoutData(data);
		txtEtablissement.setStoreValue("etabldef"); //$NON-NLS-1$
		txtEtablissement.addListener(25, NumberListener.getInstance());
		wos= new WidgetObjectSimple();
		wos.setHibName("etabl"); //$NON-NLS-1$
		wos.setHibType("s"); //$NON-NLS-1$
		wos.setWObject(txtEtablissement);


		// Hidden widget with hib name dp_mtmultp and type d; it is in controlsArray but not in the
		// tab list.
		txtInvMulti= new MyText(this, SWT.NONE);
		txtInvMulti.setVisible(false);
		// Top attached at 1000 over the default denominator of 100, ten times the parent height,
		// and left 2000 pixels past the establishment field, so it would lie outside the group's
		// area even if shown.
		data= FmedxLayout.createFormData(new FormAttachment(1000), null, new FormAttachment(txtEtablissement, 2000) , null, 0);
		txtInvMulti.setLayoutData(data);
		wos= new WidgetObjectSimple();
		wos.setHibName("dp_mtmultp"); //$NON-NLS-1$
		wos.setHibType("d"); //$NON-NLS-1$
		wos.setWObject(txtInvMulti);

		// Placed at the far right, its top 4 pixels below the establishment label on Mac and 1
		// pixel elsewhere, in the same row as the field.
		data= FmedxLayout.createFormData(new FormAttachment(lblEtablissement, FmedxPlugin.onMac?4:1 ), null, null, new FormAttachment(100,0), -1);
		btnMore.setLayoutData(data);

		// when the professional always bills under a group, fill in that group
		txtProf.getCText().addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Each link of the chain is checked for null, and only a billing profile with
				// getAlwaysUseGroup() == 1 triggers the lookup. When a Groupe is found, its number
				// replaces whatever group was typed. A group number that matches no Groupe leaves
				// the field as it was.
				if (txtProf.getMdtx() != null && txtProf.getMdtx().getProfessionnalFacturation() != null &&
					txtProf.getMdtx().getProfessionnalFacturation().getAlwaysUseGroup() == 1) {
					Groupe g= BaseGroupeDAO.getInstance().get(txtProf.getMdtx().getProfessionnalFacturation().getNoGroup());
					if (g != null) {
						txtGroupe.getCText().setText(g.getNumero());
					}
				}
			}
		});
	}

	@Override
	public void onPostRecordChange() {
		// not used
	}

	/**
	 * The control must return a non-null establishment and professional with a non-null type,
	 * since each is dereferenced; RMX mode counts as on for any nonzero getModeRMX().
	 */
	public String getFinSemaineOrFerieCS(DpActePage1Control control, final Calendar date) {
		return BaseDpacteDAO.getInstance().getFinSemaineOrFerieCS(date, control.getEtabl().getCode(),
			DpActePage1Control.getModeRMX() != 0,
			control.getMdtx().getType().toString()
				);
	}
}
