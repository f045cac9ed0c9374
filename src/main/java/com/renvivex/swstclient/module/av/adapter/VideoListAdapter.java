/*
 * Shows VideoInfo entries one per row under sticky headers, each row with a Glide-loaded
 * thumbnail, the display name and the formatted duration. Each row's header id is its
 * getPosition() key, so adjacent rows with equal keys share a header showing the relative day of
 * the entry's date. Tapping a row opens AVActivity for that entry as video.
 */
package com.renvivex.swstclient.module.av.adapter;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.renvivex.swstclient.module.av.activity.AVActivity;
import com.renvivex.swstclient.module.av.activity.AVListActivity;
import com.renvivex.swstclient.module.av.model.VideoInfo;
import com.renvivex.swstclient.module.base.adapter.ReusableViewAdapter;
import com.renvivex.swstclient.module.base.util.TimeUtils;

import java.util.List;

import com.renvivex.infocus.client.R;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Adapter for display VideoInfo
 */
public class VideoListAdapter extends ReusableViewAdapter implements StickyListHeadersAdapter, View.OnClickListener {

    /**
     * getCount reads this list's size directly, so it must be non-null.
     */
    private List<VideoInfo> items;
    private Activity activity;
    private LayoutInflater inflater;

    public VideoListAdapter(Activity context, List<VideoInfo> videosInfo) {
        activity = context;
        inflater = LayoutInflater.from(context);
        items = videosInfo;
    }

    @Override
    protected void bindView(View view, int position) {
        VideoViewHolder viewHolder = (VideoViewHolder) view.getTag();
        // Glide loads the thumbnail from the media URI with a cross-fade; recycled views are
        // rebound here every time.
        Glide.with(activity).load(items.get(position).getMediaUri()).transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.thumbnail);
        viewHolder.titleText.setText(items.get(position).getDisplayName());
        viewHolder.durationText.setText(TimeUtils.formatDuration(items.get(position).getDuration(), "time_short_type"));
        // The entry is kept on the holder's root so onClick can recover it from the row.
        viewHolder.itemRoot.setTag(items.get(position));
    }

    @Override
    protected View createView(ViewGroup parent) {
        VideoViewHolder viewHolder = new VideoViewHolder();
        View view = inflater.inflate(R.layout.video_list_item, parent, false);
        viewHolder.thumbnail = view.findViewById(R.id.av_item_pic);
        viewHolder.thumbnail.setClipToOutline(true);
        viewHolder.titleText = view.findViewById(R.id.av_item_title);
        viewHolder.durationText = view.findViewById(R.id.av_list_item_time);
        viewHolder.itemRoot = view.findViewById(R.id.av_item_layout);
        // Gives the inner layout the shared item_layout id, which the grid cells also use.
        viewHolder.itemRoot.setId(R.id.item_layout);
        view.setTag(viewHolder);
        // Clicks land on the row, whose tag is the holder.
        view.setOnClickListener(this);
        return view;
    }

    public void setItems(List<VideoInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.album_list_item, parent, false);
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getDateAdded is in seconds and is scaled to milliseconds for formatRelativeDay.
            textView.setText(TimeUtils.formatRelativeDay(items.get(position).getDateAdded() * DateUtils.SECOND_IN_MILLIS));
        }
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with equal keys next to each other share one sticky header.
        return items.get(position).getPosition();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onClick(View v) {
        // Handles both a row tagged with the holder and a view tagged directly with the entry.
        if (v.getTag() instanceof VideoViewHolder) {
            AVActivity.start(activity, (VideoInfo) ((VideoViewHolder) v.getTag()).itemRoot.getTag(), AVListActivity.TYPE_VIDEO);
        } else {
            AVActivity.start(activity, (VideoInfo) v.getTag(), AVListActivity.TYPE_VIDEO);
        }
    }

    private static class VideoViewHolder {
        private ImageView thumbnail;
        private TextView titleText;
        private TextView durationText;
        private TextView itemRoot;
    }
}
