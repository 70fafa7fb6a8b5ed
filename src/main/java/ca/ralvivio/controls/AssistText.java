/*
 * Builds a bordered, wrapping StyledText and attaches a JFace ContentProposalAdapter to it. The
 * anonymous provider filters the shared proposals list by the word before the caret. The nested
 * adapter class lets the JFace code read the StyledText, insert into it and find its caret.
 * Proposals come from addCompletionProposals and can be cleared at any time; each Ctrl+Space reads
 * the list as it is then.
 */
package ca.ralvivio.controls;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.IControlContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A multi-line text with content assist: Ctrl+Space lists the completion proposals that start
 * with the word before the caret, and the chosen one completes that word. The StyledText is
 * created directly in the given parent.
 */
public class AssistText {

	private final StyledText styledText;

	/**
	 * Read by the provider on every request, so proposals added later show on the next Ctrl+Space.
	 * Duplicates are kept and offered twice.
	 */
	private final List<ICompletionProposalHibernate> proposals = new ArrayList<ICompletionProposalHibernate>();

	/**
	 * @param toolkit
	 *            the form's toolkit, null for none
	 */
	public AssistText(Composite parent, FormToolkit toolkit) {
		styledText = new StyledText(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		if (toolkit != null) {
			// The toolkit adapts the StyledText to the form's look and tracks its focus and
			// keyboard.
			toolkit.adapt(styledText, true, true);
		}
		ContentProposalAdapter adapter = new ContentProposalAdapter(styledText, new StyledTextContentAdapter(),
				new IContentProposalProvider() {
					public IContentProposal[] getProposals(String contents, int position) {
						// The match ignores case. When the caret follows a space, the word is
						// empty and every proposal with text is offered.
						String word = wordBefore(contents, position).toUpperCase();
						List<IContentProposal> found = new ArrayList<IContentProposal>();
						for (ICompletionProposalHibernate p : proposals) {
							String text = p.getText();
							if (text != null && text.toUpperCase().startsWith(word)) {
								// The content is only the rest of the proposal after the typed
								// word, while the label shows all of it: "hyp" and "Hypertension"
								// insert "ertension", so the letters already typed keep their
								// case.
								found.add(new ContentProposal(text.substring(word.length()), text, null));
							}
						}
						return found.toArray(new IContentProposal[found.size()]);
					}
				}, KeyStroke.getInstance(SWT.CTRL, ' '), null);
		// PROPOSAL_INSERT makes the adapter call insertControlContents, so the chosen rest is
		// added at the caret instead of replacing the whole field.
		adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_INSERT);
	}

	/** The letters and digits just before position. */
	static String wordBefore(String contents, int position) {
		int start = position;
		// Walks back to the text's start or to the first character that is not a letter or digit.
		// For "a, tens" at position 7 it stops at index 3 and returns "tens".
		while (start > 0 && Character.isLetterOrDigit(contents.charAt(start - 1))) {
			start--;
		}
		return contents.substring(start, position);
	}

	public StyledText getStyledText() {
		return styledText;
	}

	/** The StyledText, for layouts and tab lists. */
	public Control getControl() {
		return styledText;
	}

	public String getText() {
		return styledText.getText();
	}

	public void setText(String text) {
		styledText.setText(text == null ? "" : text); //$NON-NLS-1$
	}

	public void setData(String key, Object value) {
		styledText.setData(key, value);
	}

	/** Adds proposals to the list offered; null adds none. */
	public void addCompletionProposals(List<ICompletionProposalHibernate> list) {
		if (list != null) {
			proposals.addAll(list);
		}
	}

	public void clearCompletionProposalList() {
		proposals.clear();
	}

	/**
	 * Reads and writes the StyledText for the ContentProposalAdapter.
	 */
	private static class StyledTextContentAdapter implements IControlContentAdapter {

		public String getControlContents(Control control) {
			return ((StyledText) control).getText();
		}

		public void setControlContents(Control control, String contents, int cursorPosition) {
			((StyledText) control).setText(contents);
			((StyledText) control).setSelection(cursorPosition);
		}

		public void insertControlContents(Control control, String contents, int cursorPosition) {
			StyledText text = (StyledText) control;
			// StyledText.insert replaces the current selection. The caret then moves
			// cursorPosition characters past the start, but never beyond the inserted text.
			int start = text.getSelection().x;
			text.insert(contents);
			text.setSelection(start + Math.min(cursorPosition, contents.length()));
		}

		public int getCursorPosition(Control control) {
			return ((StyledText) control).getCaretOffset();
		}

		public void setCursorPosition(Control control, int index) {
			((StyledText) control).setSelection(index);
		}

		public Rectangle getInsertionBounds(Control control) {
			StyledText text = (StyledText) control;
			Rectangle caret = text.getCaret().getBounds();
			// A rectangle one pixel wide at the caret, which the adapter uses to place its popup.
			return new Rectangle(caret.x, caret.y, 1, caret.height);
		}
	}
}
