package com.fentavio.xboost;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Forwards process lifecycle events to XBoostApp; only ON_START reaches it, through
 * onMoveToForeground.
 */
public class XBoostApp_LifecycleAdapter implements GeneratedAdapter {
  public final XBoostApp mReceiver;

  public XBoostApp_LifecycleAdapter(XBoostApp receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // XBoostApp has no ON_ANY method, so that pass does nothing.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (hasLogger) {
        // Records the call and skips it if it was already made for this logger. Bit 1 marks
        // onMoveToForeground as called, so with a logger it runs at most once per event.
        if (!logger.approveCall("onMoveToForeground", 1)) {
          return;
        }
      }
      mReceiver.onMoveToForeground();
      return;
    }
  }
}
