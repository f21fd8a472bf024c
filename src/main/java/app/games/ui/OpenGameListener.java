/*
 * Responds to the dialog's open button by checking whether the selected game is still installed.
 * If it is, the boost sequence is posted to the UI thread as UiActionRunnable kind 0. If not, the
 * button is made clickable again and a not-found message is shown. In both cases the dialog is
 * then dismissed.
 */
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
    public final RelativeLayout openButton;
    public final TextView closeIcon;
    public final TextView removeIcon;

    public final void onClick(View view) {
        boolean isInstalled = false;
        String game_package = adapter.selectedPackage;

        PackageManager pm = adapter.context.getPackageManager();
        try {
            // The package lookup serves only as an existence test; its result is discarded.
            pm.getPackageInfo(game_package, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }

        if (isInstalled) {
            ((MainActivityHost) adapter.context).runOnUiThread
                    (new UiActionRunnable(adapter, openButton, closeIcon, removeIcon, 0));

        } else {
            openButton.setClickable(true);
            ToastHelper.makeText(adapter.context, R.string.app_not_found, Toast.LENGTH_LONG, true)
                    .show();
        }

        // A click handler runs on the UI thread, where runOnUiThread executes the runnable at
        // once, so the boost setup has finished before this dismiss.
        dialog.dismiss();
    }

    public OpenGameListener(GameAdapter adapter, RelativeLayout openButton, TextView closeIcon, TextView removeIcon, AlertDialog dialog) {
        this.adapter = adapter;
        this.openButton = openButton;
        this.closeIcon = closeIcon;
        this.removeIcon = removeIcon;
        this.dialog = dialog;
    }
}
