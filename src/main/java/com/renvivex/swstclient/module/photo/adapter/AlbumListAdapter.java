/*
 * Supplies the album rows for a list: createView inflates a row and stores its holder in the
 * view's tag, and bindView fills that holder with the album title and a check mark. The check mark
 * depends on the selection map passed in by the caller, which is read again at each bind, so the
 * owner changes it and calls notifyDataSetChanged.
 */
package com.renvivex.swstclient.module.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivex.swstclient.module.base.adapter.ReusableViewAdapter;
import com.renvivex.swstclient.module.photo.model.AlbumItem;

import java.util.List;
import java.util.Map;

import com.renvivex.infocus.client.R;

public class AlbumListAdapter extends ReusableViewAdapter {
    /**
     * Also used by the activity's title; a name and a photo count of 12 become "name(12)".
     */
    public static final String ALBUM_TITLE_FORMAT = "%s(%d)";
    private Context context;
    private LayoutInflater inflater;
    private List<AlbumItem> albums;
    private Map<Integer, Boolean> selectedMap;

    public AlbumListAdapter(Context context, List<AlbumItem> albums, Map<Integer, Boolean> selectedMap) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.albums = albums;
        this.selectedMap = selectedMap;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    protected void bindView(View view, int position) {
        // A position past the end of the current list leaves the row unchanged instead of
        // throwing.
        if (albums.size() <= position) {
            return;
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.titleView.setText(String.format(ALBUM_TITLE_FORMAT, albums.get(position).name, albums.get(position).getPhotoCount()));
        // The check mark is hidden first because rows are reused and could still show an earlier
        // album's mark.
        holder.checkView.setVisibility(View.GONE);
        // Positions missing from the map count as not selected.
        if (selectedMap.get(position) != null && selectedMap.get(position)) {
            holder.checkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View createView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_album, parent, false);
        view.setId(R.id.album_item);
        ViewHolder holder = new ViewHolder();
        holder.titleView = view.findViewById(R.id.album_name_text);
        holder.checkView = view.findViewById(R.id.album_check_image);
        // The holder kept in the tag is what bindView later casts and fills.
        view.setTag(holder);
        return view;
    }

    /**
     * Replaces the list the rows read from and redraws them; the selection map stays the same.
     */
    public void setAlbums(List<AlbumItem> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private TextView titleView;
        private ImageView checkView;
    }
}
