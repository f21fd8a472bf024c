// Stand-in for the app's ad request helper (an ad service, not rebuilt): requests nothing.
package ads;

public class AdUtils {

    public static void handleAdRequest() {
    }
}
