/*
 * Groups callback interfaces; IntCallback receives a single int value, as UiUpdateRunnable hands
 * it.
 */
package callback;

public class Callbacks {

    public interface IntCallback {
        void onValue(int value);
    }
}
