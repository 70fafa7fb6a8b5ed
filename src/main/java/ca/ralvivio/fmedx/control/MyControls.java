/*
 * Builds blue `StyledText` widgets and works out red bold highlighting for each bracketed run in a
 * text. `MyStyledText` calls `getStyleRanges` on every `setText`, so text set later is highlighted
 * again.
 */
package ca.ralvivio.fmedx.control;

import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;

public class MyControls {

  private static MyControls myControl = null;
  
  /**
   * Lazily creates one shared instance on first call. The factory methods below are static and do
   * not need it.
   */
  public static MyControls getInstance(){    
    if (myControl==null) {
      myControl = new MyControls();
      return myControl;
    } 
    return myControl;    
  }
  
  public static StyledText getMyStyledText(Composite parent, String text) {
    StyledText st = getMyStyledText(parent);
    
    st.setText(text);
    st.setStyleRanges(getStyleRanges(text));
    return st;
  }
  
  public static StyledText getMyStyledText(Composite parent) {
    StyledText st = new MyStyledText( parent);
    // On Mac the Courier font is set explicitly.
    if (FmedxPlugin.onMac)
      st.setFont(FmedxPlugin.FONT_COURRIER);
    st.setForeground(LibPlugin.getDefault().getColor(new RGB(0,0,255)));
    return st;
  }

  /** Highlights the text between square brackets in bold red. */
  public static StyleRange[] getStyleRanges(String text) {    
    // Each match is an opening bracket, one or more characters from the set, then a closing
    // bracket.
    Pattern pattern = Pattern.compile("\\x5b['-+> \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffda-zA-Z0-9]+\\x5d");
    Matcher matcher = pattern.matcher(text);
    List<StyleRange> ranges = new ArrayList<StyleRange>();
    while (matcher.find()){
      // The range skips both brackets. In "ab [X1] c" the match spans 3 to 7, so the range starts
      // at 4 with length 2 and covers "X1". Style 1 is `SWT.BOLD`.
      StyleRange range = new StyleRange(matcher.start()+1, matcher.end() - matcher.start()-2, LibPlugin.getDefault().getColor(new RGB(255, 0, 0)), null, 1);
      ranges.add(range);
    }
    
    // With no match, this gives an empty array, which clears any earlier ranges.
    StyleRange[] styleRanges = new StyleRange[ranges.size()];
    int i = 0;
    for (StyleRange range : ranges) {
      styleRanges[i] = range;
      i++;
    }
    
    return styleRanges;
  }

}
