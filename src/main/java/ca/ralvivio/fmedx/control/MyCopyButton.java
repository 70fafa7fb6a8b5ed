package ca.ralvivio.fmedx.control;

import ca.ralvivio.fmedx.FmedxPlugin;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Button whose icon follows its selection state.
 */
public class MyCopyButton extends Button {

  public MyCopyButton(Composite parent, int style) {
    super(parent, style);
  }

  /**
   * Cette méthode permet de changer l'icon associé au bouton selon vrai ou faux.
   * @param selected true ou false
   */
  @Override
  public void setSelection(boolean selected) {
    super.setSelection(selected);
    if (selected == true) {
      setImage(FmedxPlugin.image.get(FmedxPlugin.GIF_COPY_SMALL));
    } else {
      setImage(FmedxPlugin.image.get(FmedxPlugin.GIF_COPY_NO_SMALL));
    }
    
    redraw();
  }

  /**
   * SWT refuses subclasses of Button unless this check is overridden.
   */
  protected void checkSubclass () {
  }

}
