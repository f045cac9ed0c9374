/*
 * Shows a swipeable full-screen viewer over a photo list handed over through MemoryCache, and for
 * each selected page resolves a readable file path, starts an upload through a shared HttpClient
 * and then asks for playback over ActionBus. The loadPhoto chain resolves the path off the main
 * thread and, on completion, starts the upload and either posts a play action directly or first
 * requests a relay address, whose answer starts a Venom client that posts the play action once
 * connected. Replies arrive as PhotoLogic actions subscribed in init(); they hide the progress
 * ring, apply server scale or rotation, or end the session through resetGrab and finish.
 * currentPosition and currentView, kept by showLoadingAt and the pager adapter, decide which page
 * these replies act on. photoList must be filled before initViewPager, because the adapter reads
 * it.
 */
package com.renvivex.swstclient.module.photo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.renvivex.easiair.protocol.LcxServerResponse;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.activity.ScreenGrabActivity;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;
import com.renvivex.swstclient.module.base.api.http.HttpClient;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;
import com.renvivex.swstclient.module.base.model.MemoryCache;
import com.renvivex.swstclient.module.base.util.AvServerCleaner;
import com.renvivex.swstclient.module.base.util.BitmapUtils;
import com.renvivex.swstclient.module.base.util.ByteUtil;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FileCacheUtils;
import com.renvivex.swstclient.module.base.util.FileUtil;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.photo.logic.PhotoLogic;
import com.renvivex.swstclient.module.photo.model.ExifInfo;
import com.renvivex.swstclient.module.photo.model.Photo;
import com.renvivex.swstclient.module.photo.view.FixedViewPager;
import com.renvivex.swstclient.module.photo.view.PhotoView;
import com.renvivex.swstclient.module.photo.view.RoundProgressBar;
import com.renvivex.venom.IVenomClientObserver;
import com.renvivex.venom.Venom;

import app.services.ServiceLocator;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.functions.Consumer;

import appcore.ActivityLifecycle;
import callback.ConnectCallback;

import com.renvivex.infocus.client.R;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;

public class PhotoActivity extends ScreenGrabActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener, ActivityLifecycle, ConnectCallback {
    /**
     * Key under which start() parks the photo list in MemoryCache; onCreate copies and removes it,
     * and onSaveInstanceState puts it back so a recreated activity finds it again.
     */
    public static final String PHOTO_LIST_KEY = "key_photo_list";
    private static final String POSITION_KEY = "key_photo_position";
    /**
     * Passed as the last ExifInfo argument of every play action.
     */
    private static final double DEFAULT_ZOOM = 3.0;
    /**
     * Key for fetching the shared HttpClient from ServiceLocator.http(); finish() registers the
     * same key.
     */
    public static final String SERVER_CACHE_KEY = PhotoActivity.class.getName() + "/server";

    private ArrayList<Photo> photoList;
    private FixedViewPager viewPager;
    private int currentPosition;
    private PagerAdapter pagerAdapter;
    /**
     * Spare PhotoViews for the adapter; destroyItem clears the list before adding, so it holds at
     * most one view.
     */
    private LinkedList<PhotoView> recycledViews = new LinkedList<>();
    /**
     * View of the page at currentPosition, looked up by the id set to its position; null while
     * that page is not instantiated, so every use except the rotation case checks it.
     */
    private PhotoView currentView;
    private Photo currentPhoto;
    private View progressContainer;
    private RoundProgressBar progressBar;
    private Dialog dialog;
    /**
     * Failure actions are acted on only when their code is at least this value; the field keeps
     * its default of 0 here.
     */
    private int minErrorCode;
    /**
     * Set by resetGrab so that a load completing during teardown starts no play or relay request.
     */
    private boolean exiting;
    private HttpClient uploadTask;
    /**
     * Lets the first play action pass unreported; later ones count as a photo change.
     */
    private boolean firstLoad = true;
    /**
     * elapsedRealtime of the first upload success; 0 means nothing to report, and reportFailure
     * zeroes it after reporting.
     */
    private long runStartTime;
    private Venom venom;
    /**
     * Client handle from venom.createClient(), passed to every later Venom call.
     */
    private ByteBuffer clientBuffer;
    private PhotoLogic photoLogic;
    /**
     * Subscription of the latest loadPhoto chain; disposed when another page loads and in
     * onDestroy.
     */
    private Disposable uploadDisposable;
    private IConnectModeManager connectModeManager = ServiceLocator.connectMode();

