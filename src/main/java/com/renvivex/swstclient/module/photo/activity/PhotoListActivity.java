/*
 * Shows a photo grid fragment under a title bar whose tap drops down a list of albums. On create
 * it posts LOAD_ALBUM, and when an ALBUM_LOADED action with code 1 arrives on the main thread it
 * fills the title and album adapter and computes the list's expanded height. Choosing an album
 * marks it in the selectedAlbums map, which the adapter also reads, updates the title and posts
 * FIND_PHOTO_LIST with the index; onResume reposts that request. The album list opens and closes
 * by animating its layout height, with the view's tag holding the target state and a mask shown
 * while it is open.
 */
package com.renvivex.swstclient.module.photo.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.activity.ConnectedActivity;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.util.BitmapUtils;
import com.renvivex.swstclient.module.base.util.FragmentUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.photo.action.PhotoAction;
import com.renvivex.swstclient.module.photo.adapter.AlbumListAdapter;
import com.renvivex.swstclient.module.photo.fragment.PhotoListFragment;
import com.renvivex.swstclient.module.photo.logic.AlbumLogic;
import com.renvivex.swstclient.module.photo.model.Album;
import com.renvivex.swstclient.module.photo.model.AlbumItem;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.renvivex.infocus.client.R;

public class PhotoListActivity extends ConnectedActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Tag the photo fragment is added under, so that after recreation the restored instance is
     * looked up instead of a second one being created.
     */
    private static final String FRAGMENT_TAG = "char_fragment";
    /**
     * Stored as the album list's tag when an expand or collapse starts; onAnimationEnd and
     * handleBackKey compare the tag against these two strings.
     */
    private final String showTag = "show";
    private final String hideTag = "hide";
    private final int animDuration = 300;
    private ImageView backButton;
    private TextView titleView;
    private LinearLayout bottomBar;
    private ListView albumListView;
    private AlbumLogic logic;
    private Album albumModel;
    private PhotoListFragment photoFragment;
    private FragmentManager fragmentManager;
    /**
     * Starts at 0, matching the entry initAlbumList puts in selectedAlbums, so tapping the first
     * album before any other does not retitle or repost.
     */
    private int selectedIndex;
    private Drawable collapsedDrawable;
    private Drawable expandedDrawable;
    private View toggleView;
    private View mask;
    private AlbumListAdapter albumAdapter;
    /**
     * Keyed by list position and shared by reference with AlbumListAdapter, which shows a check
     * mark for true entries; after initAlbumList or selectAlbum exactly one entry is true.
     */
    private HashMap<Integer, Boolean> selectedAlbums;
    /**
     * Stays 0 until onAlbumLoaded, and toggleAlbumList refuses to expand while it is 0.
     */
    private int listExpandedHeight;
    private int itemHeight;
    /**
     * The latest height animator, kept so that a new toggle can cancel one still running.
     */
    private ValueAnimator listAnimator;

    /**
     * Writes each frame's value into the same params object and reassigns it, because changing the
     * height field alone does not make the list lay itself out again.
     */
    private void setAnimatedHeight(ViewGroup.LayoutParams params, ValueAnimator animation) {
        params.height = (int) animation.getAnimatedValue();
        albumListView.setLayoutParams(params);
    }

    private void onAlbumLoaded(Album album) {
        XlogManager.debug(tag, "onAlbumLoaded=="+ "album.size: " + album.items.size());
        albumModel = album;
        // The title shows the first album because selectedIndex starts at 0; with the format
        // "%s(%d)" an album named Camera holding 12 photos reads "Camera(12)".
        AlbumItem albumItem = album.getItem(0);
        titleView.setText(String.format(Locale.getDefault(), AlbumListAdapter.ALBUM_TITLE_FORMAT, albumItem.name, albumItem.getPhotoCount()));
        // The adapter gets the live selectedAlbums map, so later changes from selectAlbum appear
        // once notifyDataSetChanged runs.
        albumAdapter = new AlbumListAdapter(this, album.items, selectedAlbums);
        albumListView.setAdapter(albumAdapter);
        // Until this runs listExpandedHeight is 0, so the list does not expand earlier.
        // Example: 5 albums at an itemHeight of 60 px give 300 px.
        listExpandedHeight = computeListHeight(albumListView);
        mask.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        // The Glide cache is cleared before the activity finishes, whether it is closed by the
        // back key or by the back button.
        BitmapUtils.clearGlideCache();
        super.finish();
    }

    /**
     * Every flag is cleared before the new index is set, so only one album is marked. Selecting
     * the album that is already current only redraws the list and reports the event, without a new
     * title or request.
     */
    private void selectAlbum(int index) {
        for (int i : selectedAlbums.keySet()) {
            selectedAlbums.put(i, false);
        }
        selectedAlbums.put(index, true);
        albumAdapter.notifyDataSetChanged();
        if (index != selectedIndex) {
            selectedIndex = index;
            titleView.setText(String.format(Locale.getDefault(), AlbumListAdapter.ALBUM_TITLE_FORMAT, albumModel.items.get(index).name, albumModel.items.get(index).getPhotoCount()));
            ActionBus.getInstance().postEvent(new PhotoAction(PhotoAction.FIND_PHOTO_LIST, index));
        }
        FridayReportUtil.reportEvent("client_photo_change_album");
    }

    /**
     * Because only one entry is true, this posts one FIND_PHOTO_LIST, for album 0 until the user
     * picks another.
     */
    private void resendSelectedAlbums() {
        for (Map.Entry<Integer, Boolean> selectedAlbum : selectedAlbums.entrySet()) {
            if (selectedAlbum.getValue()) {
                ActionBus.getInstance().postEvent(new PhotoAction(PhotoAction.FIND_PHOTO_LIST, selectedAlbum.getKey()));
            }
        }
    }

    private void showExpandedToggle() {
        toggleView.setBackground(expandedDrawable);
    }

    private void showCollapsedToggle() {
        toggleView.setBackground(collapsedDrawable);
    }

    /**
     * The direction comes from the current height, not the tag, so any height above 0 collapses.
     * For example, toggling at 150 px of a 300 px expansion animates from 150 down to 0.
     */
    private void toggleAlbumList() {
        ViewGroup.LayoutParams params = albumListView.getLayoutParams();
        int begin = params.height;
        int end;
        if (params.height > 0) {
            end = 0;
            // The tag is set before the animation starts so that onAnimationEnd and handleBackKey
            // see the target state rather than the one being left.
            albumListView.setTag(hideTag);
        } else {
            if (listExpandedHeight == 0) {
                return;
            }
            end = listExpandedHeight;
            albumListView.setTag(showTag);
        }
        animateListHeight(params, begin, end);
    }

    private void animateListHeight(ViewGroup.LayoutParams params, int begin, int end) {
        if (listAnimator != null) {
            // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
            // would set the toggle and mask from the new tag before the new animation has run.
            listAnimator.removeAllListeners();
            listAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(begin, end);
        listAnimator = animator;
        animator.addUpdateListener(animation -> setAnimatedHeight(params, animation));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Reads the tag at the end of the run, so the toggle icon and mask match whichever
                // toggle came last.
                if (hideTag.equals(albumListView.getTag())) {
                    showCollapsedToggle();
                    mask.setVisibility(View.GONE);
                } else {
                    showExpandedToggle();
                    // The mask covers the rest of the screen while the list is open, and a click
                    // on it collapses the list through onClick.
                    mask.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.setDuration(animDuration);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    private int computeListHeight(ListView listView) {
        // Rows are not measured: the height is the row count times the fixed itemHeight, so it
        // needs the adapter already set and rows exactly album_item_height tall.
        return listView.getAdapter().getCount() * itemHeight;
    }

    private void initAlbumList() {
        albumListView = findViewById(R.id.album_list_view);
        selectedAlbums = new HashMap<>();
        // Album 0 is marked selected before any albums load, matching selectedIndex and the first
        // title shown.
        selectedAlbums.put(0, true);
        albumListView.setOnItemClickListener(this);
        // the list starts collapsed and is expanded by animating its height
        ViewGroup.LayoutParams params = albumListView.getLayoutParams();
        params.height = 0;
        albumListView.setLayoutParams(params);
        // The hide tag makes the back key finish the activity rather than toggle the list.
        albumListView.setTag(hideTag);
        showCollapsedToggle();
    }

    private void initViews() {
        backButton = findViewById(R.id.back_button);
        titleView = findViewById(R.id.title_text_view);
        // The title layout is the tap target that opens and closes the album list.
        bottomBar = findViewById(R.id.title_layout);
        collapsedDrawable = ContextCompat.getDrawable(this, R.drawable.bg_album_collapsed);
        expandedDrawable = ContextCompat.getDrawable(this, R.drawable.bg_album_expanded);
        showCollapsedToggle();
        backButton.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
    }

    @Override
    protected View getTitleBarView() {
        return findViewById(R.id.title_bar);
    }

    @Override
    public void init() {
        super.init();
        // Only these three action names reach handleAction, on the main thread, because it touches
        // views.
        io.reactivex.disposables.Disposable disposable = ActionBus.observeSingleAction(PhotoAction.class, PhotoAction.FIND_PHOTO_LIST_RESPONSE, PhotoAction.REFRESH_PHOTO_LIST, PhotoAction.ALBUM_LOADED)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::handleAction);
        // disposables receives the subscription.
        disposables.add(disposable);
    }

    private void handleAction(PhotoAction action) throws Exception {
        // FIND_PHOTO_LIST_RESPONSE, REFRESH_PHOTO_LIST and any code other than 1 are ignored here.
        if (PhotoAction.ALBUM_LOADED.equals(action.getName()) && action.getCode() == 1) {
            // The extra of an ALBUM_LOADED action is expected to be an Album; any other type fails
            // this cast.
            Album album = (Album) action.getExtra();
            onAlbumLoaded(album);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any album loads, because computeListHeight multiplies by it.
        itemHeight = getResources().getDimensionPixelSize(R.dimen.album_item_height);
        setContentView(R.layout.activity_photo_list);
        logic = new AlbumLogic();
        // Must be found before initViews and initAlbumList, since both call showCollapsedToggle,
        // which sets this view's background.
        toggleView = findViewById(R.id.album_toggle);
        initViews();
        mask = findViewById(R.id.album_mask);
        initAlbumList();
        mask.setVisibility(View.GONE);
        mask.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            photoFragment = (PhotoListFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        } else {
            photoFragment = PhotoListFragment.newInstance();
        }
        FragmentUtils.addOrShowFragmentWithTag(R.id.fragment_container, fragmentManager, photoFragment, FRAGMENT_TAG);
        // The loaded album comes back as an ALBUM_LOADED action and is handled by handleAction.
        ActionBus.getInstance().postEvent(new PhotoAction(PhotoAction.LOAD_ALBUM));
    }

    @Override
    protected boolean shouldHandleBack() {
        return true;
    }

    @Override
    protected void handleBackKey() {
        // Back first closes an open or opening list, since the show tag is set as expansion
        // starts; otherwise it finishes.
        if (albumListView != null && showTag.equals(albumListView.getTag())) {
            toggleAlbumList();
            return;
        }

        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        if (logic != null) {
            // The album logic is disposed and dropped when the activity is destroyed.
            logic.dispose();
        }
        logic = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_button) {
            handleBackKey();
        } else if (id == R.id.title_layout || id == R.id.album_mask) {
            toggleAlbumList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        XlogManager.debug(tag, "onItemClick position: " + position);
        selectAlbum(position);
        // The list must be open for a row to be tapped, so this toggle collapses it after the
        // selection.
        toggleAlbumList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the photo list request for the selected album each time the activity comes to
        // the foreground, including the first time.
        resendSelectedAlbums();
    }
}
