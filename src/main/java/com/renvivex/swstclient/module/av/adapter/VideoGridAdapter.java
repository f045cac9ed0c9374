/*
 * Lays out VideoInfo entries as a sticky-header grid in which each row holds up to columns cells
 * and never mixes two getPosition() keys. Each row's header id is that key, so rows with one key
 * share a header showing the relative day of the row's first item. rebuildSections turns the flat
 * list into row start indexes, which getCount, bindView and the header methods read by row number;
 * it must run whenever the items change, as setItems does. Cells are sized from the screen width,
 * and tapping one opens AVActivity for its entry as video.
 */
package com.renvivex.swstclient.module.av.adapter;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.renvivex.swstclient.module.av.activity.AVActivity;
import com.renvivex.swstclient.module.av.activity.AVListActivity;
import com.renvivex.swstclient.module.av.model.VideoInfo;
import com.renvivex.swstclient.module.base.adapter.ReusableViewAdapter;
import com.renvivex.swstclient.module.base.util.DimensionUtils;
import com.renvivex.swstclient.module.base.util.TimeUtils;

import java.util.LinkedList;
import java.util.List;

import com.renvivex.infocus.client.R;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class VideoGridAdapter extends ReusableViewAdapter implements StickyListHeadersAdapter, View.OnClickListener {

    /**
     * Cells per row; getCell and GridRowHolder cover at most four.
     */
    private int columns;
    private int spacing;
    private int cellWidth;
    private List<VideoInfo> items;
    /**
     * Parallel lists with one entry per grid row: the row's first item and that item's index in
     * items.
     */
    private List<VideoInfo> sectionItems = new LinkedList<>();
    private List<Integer> sectionStarts = new LinkedList<>();
    private LayoutInflater inflater;
    private Activity activity;

    public VideoGridAdapter(final Activity context, List<VideoInfo> images, int cols, int gapWidth) {
        activity = context;
        columns = cols;
        inflater = LayoutInflater.from(context);
        items = images;
        spacing = gapWidth;
        int currentScreenWidth = DimensionUtils.dipToPxInt(context.getResources().getConfiguration().screenWidthDp);
        // The gaps total (cols + 1) times the gap, one gap before each cell plus one at the end.
        // E.g. a 1080 px screen with 4 columns and a 12 px gap gives (1080 - 60) / 4 = 255 px per
        // cell.
        cellWidth = (currentScreenWidth - ((cols + 1) * gapWidth)) / cols;
        // Rows must exist before the list queries the count or binds views.
        rebuildSections();
    }

    /**
     * A null entry blanks the cell with INVISIBLE rather than GONE, so it keeps its slot and the
     * filled cells keep their width.
     */
    private void bindCell(GridCellHolder cellHolder, VideoInfo cellInfo) {
        if (cellInfo != null) {
            Glide.with(activity).load(cellInfo.getMediaUri()).transition(DrawableTransitionOptions.withCrossFade()).into(cellHolder.thumbnail);
            cellHolder.durationText.setText(TimeUtils.formatDuration(cellInfo.getDuration(), "time_short_type"));
            cellHolder.cellRoot.setOnClickListener(this);
            cellHolder.cellRoot.setTag(cellInfo);
            cellHolder.cellRoot.setId(R.id.item_layout);
            cellHolder.cellRoot.setVisibility(View.VISIBLE);
            cellHolder.cellRoot.setClickable(true);
        } else {
            cellHolder.cellRoot.setVisibility(View.INVISIBLE);
            cellHolder.cellRoot.setClickable(false);
        }
    }

    // Each grid row starts with a new header or after a full row of the same header.
    private void rebuildSections() {
        int itemCount = items.size();
        sectionItems.clear();
        sectionStarts.clear();
        long currentHeader = 0;
        int currentColumn = 0;
        // Trace with 4 columns and keys 5,5,5,5,5,9: item 0 opens a row at column 1 and items 1
        // and 2 take columns 2 and 3. Item 3 fills column 4 and resets currentHeader, item 4 opens
        // a second row, and item 5 opens a third row for key 9, giving starts 0, 4 and 5.
        for (int i = 0; i < itemCount; i++) {
            VideoInfo imageInfo = items.get(i);
            if (imageInfo.getPosition() != currentHeader) {
                currentHeader = imageInfo.getPosition();
                currentColumn = 1;
                sectionItems.add(imageInfo);
                sectionStarts.add(i);
            } else {
                // The current item is the row's last cell, so the next one must open a new row
                // even if it has the same key.
                if (currentColumn == columns - 1) {
                    currentHeader = 0;
                } else {
                    currentColumn++;
                }
            }
        }
    }

    /**
     * Maps a 1-based column to its holder; values outside 1 to 4 fall back to firstCell.
     */
    private GridCellHolder getCell(GridRowHolder rowHolder, int column) {
        switch (column) {
            case 1:
                return rowHolder.firstCell;
            case 2:
                return rowHolder.secondCell;
            case 3:
                return rowHolder.thirdCell;
            case 4:
                return rowHolder.fourthCell;
            default:
                return rowHolder.firstCell;
        }
    }

    /**
     * Builds one row's cells and holder; the fourth holder exists only with four columns, and the
     * loop adds as many cells as there are columns.
     */
    private void addCells(ViewGroup rowView) {
        GridRowHolder rowHolder = new GridRowHolder();
        rowHolder.firstCell = new GridCellHolder();
        rowHolder.secondCell = new GridCellHolder();
        rowHolder.thirdCell = new GridCellHolder();

        if (columns == 4) {
            rowHolder.fourthCell = new GridCellHolder();
        }

        for (int i = 1; i <= columns; i++) {
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(cellWidth,
                    cellWidth
            );
            cellParams.weight = 1;
            // Half a gap on each side of every cell, plus the half-gap row padding set in
            // createView, gives a full gap between and around the cells, which matches the
            // cellWidth formula.
            cellParams.setMargins(spacing / 2, 0, spacing / 2, 0);
            rowView.addView(inflateCell(getCell(rowHolder, i)), cellParams);
        }
        rowView.setTag(rowHolder);
    }

    private View inflateCell(GridCellHolder cellHolder) {
        // Inflated without a parent; the row's layout params are applied when addCells adds the
        // cell.
        View cellView = inflater.inflate(R.layout.video_grid_item, null);
        cellHolder.cellRoot = cellView;
        cellHolder.thumbnail = cellView.findViewById(R.id.av_item_pic);
        cellHolder.thumbnail.setClipToOutline(true);
        cellHolder.durationText = cellView.findViewById(R.id.av_grid_item_time);
        return cellView;
    }

    @Override
    protected void bindView(View view, int position) {
        // position is a row index. Cell 1 shows the row's first item, and cell i+1 takes
        // items[start+i] only while it exists and shares that item's key; otherwise the cell is
        // blanked. E.g. with starts 0, 4 and 5 and four columns, row 2 shows item 5 and three
        // blank cells.
        GridRowHolder rowHolder = (GridRowHolder) view.getTag();
        bindCell(rowHolder.firstCell, sectionItems.get(position));

        for (int i = 1; i < columns; i++) {
            if (items.size() > sectionStarts.get(position) + i && items.get(sectionStarts.get(position) + i).getPosition() == sectionItems.get(position).getPosition()) {
                bindCell(getCell(rowHolder, i + 1), items.get(sectionStarts.get(position) + i));
            } else {
                bindCell(getCell(rowHolder, i + 1), null);
            }
        }

    }

    @Override
    protected View createView(ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.av_video_row, parent, false);
        rowView.setPadding(spacing / 2, 0, spacing / 2, 0);
        addCells((ViewGroup) rowView);
        return rowView;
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
            textView.setText(TimeUtils.formatRelativeDay(sectionItems.get(position).getDateAdded() * DateUtils.SECOND_IN_MILLIS));
        }
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // Adjacent rows with equal keys sit under one sticky header.
        return sectionItems.get(position).getPosition();
    }

    @Override
    public int getCount() {
        // Counts rows, not videos.
        return sectionItems.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Rows are rebuilt before notifying, so the redraw reads the new layout.
     */
    public void setItems(List<VideoInfo> items) {
        this.items = items;
        rebuildSections();
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag is the VideoInfo set by bindCell.
        AVActivity.start(activity, (VideoInfo) v.getTag(), AVListActivity.TYPE_VIDEO);
    }

    private static class GridCellHolder {
        private View cellRoot;
        private ImageView thumbnail;
        private TextView durationText;
    }

    private static class GridRowHolder {
        private GridCellHolder firstCell;
        private GridCellHolder secondCell;
        private GridCellHolder thirdCell;
        private GridCellHolder fourthCell;
    }
}
