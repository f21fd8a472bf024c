// Stand-in for the ping library: what to ping, how often, and the callback for each result.
package ping;

public class PingConfig {
    public String host;
    public int count = 1;
    public final Options options = new Options();

    public static class Options {
        public int timeoutMillis = 1000;
    }

    public interface PingCallback {
        /**
         * The round trip in milliseconds, 0 when the host did not answer.
         */
        default void onResult(int timeMillis) {
        }
    }
}
