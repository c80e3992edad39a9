/*
 * Runs as each test's application state is set up. It clears WorkManagerImpl's private static
 * instances through reflection so the new Application can initialise WorkManager again.
 */
package host;

import androidx.work.impl.WorkManagerImpl;
import java.lang.reflect.Field;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test gets a new Application, whose onCreate initialises WorkManager, but WorkManager keeps its
 * instance in static fields (a second initialize throws, and the instance holds the last test's
 * database): before each test the last test's instance is dropped, its threads (workers' and its own tasks') let finish and its
 * database closed, as when its process ends.
 */
public final class WorkManagerReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            WorkManagerImpl old = null;
            for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
                Field field = WorkManagerImpl.class.getDeclaredField(name);
                field.setAccessible(true);
                // When both fields hold an instance, the one read later in the array is the one
                // shut down.
                if (field.get(null) != null) old = (WorkManagerImpl) field.get(null);
                field.set(null, null);
            }
            // No earlier instance means nothing ran before this test, so there is nothing to stop.
            if (old == null) return;
            boolean finished = true;
            for (Executor executor : new Executor[] {
                    old.getConfiguration().getExecutor(), old.getConfiguration().getTaskExecutor()}) {
                if (executor instanceof ExecutorService) {
                    ((ExecutorService) executor).shutdown();
                    // shutdown lets queued tasks run but accepts no new ones. Each executor gets
                    // up to 60 s, and one that times out turns finished false.
                    finished &= ((ExecutorService) executor).awaitTermination(60, TimeUnit.SECONDS);
                }
            }
            // The database stays open if any executor was still running, so no worker loses it
            // mid-task.
            if (finished) old.getWorkDatabase().close();
        } catch (ReflectiveOperationException | InterruptedException e) {
            // Reflection or interruption failures abort the setup rather than leave an old
            // instance in place.
            throw new IllegalStateException(e);
        }
    }
}
