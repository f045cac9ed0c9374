/*
 * Supplies cells for a grid of entrance items and keeps an animated indicator on whichever
 * recycled cell shows the "av_list_entrance" item while AV playback runs. bindView tracks the
 * holder of that cell in videoHolder and moves or detaches the indicator when recycling shifts the
 * entry. indicatorShown remembers whether the animation should be on, so a newly bound cell can
 * resume it. init subscribes to AvLogic actions on ActionBus: a successful play shows the
 * indicator, while failures and exits hide it. A finished exit also posts a window-count reduction
 * and disposes the shared AVActivity.sAVLogic. dispose ends the subscription.
 */
package com.renvivex.swstclient.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import app.entrance.EntranceItem;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.module.av.activity.AVActivity;
import com.renvivex.swstclient.module.av.logic.AvLogic;
import com.renvivex.swstclient.module.base.adapter.ReusableViewAdapter;
import com.renvivex.swstclient.module.base.component.Component;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.AvLogicAction;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;
import com.renvivex.swstclient.util.DialogHelper;
import com.renvivex.swstclient.view.SquareLayout;

import io.reactivex.disposables.Disposable;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Function Adapter.
 */
public class FunctionAdapter extends ReusableViewAdapter implements Component {
    /**
     * Built by createView and stored as the cell view's tag; bindView reads it back from the tag.
     */
    static private class FunctionViewHolder {
        private TextView title;
        private ImageView icon;
        private ImageView indicator;
    }
    private List<EntranceItem> functionInfoList;
    private LayoutInflater inflater;
    /**
     * Holder of the cell that currently owns the indicator, or null when no cell has claimed it.
     */
    private FunctionViewHolder videoHolder;
    /**
     * The indicator holder is claimed by the next bound av_list_entrance item while this is true.
     * hideIndicator sets it back when a holder exists, and detachIndicator always does.
     */
    private boolean videoHolderFree = true;
    private AnimationDrawable indicatorAnim;
    /**
     * Whether playback is showing the indicator; detaching does not clear it, so bindView can
     * restore the animation on a new cell.
     */
    private boolean indicatorShown;
    private Context context;
    private Disposable subscription;
    /**
     * When true, a server exit with code 2 shows no race screen dialog.
     */
    private boolean raceToastSuppressed;

    /**
     * Construction.
     * @param context context
     * @param functionInfoList function list
     */
    public FunctionAdapter(Context context, List<EntranceItem> functionInfoList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.functionInfoList = functionInfoList;
        // A single animation shared by all cells, so only one holder shows it at a time; the cast
        // requires the drawable resource to be an AnimationDrawable.
        indicatorAnim = (AnimationDrawable) AppCompatResources.getDrawable(this.context, R.drawable.bg_function_video_indicator);
    }

    @Override
    protected void bindView(View view, int position) {
        FunctionViewHolder holder = (FunctionViewHolder) view.getTag();
        SquareLayout squareLayout = (SquareLayout) view;
        boolean isVideo = functionInfoList.get(position) != null
                && "av_list_entrance".equals(functionInfoList.get(position).getEntranceId());
        // Detaches in two cases: the video entry is bound to a holder other than videoHolder, or
        // the old video holder now shows a different item. Example: the video entry at position 3
        // was bound to holder A and after scrolling binds to B; detach clears A, and B claims the
        // indicator below.
        if (isVideo ? holder != videoHolder : holder == videoHolder) {
            // The video entry moved to another cell, so its indicator leaves the old one.
            detachIndicator();
        }
        // The ratio is parsed from a string resource on every bind; Float.parseFloat throws
        // NumberFormatException if the text is not a number.
        squareLayout.setWidthHeightRatio(Float.parseFloat(context.getResources().getString(R.string.menu_function_item_ratio)));
        // A null entry is a placeholder cell: it cannot be touched and shows neither title nor
        // icon.
        if (functionInfoList.get(position) != null) {
            EntranceItem item = functionInfoList.get(position);
            holder.title.setText(item.getTitle());
            holder.icon.setImageResource(item.getIconRes());
            // A recycled placeholder cell had both hidden.
            holder.title.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            view.setId(item.getIdRes());

            // videoHolder follows the cell that currently shows av_list_entrance.
            if (isVideo && videoHolderFree) {
                videoHolder = holder;
                videoHolderFree = false;
                // Resumes the animation when playback was already showing before this cell was
                // bound.
                if (indicatorShown) {
                    showIndicator();
                }
            }
            squareLayout.setTouchable(true);
        } else {
            squareLayout.setTouchable(false);
            holder.title.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
        }
    }

    @Override
    protected View createView(ViewGroup parent) {
        FunctionViewHolder holder = new FunctionViewHolder();
        View view = inflater.inflate(R.layout.item_function, parent, false);
        holder.title = view.findViewById(R.id.item_function_textView);
        holder.icon = view.findViewById(R.id.item_function_imageView);
        holder.indicator = view.findViewById(R.id.item_function_indicator);
        view.setTag(holder);
        return view;
    }

    @Override
    public int getCount() {
        return functionInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return functionInfoList.get(position);
    }

