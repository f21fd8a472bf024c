/*
 * Shows a list of apps, each row with a name, icon and checkbox, and lets the user tick entries in
 * place. Binding stores the row position as the checkbox tag. A click listener reads that tag
 * back, flips the checked flag on the matching entries of the shared apps list, then redraws the
 * list. The selection is held only in the checked flags of the AppInfo objects, so whoever owns
 * the list reads the ticked apps from there.
 */
package app.games.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.xboost.R;

import model.AppInfo;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {
    /**
     * The list is kept by reference, so binding, toggling and the list's owner all see the same
     * AppInfo objects.
     */
    public List<AppInfo> apps;

    public class AppCheckToggleListener implements View.OnClickListener {
        public final AppListAdapter adapter;

        public AppCheckToggleListener(AppListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            // A missing or non-Integer tag is ignored, and so is a stale position outside the
            // current list, for example a tag of 5 after the list shrank to 3 entries.
            if (tag != null && tag instanceof Integer) {
                int position = (Integer) tag;
                if (position >= 0 && position < adapter.apps.size()) {
                    AppInfo info = null;
                    List<AppInfo> apps;
                    if ((apps = adapter.apps) != null) {
                        info = apps.get(position);
                    }

                    if (info != null) {
                        // Every entry with the clicked package name is flipped, not only the
                        // clicked row, so two entries for the same package both go from unchecked
                        // to checked together.
                        for (int i = 0; i < adapter.apps.size(); i++) {
                            if (adapter.apps.get(i).packageName.equals(info.packageName)) {
                                adapter.apps.get(i).checked = !adapter.apps.get(i).checked;
                            }
                        }

                        // The whole list is redrawn because more than one row may have changed.
                        adapter.notifyDataSetChanged();


                    }

                }
            }
        }
    }



    public class AppViewHolder extends RecyclerView.ViewHolder {
        public final CheckBox checkBox;
        public final ImageView iconView;
        public final TextView nameView;

        public AppViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.txtNameGame);
            iconView = view.findViewById(R.id.imgIconApp);
            checkBox = view.findViewById(R.id.cbCheckApp);
        }
    }

    public AppListAdapter(List<AppInfo> apps) {
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder viewHolder = (AppViewHolder) holder;
        AppInfo app = apps.get(position);

        viewHolder.nameView.setText(app.name);
        viewHolder.iconView.setImageDrawable(app.icon);
        viewHolder.checkBox.setChecked(app.checked);
        viewHolder.checkBox.setOnClickListener(new AppCheckToggleListener(AppListAdapter.this));
        // The tag is set again on every bind because recycled holders would otherwise carry the
        // position of the row they showed before.
        viewHolder.checkBox.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xboost_add_app_row, parent, false);
        return new AppViewHolder(view);
    }


}
