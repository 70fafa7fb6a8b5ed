/*
 * A lazily created application singleton that stores the active composite and control and hands
 * out the shared GetHibernate.
 */
package ca.ralvivio.fmedx;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class FmedxApp {

	public GetHibernate getHib;

	public static FmedxApp instance;

    private Composite activeComp;
    
    private Control activeControl;

    public final Control getActiveControl() {
        return activeControl;
    }

    public final void setActiveControl(Control activeControl) {
        this.activeControl = activeControl;
    }

    public Composite getActiveComp() {
        return activeComp;
    }

    public void setActiveComp(Composite activeComp) {
        this.activeComp = activeComp;
    }

    private FmedxApp() {
	}

	public static FmedxApp getInstance() {
		try {
			if (instance == null) {
				instance = new FmedxApp();
			}
		} catch (Exception ex) {
			FmedxPlugin.logError("getInstance()", ex);
		} catch (Throwable th) {
			FmedxPlugin.logError("getInstance()", new Exception(th));
		}
		return instance;
	}

	/**
	 * GetHibernate.getInstance returns null while there is no current user. In that case getHib
	 * stays null and the lookup is tried again on the next call.
	 */
	public GetHibernate getGetHib() {
		if (getHib == null) {
			getHib = GetHibernate.getInstance();
		}
		return getHib;
	}
}
