/*
 * Builds a scrollable data-entry form whose fields are laid out in two column composites from a
 * list of widget descriptors. The constructor creates the scrolled content area. createData then
 * walks the descriptors in order and opens a new group composite whenever the group name changes.
 * It wraps each widget in its own container under that group and creates the widget either by
 * reflection or from its widget-type name. Modify or mouse listeners are wired only when the input
 * is editable. Every created control is registered with the shared GetSetFields, which
 * setFirstFocus later scans unless an IBaseControl was created; in that case focus is delegated to
 * that control.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.control.MoneyText;
import ca.ralvivio.control.MultiColCombo;
import ca.ralvivio.control.MyButton;
import ca.ralvivio.control.MyText;
import ca.ralvivio.controls.IMaskedText;
import ca.ralvivio.dossier.lib.ISearchText;
import ca.ralvivio.fmedx.FmedxApp;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.control.IBaseControl;
import ca.ralvivio.fmedx.control.search.SearchText;
import ca.ralvivio.fmedx.listeners.FieldModifyListener;
import ca.ralvivio.fmedx.listeners.FieldMouseListener;
import ca.ralvivio.util.EnablingComposite;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.FormObjectPosition;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Holds the two column composites filled by createData and the scrolled area that hosts them.
 */
public class DataFormEditor extends DataEditor {
	
    //****************************************************************
	//	Membres
	//****************************************************************
	
	private Composite leftCol;
	/**
	 * Receives the groups whose name does not start with 1, and is built even when the input has
	 * only one column.
	 */
	private Composite rightCol;
	/**
	 * Scrolls the content once the viewport is smaller than the minimum size set in
	 * createComposite.
	 */
	private ScrolledComposite scrolledComp;
	/**
	 * Uses a two-column grid layout, so two column composites added to it sit side by side.
	 */
	private Composite content;

	
    //****************************************************************
	//	Accesseurs
	//****************************************************************
	
	final public Composite getLeftCol()
	{
		return leftCol;
	}
	final public void setLeftCol( Composite leftCol )
	{
		this.leftCol = leftCol;
	}
	final public Composite getRightCol()
	{
		return rightCol;
	}
	final public void setRightCol( Composite rightCol )
	{
		this.rightCol = rightCol;
	}
	
    
    
    //****************************************************************
	//	Constructeurs
	//****************************************************************
	
	/**
	 * 
	 * @param comp
	 * @param fmedxEditor
	 */
	public DataFormEditor( Composite comp, FmedxEditor fmedxEditor) {

		super();
		// createData ends by calling getFmedxEditor().refresh(), so the owning editor is stored
		// before any widget is built.
		setFmedxEditor( fmedxEditor );
		createComposite( comp );
		
	} //public DataFormEditor( Composite comp, FmedxEditor fmedxEditor )

