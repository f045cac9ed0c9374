/*
 * Lists discovered devices in a RecyclerView and adds a last-connected time for any device that
 * matches a saved server. Rows come from the caller's DeviceInfo list, which is held by reference.
 * Saved servers come from ServerRepository and are loaded into cachedDevices at construction. Each
 * bind looks up the device id in that cache, and clicks go to the OnDeviceClickListener using the
 * position recorded at bind time.
 */
package com.renvivex.swstclient.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.discover.data.ServerInfo;
import com.renvivex.swstclient.discover.data.ServerRepository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 设备列表适配器
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {

    /**
     * Shared by all adapters. It formats connectTime, taken as epoch milliseconds, as
     * month/day/year with 24-hour time.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy HH:mm");

    /**
     * This is the caller's own list. If it changes, the caller must notify the adapter, since
     * getItemCount reads it directly.
     */
    private List<DeviceInfo> serviceInfos;
    private List<ServerInfo> cachedDevices = new ArrayList<>();
    private OnDeviceClickListener listener;

    public DeviceListAdapter(List<DeviceInfo> serviceInfos) {
        this.serviceInfos = serviceInfos;
        observeCache();
    }

    /**
     * Clears and refills the list in place rather than swapping it, then rebinds every row.
     */
    private void updateCache(List<ServerInfo> servers) {
        cachedDevices.clear();
        cachedDevices.addAll(servers);
        notifyDataSetChanged();
    }

    /**
     * A linear scan that returns the first entry whose uuid equals the id.
     */
    public ServerInfo findCachedDevice(String id) {
        for (ServerInfo item : cachedDevices) {
            // Compares the stored uuid with the device id. Returns null when nothing matches;
            // item.serverUuid must be non-null.
            if (item.serverUuid.equals(id)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        DeviceInfo item = serviceInfos.get(position);
        ServerInfo cachedItem = findCachedDevice(item.getId());
        holder.setPosition(position);
        holder.nameView.setText(item.getServiceName());
        // The time row is shown only for devices found in the cache. Rows without a match hide it,
        // so recycled views keep no stale time.
        holder.timeView.setVisibility(cachedItem != null ? View.VISIBLE : View.GONE);
        if (cachedItem != null) {
            holder.timeView.setText(DATE_FORMAT.format(new Date(cachedItem.connectTime)));
        }
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.discover_device_item, parent, false);
        return new DeviceViewHolder(view);
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    public void observeCache() {
        // updateCache replaces the whole cache with the loaded list and refreshes the rows.
        ServerRepository.getInstance().loadServers(this::updateCache);
    }

    @Override
    public int getItemCount() {
        return serviceInfos.size();
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(DeviceInfo deviceInfo);
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView icon;
        final TextView nameView;
        final TextView timeView;
        private int position;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            icon = itemView.findViewById(R.id.device_item_icon);
            nameView = itemView.findViewById(R.id.device_item_name);
            timeView = itemView.findViewById(R.id.device_item_time);
        }

        /**
         * Recorded at bind; onClick uses it to pick the device.
         */
        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The size check skips clicks whose recorded position is past the end after the list
            // has shrunk.
            if (listener != null && !serviceInfos.isEmpty() && serviceInfos.size() > position) {
                listener.onDeviceClick(serviceInfos.get(position));
            }
        }
    }
}
