// Stand-in for the privacy-policy dialog library: Cancel closes the dialog and, with the
// policies declined, the screen.
package policy;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final PolicyDialog policyDialog;

    public CancelClickListener(PolicyDialog policyDialog) {
        this.policyDialog = policyDialog;
    }

    @Override
    public void onClick(View view) {
        policyDialog.dialog.dismiss();
        policyDialog.activity.finish();
    }
}
