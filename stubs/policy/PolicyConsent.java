// Stand-in for the privacy-policy dialog library: its consent listener.
package policy;

public class PolicyConsent {

    public interface Listener {
        void onPolicyAccepted(boolean hasAccepted);
    }
}
