package app.games.ui;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fentavio.xboost.R;

import app.boost.ui.MainActivityHost;

import toast.ToastHelper;

public final class OpenGameListener implements View.OnClickListener {
    public final GameAdapter adapter;
    public final AlertDialog dialog;
    public final RelativeLayout rowView;
    public final TextView nameView;
    public final TextView packageView;

    /**
     * The open button and both icon views arrive here as rowView, nameView and packageView.
     */
    public final void onClick(View view) {
        GameAdapter adapter = this.adapter;
        RelativeLayout rowView = this.rowView;
        TextView nameView = this.nameView;
        TextView packageView = this.packageView;

        AlertDialog dialog = this.dialog;
        boolean isInstalled = false;
        String game_package = adapter.selectedPackage;

        PackageManager pm = adapter.context.getPackageManager();
        // getPackageInfo throws NameNotFoundException when the package is not installed; that is
        // the only way this check reports a missing app.
        try {
            pm.getPackageInfo(game_package, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }

        // The launch steps touch views, so they are posted to the UI thread of the host activity.
        if (isInstalled) {
            ((MainActivityHost) adapter.context).runOnUiThread
                    (new UiActionRunnable(adapter, rowView, nameView, packageView, 0));

        } else {
            // Clickability is restored here because the launch path turns it off.
            rowView.setClickable(true);
            ToastHelper.makeText(adapter.context, R.string.app_not_found, Toast.LENGTH_LONG, true)
                    .show();
        }

        // The dialog is dismissed whether or not the game was found.
        dialog.dismiss();
    }

    public OpenGameListener(GameAdapter adapter, RelativeLayout rowView, TextView nameView, TextView packageView, AlertDialog dialog) {
        this.adapter = adapter;
        this.rowView = rowView;
        this.nameView = nameView;
        this.packageView = packageView;
        this.dialog = dialog;
    }
}
