/*
 * Shows a modal sheet where the user enters a start date and time and, when a period is requested,
 * a replacement time and an end time, then writes the values into the shared data object on OK or
 * Enter. The constructor builds the shell, calls createPersonnalArea for the inputs, then adds OK
 * and Cancel buttons. Each spinner change runs calculeAndShow, which moves the end date one day
 * forward when the end time falls before the start time. On Windows a set of MySpinner widgets is
 * built and elsewhere a set of SWT Spinners, and every later step reads whichever set exists.
 * btnPressed stores the results, closes the shell and calls the subclass's onClose, while
 * calculPeriodes turns a time span into quarter-hour counts.
 */
package ca.ralvivio.fmedx.control.dpacte.actes;

import ca.ralvivio.controls.MySpinner;
import ca.ralvivio.dossier.hibernate.Messages;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.ofys.ui.controls.DateText;
import ca.ralvivio.control.MyButton;
import ca.ralvivio.ofys.ui.library.UI;
import ca.ralvivio.util.SetFocusTimer;
import ca.ralvivio.util1.date.LocalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * Subclasses supply onClose, which runs after the shell has closed, once data holds the user's
 * choice.
 */
public abstract class HeuresAnesthesieWindow2 {
    
    /**
     * Labels are looked up by key once, when the class loads; DEBUT and FIN are protected so
     * subclasses can reuse the same texts.
     */
    private static final String OK = Messages.getString("HeuresAnesthesieWindow.OK");
    private static final String ANNULER = Messages.getString("HeuresAnesthesieWindow.ANNULER");
    private static final String DATE_DEBUT = Messages.getString("HeuresAnesthesieWindow.DATE_DEBUT");
    private static final String DATE_FIN = Messages.getString("HeuresAnesthesieWindow.DATE_FIN");
    private static final String ATTENTION_PASSE_JOURNEE_SUIVANTE = Messages.getString("HeuresAnesthesieWindow.ATTENTION_PASSE_JOURNEE_SUIVANTE");
    private static final String TITLE =  Messages.getString("HeuresAnesthesieWindow.HEURES_DEBUT_FIN"); 
    private static final String ENTETE = Messages.getString("HeuresAnesthesieWindow.HEURES_DEBUT_FIN_ANESTHESIE");
    protected static final String DEBUT = Messages.getString("HeuresAnesthesieWindow.DEBUT");
    private static final String HRE = Messages.getString("HeuresAnesthesieWindow.HRE");
    private static final String MIN = Messages.getString("HeuresAnesthesieWindow.MIN"); 
    private static final String REMP = Messages.getString("HeuresAnesthesieWindow.REMPLACEMENT"); 
    protected static final String FIN = Messages.getString("HeuresAnesthesieWindow.FIN");
    
	  /**
	   * True when the lowercased os.name property contains "win"; this flag picks MySpinner
	   * widgets with an 80-pixel width instead of SWT Spinners 50 pixels wide, and every method
	   * below branches on it.
	   */
	  private final boolean onWin = System.getProperty("os.name").toLowerCase().indexOf("win") >-1; //$NON-NLS-1$ //$NON-NLS-2$
	  
    protected String detail;
    
    private final Shell shell;
    private final String[] buttonLabels;
    private final MyButton[] buttons;
    /**
     * Index 0 (OK) is chosen by Enter and index 1 (Cancel) by Esc; btnPressed treats 1 as cancel,
     * so these values and that check must stay in step.
     */
    protected final int defaultIndex;
    protected final int escapeButton; // when esc key is pressed
    protected int buttonSelected = -1;
    
    protected Control firstFocusControl = null;
    protected DateText txtDebut;
    protected DateText txtFin;
    protected Label lblSkipDay;
    /**
     * Only one of the two widget sets, these Spinner fields or the MySpinner fields below, is
     * created, depending on onWin; the other six fields stay null, so new code must branch on
     * onWin the same way.
     */
    protected Spinner spiDebutH;
    protected Spinner spiDebutM;
    protected Spinner spiFinH;
    protected Spinner spiFinM;
    protected Spinner spiRempH;
    protected Spinner spiRempM;
    protected MySpinner mspiDebutH;
    protected MySpinner mspiDebutM;
    protected MySpinner mspiFinH;
    protected MySpinner mspiFinM;
    protected MySpinner mspiRempH;
    protected MySpinner mspiRempM;
    private final boolean remplacement;
    private final boolean forfait;
    /**
     * Shared with the caller: the constructor stores the start date in it, and btnPressed writes
     * the times, end date and day count back; inside createPersonnalArea it is reached as
     * this.data because a local FormData variable there has the same name.
     */
    private final HeuresAnesthesieWindow2Data data;
    /**
     * When false, the end and replacement controls are hidden and the end time simply mirrors the
     * start time.
     */
    boolean showPeriod;
    
    
    /**
     * Kept as fields so the no-period branch of createPersonnalArea can hide these labels after
     * they are built.
     */
    private Label lblRempl;
    private Label lblRemplH;
    private Label lblRemplM;
    private Label lblFin;
    private Label lblFinH;
    private Label lblFinM;
      
    /**
     * Focus order for Tab and arrow keys, filled at the end of createPersonnalArea: start date,
     * end date, start hour, start minute, then, with a period only, replacement hour and minute
     * and end hour and minute.
     */
    protected Control [] controlsAll;
    
