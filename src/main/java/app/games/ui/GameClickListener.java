/*
 * Handles a tap on a game row: it stores the game as the adapter's selection, then builds a
 * full-screen dialog showing the game's name, package and icon. Every button listener receives the
 * same adapter and dialog. The open button starts the boost flow, while the delete and close icons
 * share one listener class told apart by a type number. Those listeners read the adapter's
 * selected fields instead of this game, so the fields are written before the dialog is shown.
 */
package app.games.ui;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fentavio.xboost.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import model.AppInfo;

public final class GameClickListener implements View.OnClickListener {
    public final AppInfo app;
    public final GameAdapter adapter;
    public final int position;

    public final void onClick(View view) {
        GameAdapter gameAdapter = adapter;
        int position = this.position;
        AppInfo game = this.app;
        // These writes come first because the open and remove actions act on the adapter's
        // selection, not on this listener's fields.
        gameAdapter.selectedPosition = position;
        gameAdapter.selectedPackage = game.packageName;
        gameAdapter.selectedName = game.name;
        // Inflated with a null parent because the dialog provides the window, so layout parameters
        // on the layout's root are not applied.
        View dialogView = LayoutInflater.from(gameAdapter.context).inflate(R.layout.xboost_dialog_game_clicked, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(gameAdapter.context, R.style.FullScreenDialogTheme);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        ImageView gameIcon = dialogView.findViewById(R.id.game_icon);
        ImageView gameIconBg = dialogView.findViewById(R.id.game_icon_background);
        TextView removeIcon = dialogView.findViewById(R.id.delete_icon);
        TextView closeIcon = dialogView.findViewById(R.id.close_icon);
        RelativeLayout openButton = dialogView.findViewById(R.id.open_game_btn);
        TextView dialogName = dialogView.findViewById(R.id.dialog_game_name);
        TextView dialogPackage = dialogView.findViewById(R.id.dialog_game_package);
        dialogName.setText(game.name);
        dialogPackage.setText(game.packageName);

        try {
            RequestManager mGlide = Glide.with(gameAdapter.context);
            // If the package is no longer installed the icon stays empty and the dialog still
            // opens.
            Drawable drawable = gameAdapter.context.getPackageManager().getApplicationIcon(game.packageName);
            RequestBuilder<Drawable> mGlideRequest;
            mGlideRequest = mGlide
                    .load(drawable);
            mGlideRequest.into(gameIcon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        openButton.setOnClickListener(new OpenGameListener(adapter, openButton, closeIcon, removeIcon, dialog));
        // Type 0 removes the game; type 1, like any other value, only closes the dialog.
        removeIcon.setOnClickListener(new GameRemoveDialogListener(adapter, dialog, 0));
        closeIcon.setOnClickListener(new GameRemoveDialogListener(adapter, dialog, 1));
        dialog.show();
        // Made non-cancelable after showing, so neither the back key nor a tap outside closes it
        // and only the dialog's own buttons do.
        dialog.setCancelable(false);
    }

    public GameClickListener(GameAdapter adapter, int position, AppInfo app) {
        this.adapter = adapter;
        this.position = position;
        this.app = app;
    }
}
