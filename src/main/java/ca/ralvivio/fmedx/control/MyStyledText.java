/*
 * `StyledText` that recomputes its bracket highlighting on each `setText`, so highlights always
 * match the new text.
 */
package ca.ralvivio.fmedx.control;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

public class MyStyledText extends StyledText {

  public MyStyledText(Composite parent, int style) {
    super(parent, style);
  }

  public MyStyledText(Composite parent) {
    super( parent, 8391242);
  }

  @Override
  public void setText(String s){    
    super.setText(s);
    setStyleRanges(MyControls.getStyleRanges(s));
  }

  
}
