/*
 * Shows local videos in a sticky-header list that switches between a list adapter and a grid-style
 * preview adapter. The display mode comes from the arguments set by newInstance and is read in
 * onActivityCreated. That step also sizes the grid items from the column count chosen in
 * onCreateView, so onCreateView must run first. Each resume posts a find request, and the
 * subscriptions made in init handle the find response, thumbnail loads and result-empty reloads.
 * switchView applies the stored mode by swapping the adapter and the divider height.
 */
package com.renvivex.swstclient.module.av.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.av.action.LocalVideoAction;
import com.renvivex.swstclient.module.av.adapter.VideoGridAdapter;
import com.renvivex.swstclient.module.av.adapter.VideoListAdapter;
import com.renvivex.swstclient.module.av.logic.AvListLogic;
import com.renvivex.swstclient.module.av.model.ActivityImageRef;
import com.renvivex.swstclient.module.av.model.VideoInfo;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.fragment.BaseFragment;
import com.renvivex.swstclient.module.base.util.RenvivexDeviceUtil;
import com.renvivex.swstclient.module.base.util.DimensionUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import com.renvivex.infocus.client.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MediaViewFragment extends BaseFragment {

    /**
     * Values for pattern and switchView; any value other than VIEW_LIST selects the preview grid.
     */
    public static final int VIEW_LIST = 0X0;
    public static final int VIEW_PREVIEW = 0X1;

    private static final String KEY_PATTERN = "key_pattern";

    private View rootView;
    /**
     * Set in onCreateView to 4 on large screens, otherwise 3, and used by setupListView and the
     * grid adapter.
     */
    private int columnCount;
    private int pattern;
    private AvListLogic logic;
    private AnimationDrawable loadingAnimation;
    private List<VideoInfo> items = new ArrayList<>();
    private VideoGridAdapter gridAdapter;
    private VideoListAdapter listAdapter;
    private StickyListHeadersListView stickyListView;
    /**
     * Derived in setupListView; it is the width given to each grid item and, in preview mode, the
     * divider height.
     */
    private int itemWidth;
    private static final int PADDING_DP = 15;

    /**
     * Replaces the shown data with a new list: it hides the loader, builds both adapters again
     * from the refilled list, then reapplies the current mode through switchView.
     */
    private void updateData(List<VideoInfo> items) {
        rootView.findViewById(R.id.loading).setVisibility(View.GONE);
        loadingAnimation.stop();
        this.items.clear();
        this.items.addAll(items);
        if (!this.items.isEmpty()) {
            gridAdapter = new VideoGridAdapter(getActivity(), this.items, columnCount, itemWidth);
            listAdapter = new VideoListAdapter(getActivity(), this.items);
            rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
            stickyListView.setVisibility(View.VISIBLE);
            switchView(pattern);
        } else {
            // With no videos, the existing adapters are kept and only the list is hidden behind
            // the empty layout.
            stickyListView.setVisibility(View.GONE);
            rootView.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.empty_text))
                .setText(R.string.no_video_files);
            ((ImageView) rootView.findViewById(R.id.empty_image))
                .setImageResource(R.drawable.empty_video_icon);
        }
    }

    private void setupListView() {
        int screenWidth = getResources().getConfiguration().screenWidthDp;
        int width = DimensionUtils.dipToPxInt(screenWidth);
        // Integer division of the screen width in pixels by nine times the column count; for
        // example, if 360 dp converts to 720 px and there are 3 columns, 720 / 27 = 26 px, with
        // the remainder dropped.
        itemWidth = width / (9 * columnCount);
        stickyListView = rootView.findViewById(R.id.sticky_list_view);
        stickyListView.setDivider(ContextCompat.getDrawable(getContext(), R.color.divider_color));
        // A blank header of PADDING_DP height in the list background colour adds spacing above the
        // first row.
        View header = new View(getContext());
        header.setBackgroundColor(getResources().getColor(R.color.list_background));
        header.setMinimumHeight(DimensionUtils.dipToPxInt(PADDING_DP));
        stickyListView.addHeaderView(header);
    }

    public static MediaViewFragment newInstance(int pattern) {
        MediaViewFragment fragment = new MediaViewFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_PATTERN, pattern);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBus.getInstance()
            .postEvent(new LocalVideoAction<>(LocalVideoAction.ACTION_FIND_LOCAL_VIDEO));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must hold KEY_PATTERN, as newInstance provides; a fragment built another
        // way has no arguments and fails here.
        pattern = (int) getArguments().get(KEY_PATTERN);
        // Needs rootView and columnCount, both set earlier in onCreateView.
        setupListView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        logic = new AvListLogic();
        // Large screens get one more column.
        if (RenvivexDeviceUtil.isLargeScreen()) {
            columnCount = 4;
        } else {
            columnCount = 3;
        }
        rootView = inflater.inflate(R.layout.fragment_media_view, container, false);
        final ImageView loadingImageView = rootView.findViewById(R.id.loading_image);
        loadingAnimation = (AnimationDrawable) loadingImageView.getBackground();
        loadingAnimation.start();
        return rootView;
    }

    @Override
    public void init() {
        super.init();
        /**
         * 接收全部视频列表
         */
        Disposable findDisposable = singleAction(LocalVideoAction.class,
            LocalVideoAction.ACTION_FIND_LOCAL_VIDEO_RESPONSE)
            .subscribe(new Consumer<LocalVideoAction>() {
                @Override
                public void accept(LocalVideoAction action) throws Exception {
                    // The full video list from the find response goes straight to updateData,
                    // which also stops the loader.
                    updateData((List<VideoInfo>) action.getExtra());
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable t) throws Exception {
                    // Errors on the find stream are logged instead of being thrown to the caller.
                    XlogManager.error(TAG, t.getMessage(), t.getCause());
                }
            });
        disposables.add(findDisposable);
        /**
         * 加载视频缩略图
         */
        Disposable getThumbnailDisposable = singleAction(LocalVideoAction.class,
            LocalVideoAction.ACTION_GET_VIDEO_THUMBNAIL)
            .subscribe(flowableAction(new Consumer<LocalVideoAction<ActivityImageRef>>() {
                @Override
                public void accept(LocalVideoAction<ActivityImageRef> action) throws Exception {
                    ActivityImageRef activityImageRef = action.getData();
                    // If the referenced activity is already gone, the request is dropped so Glide
                    // never starts on a dead context.
                    if (activityImageRef.getActivityRef().get() == null) {
                        return;
                    }
                    // The label is read as a file path, and Glide loads that file into the
                    // requesting ImageView.
                    Glide.with(activityImageRef.getActivityRef().get())
                        .load(Uri.fromFile(new File(activityImageRef.getLabel())))
                        .into(activityImageRef.getImageView());
                }
            }));
        disposables.add(getThumbnailDisposable);
        /**
         * 重新加载数据
         */
        Disposable emptyDisposable = singleAction(LocalVideoAction.class,
            LocalVideoAction.ACTION_RESULT_EMPTY).subscribe(new Consumer<LocalVideoAction>() {
            @Override
            public void accept(LocalVideoAction action) throws Exception {
                // Extras that are not a List are ignored and leave the current display unchanged.
                if (action.getExtra() instanceof List) {
                    items.clear();
                    items.addAll((List<VideoInfo>) action.getExtra());
                    if (items.isEmpty()) {
                        stickyListView.setVisibility(View.GONE);
                        rootView.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(R.id.empty_text))
                            .setText(R.string.no_video_files);
                        ((ImageView) rootView.findViewById(R.id.empty_image))
                            .setImageResource(R.drawable.empty_video_icon);
                    } else {
                        // A null listAdapter means no non-empty data has been shown yet, so both
                        // adapters are created and applied through switchView. Otherwise the
                        // existing adapters get the new items and the current mode is kept.
                        if (listAdapter == null) {
                            gridAdapter =
                                new VideoGridAdapter(getActivity(), items, columnCount, itemWidth);
                            listAdapter = new VideoListAdapter(getActivity(), items);
                            switchView(pattern);
                        } else {
                            listAdapter.setItems(items);
                            gridAdapter.setItems(items);
                        }
                        rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
                        stickyListView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        disposables.add(emptyDisposable);
    }

    @Override
    public void onDestroyView() {
        if (logic != null) {
            logic.dispose();
        }
        logic = null;
        // The list view and adapters are released with the view; a later switchView call would
        // fail until onActivityCreated sets the list view again.
        stickyListView = null;
        gridAdapter = null;
        listAdapter = null;
        items.clear();
        // Stopping the animation here covers the case where no find response arrived before the
        // view was destroyed.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
            loadingAnimation = null;
        }
        super.onDestroyView();
    }

    /**
     * 切换视图（列表视图/预览视图）
     */
    public void switchView(int index) {
        // Storing the index lets updateData and the empty-result handler reopen the same mode
        // after new data arrives.
        pattern = index;
        if (index == VIEW_LIST) {
            stickyListView.setAdapter(listAdapter);
            // List mode uses no dividers; preview mode below uses itemWidth as the gap between
            // grid rows.
            stickyListView.setDividerHeight(0);
            // Each switch sends an analytics event named after the chosen mode.
            FridayReportUtil.reportEvent("client_media_video_switch2list");
        } else {
            stickyListView.setAdapter(gridAdapter);
            stickyListView.setDividerHeight(itemWidth);
            FridayReportUtil.reportEvent("client_media_video_switch2preview");
        }
    }
}