	public void createComposite( Composite comp ) {

		// *** Scrolled composite
		scrolledComp = new ScrolledComposite( comp, SWT.H_SCROLL | SWT.V_SCROLL );
		// Expanding both ways makes the content fill the viewport, and with the 750 by 1180
		// minimum set next, scroll bars appear only when the viewport is smaller than that.
		scrolledComp.setExpandHorizontal(true);
		scrolledComp.setExpandVertical(true);
		scrolledComp.setMinWidth( 750 );
		scrolledComp.setMinHeight( 1180 );
		// Every side is anchored at 0 or 100 percent with no offset, so the scrolled area
		// stretches with its parent.
		FormData fd = FmedxLayout.createFormData( new int[][] { { 0, 0 }, { 100, 0 }, { 0, 0 }, { 100, 0 } }, null);
		scrolledComp.setLayoutData(fd);


		// *** Content
		content = new Composite(scrolledComp, SWT.NONE);
		scrolledComp.setContent(content);
		// Two grid columns let leftCol and rightCol sit side by side when content is the comp
		// given to createData.
		gl = FmedxLayout.gridLayoutAuto(2, false);
		gl.marginHeight = 2;
		gl.horizontalSpacing = 4;
		content.setLayout(gl);

		// Registers content with the base class as this editor's composite.
		setCompInstance(content);
		
	} //public void createComposite( Composite comp )

	
	/**
	 * 
	 * @param comp
	 * @param oData
	 * @param obj
	 * @param getSetObj
	 * @throws Exception 
	 */
	public void createData(Composite comp, Object oData, Object obj, GetSetFields getSetObj) throws Exception {

		// oData must be a List of IWidgetObject descriptors, and this cast runs before the try, so
		// a wrong type throws without being logged.
		List rowData = (List) oData;
		setGetSet( getSetObj );
		try {
			// For read-only input, every widget below is disabled or made uneditable and no modify
			// listener is installed.
			boolean isEditable = !getSetObj.getEditorInput().isReadOnly();
	    	if (isEditable)
	    		setModifyListener(new FieldModifyListener( getGetSet() ).listener);
	    	
	    	// *** Colonne 1
			leftCol = new Composite( comp, SWT.NONE );
			leftCol.setLayout( FmedxLayout.createFormLayout());
			gd = FmedxLayout.newGridDataSRFill( 1 );
			leftCol.setLayoutData( gd );
			// With more than one column, a 2 px vertical line is painted on each repaint along the
			// right edge of leftCol, separating it from rightCol.
			if (getGetSet().getEditorInput().getNombreColonne() > 1) {
				leftCol.addPaintListener(new PaintListener() {
					public void paintControl(PaintEvent e) {
						Rectangle clientArea = getLeftCol().getClientArea();
						e.gc.setLineWidth( 2 );
						e.gc.drawLine(clientArea.width, 0, clientArea.width, clientArea.height);
					} //public void paintControl(PaintEvent e)
				});
			} //if (getGetSet().getEditorInput().getNombreColonne() > 1)

			// *** Colonne 2
				rightCol = new Composite( comp, SWT.NONE );
				rightCol.setLayout( FmedxLayout.createFormLayout());
				gd = FmedxLayout.newGridDataSRFill( 1 );
				rightCol.setLayoutData( gd );
	
			// Created in every case, but attached only to check boxes and buttons in editable
			// branches.
			setMouseListener(new FieldMouseListener( getGetSet() ).listener);
			
		    String widgetType = null;
		    // Starts at "nil", so the first descriptor, unless its group is literally "nil", takes
		    // the new-group path that creates the first group composite.
		    String groupeActif = "nil";
		    EnablingComposite groupeCompActif = null;
		    EnablingComposite groupeCompWidget = null;
		    EnablingComposite groupeCompWidgetPrecedent = null;
		    EnablingComposite groupeCompPrecedent = null;
		    // Gap between a widget and its label; it is set only for labeled, Combo and Search
		    // items, and otherwise keeps the previous item's value.
		    int distanceFromLabel = 0;
		    boolean noField = false;
		    // -1 matches no single-digit column, so the first group always counts as a column
		    // change.
		    int activeColumn = -1;
		    int groupeColumn = 0;
		    // Set by a nofield Boolean check in the current group; the group's composite is
		    // disabled once the next group starts, the column changes or the loop ends.
		    boolean noStop = false;
			for (Iterator i = rowData.iterator(); i.hasNext();) {
				// Items of one group must be consecutive; a group name that appears again later
				// starts a new group composite.
				IWidgetObject c = (IWidgetObject) i.next();
				FormData fd;
	
				// *** Pour la gestion des groupes
				if (groupeActif.equals(c.getGroupe())) {
					// Further widgets of the current group are placed relative to the previous
					// widget container, and the last one of the group also gets a 100 percent
					// attachment.
					if (c.isLastInGroupe())
						fd = FmedxLayout.createFormData( new int[][] {{ 0, 0 }, null, null, {100, 0}}, new FormObjectPosition(groupeCompWidgetPrecedent, 2, 0));
					else
						fd = FmedxLayout.createFormData( new int[][] {{ 0, 0 }, null, null, null}, new FormObjectPosition(groupeCompWidgetPrecedent, 2, 0));
					groupeCompWidget = new EnablingComposite(groupeCompActif, SWT.NONE);
				} 
				else { //if (groupeActif.equals(c.getGroupe())) {
					// The first character of the group name gives the column: for "1a"
					// groupeColumn is 1 and the group goes to leftCol, any other digit goes to
					// rightCol, and a non-digit throws NumberFormatException, which the catch logs
					// and rethrows.
					groupeColumn = Integer.parseInt(c.getGroupe().substring(0, 1));
					if (activeColumn != groupeColumn) {
						// Switching columns closes the last group of the old column: a pending
						// noStop disables it, and groupeCompActif is cleared so the new column's
						// first group gets its own anchor instead of following the old column.
						if (groupeCompActif != null && noStop) {
							groupeCompActif.setEnabled(!noStop);
							noStop = false;
						} //if (groupeCompActif != null && noStop)
						groupeCompActif = null;
						activeColumn = groupeColumn;
					} //if (activeColumn != groupeColumn)
					
					// Remembers the group just closed so the new one can be positioned after it.
					groupeCompPrecedent = groupeCompActif;
					groupeCompActif = new EnablingComposite(groupeColumn == 1 ? leftCol : rightCol, SWT.NONE);
					groupeCompActif.setLayout(FmedxLayout.createFormLayout());
					// The first group in a column is anchored on its own; later groups are placed
					// relative to the previous group composite.
					if (groupeCompPrecedent == null)
						fd = FmedxLayout.createFormData( new int[][] {{ 0, 0 }, null, {0, 0}, {100, -4}}, null);
					else { //if (groupeCompPrecedent == null)
						fd = FmedxLayout.createFormData( new int[][] {null, null, {0, 0}, {100, -4}}, new FormObjectPosition(groupeCompPrecedent, 0, 2));
						
						// Controle si un champ du groupe precedent etait no field et a stop
						if (noStop) {
							// Example: a nofield Boolean check set to true in group "1a" sets
							// noStop, and when group "1b" starts, the whole "1a" composite is
							// disabled.
							groupeCompPrecedent.setEnabled(!noStop);
							noStop = false;
						} //if (noStop)

					} //if (groupeCompPrecedent == null)
					groupeCompActif.setLayoutData(fd);
					// Recorded after positioning, so the following descriptors with the same group
					// name join this composite.
					groupeActif = c.getGroupe();

						// cree le container pour le widget
					groupeCompWidget = new EnablingComposite(groupeCompActif, SWT.NONE);
					// A widget alone in its container is attached on all four sides; otherwise
					// only two sides are attached.
					if (c.isUniqueInWidget())
						fd = FmedxLayout.createFormData( new int[][] {{ 0, 0 },{100, 0}, {0, 0}, {100, 0}}, null);
					else
						fd = FmedxLayout.createFormData( new int[][] {{ 0, 0 }, null, {0, 0}, null}, null);
				
			    } //if (groupeActif.equals(c.getGroupe()))
				// A positive control width overrides the container's width; zero or negative
				// leaves the layout's own size.
				if (c.getControlWidth() > 0)
					fd.width = c.getControlWidth();
				groupeCompWidget.setLayout(FmedxLayout.createFormLayout());
				groupeCompWidget.setLayoutData(fd);
				// Kept so the next widget of the same group can be placed after this container.
				groupeCompWidgetPrecedent = groupeCompWidget;
	
				// Pour la gestion des labels
				if (c.getLabel() != null) {
					// The label sits 3 px in from the container's edge, and the widget is later
					// positioned relative to it at distanceFromLabel.
					c.setWidgetLabel( createLabel( groupeCompWidget, c.getLabel() ) );
					fd = FmedxLayout.createFormData( new int[][] { { 0, 0 }, null, {0, 3}, null}, null );
					c.getWidgetLabel().setLayoutData(fd);
					distanceFromLabel = 2;
				} // if (c.getLabel() != null)
	
				// Verifie si le nom du champ commence par "nofield"
				noField = c.getHibName().startsWith("nofield");
	
				// Si la classe du widget est connue
				if (c.getWidgetClass() != null) {
				    // The widget class must declare a public static getInstance(Composite,
				    // Integer); reflection failures reach the outer catch, which logs and rethrows
				    // them.
				    Class [] param = { Composite.class, Integer.class };
				    int style;
				    // A style of -1 means none was given, so SWT.BORDER is used.
				    if (c.getStyle() != -1)
				    	style = c.getStyle();
				    else
				    	style = SWT.BORDER;
				    c.setWObject(c.getWidgetClass().getMethod("getInstance", param).invoke(null, new Object[] { groupeCompWidget, new Integer(style) } ), this);
				    // An IBaseControl exposes several inner controls; each one is wired and
				    // registered as its own field, and the control becomes the focus target for
				    // setFirstFocus.
				    if (c.getWObject() instanceof IBaseControl) {
				    	gd = FmedxLayout.newGridDataSRFill(2);
				    	// rightCol's grid data is rebuilt here with 2 instead of the 1 used when
				    	// the column was created.
				    	rightCol.setLayoutData(gd);
						baseControl = (IBaseControl)c.getWObject();
						baseControl.setDataEditor(this);
					    for (Control control:((IBaseControl)c.getWObject()).getControlsArray()) {
					    	// Each inner control carries its own descriptor in getData, whose
					    	// nofield name is checked, while editability still follows the outer
					    	// descriptor c.
					    	IWidgetObject wo = (IWidgetObject)control.getData();
					    	// Types are tested in order and the first match wins, so a control
					    	// that is both IMaskedText and Text is handled as IMaskedText.
					    	if (control instanceof IMaskedText) {
					    		if (isEditable && !c.isReadOnly()) {
					    			if (!wo.getHibName().startsWith("nofield")) {
										((IMaskedText)control).getMyText().addModifyListener(getModifyListener());
									} //	if (!wo.getHibName().startsWith("nofield"))
								}
					    		else {
					    			((IMaskedText)control).getMyText().setEditable(false);
					    		} //if (isEditable && !c.isReadOnly())
							} //if (control instanceof IMaskedText)
					    	else if (control instanceof Text) {
					    		if (isEditable && !c.isReadOnly()) {
					    			if (!wo.getHibName().startsWith("nofield")) {
										((Text)control).addModifyListener(getModifyListener());
									} //	if (!wo.getHibName().startsWith("nofield"))
					    		}
					    		else {
					    			((Text)control).setEditable(false);
					    		} //if (isEditable && !c.isReadOnly())
					   		} //else if (control instanceof Text) {
							else if (control instanceof MoneyText) {
					    		if (isEditable && !c.isReadOnly()) {
					    			if (!wo.getHibName().startsWith("nofield")) {
										((MoneyText)control).getMyText().addModifyListener(getModifyListener());
									} //	if (!wo.getHibName().startsWith("nofield"))
					    		}
					    		else {
					    			((MoneyText)control).getMyText().setEditable(false);
					    		} //if (isEditable && !c.isReadOnly())
					    	} //else if (control instanceof MoneyText) {
					    	else if (control instanceof Combo) {
					    		if (isEditable && !c.isReadOnly()) {
					    			if (!wo.getHibName().startsWith("nofield")) {
										((Combo)control).addModifyListener(getModifyListener());
									} //	if (!wo.getHibName().startsWith("nofield"))
					    		}
					    		else {
					    			((Combo)control).setEnabled(false);
					    		} //if (isEditable && !c.isReadOnly())
							} //else if (control instanceof Combo) {
					    	else if  (control instanceof SearchText) {
					    		if (isEditable && !c.isReadOnly()) {
					    			if (!wo.getHibName().startsWith("nofield")) {
					    				((SearchText)control).getCText().addModifyListener(getModifyListener());
					    			} //	if (!wo.getHibName().startsWith("nofield"))
					    		}
					    		else {
					    			((SearchText)control).setEnabled(false);
					    			((SearchText)control).getCText().setEnabled(false);
					    		} //if (isEditable && !c.isReadOnly())
					    	} //					    	else if  (control instanceof SearchText) {
					    	else if (control instanceof Button) 
					    		if (((Button) control).getData() instanceof IWidgetObject) {
						    		// Only buttons that carry an IWidgetObject are wired; other
						    		// buttons are left as they are but are still registered below.
						    		if (isEditable && !c.isReadOnly()) {
						    			if (!wo.getHibName().startsWith("nofield")) {
											((Button)control).addMouseListener(getMouseListener());
										} //	if (!wo.getHibName().startsWith("nofield"))
						    		}
						    		else {
						    			((Button)control).setEnabled(false);
						    		} //if (isEditable && !c.isReadOnly())
					    		} // if (((Button) control).getData() instanceof IWidgetObject)
					    	// The key-field flag is only switched on here, so one key control
					    	// anywhere in the form sets it.
					    	if (wo != null && !getGetSet().isHasAKeyfield() && wo.isKeyField()) {
					    		getGetSet().setHasAKeyfield(true);
					    	}
					    	// Every inner control, wired or not, is added to the fields list.
					    	getGetSet().addToFields(control);

					    } // for (Control control : getControlsArray())
					} //if (c.getWObject() instanceof IBaseControl)
					else {
					    // Any other reflected widget is treated as IMaskedText, so a different
					    // type throws ClassCastException.
					    if (isEditable && !c.isReadOnly()) {
					    	((IMaskedText) c.getWObject()).getMyText().setEditable(true);
							if (!noField)
								((IMaskedText) c.getWObject()).getMyText().addModifyListener(getModifyListener());
							((IMaskedText) c.getWObject()).getMyText().addFocusListener(focusAdapterSelectAll); 
						} //if (isEditable && !c.isReadOnly())
						else {
							((IMaskedText) c.getWObject()).getMyText().setEnabled(false);
						}
						if (c.getValue() != null) {
					    	((IMaskedText) c.getWObject()).setText((String) c.getValue());
						    System.out.println( "Valeur d\ufffdfaut = " + c.getValue()); 
					    } //if (c.getValue() != null)

					    if (c.isKeyField())
					    	getGetSet().setHasAKeyfield(true);
					    getGetSet().addToFields(c.getWObject());
				    } //if (c.getWObject() instanceof IBaseControl) else
				} //if (c.getWidgetClass() != null) {
				else if (c.getWidgetType().equals("Text")) {
		        	// Text widgets are MyText instances capped at getCharLimit characters, and a
		        	// null value starts them empty.
		        	widgetType = c.getWidgetType();
		        	int widgetStyle = c.getWidgetStyle();
		        	c.setWObject(createText( groupeCompWidget, c.getCharLimit(), widgetStyle ), this);

		        	// Editable text selects all on focus; nofield text still accepts input but
		        	// does not fire the modify listener.
		        	if (isEditable && !c.isReadOnly()) {
		        		((Text) c.getWObject()).setEditable(true);
		        		if (!noField)
		        			((Text) c.getWObject()).addModifyListener(getModifyListener());
		        		((Text) c.getWObject()).addFocusListener(focusAdapterSelectAll); 
		        	} //if (isEditable && !c.isReadOnly())
		        	else {
		        		((Text) c.getWObject()).setEnabled(false);
		        	}
		        	if (c.getValue() != null)
		        		((Text) c.getWObject()).setText((String) c.getValue());
		            else
		        		((Text) c.getWObject()).setText("");

		        	if (c.isKeyField())
		        		getGetSet().setHasAKeyfield(true);
		        	getGetSet().addToFields(c.getWObject());
		        	
				} //else if (c.getWidgetType().equals("Text")) {
				else if (c.getWidgetType().equals("MultiColCombo")) {
					widgetType = c.getWidgetType();
					int widgetStyle = c.getWidgetStyle();
					String colWidths[][] = new String [][] {{"Salut", "33"}, {"Allo", "33"}, {"Bonjours", "34"}};
					MultiColCombo combo = new MultiColCombo(groupeCompWidget, SWT.NONE, colWidths);
					c.setWObject(combo, this);
					combo.addItem( new String[] {"item1", "1", "1"});
					combo.addItem( new String[] {"item2", "133", "133333"});
					combo.addItem( new String[] {"item3", "1222", "122"});
					combo.addItem( new String[] {"item4", "111", "111"});
					combo.addItem( new String[] {"item5", "5", "5"});
				} //else if (c.getWidgetType().equals("MultiColCombo")) {
	           
				else if (c.getWidgetType().equals("Check")) {
					// Check boxes report changes through the mouse listener rather than a modify
					// listener.
					c.setWObject(createCheck( groupeCompWidget ), this);
					if (isEditable && !c.isReadOnly()) {
						((Button) c.getWObject()).setEnabled(true);
						if (!noField)
							((Button) c.getWObject()).addMouseListener(getMouseListener()); 
					} //if (isEditable && !c.isReadOnly())
					else {
						((Button) c.getWObject()).setEnabled(false);
					}
					if (c.getValue() != null) {
						// Only Boolean values of hib type "b" set the selection; for a nofield
						// check, that value also becomes noStop and overwrites any earlier one in
						// the group.
						if (c.getHibType().equals("b")) {
							if (noField)
								noStop = ((Boolean) c.getValue()).booleanValue();
							((Button) c.getWObject()).setSelection(((Boolean) c.getValue()).booleanValue());
						} //if (c.getHibType().equals("b"))
						else if (c.getHibType().equals("s") || c.getHibType().equals("s")) {
					    } //else if (c.getHibType().equals("s") || c.getHibType().equals("s"))
						else  if (c.getHibType().equals("s")) {
					    } //else if (c.getHibType().equals("s"))
					} //if (c.getValue() != null)
						    			
					getGetSet().addToFields(c.getWObject());
				} //else if (c.getWidgetType().equals("Check")) {
				else if (c.getWidgetType().equals("Combo")) {
					// The combo is filled from getComboChoix and placed against its label with a
					// gap of 0.
					c.setWObject(createCombo( groupeCompWidget, c.getComboChoix() ), this);
					if (isEditable && !c.isReadOnly()) {
						((Combo) c.getWObject()).setEnabled(true);
						if (!noField)
							((Combo) c.getWObject()).addModifyListener(getModifyListener());
					} //if (isEditable && !c.isReadOnly())
					else {
						((Combo) c.getWObject()).setEnabled(false);
					}
					distanceFromLabel = 0;
					getGetSet().addToFields(c.getWObject());
				} //else if (c.getWidgetType().equals("Combo")) {
				else if (c.getWidgetType().indexOf("Search") != -1) {
	
		        	// The widget type is a fully qualified class name containing "Search"; it
		        	// needs a public no-argument constructor and must implement ISearchText.
		        	widgetType = c.getWidgetType();
		        	FmedxApp.getInstance().setActiveComp(groupeCompWidget);
		        	Class< ? > clazz = Class.forName(widgetType);
		        	
		        	Object oInst = clazz.newInstance();
		        	// With a description shown, the four ratios come from getRatioSearch, which
		        	// must hold at least four entries; otherwise the fixed ratios 2, 1, 1 and 0
		        	// are used.
		        	if (c.isShowDescr())
		        		((ISearchText) oInst).setData(groupeCompWidget, SWT.BORDER, SWT.BORDER, c.getCharLimit(), c.getRatioSearch()[0], c.getRatioSearch()[1], c.getRatioSearch()[2], c.getRatioSearch()[3]);
		        	else
		        		((ISearchText)oInst).setData(groupeCompWidget, SWT.BORDER, SWT.BORDER, c.getCharLimit(), 2, 1, 1, 0);
		        	c.setWObject(oInst,this);

		        	distanceFromLabel = 1;
		        	if (isEditable && !c.isReadOnly()) {
		            		
		        		if (!noField) {
		            		// Runtime failures while wiring, disabling or filling the search field
		            		// are logged and do not stop the form from being built.
		            		try {
		        				((ISearchText) c.getWObject()).getCText().addModifyListener(getModifyListener());
							} 
		            		catch (RuntimeException e)
		        			{
		            			FmedxPlugin.getPlugin().logWarning("createData(Composite comp = " + comp + ", Object oData = " + oData +", Object obj = " + obj +", GetSetFields getSetObj = " + getSetObj +")", e);
		        			}
		        		}
		        	} //if (isEditable && !c.isReadOnly())
		        	else {
		        		try {
		        			((ISearchText) c.getWObject()).getCText().setEnabled(false);
		        			((ISearchText) c.getWObject()).getCButton().setEnabled(false);
		        		} 
	            		catch (RuntimeException e)
	        			{
	            			FmedxPlugin.getPlugin().logWarning("createData(Composite comp = " + comp + ", Object oData = " + oData +", Object obj = " + obj +", GetSetFields getSetObj = " + getSetObj +")", e);
	        			}
		        	}
		            if (c.getValue() != null) {
		            	try {
		            		((ISearchText) c.getWObject()).getCText().setText( (String)c.getValue() );
		            	}
						catch ( RuntimeException e ) {
							FmedxPlugin.logError( "createData(Composite comp = " + comp + ", Object oData = " + oData + ", Object obj = " + obj  + ", GetSetFields getSetObj = " + getSetObj  +")", e );
						}
		            }
		        	getGetSet().addToFields(c.getWObject());
		        	
		        }
			
				// *** ToolTip, seulement si il y en as un
				if (c.getToolTip() != null) {
					((Control) c.getWObject()).setToolTipText(c.getToolTip());
				}
	
				// Anchors the widget at distanceFromLabel from its label, 3 px in, with an
				// optional fixed height.
				fd = FmedxLayout.createFormData( new int[][] {null, null, {0, 3}, {100, 0}}, new FormObjectPosition(c.getWidgetLabel(), 0, distanceFromLabel));
				if (c.getControlHeight() > 0)
					fd.height = c.getControlHeight();
				// Plain controls take the layout data directly, a TableViewer's table takes it
				// instead, and other objects get none.
				if (c.getWObject() instanceof Control)
					((Control) c.getWObject()).setLayoutData(fd);
				else 
					if (c.getWObject() instanceof TableViewer)
						((TableViewer) c.getWObject()).getTable().setLayoutData(fd);
	
				// Links each descriptor back to this editor after its widget is built.
				c.setDataEditor(this);
			} //for (Iterator i = rowData.iterator(); i.hasNext();)
			
			// Controle si un champ precedent etait no field et a stop
			if (groupeCompActif != null && noStop) {
				// Flushes a pending noStop for the last group, since no following group will
				// trigger it.
				groupeCompActif.setEnabled(!noStop);
			} //if (groupeCompActif != null && noStop)
	
			
			// Refreshes the owning editor once all fields exist.
			getFmedxEditor().refresh();
			
		} //try 
		catch ( Exception ex ) {
			
			// Any failure inside the try is logged as a warning and rethrown, leaving the widgets
			// already created in place.
			FmedxPlugin.getPlugin().logWarning("createData(Composite comp)", ex);
			throw ex;
			
		}
		
		
	} //public void createData(Composite comp, Object oData, Object obj, GetSetFields getSetObj)

	
	/**
	 * Methode pour mettre le focus sur le premier champ
	 */
	public void setFirstFocus() {
		
		// Sans controle de base, cherche le champ marque premier focus
		if (baseControl == null) {
		    // Every registered field must carry an IWidgetObject in getData; the first one flagged
		    // as first focus gets focus and the scan stops, and if none is flagged, focus is
		    // unchanged.
		    for (Iterator i = getGetSet().getFields().iterator(); i.hasNext();) {
		    	Control current = (Control) i.next();
				IWidgetObject c = (IWidgetObject) current.getData();
		
				if (c.isFirstFocus()) {
					current.setFocus();
					break;
				} // if (c.isFirstFocus()) {
			} //for (Iterator i = getGetSet().getFields().iterator(); i.hasNext();) {
		} //if (baseControl == null) 
		else {
			// When an IBaseControl was created, it decides which of its inner controls gets focus.
			baseControl.setFirstFocus();
		} //if (baseControl == null) 
		
	} //public void setFirstFocus()
	
	/**
	 * Sans effet pour ce formulaire
	 */
	public void setReadOnly( boolean bReadOnly ) {
		
	} //public void setReadOnly( boolean bReadOnly )
	
	public Label createLabel(Composite c, String text) {
		Label label = new Label(c, SWT.NONE);
		label.setText(text);

		return label;
	} // public Label createLabel(Composite c, String text)

	public Text createText(Composite c, int textLimit, int swtStyle) {
		// swtStyle is passed to MyText as given, and the limit caps how many characters can be
		// typed.
		Text text = new MyText(c, swtStyle);
		text.setTextLimit(textLimit);
		
		return text;
	} //public Text createText(Composite c, int textLimit, int swtStyle)
	
	public Button createCheck(Composite c) {
		// Check boxes are MyButton instances with the SWT.CHECK style.
		Button ck = new MyButton(c, SWT.CHECK);

		return ck;
	}

	
} //public class DataFormEditor extends DataEditor