    /**
     * Pages use their position as view id, so findViewById reaches the neighbours only while the
     * pager keeps them; they are reset to scale (0.5, 0.5, 1.0). At position 0 only page 1 is
     * touched, on the last page only the previous one.
     */
    private void updateNeighborScale(int position) {
        if (position > 0) {
            PhotoView prevView = viewPager.findViewById(position - 1);
            if (prevView != null) {
                prevView.applyScale(0.5, 0.5, 1.0);
            }
        }

        if (position < photoList.size() - 1) {
            PhotoView nextView = viewPager.findViewById(position + 1);
            if (nextView != null) {
                nextView.applyScale(0.5, 0.5, 1.0);
            }
        }
    }

    /**
     * Also moves currentView and currentPosition to the new page and locks touch on it;
     * onUploadSuccess unlocks it once the server confirms this photo.
     */
    private void showLoadingAt(int position) {
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.VISIBLE);
        currentView = viewPager.findViewById(position);
        currentPosition = position;
        if (currentView != null) {
            currentView.setTouchable(false);
        }
    }

    /**
     * When DeviceUtils.openConnectModeIfReady returns true nothing is launched. The list travels
     * through MemoryCache, and only the position goes into the Intent.
     */
    public static void start(Context context, int position, ArrayList<Photo> photoList) {
        if (DeviceUtils.openConnectModeIfReady(context)) {
            return;
        }
        FridayReportUtil.reportFirstUseFunction("photo");
        FridayReportUtil.reportEvent("client_mirror_photo");
        Intent intent = new Intent(context, PhotoActivity.class);
        MemoryCache.getInstance().putStrong(PHOTO_LIST_KEY, photoList);
        intent.putExtra(POSITION_KEY, position);
        context.startActivity(intent);
    }

    /**
     * Closes a running transfer only; the client object stays in uploadTask and is reused by
     * startUpload.
     */
    private void cancelUpload() {
        if (uploadTask != null && uploadTask.isAlive()) {
            uploadTask.close();
        }
    }

    private void stopVenom() {
        XlogManager.debug(tag, "stopVenom");
        if (venom != null) {
            venom.stopClient(clientBuffer);
        }
    }

    /**
     * Returns early once onDestroy has nulled uploadTask, so a late Venom connect callback sends
     * nothing. currentPhoto was set by startUpload, which onLoadComplete runs first; its path
     * minus the first character is the name the server later echoes back in action descriptions.
     */
    private void sendPlayAction() {
        XlogManager.debug(tag, "upload called " + hashCode());
        if (uploadTask == null) {
            return;
        }
        BaseAction playAction = new com.renvivex.swstclient.module.base.component.action.PhotoLogic<>("PhotoLogic.action_play");
        playAction.setData(new ExifInfo(uploadTask.getStatus(), currentPhoto.getPath().substring(1), 0, DEFAULT_ZOOM));
        ActionBus.getInstance().postEvent(playAction);
        if (firstLoad) {
            firstLoad = false;
        } else {
            FridayReportUtil.reportEvent("client_photo_mirror_change_photo");
        }
    }

    /**
     * The index is captured, so completion uploads the page that was requested even if the user
     * has already swiped on.
     */
    private void loadPhoto(int index) {
        final Photo photo = photoList.get(index);
        // A load still running for the page left behind must not upload once this one starts.
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
        }
        // Path resolution runs on the io scheduler; onPathResolved and the completion handler run
        // on the main thread. An error ends the chain without completion, so no upload starts for
        // that photo.
        uploadDisposable = Observable.just(photo)
                .flatMap(photo1 -> resolveSource(photo, photo1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> onPathResolved(photo, s), e -> onLoadError(e),
                        () -> onLoadComplete(index));
    }

    /**
     * The observer only reacts to a successful connect and moves the play action onto the UI
     * thread, where sendPlayAction touches activity state.
     */
    private void createVenom() {
        XlogManager.debug(tag, "create Venom");
        venom = new Venom();
        clientBuffer = venom.createClient();
        venom.setClientObserver(clientBuffer, new IVenomClientObserver() {
            @Override
            public void onConnectStateCallback(boolean connectState) {
                if (connectState) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PhotoActivity.this.sendPlayAction();
                        }
                    });
                }
            }
        });
    }

    /**
     * Both Glide caches are skipped, so each page decodes its URI afresh.
     */
    private RequestOptions requestOptions = new RequestOptions()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE);

    /**
     * Returning true from onLoadFailed tells Glide the failure is handled, so the target does not
     * apply its own error handling; onResourceReady returns false so Glide still sets the drawable
     * on the view.
     */
    private RequestListener<Drawable> glideListener = new RequestListener<Drawable>() {
        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                         DataSource dataSource, boolean isFirstResource) {
            XlogManager.debug(tag, "load mode: " + model + " on ready");
            return false;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                         boolean isFirstResource) {
            XlogManager.error(tag, "load mode: " + model + " on exception", e);
            return true;
        }
    };

    private void initViewPager() {
        // Depends on photoList and currentPosition, which onCreate sets before calling this.
        viewPager = findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(this);
        pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return photoList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView view;
                if (!recycledViews.isEmpty()) {
                    view = recycledViews.removeFirst();
                } else {
                    view = new PhotoView(PhotoActivity.this);
                }
                // The id equal to the position is how updateNeighborScale, showLoadingAt and
                // onPageSelected find this view later.
                view.setId(position);
                Glide.with(PhotoActivity.this)
                        .load(photoList.get(position).getUri())
                        .listener(glideListener)
                        .apply(requestOptions)
                        .into(view);
                container.addView(view);
                // Handles only the starting page. For position 0, setCurrentItem(0) leaves the
                // pager's current item unchanged and selects nothing, so the photo is shown here;
                // for any other start page onPageSelected runs showPhoto, and this view is only
                // recorded and locked.
                if (currentView == null && currentPosition == position) {
                    if (position == 0) {
                        showPhoto(position);
                    } else {
                        currentView = view;
                        currentView.setTouchable(false);
                    }
                }
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The Glide request is cleared before the view is detached and recycled, so a late
                // decode cannot land in a view reused for another position.
                PhotoView view = (PhotoView) object;
                Glide.with(PhotoActivity.this).clear(view);
                container.removeView(view);
                view.recycle(PhotoActivity.this);
                if (!recycledViews.isEmpty()) {
                    recycledViews.clear();
                }
                recycledViews.addLast(view);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
    }

    private void initViews() {
        ImageView back = findViewById(R.id.back);
        progressContainer = findViewById(R.id.layout_progress);
        progressBar = findViewById(R.id.circle_progress_bar);
        back.setOnClickListener(this);
    }

    /**
     * Compares against the photo at currentPosition with the path's first character dropped, the
     * same form sendPlayAction sends; false for a null name or an empty or missing list.
     */
    private boolean isCurrentPhoto(String fileName) {
        return fileName != null && this.photoList != null && this.photoList.size() != 0 &&
                this.photoList.get(currentPosition).getPath().substring(1).equals(fileName);
    }

    /**
     * Order matters: neighbours are reset and currentView/currentPosition moved before the load
     * starts, so replies that arrive afterwards are applied to the new page.
     */
    private void showPhoto(int position) {
        updateNeighborScale(position);
        showLoadingAt(position);
        loadPhoto(position);
    }

    /**
     * Any running transfer is closed before the client is reused for the new photo; it is fetched
     * again only if uploadTask was nulled. Progress callbacks are moved to the UI thread for the
     * ring. An IOException from start() is only printed, so no failure action follows from it
     * here.
     */
    private void startUpload(int position) {
        cancelUpload();
        this.currentPhoto = photoList.get(position);
        if (uploadTask == null) {
            uploadTask = ServiceLocator.http().getClient(SERVER_CACHE_KEY);
        }
        uploadTask.sendResponse(currentPhoto, 3);
        uploadTask.setListener(new HttpClient.Listener() {

            @Override
            public void onStatusChanged(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progress);
                    }
                });
            }
        });
        try {
            uploadTask.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    protected ImageButton createGrabButton() {
        return findViewById(R.id.ib_grab);
    }

    @Override
    public void onRequestCanceled() {
        // resetGrab(false) also posts the exit action before finishing.
        resetGrab(false);
        FridayReportUtil.reportEvent("client_photo_cancel_request");
    }

    @Override
    public void onPageSelected(int position) {
        showPhoto(position);
    }

    @Override
    public void onRequestRefused() {
        // resetGrab(true) finishes without posting the exit action.
        resetGrab(true);
    }

    @Override
    public void onDialogConfirmed() {
        // Reached from the dialog built in onCreate with this activity as its listener, which the
        // out-of-range reply shows.
        cancelUpload();
        finish();
    }

    @Override
    public void finish() {
        resetConnectMode();
        ServiceLocator.http().registerClient(SERVER_CACHE_KEY);
        cancelHint();
        if (runStartTime != 0) {
            FridayReportUtil.reportDuration("client_photo_running_time", runStartTime);
        }
        releaseVenom();
        super.finish();
    }

    @Override
    public void init() {
        super.init();
        // Both subscriptions go into the inherited disposables collection.
        Disposable disposable = ActionBus.observeSingleAction(com.renvivex.swstclient.module.base.component.action.PhotoLogic.class,
                "PhotoLogic.action_response_failure",
                "PhotoLogic.action_response_success",
                "PhotoLogic.action_server_deny",
                "PhotoLogic.action_response_out_of_range",
                "PhotoLogic.action_server_exit",
                "PhotoLogic.action_response_lcx_ip",
                "PhotoLogic.action_get_upload_success",
                "PhotoLogic.action_get_upload_fail",
                "PhotoLogic.action_server_rotate"
        ).subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.PhotoLogic>() {
            @Override
            public void accept(final com.renvivex.swstclient.module.base.component.action.PhotoLogic action) throws Exception {
                switch (action.getName()) {
                    case "PhotoLogic.action_response_failure":
                        // Disconnects, shows the server's description and resets the page scale,
                        // but leaves the activity open.
                        if (minErrorCode <= action.getCode()) {
                            connectModeManager.disconnect(PhotoActivity.this);
                            ToastUtil.showShortMessage(PhotoActivity.this,
                                    action.getDesc());
                            if (currentView != null) {
                                currentView.applyScale(0.5, 0.5, 1.0);
                            }
                            reportFailure();
                        }
                        break;
                    case "PhotoLogic.action_server_deny":
                        // Disconnects and restarts connect mode with false instead of closing the
                        // viewer.
                        connectModeManager.disconnect(PhotoActivity.this);
                        connectModeManager.startMode(PhotoActivity.this, false);
                        break;
                    case "PhotoLogic.action_response_out_of_range":
                        connectModeManager.disconnect(PhotoActivity.this);
                        // The user decides in the dialog; confirming it cancels the upload and
                        // finishes.
                        dialog.show();
                        reportFailure();
                        break;
                    case "PhotoLogic.action_server_exit":
                        connectModeManager.disconnect(PhotoActivity.this);
                        // With code 2 a toast is shown first and the reset runs from its callback;
                        // any other code resets at once. Either way no exit action is posted,
                        // since active is true.
                        if (action.getCode() == 2) {
                            ServiceLocator.view().showToast(PhotoActivity.this,
                                    R.string.photo_server_exit_tip, new Runnable() {
                                @Override
                                public void run() {
                                    resetGrab(true);
                                }
                            });
                        } else {
                            resetGrab(true);
                        }
                        break;
                    case "PhotoLogic.action_get_upload_fail":
                        // Acts only when the failed name matches the current photo's path minus
                        // its first character, so a failure for a page already left behind is
                        // ignored.
                        Photo fPhoto = photoList.get(currentPosition);
                        if (fPhoto.getPath().substring(1).equals(action.getDesc()) &&
                                minErrorCode <= action.getCode()) {
                            XlogManager.error(tag, "upload fail: " + action.getDesc() + ", " +
                                    action.getExtra());
                            connectModeManager.disconnect(PhotoActivity.this);
                            ToastUtil.showShortMessage(PhotoActivity.this, getString(R.string.photo_upload_failed)
                            );
                            reportFailure();
                            resetGrab(false);
                        }
                        break;
                    case "PhotoLogic.action_get_upload_success":
                        // Starts the running-time clock on the first success since the last
                        // report.
                        if (runStartTime == 0) {
                            runStartTime = SystemClock.elapsedRealtime();
                        }
                        // onUploadSuccess itself ignores successes for photos other than the
                        // current one.
                        onUploadSuccess(action.getDesc());
                        if (currentView != null) {
                            currentView.applyScale(0.5, 0.5, 1.0);
                        }
                        break;
                    case "PhotoLogic.action_response_success":
                        connectModeManager.disconnect(PhotoActivity.this);
                        break;
                    case "PhotoLogic.action_response_lcx_ip":
                        // Starts or restarts the Venom client toward the relay address in the
                        // message; its connect callback then posts the play action.
                        startVenomClient((LcxServerResponse) action.getMessage());
                        break;
                    case "PhotoLogic.action_server_rotate":
                        // The server's rotation arrives as a Double in the action's data.
                        currentView.setRotationTo(((Double) action.getData()).floatValue());
                        break;
                }
            }
        });
        disposables.add(disposable);
        // Separate subscription for server scale: the ExifInfo latitude, longitude and altitude
        // fields carry the three applyScale arguments, the same form as the (0.5, 0.5, 1.0) reset
        // used elsewhere.
        disposable = ActionBus.observeSingleAction(com.renvivex.swstclient.module.base.component.action.PhotoLogic.class,
                "PhotoLogic.action_get_server_scale")
                .subscribe(ActionBus.wrapConsumer(new Consumer<com.renvivex.swstclient.module.base.component.action.PhotoLogic<ExifInfo>>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.PhotoLogic<ExifInfo> photoLogic) throws Exception {
                        if (currentView != null) {
                            currentView.applyScale(photoLogic.getData().getLatitude(),
                                    photoLogic.getData().getLongitude(),
                                    photoLogic.getData().getAltitude());
                        }
                    }
                }));
        disposables.add(disposable);
    }

    @Override
    protected boolean shouldHandleBack() {
        // Returning true makes the base class route the back key to handleBackKey below.
        return true;
    }

    @Override
    protected void handleBackKey() {
        resetGrab(false);
        FridayReportUtil.reportEvent("client_photo_back");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            resetGrab(false);
            FridayReportUtil.reportEvent("client_photo_back");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: photoList and currentPosition must exist before initViews and
        // initViewPager, and uploadTask before any page loads.
        BitmapUtils.clearGlideCache();
        ServiceLocator.app().getConfig().setFullScreen(false);
        setContentView(R.layout.activity_photo);
        this.uploadTask = ServiceLocator.http().getClient(SERVER_CACHE_KEY);
        AvServerCleaner.closeAvActivity();
        if (savedInstanceState != null) {
            // A saved position wins over the Intent extra; both default to 0.
            currentPosition = savedInstanceState.getInt(POSITION_KEY, 0);
        } else {
            currentPosition = getIntent().getIntExtra(POSITION_KEY, 0);
        }
        photoLogic = new PhotoLogic();

        // The cached list is copied so later changes to it cannot affect this viewer; a missing
        // entry yields an empty list and an empty pager.
        ArrayList<Photo> photos = (ArrayList<Photo>) MemoryCache.getInstance()
                .getStrong(PHOTO_LIST_KEY);
        if (photos == null) {
            photos = new ArrayList<>();
        }
        this.photoList = new ArrayList<>(photos);
        // After removal, a recreated activity finds the list only because onSaveInstanceState puts
        // it back.
        MemoryCache.getInstance().removeStrong(PHOTO_LIST_KEY);

        // Null for an empty list; otherwise the photo at the starting position.
        currentPhoto = photoList.isEmpty() ? null : photoList.get(currentPosition);
        DeviceUtils.setFullScreen(this);
        initViews();
        initViewPager();
        dialog = ServiceLocator.view().createDialogWithParams(this, this);
        // Connects first, then registers this activity as the connect-mode listener.
        connectModeManager.connect(this, false);
        connectModeManager.setListener(this);
    }

    @Override
    protected void onDestroy() {
        XlogManager.debug(tag, "PhotoActivity onDestroy===" + hashCode());
        // Disposing the load stops a pending completion from starting an upload on a destroyed
        // activity.
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }
        // Nulling the client makes a late sendPlayAction return early.
        uploadTask = null;
        if (photoLogic != null) {
            photoLogic.dispose();
        }
        photoLogic = null;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(POSITION_KEY, currentPosition);
        // Restores the entry that onCreate removed, so recreation can read the list again.
        MemoryCache.getInstance().putStrong(PHOTO_LIST_KEY, photoList);
    }

    @Override
    protected void resetGrab(boolean active) {
        super.resetGrab(active);
        exiting = true;
        ActionBus.getInstance().postEvent(new ConnectServerAction<>("ConnectServerLogic.action_reduce_window_num"));
        if (!active) {
            ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.PhotoLogic<>("PhotoLogic.action_exit"));
        }
        cancelUpload();
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * photo and photo1 are the same object, since the chain starts from Observable.just(photo). On
     * Android Q and later the image is copied into the image directory as title plus the path's
     * extension, e.g. path "/DCIM/a.jpg" with title "a" gives "a.jpg"; a path without a dot gives
     * just the title. Earlier versions keep the existing path. Thrown exceptions reach
     * onLoadError.
     */
    private ObservableSource<String> resolveSource(Photo photo, Photo photo1) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File cacheFile = new File(DeviceUtils.getImageDir());
            int dotIndex = photo1.getPath().lastIndexOf(".");
            String suffix = dotIndex >= 0 ? photo1.getPath().substring(dotIndex) : "";
            XlogManager.debug(tag, "suffix: " + suffix);
            File copyFile = new File(DeviceUtils.getImageDir(), photo1.getTitle() + suffix);
            if (cacheFile.exists() || cacheFile.mkdirs()) {
                // Reuses an existing cached file with the same name instead of copying again.
                for (File f : cacheFile.listFiles()) {
                    if (f.getName().equals(copyFile.getName())) {
                        //文件已存在
                        copyFile = f;
                        break;
                    }
                }
                // 删除多余缓存
                FileCacheUtils.getInstance()
                        .checkAndDeleteCacheFiles(cacheFile,
                                FileCacheUtils.maxCacheFiles,
                                copyFile);
                // Only copies from the content URI when no cached file exists; a failed copy
                // aborts the load.
                if (!copyFile.exists()) {
                    if (!FileUtil.copyUriToFile(photo1.getUri(), copyFile.getAbsolutePath())) {
                        throw new IllegalArgumentException("write file to cache failed");
                    }
                }
                return Observable.just(copyFile.getAbsolutePath());
            } else {
                throw new IllegalArgumentException("create file failed");
            }
        }

        return Observable.just(photo.getPath());
    }

    private void onPathResolved(Photo photo, String s) throws Exception {
        XlogManager.debug(tag, "s: " + s);
        // Replaces the photo's path with the resolved one, so on Q and later sendPlayAction and
        // the name comparisons use the cache path.
        photo.setPath(s);
    }

    private void onLoadError(Throwable throwable) throws Exception {
        // Only logged: the upload never starts and the progress ring stays visible for this page.
        XlogManager.error(tag, "onError: " + throwable);
    }

    /**
     * Unless teardown has begun, protocol version 11 or higher goes through the relay: it asks for
     * an address, and the lcx_ip reply starts Venom, whose connect triggers play. Older versions
     * post the play action directly.
     */
    private void onLoadComplete(int pos) throws Exception {
        startUpload(pos);
        if (!exiting) {
            if (ServiceLocator.app().getConfig().getProtocolVersionValue() >= 11) {
                ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.PhotoLogic<>("PhotoLogic.action_request_lcx_ip"));
            } else {
                sendPlayAction();
            }
        }
    }

    private void reportFailure() {
        FridayReportUtil.reportEvent("client_photo_failure");
        // Reports the duration once and zeroes it, so finish() does not report the same run again.
        if (runStartTime != 0) {
            FridayReportUtil.reportDuration("client_photo_running_time", runStartTime);
            runStartTime = 0;
        }
    }

    private void onUploadSuccess(String desc) {
        XlogManager.debug(tag, "upload success: " + desc);
        // Replies for photos other than the one at currentPosition are ignored, so a late success
        // for an earlier page does not unlock the new one.
        if (!isCurrentPhoto(desc)) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        cancelUpload();
        if (currentView != null) {
            currentView.setTouchable(true);
        }
    }

    private void startVenomClient(LcxServerResponse response) {
        XlogManager.debug(tag, "onResponseLcxIp: " + response.toString());
        // First use creates the client; later relay replies stop the existing client and restart
        // it on the same handle with the new address.
        if (venom == null) {
            createVenom();
        } else {
            stopVenom();
        }

        // Besides the relay IP and port, the client receives the formatted local IP and the upload
        // client's status.
        String ipType = ByteUtil.formatIp(DeviceUtils.getIpAddress());
        venom.startClient(clientBuffer, response.getLcxServerIp(), response.getLcxServerPort(),
                ipType, uploadTask.getStatus(), 5000);
    }

    private void resetConnectMode() {
        connectModeManager.reset();
    }

    @Override
    protected int getHintMask() {
        return 8;
    }

    private void releaseVenom() {
        XlogManager.debug(tag, "releaseVenom");
        // Stops, then releases the client and drops the reference, so a relay reply arriving later
        // would build a fresh one.
        if (venom != null) {
            venom.stopClient(clientBuffer);
            venom.releaseClient(clientBuffer);
            venom = null;
        }
    }

    @Override
    protected View getTitleBarView() {
        return null;
    }
}
