package app.work.foreground;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.SystemForegroundDispatcher;

import workspec.WorkSpec;
import workspec.WorkSpecDaoImpl;

/**
 * Looks up a work spec and, when it has constraints, starts tracking it in the dispatcher.
 */
public class WorkStateNotifier implements Runnable {
    /**
     * The dispatcher is used both as the lock holder and as the owner of the collections that
     * run() updates.
     */
    public final SystemForegroundDispatcher processor;
    public final WorkDatabase workDatabase;
    public final String workSpecId;

    public WorkStateNotifier(
            SystemForegroundDispatcher processor,
            WorkDatabase workDatabase,
            String workSpecId) {
        this.processor = processor;
        this.workDatabase = workDatabase;
        this.workSpecId = workSpecId;
    }

    @Override
    public void run() {
        // A missing spec (null) or one without constraints leaves the dispatcher untouched.
        WorkSpec workSpec = ((WorkSpecDaoImpl) workDatabase.q()).getWorkSpec(workSpecId);
        if (workSpec != null && workSpec.hasConstraints()) {
            // All three updates are made while holding processor.f, so other code synchronizing on
            // it sees the put, the add and the call together.
            synchronized (processor.f) {
                processor.i.put(workSpecId, workSpec);
                processor.j.add(workSpec);
                processor.k.b(processor.j);
            }
        }
    }
}
