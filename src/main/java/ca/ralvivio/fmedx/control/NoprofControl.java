/*
 * Masked text field for professional numbers, built on `FmedxMaskedText`. Only the two-argument
 * constructor applies the fixed mask and adds the verify and focus listeners and the tooltip. The
 * other constructors only pass their arguments through.
 */
package ca.ralvivio.fmedx.control;

import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.listeners.noProf.NoprofFocusListener;
import ca.ralvivio.fmedx.listeners.noProf.NoprofVerifyListener;

import org.eclipse.swt.widgets.Composite;

public class NoprofControl
                          extends FmedxMaskedText {

  private static final String TTTNOPROF = Messages.getString("NoprofControl.NUMERO_POUR_MEDECIN_DOIT_DEBUTER_PAR_1");

  /**
   * `style` is unboxed, so a null value throws `NullPointerException`.
   */
  public static NoprofControl getInstance(Composite parent, Integer style) {
    return new NoprofControl(parent, style.intValue());
  }
  
  public NoprofControl(Composite parent, int style, String mask, int validType, int caseType) {
    super(parent, style, mask, validType, caseType);
  }
  
  public NoprofControl(Composite parent, int style, String mask) {
    super(parent, style, mask);

  }
  
  public NoprofControl(Composite parent, int style) {
    // The listeners attach to the inner text widget after the superclass has built it.
    super(parent, style ,  "999 999 9", 2, 8);
    getMyText().addVerifyListener(NoprofVerifyListener.getInstance());
    getMyText().addFocusListener(NoprofFocusListener.getInstance());
    getMyText().setToolTipText(TTTNOPROF);
  }

}
