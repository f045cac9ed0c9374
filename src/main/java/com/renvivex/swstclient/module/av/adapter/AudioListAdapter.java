/*
 * Binds ImageInfo audio entries to rows showing the display name and formatted duration, with a
 * section header on the first row of each initial-letter group. Sections are keyed by the
 * uppercased first character of getName() and found by scanning the list, so headers fall where
 * they should only if the list is grouped by that character. Tapping a row opens AVActivity for
 * the entry as audio.
 */
package com.renvivex.swstclient.module.av.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renvivex.swstclient.module.av.activity.AVActivity;
import com.renvivex.swstclient.module.av.activity.AVListActivity;
import com.renvivex.swstclient.module.av.model.ImageInfo;
import com.renvivex.swstclient.module.base.adapter.ReusableViewAdapter;
import com.renvivex.swstclient.module.base.util.TimeUtils;

import java.util.List;

import com.renvivex.infocus.client.R;

/**
 * Adapter for displaying audio items
 */
public class AudioListAdapter extends ReusableViewAdapter implements SectionIndexer, View.OnClickListener {

    /**
     * getCount treats a null list as empty.
     */
    private List<ImageInfo> items;
    private Activity activity;
    private LayoutInflater inflater;

    public AudioListAdapter(Activity context, List<ImageInfo> images) {
        activity = context;
        items = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void bindView(View view, int position) {

        AudioViewHolder viewHolder = (AudioViewHolder) view.getTag();
        ImageInfo audioImageInfo = items.get(position);
        viewHolder.nameText.setText(audioImageInfo.getDisplayName());
        viewHolder.timeText.setText(TimeUtils.formatDuration(audioImageInfo.getDuration(), "time_short_type"));
        // The entry is kept on the root TextView so onClick can read it back through the holder.
        viewHolder.itemRoot.setTag(audioImageInfo);

        // the first item of a section shows the section header
        if (position == getPositionForSection(getSectionForPosition(position))) {
            // The header shows on the first item, in list order, whose uppercased first char
            // equals this item's uppercased first char. Each bind scans the list, so a full pass costs O(n²).
            viewHolder.sectionHeader.setVisibility(View.VISIBLE);
            // The header shows the item's full name, not just its initial.
            viewHolder.sectionHeader.setText(audioImageInfo.getName());
        } else {
            viewHolder.sectionHeader.setVisibility(View.GONE);
        }
    }

    @Override
    protected View createView(ViewGroup parent) {
        AudioViewHolder viewHolder = new AudioViewHolder();
        View view = inflater.inflate(R.layout.audio_list_item, parent, false);
        viewHolder.sectionHeader = view.findViewById(R.id.av_audio_item_empty);
        viewHolder.nameText = view.findViewById(R.id.av_item_name);
        viewHolder.timeText = view.findViewById(R.id.av_item_time);
        viewHolder.itemRoot = view.findViewById(R.id.av_audio_item_layout);
        view.setTag(viewHolder);
        // Clicks land on the row view, whose tag is the holder; onClick unwraps it to reach the
        // entry.
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Replaces the list reference and asks the list to redraw.
     */
    public void setItems(List<ImageInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Sections are character codes: a name starting with 'b' has section 'B' (66), and this
     * returns the index of the first name whose uppercased first char is 'B', or -1 if there is
     * none. Names must be non-empty, because charAt(0) is read.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = items.get(i).getName();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the uppercased first character as an int, the same key getPositionForSection
        // searches for.
        return items.get(position).getName().toUpperCase().charAt(0);
    }

    @Override
    public void onClick(View v) {
        // Handles both a row view tagged with the holder and a view tagged directly with the
        // entry.
        if (v.getTag() instanceof AudioViewHolder) {
            AVActivity.start(activity, (ImageInfo) ((AudioViewHolder) v.getTag()).itemRoot.getTag(), AVListActivity.TYPE_AUDIO);
        } else {
            AVActivity.start(activity, (ImageInfo) v.getTag(), AVListActivity.TYPE_AUDIO);
        }
    }

    @Override
    public Object[] getSections() {
        // Returns no section objects; the header logic in bindView does not depend on this array.
        return new Object[0];
    }

    private static class AudioViewHolder {
        private TextView sectionHeader;
        private TextView nameText;
        private TextView timeText;
        private TextView itemRoot;
    }
}
