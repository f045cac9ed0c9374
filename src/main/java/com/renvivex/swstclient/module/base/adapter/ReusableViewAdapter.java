package com.renvivex.swstclient.module.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Subclasses only create and fill views; getView reuses any recycled view it is handed.
 */
public abstract class ReusableViewAdapter extends BaseAdapter {
    protected int lastPosition = -1;
    private View lastView;

    @Override
    public void notifyDataSetChanged() {
        this.lastPosition = -1;
        super.notifyDataSetChanged();
    }

    /**
     * The position doubles as the id, so an item's id changes when it moves.
     */
    public long getItemId(int position) {
        return (long)position;
    }

    protected abstract View createView(ViewGroup parent);

    protected abstract void bindView(View view, int position);

    public View getView(int position, View convertView, ViewGroup parent) {
        // A repeat request for position 0 with the same view just bound to position 0 returns the view without
        // rebinding. Because lastPosition starts at -1, the first call always binds.
        if (this.getCount() > 1 && this.lastPosition == 0 && position == 0 && convertView != null && convertView == this.lastView) {
            return convertView;
        } else {
            this.lastPosition = position;
            if (convertView == null) {
                convertView = this.createView(parent);
            }

            this.bindView(convertView, position);
            this.lastView = convertView;
            return convertView;
        }
    }
}
