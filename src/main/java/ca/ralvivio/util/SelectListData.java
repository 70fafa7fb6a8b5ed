/*
 * Abstract holder for the state of a selection list: its rows of strings, filter text, window
 * title, selected row, key, and display size and options. Callers read and write this state
 * through the accessors. Subclasses decide how a row's key, shown key and description are
 * extracted, and how a key is set.
 */
package ca.ralvivio.util;

public abstract class SelectListData {
	
	public final int getFdHeight() {
		return fdHeight;
	}

	public final void setFdHeight(int fdHeight) {
		this.fdHeight = fdHeight;
	}

	public final int getFdWidth() {
		return fdWidth;
	}

	public final void setFdWidth(int fdWidth) {
		this.fdWidth = fdWidth;
	}

	public final boolean isShowDescrip() {
		return showDescrip;
	}

	public final void setShowDescrip(boolean showDescrip) {
		this.showDescrip = showDescrip;
	}

	/**
	 * Each row is a String array; the abstract getKey, getDescr and getKeyToShow read their values
	 * from one such row.
	 */
	private String[][] dataArray;
	private String filterString;
	private String windowsTitle;
	private boolean loadAll;
	private String[] selectedItem;
	private String key;
	private boolean showDescrip = true;
	/**
	 * Default sizes are 300 by 400, with the description shown and record adding off.
	 */
	private int fdWidth = 300;
	private int fdHeight = 400; 
	private boolean canAddRecord = false;
	
	
	public abstract String getKeyToShow(String[] element);
	public abstract String getDescr(String[] element);
	public abstract String getKey(String[] element);
	
	public final String getKey() {
		return key;
	}
	/**
	 * getKey returns only what setKeyValue stored, because the field is private; an implementation
	 * of setKey must go through setKeyValue for getKey to see the value.
	 */
	public abstract void setKey(String key);
	public void setKeyValue(String key) {
		this.key = key;
	}
	
	public final String[][] getDataArray() {
		return dataArray;
	}
	/**
	 * Stores the caller's array reference without copying, so later changes to that array show
	 * through getDataArray.
	 */
	public final void setDataArray(String[][] arrayRecord) {
		this.dataArray = arrayRecord;
	}
	public final String getFilterString() {
		return filterString;
	}
	public final void setFilterString(String filterString) {
		this.filterString = filterString;
	}
	public final boolean isLoadAll() {
		return loadAll;
	}
	public final void setLoadAll(boolean loadAll) {
		this.loadAll = loadAll;
	}
	public final String[] getSelectedItem() {
		return selectedItem;
	}
	public final void setSelectedItem(String[] selectedItem) {
		this.selectedItem = selectedItem;
	}
	public final boolean isCanAddRecord() {
		return canAddRecord;
	}
	public final void setCanAddRecord(boolean canAddRecord) {
		this.canAddRecord = canAddRecord;
	}
	
	/**
	 * By default this only discards the current rows, leaving getDataArray null; the method is not
	 * final, so subclasses may replace it.
	 */
	public void addRecord() {
		this.setDataArray(null);
	}
	public final String getWindowsTitle() {
		return windowsTitle;
	}
	public final void setWindowsTitle(String windowsTitle) {
		this.windowsTitle = windowsTitle;
	}
	
}
