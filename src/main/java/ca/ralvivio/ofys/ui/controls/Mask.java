/*
 * Turns raw data into shown text and back for a fixed mask, and tells which character each data
 * slot takes. The constructor scans the mask once to count the slots and collect the distinct
 * separator characters. strip and rawPos then treat any of those characters as a separator
 * wherever it appears, while format, accepts and displayPos walk the mask itself. MyMaskedText
 * uses rawPos and displayPos to carry a caret between shown and raw positions. For example, with
 * "999-999" position 4 of "123-4" is raw position 3, and displayPos(3) gives 4 again.
 */
package ca.ralvivio.ofys.ui.controls;

/**
 * An input mask. Each mask character is a slot or a separator: '9' takes a digit, 'A' a letter,
 * '#' a letter, a digit or a space, '!' any character but a separator of the mask; every other
 * character is a separator shown as is ("AAAA 9999 9999", "9999-99-99", "A|A"). The raw data fill
 * the slots in order, and a separator is shown only when data follow it: with "999-999", "1234"
 * shows as "123-4" and "123" as "123".
 */
public class Mask {

	private final String mask;

	/**
	 * Each separator character appears once, in the order first met: "AAAA 9999 9999" gives " ".
	 * Since strip drops these characters everywhere, a raw value can never keep one of them as
	 * data.
	 */
	private final String separators;

	private final int slotCount;

	public Mask(String mask) {
		this.mask = mask;
		StringBuilder sep = new StringBuilder();
		int n = 0;
		for (int i = 0; i < mask.length(); i++) {
			char c = mask.charAt(i);
			if (isSlot(c)) {
				n++;
			} else if (sep.indexOf(String.valueOf(c)) == -1) {
				sep.append(c);
			}
		}
		separators = sep.toString();
		slotCount = n;
	}

	static boolean isSlot(char maskChar) {
		return maskChar == '9' || maskChar == 'A' || maskChar == '#' || maskChar == '!';
	}

	/** The mask as given. */
	public String getMask() {
		return mask;
	}

	/** How many characters of data the mask takes. */
	public int getSlotCount() {
		return slotCount;
	}

	/** True when c is a separator of this mask. */
	public boolean isSeparator(char c) {
		return separators.indexOf(c) != -1;
	}

	/** The text without any separator character of the mask. */
	public String strip(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			if (!isSeparator(text.charAt(i))) {
				sb.append(text.charAt(i));
			}
		}
		return sb.toString();
	}

	/** The raw data as shown, with the separators; data beyond the last slot are dropped. */
	public String format(String raw) {
		StringBuilder sb = new StringBuilder(mask.length());
		int j = 0;
		// The loop stops as soon as the data run out, so a separator after the last datum is never
		// added: format("123") with "999-999" ends before the '-'. An empty raw value gives "".
		for (int i = 0; i < mask.length() && j < raw.length(); i++) {
			if (isSlot(mask.charAt(i))) {
				sb.append(raw.charAt(j++));
			} else {
				sb.append(mask.charAt(i));
			}
		}
		return sb.toString();
	}

	/** True when the slot number slot (0 for the first) takes the character c. */
	public boolean accepts(int slot, char c) {
		int index = indexOfSlot(slot);
		if (index == -1) {
			return false;
		}
		switch (mask.charAt(index)) {
		case '9':
			return c >= '0' && c <= '9';
		case 'A':
			// Only the ASCII letters a to z pass, in either case; an accented letter lowers to a
			// character above 'z' and is refused.
			return Character.toLowerCase(c) >= 'a' && Character.toLowerCase(c) <= 'z';
		case '#':
			return (Character.toLowerCase(c) >= 'a' && Character.toLowerCase(c) <= 'z') || (c >= '0' && c <= '9') || c == ' ';
		default:
			return !isSeparator(c);
		}
	}

	/** The number of data characters before position pos of the text. */
	public int rawPos(String text, int pos) {
		int n = 0;
		for (int i = 0; i < pos && i < text.length(); i++) {
			if (!isSeparator(text.charAt(i))) {
				n++;
			}
		}
		return n;
	}

	/** The position in the shown text where the data character number rawPos goes. */
	public int displayPos(int rawPos) {
		int index = indexOfSlot(rawPos);
		// Past the last slot the position is the end of the mask, which is also the end of a full
		// shown text.
		return index == -1 ? mask.length() : index;
	}

	private int indexOfSlot(int slot) {
		int n = -1;
		for (int i = 0; i < mask.length(); i++) {
			// n starts at -1 so that the first slot counts as 0; a negative slot, or one at or
			// past the slot count, never matches and gives -1.
			if (isSlot(mask.charAt(i)) && ++n == slot) {
				return i;
			}
		}
		return -1;
	}
}
