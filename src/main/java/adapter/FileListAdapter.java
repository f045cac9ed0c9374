/*
 * Feeds a sticky-header list from a list of DocumentItems. getView reuses or creates a
 * DocumentItemView and binds the item at that position. getHeaderView fills a reused or inflated
 * TextView with the item's date as a relative day. getHeaderId returns that same date in seconds,
 * which is how the list puts neighbouring items under one header. updateItems swaps in a new list
 * and asks the view to redraw.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.module.base.util.TimeUtils;
import com.renvivex.swstclient.module.document.model.DocumentItem;
import com.renvivex.swstclient.module.document.view.DocumentItemView;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Rows of local documents, each a DocumentItemView, under a sticky header per day. The items must
 * be sorted so that those of one day are adjacent.
 */
public class FileListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Not final, so that updateItems can replace the whole list.
     */
    private List<DocumentItem> items;
    private final Context context;
    private final LayoutInflater inflater;

    public FileListAdapter(List<DocumentItem> items, Context context) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void updateItems(List<DocumentItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DocumentItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is already a DocumentItemView; anything else is
        // discarded and a new view is built.
        DocumentItemView view = convertView instanceof DocumentItemView
                ? (DocumentItemView) convertView : new DocumentItemView(context);
        view.bind(items.get(position));
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = convertView instanceof TextView
                ? (TextView) convertView
                : (TextView) inflater.inflate(R.layout.document_list_header, parent, false);
        // The stored date is in seconds; it is multiplied by 1000 because formatRelativeDay takes
        // milliseconds.
        header.setText(TimeUtils.formatRelativeDay(items.get(position).getDateSeconds() * 1000));
        return header;
    }

    /**
     * The day's noon in seconds, the same for every document modified on that day.
     */
    @Override
    public long getHeaderId(int position) {
        return items.get(position).getDateSeconds();
    }
}
