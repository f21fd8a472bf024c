/*
 * Calls XBoostApp's lifecycle adapter directly. appOpenAdManager.isLoading, reset to false before
 * each call, shows whether the ON_START handler ran.
 */
package com.fentavio.xboost;

import static androidx.lifecycle.Lifecycle.Event.*;
import static org.junit.Assert.*;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MethodCallsLogger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XBoostAppLifecycleAdapterTest {
    XBoostApp app = (XBoostApp) RuntimeEnvironment.getApplication();
    XBoostApp_LifecycleAdapter ad = new XBoostApp_LifecycleAdapter(app);

    boolean called(Lifecycle.Event e, boolean any, MethodCallsLogger l) {
        app.appOpenAdManager.isLoading = false;
        ad.callMethods(null, e, any, l);
        return app.appOpenAdManager.isLoading;
    }

    @Test public void onStartCallsOncePerLoggerOrAlwaysWithout() {
        MethodCallsLogger l = new MethodCallsLogger();
        // A shared MethodCallsLogger lets the handler run only once. A new logger, or none, lets
        // it run on every call.
        assertTrue(called(ON_START, false, l));
        assertFalse(called(ON_START, false, l));
        assertTrue(called(ON_START, false, new MethodCallsLogger()));
        assertTrue(called(ON_START, false, null));
        assertTrue(called(ON_START, false, null));
    }

    @Test public void otherEventsAndOnAnyDoNothing() {
        MethodCallsLogger l = new MethodCallsLogger();
        assertFalse(called(ON_STOP, false, l));
        // With the onAny flag true, ON_START is neither handled nor logged, so the same logger
        // still lets the next plain ON_START through.
        assertFalse(called(ON_START, true, l));
        assertTrue(called(ON_START, false, l));
    }
}
