/*
 * Builds a patient-identity form on an SWT FormLayout: a health-number field (its label chosen by
 * a preference), its expiry, birth date, sex, and a block of name, first name, two address lines
 * and postal code. Each editor is paired with a WidgetObjectSimple that carries a field name and a
 * type code. The constructor must build the widgets before it fills controlsArray and sets the tab
 * order, because both read the widget fields. Four flags decide which fields join the tab order;
 * moving the mouse over a field turns its flag back on, and each setter rebuilds the tab list at
 * once. changeSize shows or hides the name/address block, and the arrow button's alignment records
 * which state it is in.
 */
package ca.ralvivio.fmedx.control.patient;

import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseCompositeControl;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;
import ca.ralvivio.ofys.ui.controls.MyMaskedText;
import ca.ralvivio.util.FmedxLayout;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class BasePatientControl extends BaseCompositeControl {
  private static final String NOM          = Messages.getString("BasePatientControl.NOM"); //$NON-NLS-1$
  private static final String NAM          = Messages.getString("BasePatientControl.NAM"); //$NON-NLS-1$
  private static final String EXP          = Messages.getString("BasePatientControl.EXP"); //$NON-NLS-1$
  private static final String NAIS         = Messages.getString("BasePatientControl.NAISSANCE"); //$NON-NLS-1$
  private static final String SEX          = Messages.getString("BasePatientControl.SEXE"); //$NON-NLS-1$
  private static final String FEM          = Messages.getString("BasePatientControl.FEMME__F"); //$NON-NLS-1$
  private static final String HOM          = Messages.getString("BasePatientControl.HOMME__M"); //$NON-NLS-1$
  private static final String PRENOM       = Messages.getString("BasePatientControl.PRENOM");   //$NON-NLS-1$
  private static final String ADR1         = Messages.getString("BasePatientControl.ADRESSE_1"); //$NON-NLS-1$
  private static final String ADR2         = Messages.getString("BasePatientControl.ADRESSE_2"); //$NON-NLS-1$
  private static final String CP           = Messages.getString("BasePatientControl.CP"); //$NON-NLS-1$
  private static final String NUM_DOSSIER  = Messages.getString("BasePatientControl.NUM_DOSSIER"); //$NON-NLS-1$
  private static final String FREE_TEXT    = Messages.getString("BasePatientControl.FREE_TEXT"); //$NON-NLS-1$

  /**
   * Values for where. Only IN_DP_ACTE is ever compared, so any other value behaves like
   * IN_PATIENT.
   */
  final public static int IN_DP_ACTE = 0;
  final public static int IN_PATIENT = 1;

  /**
   * Fixed at construction. It selects which preference keys are read and which of two layouts the
   * name row uses.
   */
  private final int where;

  public NamPatientText     txtNam;
  public DateExpPatientText txtExpNam;
  public FmedxDateText      txtDateNais;
  public Combo              cmbSexe;
  public FmedxMaskedText    txtPrenom;
  public FmedxMaskedText    txtNom;
  public FmedxMaskedText    txtAdresse1;
  public FmedxMaskedText    txtAdresse2;
  public FmedxMaskedText    txtCodePostal;
  public Button             btnMore;
  
  protected Label           lblNam;
  protected Label           lblExpNam;
  protected Label           lblDateNais;
  protected Label           lblSexe;
  protected Label           lblPrenom;
  protected Label           lblNom;
  protected Label           lblAdresse1;
  protected Label           lblAdresse2;
  protected Label           lblCodePostal;

  /**
   * Passed to the health-number and expiry editors when they are created. Nothing in this class
   * assigns it.
   */
  protected Object          hibObj;
  
  /**
   * All four flags start true. Clearing one through its setter takes the matching field or fields
   * out of keyboard traversal. Mouse movement over the field sets it back to true.
   */
  private boolean expNamCanGetFocus=true;
  private boolean dateNaisCanGetFocus=true;
  private boolean sexeCanGetFocus=true;
  private boolean nomAdrsCanGetFocus=true;

  

  /**
   * The health-number editor is not included. The postal code sits in slot 0, and slots 1 to 7
   * hold expiry through the second address line. This reads the widget fields, so it must not run
   * before createChildControl.
   */
  public void setControlsArray() {
    controlsArray = new Control[8];
    controlsArray[1] = txtExpNam.getControl();
    controlsArray[2] = txtDateNais.getControl();
    controlsArray[3] = cmbSexe;
    controlsArray[4] = txtNom.getControl();
    controlsArray[5] = txtPrenom.getControl();
    controlsArray[6] = txtAdresse1.getControl();
    controlsArray[7] = txtAdresse2.getControl();
    controlsArray[0] = txtCodePostal.getControl();
  }


  public BasePatientControl(Composite parent, int style, int where) {
    super(parent, style);
    this.where = where;
    // Must come first, because the two calls after it read the widgets it creates.
    createChildControl();
    this.setControlsArray();
    setFocusOrder();
  }
  
  /**
   * The health-number editor is always first. Each other group is added only when its getter
   * returns true, and btnMore is never added. Example: if the expiry getter is false and the rest
   * are true, the list is health number, birth date, sex, name, first name, address 1, address 2
   * and postal code, which is eight controls.
   */
  protected void setFocusOrder() {
    List<Control> tempList = new ArrayList<Control>();
    tempList.add(txtNam.getControl());
    if(this.isExpNamCanGetFocus())
      tempList.add(txtExpNam.getControl());
    if(this.isDateNaisCanGetFocus()) 
      tempList.add(txtDateNais.getControl());
    if(this.isSexeCanGetFocus()) 
      tempList.add(cmbSexe);
    // One flag governs all five name and address fields together.
    if(this.isNomAdrsCanGetFocus()) {
      tempList.add(txtNom.getControl());
      tempList.add(txtPrenom.getControl());
      tempList.add(txtAdresse1.getControl());
      tempList.add(txtAdresse2.getControl());
      tempList.add(txtCodePostal.getControl());
    }
    Control[] list = new Control[tempList.size()];
    int i=0;
    for(Control element : tempList) { 
      list[i] = element;
      i++;
    }
    this.setTabList(list);
  }


  protected void createChildControl() {
    this.setBackground(LibPlugin.white);
    // This must be set before the changeSize call at the end of this method. It is true only
    // inside an act form and only when the preference is on.
    changeNomAuto = where==IN_DP_ACTE && FmedxPlugin.getDefault().getPreferenceStore().getBoolean("changeNomAuto");
    FormLayout formLayout = new FormLayout();
    formLayout.spacing = 2;
    this.setLayout(formLayout);
    lblNam = new Label(this, SWT.NONE);
    String textNam = NAM;
    // A value of 2 gives the record-number label and 3 gives the free-text label. Any other value
    // keeps the health-number label. The chosen text is also stored on the label under the key
    // textNam.
    int typeValid = LibPlugin.getDefault().getPreferenceStore().getInt("typeSaisieDp");
    if(typeValid==2)
      textNam = NUM_DOSSIER;
    else if(typeValid==3)
      textNam = FREE_TEXT;
    lblNam.setText(textNam);
    lblNam.setData("textNam",textNam);
    // The fields on the first row end at 36, 50, 75 and 100 percent of the composite's width. Each
    // label after the first is attached to the preceding editor.
    FormData data = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(0, 2), new FormAttachment(36, 0), -1);
    lblNam.setLayoutData(data);
    txtNam = new NamPatientText(this, SWT.BORDER, this.hibObj, true);
    // The editor keeps a reference to its label under the key LABEL.
    txtNam.setData("LABEL",lblNam);
    data = FmedxLayout.createFormData(new FormAttachment(lblNam, 0, -1), null, new FormAttachment(0, 0), new FormAttachment(36, 0), -1);
    txtNam.setLayoutData(data);
    WidgetObjectSimple wos = new WidgetObjectSimple();
    wos.setHibName("nam");
    wos.setHibType("s");
    wos.setWObject(txtNam);
    lblExpNam = new Label(this, SWT.NONE);
    lblExpNam.setText(EXP);
    data = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(txtNam.getControl(), 2, -1), new FormAttachment(50, 0), -1);
    lblExpNam.setLayoutData(data);
    txtExpNam = new DateExpPatientText(this, SWT.BORDER, this.hibObj);
    // The setter is called only when the flag is false, so plain mouse movement does not rebuild
    // the tab list every time. The field rejoins traversal only if the expiry preference also
    // allows it.
    txtExpNam.getMyText().addMouseMoveListener(new MouseMoveListener(){

      @Override
      public void mouseMove(MouseEvent event) {
        if(!isExpNamCanGetFocus())
          setExpNamCanGetFocus(true);
      }
      
    });
    data = FmedxLayout.createFormData(new FormAttachment(lblExpNam, 0, -1), null, new FormAttachment(txtNam.getControl(), 0, -1), new FormAttachment(50, 0), -1);
    txtExpNam.setLayoutData(data);
    wos = new WidgetObjectSimple();
    wos.setHibName("expcam");
    wos.setHibType("s");
    wos.setWObject(txtExpNam);
    lblDateNais = new Label(this, SWT.NONE);
    lblDateNais.setText(NAIS);
    data = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(txtExpNam.getControl(), 2, -1), new FormAttachment(75, 0), -1);
    lblDateNais.setLayoutData(data);
    txtDateNais = new FmedxDateText(this, SWT.BORDER, null);
    txtDateNais.addMouseMoveListener(new MouseMoveListener(){

      @Override
      public void mouseMove(MouseEvent event) {
        if(!isDateNaisCanGetFocus())
          setDateNaisCanGetFocus(true);
     }
      
    });
    txtDateNais.setShowFinSem(false);
    data = FmedxLayout.createFormData(new FormAttachment(lblDateNais, 0, -1), new FormAttachment(txtExpNam.getControl(), 0, SWT.BOTTOM), new FormAttachment(txtExpNam.getControl(), 0, -1), new FormAttachment(75, 0), -1);
    txtDateNais.setLayoutData(data);
    wos = new WidgetObjectSimple();
    wos.setHibName("naissance");
    wos.setHibType("dt");
    wos.setWObject(txtDateNais);
    lblSexe = new Label(this, SWT.NONE);
    lblSexe.setText(SEX);
    data = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(txtDateNais.getControl(), 2, -1), new FormAttachment(100, 0), -1);
    lblSexe.setLayoutData(data);
    // The alignment of this arrow is the only record of whether the name/address block is shown.
    // The button is hidden here, so changeSize runs from a click only if other code makes it
    // visible.
    btnMore = new Button(this, SWT.ARROW);
    btnMore.setAlignment(SWT.DOWN);
    data = FmedxLayout.createFormData(new FormAttachment(0, 2), null, null, new FormAttachment(100, -2), -1);
    btnMore.setLayoutData(data);
    btnMore.addSelectionListener(new SelectionAdapter(){
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Passes 2, which is the only kind of value that gets past the early return in changeSize.
        changeSize(2);
      }
      
    });
    btnMore.setVisible(false);
    // Starting at UP makes the first changeSize call show the block and then leave the arrow at
    // DOWN.
    btnMore.setAlignment(SWT.UP);
    // Because the combo is read-only, only the two added items can be chosen. Index 0 is female
    // and index 1 is male.
    cmbSexe = new Combo(this, SWT.BORDER | SWT.READ_ONLY);
    
    cmbSexe.add(FEM);
    cmbSexe.add(HOM);
    data = FmedxLayout.createFormData(new FormAttachment(lblSexe, LibPlugin.getAjustedPosition()), null, new FormAttachment(txtDateNais.getControl(), 0, -1), new FormAttachment(100,0), -1);
    cmbSexe.setLayoutData(data);
    wos = new WidgetObjectSimple();
    wos.setHibName("sexe");
    wos.setHibType("s");
    wos.setWObject(cmbSexe);
    // The name and address labels and editors get no layout data here. changeSize supplies it.
    lblNom = new Label(this, SWT.NONE);
    lblNom.setText(NOM);
    txtNom = new FmedxMaskedText(this, SWT.BORDER, MyMaskedText.toLength('!', 30), 8, 16);
    txtNom.getMyText().addMouseMoveListener(new MouseMoveListener(){

      @Override
      public void mouseMove(MouseEvent event) {
        if(!isNomAdrsCanGetFocus())
          setNomAdrsCanGetFocus(true);
      }
      
    });
    wos = new WidgetObjectSimple();
    wos.setHibName("nom");
    wos.setHibType("s");
    wos.setWObject(txtNom);
    
    lblPrenom = new Label(this, SWT.NONE);
    lblPrenom.setText(PRENOM);
    txtPrenom = new FmedxMaskedText(this, SWT.BORDER, MyMaskedText.toLength('!', 30), 8, 16);
    txtPrenom.getMyText().addMouseMoveListener(new MouseMoveListener(){

      @Override
      public void mouseMove(MouseEvent event) {
        if(!isNomAdrsCanGetFocus())
          setNomAdrsCanGetFocus(true);
      }
      
    });
    wos = new WidgetObjectSimple();
    wos.setHibName("prenom");
    wos.setHibType("s");
    wos.setWObject(txtPrenom);
    
    lblAdresse1 = new Label(this, SWT.NONE);
    lblAdresse1.setText(ADR1);
    txtAdresse1 = new FmedxMaskedText(this, SWT.BORDER, MyMaskedText.toLength('!', 30), 8, 16);
    txtAdresse1.getMyText().addMouseMoveListener(new MouseMoveListener(){

      @Override
      public void mouseMove(MouseEvent event) {
        if(!isNomAdrsCanGetFocus())
          setNomAdrsCanGetFocus(true);
      }
      
    });
    wos = new WidgetObjectSimple();
    wos.setHibName("adresse1");
    wos.setHibType("s");
    wos.setWObject(txtAdresse1);

    lblAdresse2 = new Label(this, SWT.NONE);
    lblAdresse2.setText(ADR2);
    txtAdresse2 = new FmedxMaskedText(this, SWT.BORDER, MyMaskedText.toLength('!', 30), 8, 16);
    txtAdresse2.getMyText().addMouseMoveListener(new MouseMoveListener(){

      @Override
      public void mouseMove(MouseEvent event) {
        if(!isNomAdrsCanGetFocus())
          setNomAdrsCanGetFocus(true);
      }
      
    });
    wos = new WidgetObjectSimple();
    wos.setHibName("adresse2");
    wos.setHibType("s");
    wos.setWObject(txtAdresse2);
    
    lblCodePostal = new Label(this, SWT.NONE);
    lblCodePostal.setText(CP);
    txtCodePostal = new FmedxMaskedText(this, SWT.BORDER, "A9A 9A9", 8, 16);
    txtCodePostal.getMyText().addMouseMoveListener(new MouseMoveListener(){

      @Override
      public void mouseMove(MouseEvent event) {
        if(!isNomAdrsCanGetFocus())
          setNomAdrsCanGetFocus(true);
      }
      
    });
    wos = new WidgetObjectSimple();
    wos.setHibName("cp");
    wos.setHibType("s");
    wos.setWObject(txtCodePostal);
    
    // Gives the name/address block its first layout. With the arrow at UP, this call shows the
    // block and flips the arrow to DOWN.
    changeSize(2);
  }
  
  /**
   * Read only inside changeSize's pack branch.
   */
  private boolean changeNomAuto;

  // Toggles the name/address fields; the hidden state moves them off-screen.
  protected void changeSize(int what) {
    // Any value below 2 leaves the control unchanged. Both callers in this class pass 2.
    if(what<2)
      return;
    boolean visible;
    // DOWN means the block is currently shown, so this call hides it. UP means it is hidden, so
    // this call shows it.
    if(btnMore.getAlignment() == SWT.DOWN)
      visible = false;
    else
      visible = true;
    Control parent=this;
    // Climbs at most one level. parent ends up as this control's direct parent, or as this control
    // itself if it has none. That composite is resized at the end.
    for(int i=0;parent.getParent()!=null && i<1;i++)
      parent = parent.getParent(); 
    if(what<2){
      if(!changeNomAuto)
        parent.pack();
      else if(what==0 && visible)         
        parent.pack();
        else if(what!=0 && !visible)
          parent.pack();
    }
    lblNom.setVisible(visible);
    FormData data;
    if(btnMore.getAlignment() == SWT.DOWN) {
      // A hidden field is not just made invisible: it is also attached 500 pixels before the
      // composite's edge, so it sits outside the visible area.
      data = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(0, -500), null, -1);
    }
    else if(where==IN_DP_ACTE) 
      data = FmedxLayout.createFormData(new FormAttachment(txtNam.getControl(), 0, -1), null, new FormAttachment(0, 0), new FormAttachment(50, 0), -1);
    else
      data = FmedxLayout.createFormData(new FormAttachment(txtNam.getControl(), 0), null, new FormAttachment(0, 0), new FormAttachment(40, 0), -1);
    lblNom.setLayoutData(data);
    txtNom.setVisible(visible);
    if(btnMore.getAlignment() == SWT.DOWN) 
      data = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(0, -500), null, -1);
    else if(where==IN_DP_ACTE) 
      data = FmedxLayout.createFormData(new FormAttachment(lblNom, 0, -1), null, new FormAttachment(0, 0), new FormAttachment(50, 0), -1);
    else
      data = FmedxLayout.createFormData(new FormAttachment(lblNom, 0), null, new FormAttachment(0, 0), new FormAttachment(40, 0), -1);
    txtNom.setLayoutData(data);
    lblPrenom.setVisible(visible);
    if(btnMore.getAlignment() == SWT.DOWN) 
      data = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(0, -500), null, -1);
    else if(where==IN_DP_ACTE) 
      data = FmedxLayout.createFormData(new FormAttachment(txtNam.getControl(), 0, -1), null, new FormAttachment(lblNom), new FormAttachment(100, 0), 135);
    else
      data = FmedxLayout.createFormData(new FormAttachment(txtNam.getControl(), 0), null, new FormAttachment(40, 0), new FormAttachment(80, 0), -1);
    lblPrenom.setLayoutData(data);
    txtPrenom.setVisible(visible);
    if(btnMore.getAlignment() == SWT.DOWN) 
      data = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(0, -500), null, -1);
    else if(where==IN_DP_ACTE) 
      data = FmedxLayout.createFormData(new FormAttachment(lblPrenom, 0, -1), null, new FormAttachment(txtNom.getControl(), 0), new FormAttachment(100, 0), 135);
    else
      data = FmedxLayout.createFormData(new FormAttachment(lblPrenom, 0), null, new FormAttachment(40, 0), new FormAttachment(80, 0), -1);
    txtPrenom.setLayoutData(data);
    lblAdresse1.setVisible(visible);
    // The address row is the same in both forms: address 1 from 0 to 40 percent, address 2 to 80
    // percent, and postal code from 80 to 100 percent. The row sits below the first-name editor.
    if(btnMore.getAlignment() == SWT.DOWN) 
      data = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(0, -500), null, -1);
    else
      data = FmedxLayout.createFormData(new FormAttachment(txtPrenom.getControl(), 0, -1), null, new FormAttachment(0, 0), new FormAttachment(40, 0), -1);
    lblAdresse1.setLayoutData(data);
    txtAdresse1.setVisible(visible);
    if(btnMore.getAlignment() == SWT.DOWN) 
      data = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(0, -500), null, -1);
    else
      data = FmedxLayout.createFormData(new FormAttachment(lblAdresse1, 0, -1), null, new FormAttachment(0, 0), new FormAttachment(40, 0), -1);
    txtAdresse1.setLayoutData(data);
    lblAdresse2.setVisible(visible);
    if(btnMore.getAlignment() == SWT.DOWN) 
      data = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(0, -500), null, -1);
    else
    data = FmedxLayout.createFormData(new FormAttachment(txtPrenom.getControl(), 0, -1), null, new FormAttachment(lblAdresse1, 0), new FormAttachment(80, 0), -1);
    lblAdresse2.setLayoutData(data);
    txtAdresse2.setVisible(visible);
    if(btnMore.getAlignment() == SWT.DOWN) 
      data = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(0, -500), null, -1);
    else
      data = FmedxLayout.createFormData(new FormAttachment(lblAdresse2, 0, -1), null, new FormAttachment(txtAdresse1.getControl(), 0), new FormAttachment(80, 0), -1);
    txtAdresse2.setLayoutData(data);
    lblCodePostal.setVisible(visible);
    if(btnMore.getAlignment() == SWT.DOWN) 
      data = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(0, -500), null, -1);
    else
      data = FmedxLayout.createFormData(new FormAttachment(txtPrenom.getControl(), 0, -1), null, new FormAttachment(80, 0), new FormAttachment(100, 0), -1);
    lblCodePostal.setLayoutData(data);
    txtCodePostal.setVisible(visible);
    if(btnMore.getAlignment() == SWT.DOWN) 
      data = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(0, -500), null, -1);
    else
      data = FmedxLayout.createFormData(new FormAttachment(lblCodePostal, 0, -1), null, new FormAttachment(80, 0), new FormAttachment(100, 0), -1);
    txtCodePostal.setLayoutData(data);
    // The arrow is flipped last, so the next call does the opposite. For example, UP (block
    // hidden) shows the block and sets DOWN; the next call hides it and sets UP.
    if(btnMore.getAlignment() == SWT.DOWN) 
      btnMore.setAlignment(SWT.UP);
    else
      btnMore.setAlignment(SWT.DOWN);
    // Resizes the composite chosen above so it fits the new positions.
    parent.pack(false);
  }


  /**
   * Takes no action when the record changes.
   */
  @Override
  public void onPostRecordChange() {
  }


  public final boolean isDateNaisCanGetFocus() {
    return dateNaisCanGetFocus;
  }


  public final void setDateNaisCanGetFocus(boolean dateNaisCanGetFocus) {
    this.dateNaisCanGetFocus = dateNaisCanGetFocus;
    // Every setter rebuilds the tab list straight away, so a change takes effect without any
    // further call.
    setFocusOrder();
  }


  /**
   * Returns true only when the flag is set and the preference allows it. In an act form the
   * tabExpNam key is read from the LibPlugin store; elsewhere tabExpNamPt is read from the
   * FmedxPlugin store. The preference is read again on every rebuild, so a change applies at the
   * next setter call.
   */
  public final boolean isExpNamCanGetFocus() {
    boolean shouldTabIn = false;
    if(expNamCanGetFocus) {
      if(where==IN_DP_ACTE){
        shouldTabIn = LibPlugin.getDefault().getPreferenceStore().getBoolean("tabExpNam");
      }
      else {
        shouldTabIn = FmedxPlugin.getDefault().getPreferenceStore().getBoolean("tabExpNamPt");
      }
    }
    return shouldTabIn;
  }


  public final void setExpNamCanGetFocus(boolean expNamCanGetFocus) {
    this.expNamCanGetFocus = expNamCanGetFocus;
    setFocusOrder();
  }


  public final boolean isNomAdrsCanGetFocus() {
    return nomAdrsCanGetFocus;
  }


  public final void setNomAdrsCanGetFocus(boolean nomAdrsCanGetFocus) {
    this.nomAdrsCanGetFocus = nomAdrsCanGetFocus;
    // A single call adds or removes all five name and address fields together.
    setFocusOrder();
  }


  public final boolean isSexeCanGetFocus() {
    return sexeCanGetFocus;
  }


  public final void setSexeCanGetFocus(boolean sexeCanGetFocus) {
    this.sexeCanGetFocus = sexeCanGetFocus;
    setFocusOrder();
  }

}
