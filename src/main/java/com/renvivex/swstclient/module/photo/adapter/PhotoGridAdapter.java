/*
 * Supplies grid cells that are square image views, creating one only when no view is recycled.
 * Each call loads the photo at that position by its URI as a bitmap through Glide, using shared
 * options and the listener given to the constructor. setPhotos swaps the list and redraws.
 */
package com.renvivex.swstclient.module.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.renvivex.swstclient.module.photo.model.Photo;

import java.util.List;

import com.renvivex.infocus.client.R;

public class PhotoGridAdapter extends BaseAdapter {
    private List<Photo> photos;
    private Context context;
    /**
     * A placeholder color shows while loading; memory caching is allowed but disk caching is off,
     * so a bitmap not in memory is decoded from its source again.
     */
    private RequestOptions options = new RequestOptions().placeholder(R.color.photo_placeholder).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE);
    /**
     * This listener is attached to every image request made in getView.
     */
    private RequestListener<Bitmap> transformation;

    public PhotoGridAdapter(Context context, List<Photo> photos, RequestListener<Bitmap> transformation) {
        this.context = context;
        this.photos = photos;
        this.transformation = transformation;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new AppCompatImageView(context) {
                // keep each grid cell square
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    // The height is set to the width the grid offers, so a 360 px wide column
                    // gives a 360 by 360 cell.
                    int width = MeasureSpec.getSize(widthMeasureSpec);
                    setMeasuredDimension(width, width);
                }
            };
            convertView.setId(R.id.photo_image);
            ((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // A recycled view gets a new request; Glide cancels the earlier request still bound to
        // that view, so a cell does not show a previous photo once the new one loads.
        Glide.with(context).asBitmap().apply(options).load(photos.get(position).getUri()).listener(transformation).into((ImageView) convertView);
        return convertView;
    }
}
