// Stand-in for the privacy-policy dialog library: Accept stores the acceptance, closes the
// dialog and tells the listener.
package policy;

import android.view.View;

public class AcceptClickListener implements View.OnClickListener {
    public final PolicyDialog policyDialog;

    public AcceptClickListener(PolicyDialog policyDialog) {
        this.policyDialog = policyDialog;
    }

    @Override
    public void onClick(View view) {
        policyDialog.preferences.edit().putBoolean("netKhirrPoliciesAccepted", true).apply();
        policyDialog.dialog.dismiss();
        if (policyDialog.listener != null) {
            policyDialog.listener.onPolicyAccepted(true);
        }
    }
}
