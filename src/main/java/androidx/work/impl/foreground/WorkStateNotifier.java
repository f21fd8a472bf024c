package androidx.work.impl.foreground;

import androidx.work.impl.WorkDatabase;

import androidx.work.impl.model.WorkSpec;

/**
 * Looks up a work spec and, when it has constraints, starts tracking it in the dispatcher.
 */
public class WorkStateNotifier implements Runnable {
    /**
     * The dispatcher is used both as the lock holder and as the owner of the collections that
     * run() updates.
     */
    public final SystemForegroundDispatcher dispatcher;
    public final WorkDatabase workDatabase;
    public final String workSpecId;

    public WorkStateNotifier(
            SystemForegroundDispatcher dispatcher,
            WorkDatabase workDatabase,
            String workSpecId) {
        this.dispatcher = dispatcher;
        this.workDatabase = workDatabase;
        this.workSpecId = workSpecId;
    }

    @Override
    public void run() {
        // A missing spec (null) or one without constraints leaves the dispatcher untouched.
        WorkSpec workSpec = workDatabase.workSpecDao().getWorkSpec(workSpecId);
        if (workSpec != null && workSpec.hasConstraints()) {
            // All three updates are made while holding dispatcher.mLock, so other code synchronizing on
            // it sees the put, the add and the call together.
            synchronized (dispatcher.mLock) {
                dispatcher.mWorkSpecById.put(workSpecId, workSpec);
                dispatcher.mTrackedWorkSpecs.add(workSpec);
                dispatcher.mConstraintsTracker.replace(dispatcher.mTrackedWorkSpecs);
            }
        }
    }
}
