/*
 * Renders each DeviceConnection as a RecyclerView row: onBindViewHolder runs five binders in turn,
 * which set the background, name, status, tip and star from the connection's retry count, token
 * and function list. The status binder drops a type-3 function when a type-4 one is present. It
 * then shows the lone function, or, when there are several, sorts them and puts the first in the
 * main status row and the second in an extra row. The receiver version is read once at
 * construction and gates the connect and star icons. Row clicks go through the view holder to one
 * OnItemClickListener, with the connection held in the views' tags.
 */
package com.renvivex.swstclient.module.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.devicemodel.DeviceConnection;
import app.services.ServiceLocator;
import com.renvivex.easiair.protocol.connect.Function;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.util.AppVersionUtil;
import com.renvivex.swstclient.module.device.manager.DeviceManager;
import com.renvivex.infocus.client.R;

import java.util.Collections;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {
    
    private static final String TAG = "DeviceListAdapter";
    /**
     * Passed to onSubItemClick as the third argument, FLAG_OFF for the close icon and FLAG_ON for
     * the state icon; bindCloseIcon also shows the close icon only when a function state equals
     * FLAG_ON.
     */
    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;
    
    private final Context context;
    private       OnItemClickListener listener;
    /**
     * Read once in the constructor; isVersionSupported and isFeatureEnabled compare it with 3.1.0,
     * so a later config change is not seen by this adapter.
     */
    private final String version;
    /**
     * The constructor keeps the caller's list reference; binding reorders or shrinks the function
     * lists returned by each connection's getFunctions through removeRedundantFunctions and
     * sortFunctions.
     */
    private List<DeviceConnection> devices;
    
    public DeviceListAdapter(Context context, List<DeviceConnection> devices) {
        this.context = context;
        this.devices = devices;
        this.version = ServiceLocator.app().getConfig().getReceiverVersion();
    }
    
    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the item_device layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_device, parent, false);
        return new DeviceViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        // RecyclerView reuses holders, so each binder sets the views it touches both ways;
        // otherwise a row would keep state from an earlier connection.
        DeviceConnection connection = devices.get(position);
        bindBackground(holder, connection);
        bindName(holder, connection);
        bindDeviceState(holder, connection);
        bindTip(holder, connection);
        bindStarIcon(holder, connection);
    }
    
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows instead of failing.
        return (devices == null || devices.isEmpty()) ? 0 : devices.size();
    }
    
    private void bindName(DeviceViewHolder holder, DeviceConnection connection) {
        holder.nameText.setText(connection.getToken());
    }
    
    private void bindDeviceState(DeviceViewHolder holder, DeviceConnection connection) {
        List<Function> functions = connection.getFunctions();
        XlogManager.debug(TAG, "setDeviceState:" + (functions != null ? functions : ""));
        Function function;
        // With no functions, the status text is hidden and the connect icon is offered only on
        // receiver version 3.1.0 or later. The second row is cleared, and an empty Function is
        // bound so the close and state icons still get reset.
        if (functions == null || functions.isEmpty()) {
            holder.stateText.setVisibility(View.GONE);
            holder.connectIcon.setVisibility(isVersionSupported() ? View.VISIBLE : View.GONE);
            holder.connectIcon.setTag(connection);
            holder.connectIcon.setOnClickListener(holder);
            resetButtons(holder);
            function = new Function();
        } else {
            // Runs before the size check, so a list of one type-3 and one type-4 function drops to
            // one entry and takes the single-function branch. It cannot empty the list, because
            // removal needs a type-4 entry, which stays.
            removeRedundantFunctions(functions);
            holder.connectIcon.setVisibility(View.GONE);
            resetButtons(holder);
            if (functions.size() == 1) {
                function = functions.get(0);
                // Function states 5 and 8 hide the status text; both are also loading states in
                // bindPrimaryIcon.
                if (function.getState() == 5
                        || function.getState() == 8) {
                    holder.stateText.setVisibility(View.GONE);
                } else {
                    holder.stateText.setVisibility(View.VISIBLE);
                }
            } else {
                // Example: (state 3, type 4) and (state 1, type 2) sort with state 1 first, so the
                // state-1 function fills the main status and the state-3 one the second row.
                sortFunctions(functions);
                function = functions.get(1);
                XlogManager.debug(TAG, "setDeviceState sort:" + functions);
                holder.stateText.setVisibility(View.VISIBLE);
                showMoreButton(holder);
                // Must follow showMoreButton, which writes a placeholder string into
                // secondStateText that this call replaces with the built key.
                bindActionText(holder, connection, function);
                // function ends as the lowest sorted entry, which bindStatus below binds to the
                // main status text and icons.
                function = functions.get(0);
            }
        }
        bindStatus(holder, connection, function);
    }
    
    private void bindStarIcon(DeviceViewHolder holder, DeviceConnection connection) {
        List<Function> functions = connection.getFunctions();
        // The star needs version 3.1.0 or later with connect mode 3 supported, a non-empty list
        // whose first type-4 function has state 3, and a retry count other than 13.
        boolean hasConnectedFunction = isFeatureEnabled() && functions != null && !functions.isEmpty()
                && hasConnectedFunction(functions) && connection.getRetryCount() != 13;
        if (hasConnectedFunction) {
            holder.starIcon.setVisibility(View.VISIBLE);
            holder.starIcon.setTag(connection);
            holder.starIcon.setOnClickListener(holder);
            // The image follows isConnected, not the function state.
            holder.starIcon.setImageResource(connection.isConnected()
                    ? R.drawable.ic_star_on : R.drawable.ic_star_off);
        } else {
            holder.starIcon.setVisibility(View.GONE);
        }
    }
    
    // Only the first function of type 4 decides, by whether its state is 3.
    private boolean hasConnectedFunction(List<Function> functions) {
        for (Function function : functions) {
            if (function.getType() == 4) {
                return function.getState() == 3;
            }
        }
        return false;
    }
    
    private boolean isVersionSupported() {
        return AppVersionUtil.compareVersions(version, "3.1.0") >= 0;
    }
    
    /**
     * Uses the same cached version check as isVersionSupported and adds the connect-mode
     * condition.
     */
    private boolean isFeatureEnabled() {
        return AppVersionUtil.compareVersions(version, "3.1.0") >= 0
                && ServiceLocator.connectMode().isModeSupported(3);
    }
    
    private void bindBackground(DeviceViewHolder holder, DeviceConnection connection) {
        // Every branch sets a drawable, the default included, so a recycled row never keeps the
        // previous connection's background.
        switch (connection.getRetryCount()) {
            case 3:
            case 4:
                holder.background.setBackgroundResource(R.drawable.bg_device_code_3);
                break;
            case 5:
            case 6:
            case 11:
                holder.background.setBackgroundResource(R.drawable.bg_device_code_5);
                break;
            case 8:
            case 9:
                holder.background.setBackgroundResource(R.drawable.bg_device_code_8);
                break;
            case 10:
                holder.background.setBackgroundResource(R.drawable.bg_device_code_10);
                break;
            case 12:
                holder.background.setBackgroundResource(R.drawable.bg_device_code_12);
                break;
            case 13:
                holder.background.setBackgroundResource(R.drawable.bg_device_code_13);
                break;
            default:
                holder.background.setBackgroundResource(R.drawable.bg_device_default);
        }
    }
    
    private void bindCloseIcon(DeviceViewHolder holder, int deviceState) {
        // Only a function state of 1 shows the close icon; any other state hides it and drops its
        // listener and image.
        if (FLAG_ON == deviceState) {
            holder.closeIcon.setVisibility(View.VISIBLE);
            holder.closeIcon.setOnClickListener(holder);
            holder.closeIcon.setImageResource(R.drawable.ic_close);
        } else {
            hideCloseIcon(holder);
        }
    }
    
    private void bindStatus(DeviceViewHolder holder, DeviceConnection connection, Function function) {
        // The key is built from function type, function state and retry count, the same call
        // bindActionText uses for the second row.
        holder.stateText.setText(ServiceLocator.device().buildKey(function.getType(),
                function.getState(), connection.getRetryCount()));
        bindActions(holder, connection, function);
    }
    
    private void bindPrimaryIcon(DeviceViewHolder holder, int type, int deviceState) {
        // Called from bindActions with the function state as type and the retry count as
        // deviceState. Any running animation is cleared unless the state is a loading one, since a
        // recycled holder may still run the loading animation from an earlier row.
        if (type != 2 && type != 5
                && type != 8) {
            holder.stateIcon.clearAnimation();
        }
        switch (type) {
            case 1:
                holder.stateIcon.setImageResource(R.drawable.ic_device_pending);
                break;
            case 3:
                holder.stateIcon.setImageResource(R.drawable.ic_device_action);
                break;
            case 2:
            case 5:
            case 8:
                holder.stateIcon.setImageResource(R.drawable.ic_device_loading);
                // Starts only when none is attached, so rebinding a loading row does not restart
                // the animation.
                if (holder.stateIcon.getAnimation() == null) {
                    holder.stateIcon.startAnimation(AnimationUtils.loadAnimation(context,
                            R.anim.loading));
                }
                break;
            case 9:
                holder.stateIcon.setImageDrawable(null);
                break;
            default:
                // Unlisted states land here, where a retry count of 5 or 6 gives no image and any
                // other count gives the default icon.
                bindIconForType(holder, deviceState);
                break;
        }
        // Must run after the image is set, because bindClickListener reads the drawable to decide
        // whether the icon is clickable.
        bindClickListener(holder, type);
    }
    
    private void bindIconForType(DeviceViewHolder holder, int deviceState) {
        if (isRemovableState(deviceState)) {
            holder.stateIcon.setImageDrawable(null);
        } else {
            holder.stateIcon.setImageResource(R.drawable.ic_device_default);
        }
    }
    
    private boolean isRemovableState(int deviceState) {
        return 6 == deviceState
                || 5 == deviceState;
    }
    
    private void bindClickListener(DeviceViewHolder holder, int functionState) {
        // State 2, or an empty icon (state 9, or retry count 5 or 6 in the default case), leaves
        // the state icon unclickable.
        if (2 == functionState
                || holder.stateIcon.getDrawable() == null) {
            holder.stateIcon.setOnClickListener(null);
        } else {
            holder.stateIcon.setOnClickListener(holder);
        }
    }
    
    private void bindTip(DeviceViewHolder holder, DeviceConnection connection) {
        List<Function> functions = connection.getFunctions();
        if (functions == null || functions.isEmpty()) {
            holder.tipText.setVisibility(View.GONE);
            holder.tipDivider.setVisibility(View.GONE);
            return;
        }
        boolean expanded = false;
        for (Function function : functions) {
            // The tip shows only if some function has state priority 0 and getDeviceName returns
            // non-empty text; every other path hides both tip views.
            if (DeviceManager.getStatePriority(function.getState()) == 0) {
                expanded = true;
                break;
            }
        }
        if (!expanded) {
            holder.tipText.setVisibility(View.GONE);
            holder.tipDivider.setVisibility(View.GONE);
            return;
        }
        String tip = ServiceLocator.device().getDeviceName(connection);
        if (!TextUtils.isEmpty(tip)) {
            holder.tipText.setText(tip);
            holder.tipText.setVisibility(View.VISIBLE);
            holder.tipDivider.setVisibility(View.VISIBLE);
        } else {
            holder.tipText.setVisibility(View.GONE);
            holder.tipDivider.setVisibility(View.GONE);
        }
    }
    
    private void bindActions(DeviceViewHolder holder, DeviceConnection connection, Function function) {
        // The tags carry the connection to the listener, which receives these views from onClick;
        // starIcon and connectIcon are tagged in their own binders.
        holder.secondActionIcon.setTag(connection);
        holder.closeIcon.setTag(connection);
        holder.stateIcon.setTag(connection);
        bindCloseIcon(holder, function.getState());
        bindPrimaryIcon(holder, function.getState(), connection.getRetryCount());
    }
    
    private void bindActionText(DeviceViewHolder holder, DeviceConnection connection, Function function) {
        holder.secondStateText.setText(ServiceLocator.device().buildKey(function.getType(),
                function.getState(), connection.getRetryCount()));
    }
    
    private void hideCloseIcon(DeviceViewHolder holder) {
        holder.closeIcon.setVisibility(View.GONE);
        holder.closeIcon.setOnClickListener(null);
        holder.closeIcon.setImageDrawable(null);
    }
    
    private void showMoreButton(DeviceViewHolder holder) {
        holder.secondDivider.setVisibility(View.VISIBLE);
        holder.secondLayout.setVisibility(View.VISIBLE);
        // Placeholder text; bindDeviceState overwrites it through bindActionText right after.
        holder.secondStateText.setText(context.getString(R.string.device_second_function));
        holder.secondActionIcon.setImageResource(R.drawable.ic_device_action);
        holder.secondActionIcon.setOnClickListener(holder);
        // Clears any leftover animation on a recycled action icon, as resetButtons does.
        holder.secondActionIcon.clearAnimation();
    }
    
    /**
     * Called on every status bind before showMoreButton may show the area again, so a row that no
     * longer has several functions hides it.
     */
    private void resetButtons(DeviceViewHolder holder) {
        holder.secondDivider.setVisibility(View.GONE);
        holder.secondLayout.setVisibility(View.GONE);
        holder.secondActionIcon.setOnClickListener(null);
        holder.secondActionIcon.clearAnimation();
    }
    
    private void sortFunctions(List<Function> functions) {
        // Orders by state ascending, with ties by type ascending; e.g. (state 2, type 4) comes
        // before (state 2, type 5), and both come before (state 3, type 1).
        Collections.sort(functions, (o1, o2) -> {
            if (o1.getState() != o2.getState()) {
                return o1.getState() - o2.getState();
            }
            return o1.getType() - o2.getType();
        });
    }
    
    // Drops the first type-3 function when a type-4 function is present.
    private void removeRedundantFunctions(List<Function> functions) {
        boolean hasDualMonitor = false;
        for (Function function : functions) {
            if (function.getType() == 4) {
                hasDualMonitor = true;
                break;
            }
        }
        // break leaves the loop right after the removal, so iteration does not go on over the
        // changed list; only one type-3 entry is dropped even if several exist.
        for (Function function : functions) {
            if (function.getType() == 3 && hasDualMonitor) {
                functions.remove(function);
                break;
            }
        }
    }
    
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    
    class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView starIcon;
        private final ImageView closeIcon;
        private final ImageView stateIcon;
        private final ImageView connectIcon;
        private final TextView nameText;
        private final TextView stateText;
        private final View      secondDivider;
        private final LinearLayout secondLayout;
        private final TextView  secondStateText;
        private final ImageView secondActionIcon;
        private final View      tipDivider;
        private final TextView  tipText;
        private final View      background;
        
        public DeviceViewHolder(View itemView) {
            super(itemView);
            // Each view is looked up once here and reused for every connection this holder later
            // shows.
            starIcon = itemView.findViewById(R.id.device_touch_enable);
            closeIcon = itemView.findViewById(R.id.iv_close);
            stateIcon = itemView.findViewById(R.id.iv_state);
            connectIcon = itemView.findViewById(R.id.disconnect_btn);
            nameText = itemView.findViewById(R.id.tv_name);
            stateText = itemView.findViewById(R.id.tv_state);
            secondDivider = itemView.findViewById(R.id.v_second_divider);
            secondLayout = itemView.findViewById(R.id.ll_second_function);
            secondStateText = itemView.findViewById(R.id.tv_second_state);
            secondActionIcon = itemView.findViewById(R.id.iv_second_action);
            tipDivider = itemView.findViewById(R.id.v_tip_divider);
            tipText = itemView.findViewById(R.id.tv_tip);
            background = itemView.findViewById(R.id.v_background);
        }
        
        @Override
        public void onClick(View v) {
            // Connect, star and second-action clicks pass the clicked view to onNormalClick; close
            // and state icon clicks pass both icons with FLAG_OFF or FLAG_ON. listener is used
            // without a null check, so setOnItemClickListener must be called before rows are
            // clicked.
            int id = v.getId();
            if (id == R.id.disconnect_btn) {
                listener.onNormalClick(v);
            } else if (id == R.id.device_touch_enable) {
                listener.onNormalClick(v);
            } else if (id == R.id.iv_second_action) {
                listener.onNormalClick(v);
            } else if (id == R.id.iv_close) {
                listener.onSubItemClick(closeIcon, stateIcon, FLAG_OFF);
            } else if (id == R.id.iv_state) {
                listener.onSubItemClick(closeIcon, stateIcon, FLAG_ON);
            }
        }
    }
    
    public interface OnItemClickListener {
        /**
         * The third argument receives FLAG_OFF or FLAG_ON from onClick.
         */
        void onSubItemClick(View imageView, View textView, int position);
        
        void onNormalClick(View textView);
    }
}
