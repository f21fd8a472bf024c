/*
 * Lets the user manage a set of chosen apps shown as games, using two panels that open and close
 * with a circular reveal: a carousel of saved games and a two-column grid of installed user apps
 * to pick from. Opening either panel first closes the other and starts a background task.
 * LoadSavedGamesTask writes SQLite rows for the chosen apps and reads the whole table back into
 * savedGames. LoadInstalledAppsTask lists the user apps that are not yet chosen. The chosen
 * package names live in the APP_SELECTED_PREF string, separated by semicolons, and the backMode
 * flag, set by whichever task ran last, decides what the two buttons do and say.
 */
package app.boost.ui;

import android.animation.Animator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.xboost.R;
import com.fentavio.xboost.XBoostMainActivity;
import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import stringutil.StringUtils;
import widgets.LoadingDialog;
import app.games.ui.AppListAdapter;
import app.games.ui.GameAdapter;
import database.AppDatabaseHelper;
import model.AppInfo;
import prefs.Prefs;
import scroll.GameScrollListener;
import toast.ToastHelper;
import sizeformat.SizeFormatter;

public class GameListFragment extends BaseFragment implements View.OnClickListener {

    public RelativeLayout addGameContainer;
    public LinearLayout addGameContent;
    public RecyclerView addAppRecyclerView;
    public LoadingDialog loadingDialog;
    public AppDatabaseHelper databaseHelper;
    public GameAdapter gameAdapter;
    /**
     * Scratch value written for each app inside LoadSavedGamesTask's loop and read right after; it
     * carries no meaning between runs.
     */
    public long firstInstallTime;
    public RecyclerView gameRecyclerView;
    public RelativeLayout emptyLayout;
    public TextView emptyText;
    public TextView switchOneText, switchTwoText;
    public RelativeLayout gameLayoutMain;
    public RelativeLayout gameListContainer;
    public LinearLayout gameListContent;
    /**
     * Backing list handed to gameAdapter when the view is created; LoadSavedGamesTask clears and
     * refills it instead of replacing it, so the adapter keeps the same list object.
     */
    public final List<AppInfo> savedGames = new ArrayList();
    /**
     * These flags track which panel is open; the toggle methods flip them as soon as an animation
     * starts, not when it ends.
     */
    public boolean gameListVisible = false;
    public boolean addGamePanelVisible = false;

    /**
     * User apps offered in the add panel; LoadInstalledAppsTask points this at a new list on each
     * run, and the entries checked here are what button two saves.
     */
    public List<AppInfo> installedApps = new ArrayList<>();
    public List<AppInfo> userApps = new ArrayList<>();
    /**
     * Package names parsed from the preference on the last installed-apps load, used to drop
     * already chosen apps from installedApps.
     */
    public final List<String> selectedPackages = new ArrayList<>();
    /**
     * True after saved games load, when the buttons mean back and add; false after the
     * installed-app list loads, when they mean cancel and save the checked apps. It starts true,
     * matching the game list that opens first.
     */
    public boolean backMode = true;

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_switch_1_tv:
                // In back mode the first button leaves for the status screen; otherwise it acts as
                // cancel and returns to the saved-game list without saving anything.
                if (backMode){
                    ((XBoostMainActivity) Objects.requireNonNull(getHostActivity())).showFragment(StatusFragment.class);
                }else {
                    // Both buttons stay disabled until the load started by the toggle finishes;
                    // that task's onPostExecute re-enables them.
                    switchOneText.setEnabled(false);
                    switchTwoText.setEnabled(false);
                    toggleGameListPanel();
                }
                // backMode changes only inside the background tasks, so this call still shows the
                // old labels; the task's onPostExecute calls it again once the mode has switched.
                updateSwitchLabels();
                ((MainActivityHost)getHostActivity()).maybeShowInterstitial();
                break;

