/*
 * Masked editor for a patient record number. The mask comes from the plugin when one is defined;
 * otherwise it is dossierLen digit positions. When the text has changed while the field had focus,
 * losing focus looks up a patient with that number and shows a warning if one is found. Validation
 * pads the number with zeros on the left.
 */
package ca.ralvivio.fmedx.control.patient;

import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.base.BasePatientDAO;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util.Vfp;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;

public class DossierPatientText extends FmedxMaskedText {
  static final String ATTENTION = Messages.getString("DossierPatientText.ATTENTION"); //$NON-NLS-1$
  static final String NUMERO_DOSSIER_EXISTE_DEJA = Messages.getString("DossierPatientText.NUMERO_DOSSIER_EXISTE_DEJA"); //$NON-NLS-1$
  public static final int DEFAULT_WIDTH = 80;
  /**
   * Read once when the class loads, so later changes to the preference do not affect it.
   */
  public final static int dossierLen = FmedxPlugin.getDefault().getPreferenceStore().getInt("dossierLen");
  public boolean showIfExiste=true;
  
  public DossierPatientText(Composite parent, int style) {
    super(parent, style, FmedxPlugin.getDossierMask()!=null?FmedxPlugin.DOSSIER_MASK:FmedxMaskedText.toLength('9', dossierLen), 16, 16);
    this.getMyText().addFocusListener(new FocusListener(){
      private String noAvant = "";
      // Stays true while the message box is open, so a focus loss caused by the box does not start
      // another lookup.
      private boolean focused=false;
      @Override
      public void focusGained(FocusEvent event) {
        noAvant = getMyText().getText().trim();
      }

      // Warns when the entered record number already belongs to a patient.
      @Override
      public void focusLost(FocusEvent event) {
        if(showIfExiste && !noAvant.equals(getMyText().getText().trim()) && !focused) {
          Patient patient = BasePatientDAO.getInstance().findPatientByRecordNumber(getMyText().getText().trim());
          if(patient!=null) {
            focused=true;
            MsgBox box = new MsgBox(DossierPatientText.this.getShell(),ATTENTION,NUMERO_DOSSIER_EXISTE_DEJA,null);
            box.open();
            focused=false;
          }
        }

      }
    
    });
  }

  @Override
  public boolean isDataValid() {
    // Pads on the left to dossierLen with zeros. For example, with a length of 6, "123" becomes
    // "000123". Longer text is left as is, and the method always returns true.
    if(this.getBdText().trim().length()<dossierLen)
      this.setText(Vfp.padL(this.getBdText().trim(),dossierLen,"0"));
    return true;
  }
}
