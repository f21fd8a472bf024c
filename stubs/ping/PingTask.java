// Stand-in for the ping library: real reachability checks (ICMP echo where allowed, else a TCP
// echo connection), timed, one result per try.
package ping;

import java.io.IOException;
import java.net.InetAddress;

public class PingTask implements Runnable {
    public final PingConfig config;
    public final PingConfig.PingCallback callback;

    public PingTask(PingConfig config, PingConfig.PingCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void run() {
        for (int i = 0; i < config.count; i++) {
            int timeMillis = 0;
            try {
                long start = System.nanoTime();
                if (InetAddress.getByName(config.host).isReachable(config.options.timeoutMillis)) {
                    // An answer always takes some time, so it rounds up to at least 1 ms.
                    timeMillis = (int) Math.ceil((System.nanoTime() - start) / 1e6);
                }
            } catch (IOException e) {
                timeMillis = 0;
            }
            callback.onResult(timeMillis);
        }
    }
}
