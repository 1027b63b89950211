/*
 * Binds a list of LiveWallpaperItem entries to the wallpaper_item layout, one tile per entry. Each
 * tile shows the item's name, and its picture is loaded by Glide from the item's image field.
 * ViewHolder caches the two views so a recycled tile is only rebound, not looked up again.
 */
package com.calroro.w10launcher.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calroro.w10launcher.model.LiveWallpaperItem;
import com.computer.desktop.ui.launcher.lite.R;

import java.util.ArrayList;

/**
 * Wallpaper grid: a tile each with the item's picture and name. type tells the lists apart
 * (25 live wallpapers, 26 app lock screens).
 */
public class LiveWallpaperAdapter extends RecyclerView.Adapter<LiveWallpaperAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<LiveWallpaperItem> items;
    /**
     * Only stored here. The binding below is the same whatever type is given.
     */
    final int type;

    public LiveWallpaperAdapter(Activity activity, ArrayList<LiveWallpaperItem> items, int type) {
        this.activity = activity;
        this.items = items;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself. The parent is still
        // passed so the layout's parameters apply.
        return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.wallpaper_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LiveWallpaperItem item = items.get(position);
        holder.tv_name.setText(item.name);
        // Glide shows the loading drawable until the picture arrives. Loading into a recycled view
        // replaces that view's earlier request.
        Glide.with(activity).load(item.image).placeholder(R.drawable.loading).into(holder.iv_wallpaper);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_wallpaper;
        TextView tv_name;

        ViewHolder(View view) {
            super(view);
            iv_wallpaper = view.findViewById(R.id.iv_wallpaper);
            tv_name = view.findViewById(R.id.tv_name);
        }
    }
}
