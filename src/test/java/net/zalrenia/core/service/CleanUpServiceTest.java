/*
 * Checks that starting the app leaves exactly one enqueued unique work under
 * CoreApp.CLEAN_UP_WORK. It then runs that work directly and waits until an event row it inserted,
 * one with no schedule rows, is deleted. The test backend starts once for the class, before any
 * test runs.
 */
package net.zalrenia.core.service;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import host.Screens;
import host.TestBackend;
import java.util.List;
import net.zalrenia.core.CoreApp;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The daily clean-up: the app's start enqueues it, and a run prunes the offline database. */
@RunWith(RobolectricTestRunner.class)
public class CleanUpServiceTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void appStartEnqueuesItAndARunDeletesEventsWithoutSchedules() throws Exception {
        CoreApp app = CoreApp.getInstance();
        // The future is bounded to 30 seconds, so a stuck WorkManager query fails the test instead
        // of blocking it.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(CoreApp.CLEAN_UP_WORK).get(30, SECONDS);
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());

        SQLiteDatabase db = app.daoManager.getDatabase().getWritableDatabase();
        // Event 991 gets only an id and a name, so no schedule row refers to it, and the clean-up
        // run must remove it.
        db.execSQL("INSERT INTO event (event_id, name) VALUES (991, 'no schedule points here')");
        // what the job scheduler's SystemJobService does when the periodic job is due
        WorkManagerImpl.getInstance(app).startWork(work.get(0).getId().toString());
        // The work runs on WorkManager's own threads, so the row count is polled until it reaches
        // zero rather than read once.
        assertTrue(Screens.await(() -> DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM event WHERE event_id = 991", null) == 0));
    }
}
