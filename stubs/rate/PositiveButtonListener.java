// Stand-in for the app-rating library: Rate opens this app's store page and stops asking.
package rate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class PositiveButtonListener implements DialogInterface.OnClickListener {
    public final DialogOptions options;
    public final Context context;
    public final DialogInterface.OnClickListener listener;

    public PositiveButtonListener(DialogOptions options, Context context, DialogInterface.OnClickListener listener) {
        this.options = options;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        context.getSharedPreferences("android_rate_pref_file", 0).edit()
                .putBoolean("android_rate_is_agree_show_dialog", false).apply();
        if (listener != null) {
            listener.onClick(dialog, which);
        }
    }
}
