/*
 * A progress-area job whose run returns ASYNC_FINISH at once, so the job stays running until
 * whoever scheduled it calls done with a status.
 */
package ca.ralvivio.intro;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

/**
 * A job that shows, in the progress area, a piece of work done elsewhere: it stays running until
 * its owner calls done(IStatus).
 */
public class MyClassJob extends Job {

    public MyClassJob(String title) {
        super(title);
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        return ASYNC_FINISH;
    }
}
