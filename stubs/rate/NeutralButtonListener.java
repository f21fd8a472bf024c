// Stand-in for the app-rating library: Later starts the remind interval again.
package rate;

import android.content.Context;
import android.content.DialogInterface;

import java.util.Date;

public class NeutralButtonListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final DialogInterface.OnClickListener listener;

    public NeutralButtonListener(Context context, DialogInterface.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        context.getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_remind_interval", new Date().getTime()).apply();
        if (listener != null) {
            listener.onClick(dialog, which);
        }
    }
}
