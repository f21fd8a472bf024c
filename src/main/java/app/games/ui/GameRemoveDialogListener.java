/*
 * Handles the two closing buttons of the game dialog. Type 0 removes the selected game from the
 * semicolon-separated preference list, the database table and the adapter's list, then shows a
 * message and closes the dialog. Any other type only closes it. Both paths then cast the adapter's
 * context to the host activity to request an interstitial and immersive mode, so that context must
 * be that activity.
 */
package app.games.ui;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.fentavio.xboost.R;

import app.boost.ui.MainActivityHost;

import database.AppDatabaseHelper;

import prefs.Prefs;

import toast.ToastHelper;

import java.util.Objects;

public final class GameRemoveDialogListener implements View.OnClickListener {
    public final GameAdapter adapter;
    public final AlertDialog dialog;
    public final int actionType;

    public GameRemoveDialogListener(GameAdapter adapter, AlertDialog dialog, int type) {
        this.actionType = type;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionType) {
            case 0:
                GameAdapter adapter = this.adapter;
                AlertDialog alert = this.dialog;
                Objects.requireNonNull(adapter);
                String gamesList = Prefs.getString("APP_SELECTED_PREF", "");
                String pkg = adapter.games.get(adapter.selectedPosition).packageName;
                // The leading ";" lets the first entry match like the others: a stored "a;b;c;"
                // with package "b" becomes ";a;b;c;", then ";a;c;", and substring(1) gives "a;c;".
                // An empty stored list stays empty.
                gamesList = (";" + gamesList).replace(";" + pkg + ";", ";").substring(1);


                AppDatabaseHelper databaseHelper = new AppDatabaseHelper(adapter.context);
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                String packageName = adapter.games.get(adapter.selectedPosition).packageName;
                // Rows are deleted by package name through a bound argument, so every row for that
                // package goes.
                db.delete("ListAppMainSqlite", "PackageName=?", new String[]{packageName});
                db.close();
                // Both package lookups by index come before this removal, since removing shifts
                // later entries down by one.
                adapter.games.remove(adapter.selectedPosition);

                adapter.notifyDataSetChanged();

                // The trimmed list is saved only after the database and the adapter are updated.
                Prefs.putString("APP_SELECTED_PREF", gamesList);
                ToastHelper.makeCustom(this.adapter.context, adapter.context.getString(R.string.game_removed),
                        ContextCompat.getDrawable(this.adapter.context, R.drawable.ic_info_outline_white_24dp),
                        ContextCompat.getColor(this.adapter.context, R.color.infoColor),
                        ContextCompat.getColor(this.adapter.context, R.color.defaultTextColor),
                        Toast.LENGTH_LONG, true, true)
                        .show();
                alert.dismiss();

                ((MainActivityHost) adapter.context).maybeShowInterstitial();

                ((MainActivityHost) adapter.context).enterImmersiveMode();
                break;

            default:
                GameAdapter adapter1 = this.adapter;
                AlertDialog alert1 = this.dialog;
                Objects.requireNonNull(adapter1);
                // Close path: nothing stored or listed changes.
                alert1.dismiss();
                ((MainActivityHost) adapter1.context).maybeShowInterstitial();
                ((MainActivityHost) adapter1.context).enterImmersiveMode();

        }


    }
}
