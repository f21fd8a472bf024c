package widgets;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message, shown while a list loads.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        setMessage(message);
        // Back does not dismiss the dialog, so the caller must dismiss it.
        setCancelable(false);
    }
}