    /**
     * Stops showing the race screen dialog when the server exits.
     */
    public void suppressRaceToast() {
        raceToastSuppressed = true;
    }

    /**
     * Hides the video indicator and frees its holder.
     */
    public void hideIndicator() {
        indicatorShown = false;
        if (videoHolder == null) {
            return;
        }
        videoHolder.indicator.setVisibility(View.GONE);
        videoHolder.indicator.setImageDrawable(null);
        // setVisible with restart set rewinds the animation to its first frame before stopping it,
        // so the next start begins from the beginning.
        indicatorAnim.setVisible(true, true);
        indicatorAnim.stop();
        videoHolderFree = true;
    }

    /**
     * Clears the old cell's image but leaves indicatorShown and the animation as they are, so
     * bindView can reattach them to the new cell.
     */
    private void detachIndicator() {
        if (videoHolder != null) {
            videoHolder.indicator.setVisibility(View.GONE);
            videoHolder.indicator.setImageDrawable(null);
        }
        videoHolder = null;
        videoHolderFree = true;
    }

    public void allowRaceToast() {
        raceToastSuppressed = false;
    }

    /**
     * With no bound video cell this returns without setting indicatorShown, so a play success that
     * arrives before the cell is bound is not remembered.
     */
    private void showIndicator() {
        if (videoHolder == null) {
            return;
        }

        indicatorShown = true;
        videoHolder.indicator.setVisibility(View.VISIBLE);
        videoHolder.indicator.setImageDrawable(indicatorAnim);
        indicatorAnim.start();
    }

    /**
     * Only the command byte of the message is read; ids other than 109, 113 and 110 are ignored.
     */
    private void onCommand(Message message) {
        byte cmd = message.getCommandId();

        if (109 == cmd) {
            AvLogic.retryCount = 1;
        } else if (113 == cmd || 110 == cmd) {
            this.hideIndicator();
        }
    }

    @Override
    public void init() {
        // Returns while a live subscription exists, so calling init twice does not subscribe
        // twice; once dispose has run, init can subscribe again.
        if (subscription != null && !subscription.isDisposed()) {
            return;
        }

        // Only these names reach the switch below, so a case name must also be listed here to ever
        // run.
        final String[] actions = new String[] {"AVLogic.action_av_play_response",
                 "AVLogic.action_receive_response", "AVLogic.action_av_transmission_response"
                , "AVLogic.action_av_progress_change_response", "AVLogic.action_av_exit", "AVLogic.server_exit"
                , "AVLogic.action_av_finish_exit", "AVLogic.action_av_failed"};
        subscription = ActionBus.observeSingleAction(AvLogicAction.class, actions)
                .subscribe(new Consumer<AvLogicAction>() {
                    @Override
                    public void accept(AvLogicAction action) throws Exception {
                        String actionName = action.getName();

                        switch (actionName) {
                            // Start animation when play succeeds.
                            case "AVLogic.action_av_play_response":
                                // Any description other than "success", including null, hides the
                                // indicator; calling equals on the literal keeps a null
                                // description from throwing.
                                if ("success".equals(action.getDesc())) {
                                    showIndicator();
                                } else {
                                    hideIndicator();
                                }
                                break;
                            case "AVLogic.action_av_transmission_response":
                            case "AVLogic.action_av_progress_change_response":
                                // Transmission and progress responses only hide on failure; a
                                // success leaves the indicator as it is.
                                if (!"success".equals(action.getDesc())) {
                                    hideIndicator();
                                }
                                break;
                            case "AVLogic.action_av_finish_exit":
                                hideIndicator();
                                // The indicator is hidden before the window-count event is posted
                                // and the shared logic is released.
                                ActionBus.getInstance().postEvent(new ConnectServerAction<>("ConnectServerLogic.action_reduce_window_num"));

                                // Clears the shared static logic after disposing it, so a later
                                // finish exit does not dispose it a second time.
                                if (AVActivity.sAVLogic != null) {
                                    AVActivity.sAVLogic.dispose();
                                    AVActivity.sAVLogic = null;
                                }
                                break;
                            case "AVLogic.action_av_failed":
                            case "AVLogic.action_av_exit":
                                hideIndicator();
                                break;
                            case "AVLogic.action_receive_response":
                                onCommand(action.getMessage());
                                break;
                            case "AVLogic.server_exit":
                                hideIndicator();
                                // Only code 2 opens the race screen dialog, and only while it is
                                // not suppressed; any other code just hides the indicator.
                                if (action.getCode() == 2) {
                                    if(!raceToastSuppressed) {
                                        DialogHelper.showMessageRes(context, R.string.race_screen, null);
                                    }
                                }
                                break;
                        }
                    }
                });
    }

    @Override
    public void dispose() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    /**
     * 更新功能列表.
     *
     * @param modules 功能列表
     */
    public void setFunctionInfoList(List<EntranceItem> modules) {
        // Keeps the given list reference without copying it, then asks the grid to rebind all
        // cells.
        functionInfoList = modules;
        notifyDataSetChanged();
    }
}