            case R.id.btn_switch_2_tv:
                // In back mode the second button opens the add panel, which also closes the game
                // list.
                if (backMode){
                    switchOneText.setEnabled(false);
                    switchTwoText.setEnabled(false);
                    toggleAddGamePanel();
                }else {
                    switchOneText.setEnabled(false);
                    switchTwoText.setEnabled(false);
                    // Selected package names are appended to the stored string with ";" between
                    // them, so earlier selections are kept. For example "a;" plus "b" gives "a;b;".
                    String apps = Prefs.getString("APP_SELECTED_PREF", "");
                    int count = 0;
                    for (int i = 0; i < installedApps.size(); i++) {
                        if (installedApps.get(i).checked) {
                            count++;
                            String packName = installedApps.get(i).packageName;
                            apps = StringUtils.appendWithSeparator(StringUtils.withTrailingSeparator(apps), packName , ";");
                        }
                    }
                    // count can never exceed the list size, so this branch runs exactly when at
                    // least one app is checked. Saving before the toggle means the saved-games
                    // load it starts already sees the new packages.
                    if (count > 0 && count <= installedApps.size()) {
                        Prefs.putString("APP_SELECTED_PREF", apps);
                        toggleGameListPanel();
                    } else {
                        // Nothing was checked, so no task will run to re-enable the buttons; they
                        // are re-enabled here and the add panel stays open.
                        ToastHelper.makeText(getHostActivity(), R.string.no_app_selected, Toast.LENGTH_LONG, true).show();
                        switchOneText.setEnabled(true);
                        switchTwoText.setEnabled(true);
                    }
                }
                updateSwitchLabels();
                ((MainActivityHost)getHostActivity()).maybeShowInterstitial();
                break;
        }
    }

    /**
     * Shows the loading dialog, records chosen launcher apps in the ListAppMainSqlite table, then
     * reads the whole table back and hands the rows to the UI thread.
     */
    public class LoadSavedGamesTask extends AsyncTask {

        public void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        public Object doInBackground(Object[] objArr) {
            // The stored ";"-joined selection, split into whole package names.
            List<String> apps = Arrays.asList(Prefs.getString("APP_SELECTED_PREF", "").split(";"));
            // Set from the worker thread; onPostExecute runs afterwards and relabels the buttons
            // for back mode.
            backMode = true;
            PackageManager packageManager = getHostActivity().getApplicationContext().getPackageManager();
            // Only apps with a launcher activity are visited, so a chosen package without a
            // launcher entry gets no row written here.
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
                String packageName = resolveInfo.activityInfo.packageName;
                String name = resolveInfo.loadLabel(packageManager).toString();
                // Entries with no package name or an empty label are skipped.
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(name)) {
                    // The size is the length in bytes of the app's public APK file, turned into
                    // text by SizeFormatter.
                    String humanReadableByteCountSI = SizeFormatter.formatSize(new File(resolveInfo.activityInfo.applicationInfo.publicSourceDir).length());
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                        // firstInstallTime is read by reflection on the public field of that name;
                        // any lookup failure lands in the catch below.
                        Field declaredField = PackageInfo.class.getField("firstInstallTime");
                        firstInstallTime = declaredField.getLong(packageInfo);
                    } catch (PackageManager.NameNotFoundException | IllegalAccessException | NoSuchFieldException e) {
                        e.printStackTrace();
                        // If the lookup fails, no install time is known for this app.
                        firstInstallTime = 0;
                    }
                    // Only packages in the stored selection are written. For example, with the
                    // preference "a;b" and launcher apps a and c, only a gets a row.
                    if (apps.contains(packageName)) {
                        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("PackageName", packageName);
                        contentValues.put("Name", name);
                        contentValues.put("Size", humanReadableByteCountSI);
                        // Stored as text, so a failed lookup is saved as "0".
                        contentValues.put("Date", firstInstallTime + "");
                        contentValues.put("IdMode", 0);
                        // replace inserts the row, or replaces any row it clashes with under the
                        // table's unique constraints; this loop never deletes rows.
                        writableDatabase.replace("ListAppMainSqlite", null, contentValues);
                        writableDatabase.close();
                    }
                }
            }

            List<AppInfo> storedApps = new ArrayList<>();
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            // Every row is read, not only the ones written above, so the list mirrors the whole
            // table.
            Cursor cursor = db.rawQuery("SELECT * FROM ListAppMainSqlite", null);
            if (cursor.moveToFirst()) {
                do {
                    AppInfo storedApp = new AppInfo();
                    // Columns are read by position, so this relies on the table holding
                    // PackageName, Name, Size, Date and IdMode as its first five columns, in that
                    // order.
                    storedApp.packageName = cursor.getString(0);
                    storedApp.name = cursor.getString(1);
                    storedApp.size = cursor.getString(2);
                    storedApp.installDate = cursor.getString(3);
                    storedApp.idMode = cursor.getInt(4);
                    storedApps.add(storedApp);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            // savedGames, which the adapter reads, is refilled on the UI thread in onPostExecute.
            return storedApps;
        }

        /**
         * Runs on the UI thread with the rows returned by doInBackground.
         */
        public void onPostExecute(Object obj) {
            savedGames.clear();
            savedGames.addAll((List<AppInfo>) obj);
            // The views are only set up while the fragment still has a host activity.
            if (getHostActivity() != null) {
                // An empty table shows the empty-saved-games message instead of a carousel.
                if (gameAdapter.getItemCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(getStringRes(R.string.empty_saved_game));
                }
                // A new carousel layout manager, zooming items as they scroll, is built on every
                // load.
                CarouselLayoutManager carouselLayoutManager = new CarouselLayoutManager(0, true);
                carouselLayoutManager.postLayoutListener = new CarouselZoomPostLayoutListener();
                carouselLayoutManager.requestLayout();
                gameRecyclerView.setLayoutManager(carouselLayoutManager);
                gameRecyclerView.setHasFixedSize(true);
                gameRecyclerView.setAdapter(gameAdapter);
                // Old scroll listeners are removed first, so repeated loads don't stack several
                // GameScrollListener instances.
                gameRecyclerView.clearOnScrollListeners();
                gameRecyclerView.addOnScrollListener(new GameScrollListener());
                loadingDialog.dismiss();
            }
            // The buttons are re-enabled and relabeled whether or not the host is still there.
            switchOneText.setEnabled(true);
            switchTwoText.setEnabled(true);
            updateSwitchLabels();
            super.onPostExecute(obj);
        }
    }

    /**
     * Collects installed non-system apps other than this one, removes those already chosen, and
     * shows the rest in a two-column grid whose checked flags button two reads.
     */
    public class LoadInstalledAppsTask extends AsyncTask {

        @Override
        public void onPostExecute(Object o) {
            if (getHostActivity() != null) {
                // A new adapter over the freshly built installedApps list is made each time the
                // panel opens.
                AppListAdapter addGameAdapter = new AppListAdapter(installedApps);
                super.onPostExecute(o);
                if (addGameAdapter.getItemCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(getStringRes(R.string.empty_add_game));
                }

                addAppRecyclerView.setLayoutManager(new GridLayoutManager(getHostActivity(), 2));
                addAppRecyclerView.setAdapter(addGameAdapter);
                loadingDialog.dismiss();
            }

            switchOneText.setEnabled(true);
            switchTwoText.setEnabled(true);
            updateSwitchLabels();
            super.onPostExecute(o);
        }

        @Override
        public Object doInBackground(Object[] objArr) {
            Context context = getHostActivity();
            // Each run builds the offered list afresh; the previous adapter keeps the old one.
            userApps = new ArrayList<>();
            // Refilled from the preference further down on every run.
            selectedPackages.clear();
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            String packName = context.getPackageName();

            if (packages != null && !packages.isEmpty()) {
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo packageInfo = packages.get(i);
                    try {
                        // getApplicationInfo supplies the flags used below to tell system apps
                        // apart; if the package is gone by now it throws, and that app is skipped.
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageInfo.packageName, 0);
                            AppInfo appInfo = new AppInfo();
                            appInfo.name = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                            appInfo.packageName = packageInfo.packageName;
                            appInfo.icon = packageInfo.applicationInfo.loadIcon(packageManager);
                            appInfo.size = SizeFormatter.formatSize(new File(packageInfo.applicationInfo.publicSourceDir).length());
                            // Install time in epoch milliseconds, kept as text.
                            appInfo.installDate = packageInfo.firstInstallTime + "";

                            // Only apps without FLAG_SYSTEM are kept, and this app's own package
                            // is left out.
                            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                                if (!packName.equals(appInfo.packageName)){
                                    userApps.add(appInfo);
                                }
                            }

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // installedApps becomes the same list object as userApps.
                installedApps = userApps;
            } else {
                installedApps = null;
            }

            String apps = Prefs.getString("APP_SELECTED_PREF", "");
            // Cleared on the worker thread; onPostExecute then relabels the buttons as cancel and
            // add game.
            backMode = false;
            // An empty preference splits to a single "" entry, which matches no package.
            String[] selectPackages = apps.split(";");
            for (String selectPackage : selectPackages) {
                selectedPackages.add(selectPackage);
            }

            // Drop apps that are already selected from the list offered for adding
            for (int i = 0; i < selectedPackages.size(); i++) {
                for (int j = 0; j < installedApps.size(); j++) {
                    if (selectedPackages.get(i).equals(installedApps.get(j).packageName)) {
                        installedApps.remove(j);
                        // After a removal, j steps back so the element that slid into slot j is
                        // checked too. With [a, b, c] and "b" chosen, b at index 1 is removed, j
                        // drops to 0 and then rises to 1, so c is still compared.
                        j--;
                    }
                }
            }

            return null;
        }

        public void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }
    }

    /**
     * Finds the views, builds the loading dialog, database helper and adapter, and wires both
     * buttons to onClick.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.xboost_game_main, container, false);
        gameRecyclerView = view.findViewById(R.id.game_recycler_view);
        emptyLayout = view.findViewById(R.id.rl_empty);
        emptyText = view.findViewById(R.id.empty_text);
        switchOneText = view.findViewById(R.id.btn_switch_1_tv);
        switchTwoText = view.findViewById(R.id.btn_switch_2_tv);
        gameLayoutMain = view.findViewById(R.id.game_layout_main);
        gameListContainer = view.findViewById(R.id.game_list_container);
        gameListContent = view.findViewById(R.id.game_list_content);
        addGameContainer = view.findViewById(R.id.add_game_container);
        addGameContent = view.findViewById(R.id.add_game_content);
        addAppRecyclerView = view.findViewById(R.id.add_app_rv);
        loadingDialog = new LoadingDialog(this.getHostActivity(), getStringRes(R.string.loading1));
        databaseHelper = new AppDatabaseHelper(this.getHostActivity());
        gameAdapter = new GameAdapter(this.getHostActivity(), savedGames);
        // The buttons start disabled; the first saved-games load turns them on.
        switchOneText.setEnabled(false);
        switchTwoText.setEnabled(false);
        switchOneText.setOnClickListener(this);
        switchTwoText.setOnClickListener(this);
        // The game list opens once, after the first layout, because the reveal radius uses
        // gameLayoutMain's width and height, which are zero before layout. The listener removes
        // itself so later layouts don't toggle the panel again.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                view.removeOnLayoutChangeListener(this);
                toggleGameListPanel();
            }
        });

        // backMode starts true, so the first labels are back and add game.
        updateSwitchLabels();
        return view;
    }

    /**
     * Opens or closes the add panel with a circular reveal. Opening closes the game list first, so
     * at most one panel is open, and starts a new installed-apps load.
     */
    public final void toggleAddGamePanel() {
        emptyLayout.setVisibility(View.GONE);
        if (gameListVisible) {
            // This does not call back into this method, since toggleGameListPanel only calls
            // toggleAddGamePanel when the add panel is already visible, and it is not yet.
            toggleGameListPanel();
        }
        if (!addGamePanelVisible) {
            // The reveal is centred on the container's left and bottom edges.
            int x = addGameContainer.getLeft();
            int y = addGameContainer.getBottom();
            int startRadius = 0;
            // The end radius is the main layout's diagonal, so the circle covers all of it; for a
            // 1080 by 1920 layout hypot gives about 2202.9, cast to 2202.
            int endRadius = (int) Math.hypot(gameLayoutMain.getWidth(), gameLayoutMain.getHeight());
            Animator anim = ViewAnimationUtils.createCircularReveal(addGameContent, x, y, startRadius, endRadius);
            anim.addListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animation) {
                    // The content becomes visible as the circle starts growing.
                    addGameContent.setVisibility(View.VISIBLE);
                }

                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationEnd(Animator animation) {
                }

                public void onAnimationRepeat(Animator animation) {
                }
            });
            anim.start();
            // The flag flips at once, so a second toggle during the animation takes the closing
            // branch.
            addGamePanelVisible = true;
            new LoadInstalledAppsTask().execute();
        } else {
            int x = addGameContent.getLeft();
            int y = addGameContent.getBottom();
            // Shrinking starts from the container's longer side rather than the diagonal.
            int startRadius = Math.max(addGameContainer.getWidth(), addGameContainer.getHeight());
            int endRadius = 0;
            Animator anim = ViewAnimationUtils.createCircularReveal(addGameContent, x, y, startRadius, endRadius);
            anim.addListener(new Animator.AnimatorListener() {
                public void onAnimationEnd(Animator animation) {
                    // The content is hidden only once the circle has shrunk to zero, so it stays
                    // on screen while the animation runs.
                    addGameContent.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animator animation) {
                }

                public void onAnimationStart(Animator animation) {
                }

                public void onAnimationCancel(Animator animation) {
                }
            });
            anim.start();
            addGamePanelVisible = false;
        }
    }

    /**
     * Only the first button's label depends on the mode, back or cancel; the second reads add game
     * in both.
     */
    public final void updateSwitchLabels() {
        if (backMode) {
            switchOneText.setText(getStringRes(R.string.back));
            switchTwoText.setText(getStringRes(R.string.add_game));
        } else {
            switchOneText.setText(getStringRes(R.string.cancel));
            switchTwoText.setText(getStringRes(R.string.add_game));
        }
    }

    /**
     * Mirror of toggleAddGamePanel for the saved-game list: it closes the add panel first, and
     * opening reloads the saved games from the database.
     */
    public final void toggleGameListPanel() {
        emptyLayout.setVisibility(View.GONE);
        if (addGamePanelVisible) {
            toggleAddGamePanel();
        }
        if (!gameListVisible) {
            int x = gameListContainer.getLeft();
            int y = gameListContainer.getBottom();
            int startRadius = 0;
            int endRadius = (int) Math.hypot(gameLayoutMain.getWidth(), gameLayoutMain.getHeight());
            Animator anim = ViewAnimationUtils.createCircularReveal(gameListContent, x, y, startRadius, endRadius);
            anim.addListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animation) {
                    gameListContent.setVisibility(View.VISIBLE);
                }

                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationEnd(Animator animation) {
                }

                public void onAnimationRepeat(Animator animation) {
                }
            });
            anim.start();
            gameListVisible = true;
            // Each opening runs a new load, and that load is what re-enables the buttons.
            new LoadSavedGamesTask().execute();
        } else {
            int x = gameListContent.getLeft();
            int y = gameListContent.getBottom();
            int startRadius = Math.max(gameListContainer.getWidth(), gameListContainer.getHeight());
            int endRadius = 0;
            Animator anim = ViewAnimationUtils.createCircularReveal(gameListContent, x, y, startRadius, endRadius);
            anim.addListener(new Animator.AnimatorListener() {
                public void onAnimationEnd(Animator animation) {
                    gameListContent.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animator animation) {
                }

                public void onAnimationStart(Animator animation) {
                }

                public void onAnimationCancel(Animator animation) {
                }
            });
            anim.start();
            gameListVisible = false;
        }
    }
}
