/*
 * Manages a shared database-mapping singleton that exists only while there is a current user. The
 * first instance schedules a background job that builds two session factories, the first with
 * false and then with true. When the job ends OK, its listener sets the static flags that
 * isMappingDone and isLDone report. The instance and the flags are static and shared
 * application-wide, and setLDone(false) or a missing user drops the instance.
 */
package ca.ralvivio.fmedx;

import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.IDemandePaiement;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.TableViewer;

public class GetHibernate {

	static final String INITIALISATION = Messages
			.getString("GetHibernate.INITIALISATION"); //$NON-NLS-1$

	static final String INITIALISATION_DE_LA_BASE_DE_DONNEES = Messages
			.getString("GetHibernate.INITIALISATION_DE_LA_BASE_DE_DONNEES"); //$NON-NLS-1$

	private static GetHibernate instance = null;

	protected static IPreferenceStore store = FmedxPlugin.getDefault()
			.getPreferenceStore();

	/**
	 * When false, isMappingDone does not wait for the second factory, and the listener leaves
	 * mappingDoneValid unset.
	 */
	public static boolean lNeedValid = true;

	public static String userName = null;

	public static String passWord = null;

	public static boolean lDone = false;

	public static boolean lDoneValid = false;

	/**
	 * Because this flag is static, the mapping job is scheduled at most once, even if the instance
	 * is dropped and created again.
	 */
	public static boolean lStartedMapping = false;

	public static boolean isAuthenticated = false;

	static boolean mappingDone = false;

	static boolean mappingDoneValid = false;

	public static boolean hasPutValuesInStore = false;
	

	/**
	 * True only after the job has succeeded and either mappingDoneValid is set or validation is
	 * not needed.
	 */
	public static boolean isMappingDone() {
		if (mappingDone) {
			if (mappingDoneValid || !lNeedValid) {
				return true;
			}
		}
		return false;
	}

	class HibMapppingJob extends Job {
		public HibMapppingJob() {
			super(INITIALISATION);
			this.setUser(true);
		}

		public IStatus run(IProgressMonitor monitor) {

			monitor.beginTask(INITIALISATION_DE_LA_BASE_DE_DONNEES, 100);

			try {
				GetHibernate.doMapping(monitor);
				GetHibernate.doMappingValid(monitor);
			} finally {
				
				monitor.done();
			}
			return Status.OK_STATUS;
		}
	}

	public static GetHibernate getInstance(String u, String p) {
		userName = u;
		passWord = p;
		return getInstance();
	}

	static public GetHibernate getInstance() {
        // With no current user, any earlier instance is discarded and null is returned.
        if (DossierHibernatePlugin.getCurrentUser() == null) {
            instance = null;
        } else {
            isAuthenticated = true;
            if (instance == null) {
                instance = new GetHibernate();
            }
        }

		return instance;
	}

	private GetHibernate() {
		super();
		if (!lStartedMapping) {
			lStartedMapping = true;
			HibMapppingJob hibJob = new HibMapppingJob();
			hibJob.addJobChangeListener(new IJobChangeListener() {

				public void aboutToRun(IJobChangeEvent event) {
				}

				public void awake(IJobChangeEvent event) {
				}

				public void done(IJobChangeEvent e) {
					if (e.getResult().isOK()) {
						mappingDone = true;
						GetHibernate.this.setLDone(true);
						if (lNeedValid) {
							mappingDoneValid = true;
						}
					}
				}

				public void running(IJobChangeEvent event) {
				}

				public void scheduled(IJobChangeEvent event) {
				}

				public void sleeping(IJobChangeEvent event) {
				}
			});
			hibJob.schedule();
		}
	}

	static void doMapping(IProgressMonitor monitor) {
		_RootDAO.getSessionFactory(false);
	}

	static void doMappingValid(IProgressMonitor monitor) {
		_RootDAO.getSessionFactory(true);
	}

	public boolean isLDone() {
		return lDone;
	}

	public void setInstance(GetHibernate hibernate) {
		instance = hibernate;
	}

	/**
	 * Passing false also drops the singleton, so the next getInstance builds a new one, but the
	 * mapping job is not scheduled again.
	 */
	public void setLDone(boolean b) {
		if (!b) {
			setInstance(null);
		}
		lDone = b;
	}

	public final static boolean isMappingDoneValid() {
		return mappingDoneValid;
	}

	/**
	 * @param mappingDoneValid
	 *            The mappingDoneValid to set.
	 */
	public final static void setMappingDoneValid(boolean mappingDoneValid) {
		GetHibernate.mappingDoneValid = mappingDoneValid;
	}

	/**
	 * Saves every element of each added child table through the DAO, passing lok through each
	 * call. The break leaves only the inner loop, so later tables still reach saveKidsSub with lok
	 * false. A null viewer skips all saving and returns true.
	 */
	public boolean saveKids(TableViewer viewer, EditorInput ei) {
		boolean lok = true;
		if (viewer != null) {
			Object viewerInput[];
			for (int j = 0; j < ei.doValid.getAddedKids().length; j++) {
				viewerInput = (Object[]) ei.doValid.getTableViewers(j)
						.getInput();
				int itemCount = viewerInput.length;
				for (int i = 0; i < itemCount; i++) {
					lok = FmedxBaseDAO.getInstance().saveKidsSub(viewerInput[i],
							lok, (IDemandePaiement) ei.getGetSetFields()
									.getO());
					if (!lok) {
						break;
					}
				}
			}
			return lok;
		} else {
			return lok;
		}
	}
}
