/*
 * Lazily creates one process-wide SharedState with double-checked locking. The volatile field
 * makes other threads see a fully built instance.
 */
package app.shared;

import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

public final class SharedState extends DefaultTaskExecutor {
    public TaskExecutor store = new DefaultTaskExecutor();
    public static volatile SharedState instance = null;

    public static SharedState getInstance() {
        if (instance == null) {
            synchronized (SharedState.class) {
                // The second check under the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new SharedState();
                }
            }
        }
        return instance;
    }
}
