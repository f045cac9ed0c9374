/*
 * Shows a list of strings with one TextView row each, inflating a row only when the list view
 * offers no recycled view and then setting its text from the list. When the configured platform is
 * 2, only one row is reported, so just the first string appears.
 */
package com.renvivex.swstclient.module.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.services.ServiceLocator;
import com.renvivex.infocus.client.R;

import java.util.List;

public class TextListAdapter extends BaseAdapter {
    private static final int SINGLE_ITEM_COUNT = 1;

    private Context context;
    private LayoutInflater inflater;
    private List<String> items;


    public TextListAdapter(final Context context, List<String> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        if (ServiceLocator.app().getConfig().getPlatform() == 2) {
            return SINGLE_ITEM_COUNT;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // convertView is null when no recycled row is available; otherwise the old row is reused
        // and only its text changes.
        if (itemView == null) {
            itemView = createView(parent);
        }
        bindView(itemView, position);
        return itemView;
    }

    private View createView(ViewGroup container) {
        return inflater.inflate(R.layout.item_text_list, container, false);
    }

    private void bindView(View view, int position) {
        // The row layout's root must itself be a TextView, since the inflated view is cast
        // directly.
        TextView textView = (TextView)view;
        textView.setText(items.get(position));
    }
}
