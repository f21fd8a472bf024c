/*
 * Drives UiActionRunnable against a DefaultScheduler built from proxies that log each call by
 * method name, and checks what reaches the schedule callback for an unknown and a known backend.
 * It also checks that UiUpdateRunnable passes its value to an IntCallback.
 */
package app.games.ui;

import static org.junit.Assert.*;

import app.boost.ui.UiUpdateRunnable;
import callback.Callbacks;
import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.*;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import java.lang.reflect.Proxy;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchedulerRunnablesTest {
    /**
     * Method names called on every proxy, in call order, shared across all of them.
     */
    List<String> log = new ArrayList<>();
    /**
     * Whatever the schedule callback receives: an exception on failure, null on success.
     */
    List<Exception> cb = new ArrayList<>();

    <T> T p(Class<T> c) {
        // A critical section handed in as first argument is executed at once, so the guard runs
        // its work inline; decorate returns the event unchanged; every other call returns null.
        return c.cast(Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[] {c}, (o, m, a) -> {
            log.add(m.getName());
            Object x = a == null ? null : a[0];
            return x instanceof SynchronizationGuard.CriticalSection ? ((SynchronizationGuard.CriticalSection<?>) x).execute()
                    : m.getName().equals("decorate") ? x : null;
        }));
    }

    void run(BackendRegistry r) {
        DefaultScheduler s = new DefaultScheduler(Runnable::run, r, p(WorkScheduler.class), p(EventStore.class), p(SynchronizationGuard.class));
        EventInternal e = EventInternal.builder().setTransportName("t").setEventMillis(1).setUptimeMillis(1)
                .setEncodedPayload(new EncodedPayload(Encoding.of("proto"), new byte[0])).build();
        new UiActionRunnable(s, TransportContext.builder().setBackendName("x").build(), (com.google.android.datatransport.TransportScheduleCallback) cb::add, e, 1).run();
        // Both paths report to the callback exactly once.
        assertEquals(1, cb.size());
    }

    @Test public void unregisteredBackendReportsError() {
        run(n -> null);
        assertTrue(cb.get(0) instanceof IllegalArgumentException);
        assertEquals("Transport backend 'x' is not registered", cb.get(0).getMessage());
        // No proxy is touched when the backend lookup fails.
        assertTrue(log.isEmpty());
    }

    @Test public void registeredBackendPersistsAndSchedules() {
        run(n -> p(TransportBackend.class));
        assertNull(cb.get(0));
        // The order shows decoration comes before the critical section, which persists the event
        // and then schedules it.
        assertEquals(Arrays.asList("decorate", "runCriticalSection", "persist", "schedule"), log);
    }

    @Test public void uiUpdateHandsValueToIntCallback() {
        int[] v = {0};
        new UiUpdateRunnable((Callbacks.IntCallback) x -> v[0] = x, 5, 2).run();
        assertEquals(5, v[0]);
    }
}