    /*
     * initialize the dialogue with constants
     */
    
    public HeuresAnesthesieWindow2(Shell parentShell,boolean remplacement,boolean forfait, Calendar date, boolean withPeriod, HeuresAnesthesieWindow2Data d) {
        // SHEET with PRIMARY_MODAL blocks input to the parent shell while this one is open.
        this.shell =  new Shell(parentShell, SWT.SHEET | SWT.PRIMARY_MODAL);
        this.shell.setText(TITLE);
        this.shell.setBackground(LibPlugin.white);
        this.buttonLabels = new String[]{OK, ANNULER};
        this.defaultIndex = 0;
        this.escapeButton = 1;
        this.forfait = forfait;
        this.data = d;
        // The start date must be stored before createPersonnalArea runs, because both date fields
        // are filled from data.getDateDebut().
        this.data.setDateDebut(date);
        this.showPeriod = withPeriod;
        this.remplacement = remplacement;


        // One grid column per button, with equal widths; the input area spans all columns and each
        // button takes one, giving a row of two same-width buttons under the inputs.
        shell.setLayout(gridLayoutAuto(buttonLabels.length, true));
        
        // Built before the buttons so it sits in the first grid row; it relies on buttonLabels,
        // showPeriod and remplacement already being set above.
        createPersonnalArea(shell);
        
        this.buttons = new MyButton[this.buttonLabels.length];
        int i = 0;
        for(String buttonLabel : this.buttonLabels) {
            this.buttons[i] = new MyButton(this.shell, SWT.PUSH);
            this.buttons[i].setText(buttonLabel);
            this.buttons[i].setLayoutData(newGridDataSCFill(1));
            
            // Only indexes 0 and 1 get listeners; a third label added to buttonLabels would
            // produce a button that does nothing.
            if (i == this.defaultIndex) {
                this.buttons[i].addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent arg0) {
                        btnPressed(defaultIndex);
                    }
                });
            } else if (i == this.escapeButton) { 
                this.buttons[i].addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent arg0) {
                        btnPressed(escapeButton);
                    }
                });
            }
            i++;
        }

        // The key listener field is already set here because Java runs field initializers before
        // the constructor body.
        shell.addKeyListener(this.enterEscapeListener);
        // Packing sizes the shell to its content before it is centered on the parent, so centering
        // uses the final size.
        this.shell.pack();
        UI.centerComposite(this.shell, parentShell);
    }
    /**
     * Lays out the date fields and time spinners in a FormLayout, wires each spinner so that any
     * change recomputes the end date, registers an arrow-key focus handler on the controls that
     * take part in navigation, and returns the composite that holds them.
     */
    protected Control createPersonnalArea(Composite parent) {
        Composite main = new Composite(parent, SWT.NONE);
        main.setBackground(LibPlugin.white);
        main.setLayoutData(newGridDataSCFill(this.buttonLabels.length));
        
        FormLayout layout = new FormLayout();
        FormData data;
        
        // Arrow traversal: finds the control the event belongs to, then scans controlsAll from it,
        // backward for previous and forward for next, for the first enabled entry and focuses it,
        // unwrapping a MySpinner to its inner control. The scan does not wrap around, so
        // arrow-next on the last control does nothing.
        TraverseListener traverseListener = new TraverseListener() { 
          public void keyTraversed(TraverseEvent e) {
          // TRAVERSE_ARROW_PREVIOUS = 8, TRAVERSE_ARROW_NEXT = 16
          
              Control activeControl = null;
              if (activeControl==null) {
                // A key event inside a MySpinner comes from its child widget, so the parent is
                // taken instead to match the MySpinner entry kept in controlsAll.
                if (((Control)e.widget).getParent() instanceof MySpinner) {
                  activeControl = (Control)((Control)e.widget).getParent();
                } else if (e.widget instanceof Spinner) {
                  activeControl = (Control)e.widget;
                } else if (e.widget instanceof Text) {
                  activeControl = (Control)e.widget;
                  
                }
              }
              // Events from any other widget type are logged and ignored.
              if (activeControl==null) {
                System.out.println("************** activeControl==null"+e.widget);
                return;
              }
              boolean foundIt = false;
              Control controlToGetFocus = null;
              switch (e.detail) {
                case 8 : // previous control
                 // Walking from the end, entries after the active one are passed over until it is
                 // found; the first enabled entry after that is the control just before it in
                 // focus order. From start minute this picks start hour; from the end date nothing
                 // is picked, because the only earlier entry, the start date, is disabled.
                 for (int i=controlsAll.length-1; i>=0; i--) { 
                    Control cc = controlsAll[i];
                    if (!foundIt && cc.equals(activeControl)) {
                      foundIt = true;
                    } else {
                      if (foundIt && cc.isEnabled()) {
                        if (cc instanceof MySpinner) {
                          controlToGetFocus = ((MySpinner)cc).getControl();
                        } else {
                          controlToGetFocus = cc;
                        }
                        break;
                      }
                    }
                 }
                  if (controlToGetFocus!=null) {
                    System.out.println("************** activeControl to setfocus: "+controlToGetFocus);
                    new SetFocusTimer(controlToGetFocus,50,false);
                  }
                break;
                case 16 : // next control
                     
                // The forward scan works the same way: from start hour it picks start minute, and
                // from the end date it picks start hour.
                for (Control cc : controlsAll) {
                    if (!foundIt && cc.equals(activeControl)) {
                      foundIt = true;
                    } else {
                      if (foundIt && cc.isEnabled()) {
                        if (cc instanceof MySpinner) {
                          controlToGetFocus = ((MySpinner)cc).getControl();
                        } else {
                          controlToGetFocus = cc;
                        }
                        break;
                      }
                    }
                 }
                 if (controlToGetFocus!=null) {
                   System.out.println("************** activeControl to setfocus: "+controlToGetFocus);
                   new SetFocusTimer(controlToGetFocus,50,false);
                 }
                break;
                default:
                  break;
                
              }
              
            
          }
        };
        
        List<Control> lstControls = new ArrayList<Control>();
        
        main.setLayout(layout);        
        // Spinner width in pixels: 80 on Windows, 50 elsewhere.
        int largeurSpin = onWin ? 80 : 50;
                
        // The header spans the full width with a fixed height of 20; each following row attaches
        // its top to the widget above it, so moving one widget shifts every widget attached below
        // it.
        Label lblEntete = new Label(main, SWT.CENTER);
        lblEntete.setText(ENTETE);
        data = new FormData();
        data.top = new FormAttachment(0,0);
        data.bottom = null;
        data.left = new FormAttachment(0,0);
        data.right = new FormAttachment(100,0);
        data.height = 20;
        lblEntete.setLayoutData(data);
        
        Label lblDateDebut = new Label(main, SWT.NONE);
        lblDateDebut.setText(DATE_DEBUT);
        data = new FormData();
        data.top = new FormAttachment(lblEntete,3);
        data.bottom = null;
        data.left = new FormAttachment(0,0);
        data.right = null;
        lblDateDebut.setLayoutData(data);

        Label lblDateFin = new Label(main, SWT.NONE);
        lblDateFin.setText(DATE_FIN);
        data = new FormData();
        data.top = new FormAttachment(lblEntete,3);
        data.bottom = null;
        // The end date column starts 40 pixels right of the start date label; the end date field
        // uses the same offset so it lines up under its label.
        data.left = new FormAttachment(lblDateDebut,40);
        data.right = new FormAttachment(100,0);
        lblDateFin.setLayoutData(data);
        
        txtDebut = new DateText(main, SWT.BORDER);
        
        // The start date is display-only; only the end date can be typed.
        txtDebut.setEnabled(false);
        txtDebut.setDate(LocalDate.fromCalendar(this.data.getDateDebut()));
        data = new FormData();
        data.top = new FormAttachment(lblDateDebut,3);
        data.bottom = null;
        data.left = new FormAttachment(0,0);
        data.right = null;
        data.width = 105;
        txtDebut.setLayoutData(data);
        txtFin = new DateText(main, SWT.BORDER);
        // The end date starts equal to the start date; calculeAndShow and addDay move it later.
        txtFin.setDate(LocalDate.fromCalendar(this.data.getDateDebut()));
        data = new FormData();
        data.top = new FormAttachment(lblDateFin,3);
        data.bottom = null; 
        data.left = new FormAttachment(lblDateDebut,40);
        data.right = null;
        data.width = 105;
        txtFin.setLayoutData(data);    
        txtFin.addModifyListener(new ModifyListener() {
          @Override
          public void modifyText(ModifyEvent arg0) {
            // Only when both fields hold 8 characters are they parsed and compared as integers. An
            // end value below the start is replaced by the start text; that change fires this
            // listener again, and since the values are now equal, the next-day warning is hidden.
            if(txtFin.getText().length()==8 && txtDebut.getText().length()==8) {
              if (Integer.parseInt(txtFin.getText())<Integer.parseInt(txtDebut.getText())) {
                txtFin.setText(txtDebut.getText()); 
              } else if (Integer.parseInt(txtFin.getText())==Integer.parseInt(txtDebut.getText())) {
                lblSkipDay.setVisible(false); 
              }
            }
          }
        });
        
        lblSkipDay = new Label(main, SWT.NONE);
        lblSkipDay.setText(ATTENTION_PASSE_JOURNEE_SUIVANTE);
        // Hidden at first; addDay shows it when it moves the end date forward.
        lblSkipDay.setVisible(false);        
        data = new FormData();
        data.top = new FormAttachment(lblDateFin,6);
        data.bottom = null;
        data.left = new FormAttachment(txtFin.getControl(),10);
        data.right = null;
        lblSkipDay.setLayoutData(data);

        Label lblDebut = new Label(main, SWT.NONE);
        lblDebut.setText(DEBUT);
        data = new FormData();
        data.top = new FormAttachment(txtDebut.getControl(),3);
        data.bottom = null;
        data.left = new FormAttachment(0,0);
        data.right = null;
        lblDebut.setLayoutData(data);

        Label lblDebutH = new Label(main, SWT.NONE);
        lblDebutH.setText(HRE);
        data = new FormData();
        data.top = new FormAttachment(lblDebut,0);
        data.bottom = null;
        data.left = new FormAttachment(0,0);
        data.right = null;
        lblDebutH.setLayoutData(data);
        
        data = new FormData();
        data.top = new FormAttachment(lblDebutH,0);
        data.bottom = null;
        data.left = new FormAttachment(0,0);
        data.right = null;
        data.width = largeurSpin;
        // On Windows a MySpinner limited to 0..23 is built; elsewhere an SWT Spinner with maximum
        // 23, page step 8 and initial selection 8.
        if (onWin) {
          mspiDebutH = new MySpinner(main, SWT.NONE,8);
          
          mspiDebutH.setMaximum(23);
          mspiDebutH.setMinimum(0);
          mspiDebutH.setLayoutData(data);
          mspiDebutH.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent arg0) {
              // With a period, the end hour is set to the start hour plus one, so start 8 gives
              // end 9; the end date is then checked again.
              if(showPeriod)
                mspiFinH.setValue(mspiDebutH.getValue()+1);
              calculeAndShow();
            }
          });
        } else {
          spiDebutH = new Spinner(main, SWT.BORDER);
          spiDebutH.setMaximum(23); 
          spiDebutH.setPageIncrement(8);
          spiDebutH.setSelection(8);
          spiDebutH.setLayoutData(data);
          spiDebutH.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent arg0) {
              if(showPeriod)
                spiFinH.setSelection(spiDebutH.getSelection()+1);
              calculeAndShow();
            }
          });
        }
        

        // Enter and Esc in each spinner trigger OK and Cancel through btnPressed.
        if (onWin) {
          mspiDebutH.addKeyListener(enterEscapeListener);
        } else {
          spiDebutH.addKeyListener(enterEscapeListener);
        }
        Label lblDebutM = new Label(main, SWT.NONE);
        lblDebutM.setText(MIN);
        data = new FormData();
        data.top = new FormAttachment(lblDebut,0);
        data.bottom = null;
        data.left = new FormAttachment((onWin ? mspiDebutH : spiDebutH), 5);
        data.right = null;
        lblDebutM.setLayoutData(data);
        
        data = new FormData();
        data.top = new FormAttachment(lblDebutM,0);
        data.bottom = null;
        data.left = new FormAttachment((onWin ? mspiDebutH : spiDebutH), 5);
        data.right = null;
        data.width = largeurSpin;
        // The Windows start minute spinner stops at 59 and has no rollover, while the SWT one goes
        // up to 60 so that reaching 60 can carry into the hour.
        if (onWin) {
          mspiDebutM = new MySpinner(main, SWT.NONE,0);
          mspiDebutM.setMaximum(59);
          mspiDebutM.setMinimum(0);
          mspiDebutM.setIncrement(5);
          mspiDebutM.setLayoutData(data);
          mspiDebutM.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent arg0) {
              calculeAndShow();
              
            }
          });
        } else {
          spiDebutM = new Spinner(main, SWT.BORDER);
          spiDebutM.setMaximum(60);
          spiDebutM.setIncrement(5);
          spiDebutM.setLayoutData(data);
          spiDebutM.addTraverseListener(new TraverseListener() {
            
            @Override
            public void keyTraversed(TraverseEvent arg0) {
              
            }
          });
          spiDebutM.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent arg0) {
              // Reaching 60 rolls over: the hour goes up by one and the minutes go to 0, so 8:60
              // becomes 9:00 before the end date is recomputed.
              if(spiDebutM.getSelection()==60){
                spiDebutH.setSelection(spiDebutH.getSelection() + 1);
                spiDebutM.setSelection(0);
              }
              calculeAndShow(); 
             
            }
          });
          // Arrow keys are handled by hand to keep steps of 5 and carry into the hour. With the
          // minute at 0, arrow-down lowers the hour by one and sets 55, so 9:00 becomes 8:55.
          // Below 4, arrow-down snaps to 0. Between 56 and 59, arrow-up sets 60, which the modify
          // listener turns into the next hour. Setting doit to false stops the spinner's own step.
          spiDebutM.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent k) {
              if( (spiDebutM.getSelection()==0) && (k.keyCode == SWT.ARROW_DOWN) ){
                k.doit = false;
                spiDebutH.setSelection(spiDebutH.getSelection() - 1);
                spiDebutM.setSelection(55);
                calculeAndShow();
              } else if( (spiDebutM.getSelection()<4) && (k.keyCode == SWT.ARROW_DOWN) ){
                k.doit = false;
                spiDebutM.setSelection(0);
                calculeAndShow();
              } else if( ((spiDebutM.getSelection()>55)&&(spiDebutM.getSelection()<60)) && (k.keyCode == SWT.ARROW_UP)){
                k.doit = false;
                spiDebutM.setSelection(60);
                calculeAndShow();
              }
            }
            public void keyReleased(KeyEvent k) {
      
            }
      
          });
        }
        
        if (onWin) {
          mspiDebutM.addKeyListener(enterEscapeListener);
        } else {
          spiDebutM.addKeyListener(enterEscapeListener);
        } 
        
        // Replacement controls sit right of the start minute spinner and are shown only when
        // remplacement is true; they are hidden again further down when there is no period.
        lblRempl = new Label(main, SWT.NONE);
        lblRempl.setText(REMP);
        data = new FormData();
        data.top = new FormAttachment(txtDebut.getControl(),3);
        data.bottom = null;
        data.left = new FormAttachment((onWin ? mspiDebutM : spiDebutM), 10);
        data.right = null;
        lblRempl.setLayoutData(data);
        lblRempl.setVisible(this.remplacement);

        lblRemplH = new Label(main, SWT.NONE);
        lblRemplH.setText(HRE);
        data = new FormData();
        data.top = new FormAttachment(lblRempl, 0);
        data.bottom = null;
        data.left = new FormAttachment((onWin ? mspiDebutM : spiDebutM), 10);
        data.right = null;
        lblRemplH.setLayoutData(data);
        lblRemplH.setVisible(this.remplacement);
        data = new FormData();
        data.top = new FormAttachment(lblRemplH, 0);
        data.bottom = null;
        data.left = new FormAttachment((onWin ? mspiDebutM : spiDebutM), 10);
        data.right = null;
        data.width = largeurSpin;
        if (onWin) {
          mspiRempH = new MySpinner(main, SWT.NONE,0);
          mspiRempH.setMaximum(23);
          mspiRempH.setLayoutData(data);
          mspiRempH.setVisible(this.remplacement);
          mspiRempH.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent arg0) {
              calculeAndShow();
              
            }
          });
        } else {
          spiRempH = new Spinner(main, SWT.BORDER);
          spiRempH.setMaximum(23);
          spiRempH.setLayoutData(data);
          spiRempH.setVisible(this.remplacement);
          spiRempH.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent arg0) {
              calculeAndShow();
              
            }
          });
        } 
        if (onWin) {
          mspiRempH.addKeyListener(enterEscapeListener); 
        } else {
          spiRempH.addKeyListener(enterEscapeListener); 
        }

        lblRemplM = new Label(main, SWT.NONE);
        lblRemplM.setText(MIN);
        data = new FormData();
        data.top = new FormAttachment(lblDebut,0);
        data.bottom = null;
        data.left = new FormAttachment((onWin ? mspiRempH : spiRempH), 5);
        data.right = null;
        lblRemplM.setLayoutData(data);
        lblRemplM.setVisible(this.remplacement);
        data = new FormData();
        data.top = new FormAttachment(lblRemplM,0);
        data.bottom = null;
        data.left = new FormAttachment((onWin ? mspiRempH : spiRempH), 5);
        data.right = null;
        data.width = largeurSpin;
        if (onWin) {
          mspiRempM = new MySpinner(main, SWT.NONE,0);
          // Unlike the Windows start minute spinner, the replacement minute allows 60 on both
          // platforms, and its modify listener carries 60 into the hour.
          mspiRempM.setMaximum(60);
          mspiRempM.setIncrement(5);
          mspiRempM.setLayoutData(data);
          mspiRempM.setVisible(this.remplacement);
          mspiRempM.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent arg0) {
              if(mspiRempM.getValue()==60){
                mspiRempH.setValue(mspiRempH.getValue()+1);
                mspiRempM.setValue(0);
              }
              calculeAndShow();
              
            }
          });
        } else {
          spiRempM = new Spinner(main, SWT.BORDER);
          spiRempM.setMaximum(60);
          spiRempM.setIncrement(5);
          spiRempM.setPageIncrement(15);
          spiRempM.setLayoutData(data);
          spiRempM.setVisible(this.remplacement);
          spiRempM.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent arg0) {
              if(spiRempM.getSelection()==60){
                spiRempH.setSelection(spiRempH.getSelection() + 1);
                spiRempM.setSelection(0);
              }
              calculeAndShow();
              
            }
          });
          // Same arrow-key handling as the start minute spinner, applied to the replacement hour
          // and minute.
          spiRempM.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent k) {
              if( (spiRempM.getSelection()==0) && (k.keyCode == SWT.ARROW_DOWN) ){
                k.doit = false;
                spiRempH.setSelection(spiRempH.getSelection() - 1);
                spiRempM.setSelection(55);
                calculeAndShow();
              } else if( (spiRempM.getSelection()<4) && (k.keyCode == SWT.ARROW_DOWN) ){
                k.doit = false;
                spiRempM.setSelection(0);
                calculeAndShow();
              } else if( ((spiRempM.getSelection()>55)&&(spiRempM.getSelection()<60)) && (k.keyCode == SWT.ARROW_UP)){
                k.doit = false;
                spiRempM.setSelection(60);
                calculeAndShow();
              }
            }
            public void keyReleased(KeyEvent k) {
      
            }
      
          });
        }
        
        if (onWin) {
          mspiRempM.addKeyListener(enterEscapeListener); 
        } else {
          spiRempM.addKeyListener(enterEscapeListener); 
        }
        // End time controls sit right of the replacement minute spinner; the form keeps that
        // spacing even when the replacement controls are hidden.
        lblFin = new Label(main, SWT.NONE);
        lblFin.setText(FIN);
        data = new FormData();
        data.top = new FormAttachment(txtDebut.getControl(), 3);
        data.bottom = null;
        data.left = new FormAttachment( (onWin ? mspiRempM : spiRempM), 10);
        data.right = null;
        lblFin.setLayoutData(data);
        lblFinH = new Label(main, SWT.NONE);
        lblFinH.setText(HRE);
        data = new FormData();
        data.top = new FormAttachment(lblFin, 0);
        data.bottom = null;
        data.left = new FormAttachment( (onWin ? mspiRempM : spiRempM), 10); 
        data.right = null;
        lblFinH.setLayoutData(data);
        
        data = new FormData();
        data.top = new FormAttachment(lblFinH, 0);
        data.bottom = null;
        data.left = new FormAttachment( (onWin ? mspiRempM : spiRempM), 10);
        data.right = null;
        data.width = largeurSpin;
        if (onWin) {
          mspiFinH = new MySpinner(main, SWT.NONE,8);
          mspiFinH.setMaximum(23);
          mspiFinH.setMinimum(0);
          mspiFinH.setLayoutData(data); 
          // Losing focus also recomputes the end date, in addition to each change.
          mspiFinH.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent arg0) {
                calculeAndShow();
              
            }
            @Override
            public void focusGained(FocusEvent arg0) {
              
            }
          });
          mspiFinH.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent arg0) {
              calculeAndShow(); 
             
            }
          });
        } else {
          spiFinH = new Spinner(main, SWT.BORDER);
          spiFinH.setMaximum(23); 
          spiFinH.setSelection(8);
          spiFinH.setLayoutData(data);
          spiFinH.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent arg0) {
              calculeAndShow();
              
            }
            @Override
            public void focusGained(FocusEvent arg0) {
              
            }
          });
          spiFinH.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent arg0) {
              calculeAndShow();
              
            }
          });
        }
        if (onWin) {
          mspiFinH.addKeyListener(enterEscapeListener); 
        } else {
          spiFinH.addKeyListener(enterEscapeListener); 
        }
        lblFinM = new Label(main, SWT.NONE);
        lblFinM.setText(MIN);
        data = new FormData();
        data.top = new FormAttachment(lblFin, 0);
        data.bottom = null;
        data.left = new FormAttachment((onWin ? mspiFinH : spiFinH), 5); 
        data.right = null;
        lblFinM.setLayoutData(data);
        data = new FormData();
        data.top = new FormAttachment(lblDebutM, 0);
        data.bottom = null;
        data.left = new FormAttachment((onWin ? mspiFinH : spiFinH), 5);
        data.right = null;
        data.width = largeurSpin;
        if (onWin) {
          mspiFinM = new MySpinner(main, SWT.NONE,0);
          // The Windows end minute spinner tops out at 55; the check for 60 below acts only if the
          // spinner reports 60.
          mspiFinM.setMaximum(55);
          mspiFinM.setMinimum(0);
          mspiFinM.setIncrement(5);
          mspiFinM.setLayoutData(data);
          mspiFinM.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent arg0) {
              if(mspiFinM.getValue()==60){
                mspiFinH.setValue(mspiFinH.getValue()+1);
                mspiFinM.setValue(0);
              }             
              calculeAndShow();
              
            }
          });
        } else {
          spiFinM = new Spinner(main, SWT.BORDER);
          spiFinM.setMaximum(60);
          spiFinM.setMinimum(0);
          spiFinM.setIncrement(5);
          spiFinM.setPageIncrement(15);
          spiFinM.setLayoutData(data);
          spiFinM.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent arg0) {
              if(spiFinM.getSelection()==60){
                spiFinH.setSelection(spiFinH.getSelection() + 1);
                spiFinM.setSelection(0);
              } 
              calculeAndShow();
              
            }
          });
          // Same arrow-key handling as the other SWT minute spinners, carrying into the end hour.
          spiFinM.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent k) {
              if( (spiFinM.getSelection()==0) && (k.keyCode == SWT.ARROW_DOWN) ){
                k.doit = false;
                spiFinH.setSelection(spiFinH.getSelection() - 1);
                spiFinM.setSelection(55);
                calculeAndShow();
              } else if( (spiFinM.getSelection()<4) && (k.keyCode == SWT.ARROW_DOWN) ){
                k.doit = false;
                spiFinM.setSelection(0);
                calculeAndShow();
              } else if( ((spiFinM.getSelection()>55)&&(spiFinM.getSelection()<60)) && (k.keyCode == SWT.ARROW_UP)){
                k.doit = false;
                spiFinM.setSelection(60);
                calculeAndShow();
              }
              
            }
            public void keyReleased(KeyEvent k) {
      
            }
      
          });
        }         
        if (onWin) {
          mspiFinM.addKeyListener(enterEscapeListener); 
        } else {
          spiFinM.addKeyListener(enterEscapeListener); 
        }
        
        // Defaults to false, so the caller sees false unless OK or Enter stores true.
        this.data.setReturnedValue(new Boolean(false));
        // open() gives focus to this control after showing the shell.
        this.firstFocusControl = (onWin ? mspiDebutH : spiDebutH);
        
        lstControls.add(txtDebut.getControl());
        lstControls.add(txtFin.getControl());
        
        lstControls.add(onWin ? mspiDebutH : spiDebutH);
        lstControls.add(onWin ? mspiDebutM : spiDebutM);
        // Without a period, the end and replacement widgets are hidden, left out of navigation,
        // and the end date is disabled. The end spinners still exist because calculeAndShow copies
        // the start time into them.
        if (!showPeriod) {
          lblRempl.setVisible(false);
          lblRemplH.setVisible(false);
          lblRemplM.setVisible(false);
          lblFin.setVisible(false);
          lblFinH.setVisible(false);
          lblFinM.setVisible(false);
          if (onWin) {
            mspiFinH.setVisible(false);
            mspiFinM.setVisible(false);
            mspiRempH.setVisible(false);
            mspiRempM.setVisible(false); 
          } else {
            spiFinH.setVisible(false);
            spiFinM.setVisible(false);
            spiRempH.setVisible(false);
            spiRempM.setVisible(false); 
          }
          txtFin.setEnabled(false);
        } else {
          lstControls.add(onWin ? mspiRempH : spiRempH);
          lstControls.add(onWin ? mspiRempM : spiRempM);
          lstControls.add(onWin ? mspiFinH : spiFinH);
          lstControls.add(onWin ? mspiFinM : spiFinM);
        }
        
        
        
        // Each listed control gets the arrow traversal handler, in the same order that sets the
        // tab order below.
        this.controlsAll = new Control[lstControls.size()]; 
        int i = 0;
        main.setEnabled(true);
        for (Control control : lstControls) {
          this.controlsAll[i++] = control;  
          control.addTraverseListener(traverseListener);
        }
        // The shell's tab list holds only main, so Tab moves through the inputs in controlsAll
        // order and leaves the buttons out; OK and Cancel are reached by Enter, Esc or the mouse.
        this.shell.setTabList(new Control[]{main});
        
        main.setTabList(this.controlsAll); 
        return main;
    }
    protected void calculeAndShow(){
      // With a period, the end date depends on comparing the end time with the start time, hour
      // first and then minute. An earlier end calls addDay, a later end puts the end date back on
      // the start date, and identical times leave it unchanged. For example, 22:30 to 01:15 calls
      // addDay, and 08:00 to 09:00 resets the end date.
      if (showPeriod) { // control de multi-journée...
        if (onWin) {
          if(mspiDebutH.getValue()>mspiFinH.getValue())
            addDay();
          else if(mspiDebutH.getValue()==mspiFinH.getValue()){
            if(mspiDebutM.getValue()>mspiFinM.getValue())
              addDay();
            else if(mspiDebutM.getValue()<mspiFinM.getValue())
              txtFin.setDate(txtDebut.getDate());
          }else if(mspiDebutH.getValue()<mspiFinH.getValue())
            txtFin.setDate(txtDebut.getDate());
        } else {
          if(spiDebutH.getSelection()>spiFinH.getSelection())
            addDay();
          else if(spiDebutH.getSelection()==spiFinH.getSelection()){
            if(spiDebutM.getSelection()>spiFinM.getSelection())
              addDay();
            else if(spiDebutM.getSelection()<spiFinM.getSelection())
              txtFin.setDate(txtDebut.getDate());
          }else if(spiDebutH.getSelection()<spiFinH.getSelection())
            txtFin.setDate(txtDebut.getDate());
        }
      } else { // sans période, la fin suit le début...
        // Without a period, the end spinners are copied from the start ones; each field is written
        // only when it differs.
        if (onWin) {
          if (mspiFinH.getValue()!= mspiDebutH.getValue()) {
            mspiFinH.setValue(mspiDebutH.getValue()); 
          } 
          if (mspiFinM.getValue()!= mspiDebutM.getValue()) {
            mspiFinM.setValue(mspiDebutM.getValue());
          }
        } else {
          if (spiDebutH.getSelection()!= spiFinH.getSelection()) {
            spiFinH.setSelection(spiDebutH.getSelection()); 
          } 
          if (spiDebutM.getSelection()!= spiFinM.getSelection()) {
            spiFinM.setSelection(spiDebutM.getSelection());
          }
        }
      }
    }
    /**
     * Moves the end date to one day after the start only if the end field has 8 characters and
     * parses equal to the start field. Repeated calls while the end time stays earlier therefore
     * add one day, not more. The method also shows the next-day warning.
     */
    private void addDay(){
      if(txtFin.getText().length()==8 && Integer.parseInt(txtFin.getText())==Integer.parseInt(txtDebut.getText())){
        Calendar temp = txtDebut.getDateCalendar();
        temp.add(Calendar.DAY_OF_MONTH, +1);
        txtFin.setDate(LocalDate.fromCalendar(temp));
        lblSkipDay.setVisible(true);
      }
    }
    public int calculPeriodes(int hreDebut, int hreFin, int minDebut, int minFin, String role) {
        int nbPeriodes = 0;         
        
        // The hour difference wraps past midnight: 22 to 1 gives -21, then 24 - 21 = 3 hours,
        // which is 12 quarter hours.
        int nbHeuresEntre = hreFin - hreDebut;
        nbHeuresEntre = nbHeuresEntre < 0 ? 24 + nbHeuresEntre : nbHeuresEntre;
                
        int l_unhre = 4 * nbHeuresEntre;  //combien d'heurs => 4 periodes par heur
                
        // The minute part counts quarter hours, with any positive remainder rounded up: 10 to 40
        // gives exactly 2, and 0 to 20 gives 1 plus 1 = 2. A negative difference is not rounded,
        // and the division truncates toward zero, so 50 to 5 gives -45, which is -3.
        int nbMinutesEntre =  minFin -  minDebut;
        int l_modulo = (nbMinutesEntre % 15);
        int l_modrest = 0;
        if (nbMinutesEntre > 0) {
            if (l_modulo != 0)  //si y a un reste on round up 
               l_modrest = 1;
            else l_modrest = 0;
        }

        int l_unmin = ((minFin -  minDebut) / 15) + l_modrest;    //si y a un reste on round up
                
        // For example, 22:50 to 1:05 gives 12 + (-3) = 9 quarter hours.
        nbPeriodes = l_unhre + l_unmin;
                
        // Integer division, so 9 becomes 2 for a flat rate.
        if (this.forfait)    //si c'est un forfait d'anesthesie , on divise par 4              
            nbPeriodes = nbPeriodes / 4;
                 
        // A negative total is clamped: 8:30 to 8:10 gives 0 hours and a minute part of -20 / 15 =
        // -1, so the result is 0 instead of -1.
        if (nbPeriodes < 0)
            nbPeriodes = 0;
        
        return nbPeriodes;
    }
    
    protected void btnPressed(int buttonId) {
        // Index 1 is cancel: only the returned flag is stored, and the spinner values are not
        // copied.
        if(buttonId==1) {
            data.setReturnedValue(new Boolean(false));
        }
        else {
            if(this.onWin){
              data.setReturnedValue(new Boolean(true));
              data.setDebutMin(mspiDebutM.getValue());
              data.setFinMin(mspiFinM.getValue());
              data.setDebutHre(mspiDebutH.getValue());
              data.setFinHre(mspiFinH.getValue());        
              data.setRempHre(mspiRempH.getValue());
              data.setRempMin(mspiRempM.getValue());
            }else{
              // On the non-Windows path, the start hour spinner gets focus before the selections
              // are read.
              this.spiDebutH.setFocus();
              data.setReturnedValue(new Boolean(true));
              data.setDebutMin(spiDebutM.getSelection());
              data.setFinMin(spiFinM.getSelection());
              data.setDebutHre(spiDebutH.getSelection());
              data.setFinHre(spiFinH.getSelection());        
              data.setRempHre(spiRempH.getSelection());
              data.setRempMin(spiRempM.getSelection());
            }
            // An end date shorter than 8 characters is replaced by the start text, so
            // getDateCalendar below reads a full value.
            if (txtFin.getText().length()<8)
            {
                txtFin.setText(txtDebut.getText());
                
            }
            data.setDateFin(txtFin.getDateCalendar()); 
            // The day count is the difference of day-of-year values, plus the length of each year
            // crossed: start on day 40 and end on day 41 gives 1.
            int nbJours = data.getDateFin().get(Calendar.DAY_OF_YEAR) - data.getDateDebut().get(Calendar.DAY_OF_YEAR);
            // A clone of the start date is stepped year by year, so the start date held in data is
            // not changed. For example, starting on the last day of a 365-day year and ending on
            // the first day of the next gives 1 - 365 = -364, plus 365 = 1.
            Calendar annee = (Calendar) data.getDateDebut().clone();
            while (annee.get(Calendar.YEAR) < data.getDateFin().get(Calendar.YEAR)) {
                nbJours += annee.getActualMaximum(Calendar.DAY_OF_YEAR);
                annee.add(Calendar.YEAR, 1);
            }
            data.setNbJours(nbJours);
        }
        // The shell closes before onClose runs, so subclasses read data after the dialog is gone.
        shell.close();     
        
        onClose();
    }
    /**
     * Opens the shell and focuses the first spinner; no event loop runs here, so the call returns
     * while the dialog is still open.
     */
    public final void open() {
        this.shell.open();
        
        if(this.firstFocusControl != null) 
            this.firstFocusControl.setFocus();
    } 
    public Shell getShell() {
        return this.shell;
    }
    public final int getDefaultIndex() {
        return this.defaultIndex;
    }
    public final int getEscapeButton() {
        return this.escapeButton;
    }
    
    /**
     * Shared by the shell and every spinner: Esc picks the cancel index, Enter and keypad Enter
     * pick the default index, and doit = false keeps the key from reaching the widget.
     */
    private final KeyListener enterEscapeListener = new KeyListener() {
        public void keyPressed(KeyEvent e) {
            boolean hasDoneCR = (e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.CR);
                
            if(e.keyCode == SWT.ESC) {
                e.doit = false;
                btnPressed(getEscapeButton());
            }
            else if(hasDoneCR) {
                e.doit = false;
                btnPressed(getDefaultIndex()); 
            }
        }
        public void keyReleased(KeyEvent e) {
            
        }
    };
    /**
     * A grid with the given number of columns and 10-pixel spacing and margins on every side.
     */
    protected static GridLayout gridLayoutAuto(int i) {
        GridLayout gl = new GridLayout();
        gl.numColumns = i;
        gl.horizontalSpacing = 10;
        gl.verticalSpacing = 10;
        gl.marginWidth = 10;
        gl.marginHeight = 10;
        return gl;
    }
    /**
     * Spans i columns and grabs extra width; horizontal alignment comes from style, and passing
     * SWT.FILL matches the one-argument form below.
     */
    protected static GridData newGridDataSCFill(int i, int style) {
        GridData gridData = new GridData();
        gridData.horizontalAlignment = style;
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalSpan = i;
        return gridData;
    }
    protected static GridData newGridDataSCFill(int i) {
        GridData gridData = new GridData();
        gridData.horizontalAlignment = SWT.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalSpan = i;
        return gridData;
    }
    /**
     * A full-width horizontal separator across i grid columns.
     */
    protected static void createSeparator(Composite comp, int i) {  
        Label separator = new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData gd = newGridDataSCFill(i);
        separator.setLayoutData(gd);
    }
    /**
     * Same as gridLayoutAuto(int), with an option to force equal column widths; the constructor
     * uses it to size the buttons equally.
     */
    protected static GridLayout gridLayoutAuto(int i, boolean equal) {
        GridLayout gl = gridLayoutAuto(i);
        gl.makeColumnsEqualWidth = equal;
        return gl;
    } 
    /**
     * Called by btnPressed after the shell closes, for both OK and Cancel; the returned value in
     * data tells which one was chosen.
     */
    public abstract void onClose();
}
