package app.games.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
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

import j$.util.concurrent.ConcurrentHashMap;

import bitmap.CenterTransformation;
import bitmap.DownsampleMode;

import cachekey.CacheKey;

import model.AppInfo;

import prefs.Prefs;

import request.BaseImageOptions;
import request.ImageRequestOptions;

import signature.AppVersionSignature;
import signature.ObjectSignature;
import signature.ResourceSignature;

import util.StringUtils;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class GameAdapter extends RecyclerView.Adapter {
    public final List<AppInfo> games;
    public final Context context;
    /**
     * The selectedPackage, selectedName and selectedPosition fields are written by
     * GameClickListener and read by the dialog listeners.
     */
    public String selectedPackage;
    public String selectedName;
    public int selectedPosition;
    /**
     * This field is recomputed by UiActionRunnable each time a game is launched.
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
        RequestManager mGlide = Glide.d(context);
        Integer frameResource = R.drawable.gg_boost_frame_background;
        RequestBuilder<Drawable> mGlideRequest;
        mGlideRequest = mGlide
                .i();
        mGlideRequest.H = frameResource;
        mGlideRequest.J = true;

        // Sign the frame resource with the app version and the current night mode
        Context requestContext = mGlideRequest.C;
        String packageName = requestContext.getPackageName();
        // One key is cached per package, so all frame requests share the same version signature.
        CacheKey versionKey = (CacheKey) ((ConcurrentHashMap) AppVersionSignature.keysByPackage).get(packageName);
        if (versionKey == null) {
            PackageInfo packageInfo;
            try {
                packageInfo = requestContext.getPackageManager().getPackageInfo(requestContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("AppVersionSignature",
                        StringUtils.newBuilder("Cannot resolve info for").append(requestContext.getPackageName()).toString(), e);
                packageInfo = null;
            }
            // If the package info can't be read, a random UUID stands in for the version, so the
            // cache key is unique to this map entry.
            String version = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
            ObjectSignature newKey = new ObjectSignature(version);
            // putIfAbsent returns the key another thread stored first; using it keeps a single key
            // per package.
            versionKey = (CacheKey) ((ConcurrentHashMap) AppVersionSignature.keysByPackage).putIfAbsent(packageName, newKey);
            if (versionKey == null) {
                versionKey = newKey;
            }
        }
        // 0x30 is Configuration.UI_MODE_NIGHT_MASK: 0x20 means night and 0x10 means not night. A
        // change of mode alters the signature, so a cached frame from the other mode is not
        // reused.
        int nightMode = requestContext.getResources().getConfiguration().uiMode & 0x30;
        // The signature combines night mode with the app version, so a new version or a mode
        // switch loads the frame again.
        ResourceSignature signature = new ResourceSignature(nightMode, versionKey);
        BaseImageOptions options = mGlideRequest.a((ImageRequestOptions) new ImageRequestOptions().withSignature(signature));
        Objects.requireNonNull(options);
        ((RequestBuilder) options.transform(DownsampleMode.CENTER, new CenterTransformation())).into(viewHolder.frameView);


        try {

            RequestManager mGlide1 = Glide.d(context);
            Drawable drawable = context.getPackageManager().getApplicationIcon(game.packageName);
            RequestBuilder<Drawable> mGlideRequest1;
            mGlideRequest1 = mGlide1
                    .load(drawable);
            mGlideRequest1.into(viewHolder.iconView);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The listener captures the position and game at bind time, and a later bind of this
        // holder replaces it.
        viewHolder.rowView.setOnClickListener(new GameClickListener(GameAdapter.this, position, game));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Prefs.init(context);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xboost_game_row, parent, false);

        return new GameViewHolder(view);
    }
}
