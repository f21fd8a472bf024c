/*
 * Lists the games the user picked, drawing a shared frame background and the installed app icon
 * for each row through Glide. Tapping a row gives the game and its position to a click listener,
 * which writes them into the selected fields here. The dialog listeners later read those fields,
 * not the row, to open or remove the game. The games list is held by reference, so a removal made
 * through it shows after the next notify call.
 */
package app.games.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.xboost.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import model.AppInfo;

import prefs.Prefs;

import java.util.List;

public class GameAdapter extends RecyclerView.Adapter {
    /**
     * Not copied; code holding this adapter removes entries from it directly.
     */
    public final List<AppInfo> games;
    public final Context context;
    /**
     * These three selection fields hold the last row tapped and are read by the open and remove
     * actions of the game dialog.
     */
    public String selectedPackage;
    public String selectedName;
    public int selectedPosition;
    /**
     * Count of non-system apps other than this one, written when a game is opened.
     */
    public int installedCount = 0;

    public class GameViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final ImageView iconView;
        public final RelativeLayout rowView;
        public final ImageView frameView;

        public GameViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imgIconAppMain);
            nameView = itemView.findViewById(R.id.txtNameGameMain);
            rowView = itemView.findViewById(R.id.rl_game_clicked);
            frameView = itemView.findViewById(R.id.frame_backgroud);
        }
    }

    public GameAdapter(Context context, List<AppInfo> games) {
        this.context = context;
        this.games = games;
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GameViewHolder viewHolder = (GameViewHolder) holder;
        Prefs.init(context);
        AppInfo game = games.get(position);
        viewHolder.nameView.setText(game.name);

        Prefs.init(context);
        // Glide.with ties the load to the context's lifecycle, and into() replaces any earlier
        // load aimed at the same view, which keeps recycled rows from showing a previous frame.
        RequestManager mGlide = Glide.with(context);
        Integer frameResource = R.drawable.gg_boost_frame_background;
        RequestBuilder<Drawable> mGlideRequest;
        mGlideRequest = mGlide
                .asDrawable();
        // load(Integer) signs the frame resource with the app version and the current night mode,
        // so a new version or a mode switch loads the frame again.
        mGlideRequest = mGlideRequest.load(frameResource);
        mGlideRequest.centerCrop().into(viewHolder.frameView);


        try {

            RequestManager mGlide1 = Glide.with(context);
            // getApplicationIcon throws NameNotFoundException when the package is not installed,
            // for example a game uninstalled after it was added, which sends this row to the catch
            // block.
            Drawable drawable = context.getPackageManager().getApplicationIcon(game.packageName);
            RequestBuilder<Drawable> mGlideRequest1;
            mGlideRequest1 = mGlide1
                    .load(drawable);
            mGlideRequest1.into(viewHolder.iconView);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A recycled row must not keep the icon of the game it showed before.
            Glide.with(context).clear(viewHolder.iconView);
        }

        // A new listener is made on each bind so it captures this row's position and game; after a
        // removal the positions shift and only the rebind triggered by notifyDataSetChanged brings
        // them up to date.
        viewHolder.rowView.setOnClickListener(new GameClickListener(GameAdapter.this, position, game));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Prefs.init(context);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xboost_game_row, parent, false);

        return new GameViewHolder(view);
    }
}
