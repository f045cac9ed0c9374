/*
 * Drives a remote audio or video playback screen. It serves the chosen media through the HTTP
 * client registered as "AVActivity/server", controls playback by posting named AvLogicAction
 * events on ActionBus, and reacts to the response events it subscribes to in init. On creation the
 * media is prepared on an IO thread, where from Android Q on it is first copied to a local
 * directory. onMediaReady then either restores the controls, when the server already serves the
 * same path, or restarts the server and starts transmission. Button state lives in the play button
 * tag, while state that outlives one screen sits in AvLogic's static fields and in sAVLogic.
 */
package com.renvivex.swstclient.module.av.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renvivex.easiair.protocol.LcxServerResponse;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.av.logic.AvLogic;
import com.renvivex.swstclient.module.av.model.MediaInfo;
import com.renvivex.swstclient.module.av.model.VideoInfo;
import com.renvivex.swstclient.module.base.activity.ScreenGrabActivity;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;
import com.renvivex.swstclient.module.base.api.http.HttpClient;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.AvLogicAction;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;
import com.renvivex.swstclient.module.base.model.MemoryCache;
import com.renvivex.swstclient.module.base.util.ByteUtil;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FileCacheUtils;
import com.renvivex.swstclient.module.base.util.FileUtil;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.base.util.TimeUtils;

import callback.ConnectCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import appcore.ActivityLifecycle;

import com.renvivex.infocus.client.R;

import app.services.ServiceLocator;

import java.io.File;
import java.io.IOException;

public class AVActivity extends ScreenGrabActivity implements View.OnClickListener, ActivityLifecycle, ConnectCallback {

    private static final String KEY_AV_INFO = "key_av_info";

    private static final String TAG = "AVActivity";

    /**
     * Shared across launches: start creates it only when absent, and onDestroy disposes and clears
     * it unless mIsFinishing is set.
     */
    public static AvLogic sAVLogic;

    /**
     * True once the server serves this media, either on a matching path in setupMediaPlayback or
     * on a successful transmission response; onBackClick uses it to choose between leaving
     * playback running and exiting fully.
     */
    private boolean mIsPlaying = false;

    /**
     * While true, updatePlayTime ignores server play-time updates so they do not move the thumb
     * under the user's drag; it is cleared only by a successful progress-change response.
     */
    private boolean mIsTracking;

    /**
     * Last progress reported by the seek bar, read when the drag ends to compute the seek ratio.
     */
    private int mSeekProgress;
    private int mCurrentProgress;

    private Dialog mErrorDialog;

    private MediaInfo mMediaInfo;

    private ImageView mBackButton;
    private TextView mTitleText;
    private TextView mNameText;
    private TextView mStatusText;
    private TextView mStopText;
    private ImageView mPlayButton;
    private ImageView mVolumeDownButton;
    private ImageView mVolumeUpButton;
    private SeekBar mProgressBar;
    private TextView mCurrentTimeText;
    private TextView mTotalTimeText;

    /**
     * 视频播放时状态，0：播放中
     */
    private static final int STATE_PLAYING = 0;

    /**
     * 视频暂停时状态，1：暂停
     */
    private static final int STATE_PAUSED = 1;

    /**
     * A value stored in AvLogic.retryCount, not in the button tag: 0 means playing and 2 means
     * paused, and it is compared by restoreSavedState, initControlViews and
     * enableControlsAfterTransmission.
     */
    private static final int PLAY_STATE_PAUSED = 2;

    private static final String TIME_ZERO = "00:00:00";

    private static final int MSG_UPDATE_TIME = 1;
    private static final int NO_PROGRESS = -1;
    public static final int RESULT_FINISHED = 1;

    private IConnectModeManager mConnectModeManager;
    private HttpClient mHttpServer;
    /**
     * Set only by exitWithPlaying and cleared by finishWithResult; onDestroy reads it to decide
     * whether sAVLogic survives.
     */
    private boolean mIsFinishing;
    /**
     * Holds the media-preparation chain so onDestroy and resetGrab can dispose of it while a copy
     * is still running.
     */
    private Disposable mSubscription;
    /**
     * Format string for copy progress, filled with the percentage that mUiHandler receives in
     * arg1.
     */
    private String mTimeFormat;
    private boolean mIsCopying = false;
    /**
     * Has the same value as STATE_PAUSED, so a tag set to STATE_ACTIVE makes togglePlayPause treat
     * the next click as play.
     */
    private static final int STATE_ACTIVE = 1;

    public AVActivity() {
        // Resolved once per instance, before onCreate, so every later call uses the same
        // connect-mode manager.
        mConnectModeManager = ServiceLocator.connectMode();
    }

    /**
     * Runs on the main thread because of observeOn; an exception thrown here, such as the one
     * startHttpServer raises, is routed by RxJava to onSetupError.
     */
    private void onMediaReady(MediaInfo mediaInfo) throws Exception {
        setupMediaPlayback();
    }

    private void onSetupError(Throwable throwable) throws Exception {
        XlogManager.error(TAG, "onError\n" + throwable);
        // Any preparation failure ends the screen through the full exit path, which also posts the
        // exit action.
        resetGrab(false);
    }

    private void enableControls() {
        mPlayButton.setEnabled(true);
        mVolumeDownButton.setEnabled(true);
        mVolumeUpButton.setEnabled(true);
        mProgressBar.setEnabled(true);
    }

    private void disableControls() {
        mPlayButton.setEnabled(false);
        mVolumeDownButton.setEnabled(false);
        mVolumeUpButton.setEnabled(false);
        mProgressBar.setEnabled(false);
    }

    /**
     * Leaves with RESULT_FINISHED (1, the same value as Activity.RESULT_FIRST_USER) and sets
     * mIsFinishing so onDestroy keeps sAVLogic alive while playback continues.
     */
    private void exitWithPlaying() {
        ActionBus.getInstance().postEvent(new AvLogicAction("AVLogic.action_av_playing"));
        setResultCode(RESULT_FINISHED);
        mIsFinishing = true;
        finish();
    }

    /**
     * The tag is 1 after showPausedState or restoreProgressState, which both store STATE_ACTIVE,
     * and 0 after the playing-state methods. The button updates optimistically before the play or
     * stop action is posted.
     */
    private void togglePlayPause() {
        if ((Integer) mPlayButton.getTag() == STATE_PAUSED) {
            startPlayback();
            reportMediaEvent("client_media_video_play", "client_media_audio_play");
        } else {
            stopPlayback();
            reportMediaEvent("client_media_video_pause", "client_media_audio_pause");
        }
    }

    private void showPlayFailure() {
        // Reports the failure and the elapsed running time before the dialog is shown; the
        // dialog's runnable then exits through resetGrab(false).
        clearFailureState();
        ServiceLocator.view().showConfirmDialog(this, getString(R.string.av_play_failed_title),
                getString(R.string.av_play_failed_message), getString(R.string.dialog_confirm), null,
                createBackRunnable(), null, false);
    }

    private void showFailure(String message) {
        clearFailureState();
        ServiceLocator.view().showMessageDialog(this, message, createBackRunnable());
    }

    /**
     * Called from doOnComplete once the copy step has finished, on the IO thread, so the control
     * changes are posted to the UI thread.
     */
    private void onPreparing() {
        mIsCopying = true;
        runOnUiThread(() -> {
            enableControls();
        });
    }

    /**
     * Called through doOnSubscribe when preparation begins. Because that step sits above
     * subscribeOn, it runs on the IO thread, hence runOnUiThread; the controls stay disabled until
     * onPreparing enables them.
     */
    private void onPrepared() {
        mIsCopying = false;
        runOnUiThread(() -> {
            disableControls();
        });
    }

    private void reportMediaEvent(String videoEvent, String audioEvent) {
        // Any media that is not a VideoInfo, including a null mMediaInfo, is reported under the
        // audio event name.
        if (mMediaInfo instanceof VideoInfo) {
            FridayReportUtil.reportEvent(videoEvent);
        } else {
            FridayReportUtil.reportEvent(audioEvent);
        }
    }

    private void clearFailureState() {
        FridayReportUtil.reportEvent("client_media_failure");
        FridayReportUtil.reportEventElapsed("client_media_running_time");
    }

    private void startRunningTimer() {
        // Stores the start time only when no time is cached, so repeated successful play responses
        // keep the first timestamp.
        if (MemoryCache.getInstance().getStrong("client_media_running_time") == null) {
            MemoryCache.getInstance().putStrong("client_media_running_time", SystemClock.elapsedRealtime());
        }
    }

    private void onBackClick() {
        // A playing session is left running on the server; otherwise the exit action is posted and
        // the session ends.
        if (mIsPlaying) {
            exitWithPlaying();
        } else {
            resetGrab(false);
        }
        reportMediaEvent("client_media_video_back", "client_media_audio_back");
    }

    /**
     * Only four codes are acted on and any other code is logged and ignored. With -102, a
     * non-empty message shows a closing error dialog, while an empty one, as the progress-change
     * path always sends, restarts connect mode instead.
     */
    private void onHandlePlayResponse(int code, String message) {
        XlogManager.debug(TAG, "onHandlePlayResponse:" + code + " " + message);
        if (-100 == code) {
            showPlayFailure();
        } else if (-101 == code) {
            mErrorDialog.show();
        } else if (-102 == code) {
            if (!TextUtils.isEmpty(message)) {
                createErrorDialog(message).show();
            } else {
                mConnectModeManager.startMode(this, false);
            }
        } else if (-120 == code) {
            createErrorDialog(getString(R.string.av_play_error)).show();
        }
    }

    private void onReceiveResponse(com.renvivex.easiair.protocol.Message message) {
        // Only four command ids are handled and any other is ignored. For 109, showPausedState
        // first stores 2, and the retryCount of 1 written after it is the marker that
        // restoreSavedState later consumes.
        byte commandId = message.getCommandId();
        switch (commandId) {
            case 115:
                // The response is forwarded together with the current server status as part of the
                // start_venom action.
                sendVenomStart((LcxServerResponse) message);
                break;
            case 112:
                showPlayingState();
                break;
            case 111:
                showPausedState();
                break;
            case 109:
                showPausedState();
                mProgressBar.setProgress(mProgressBar.getMax());
                AvLogic.retryCount = 1;
                break;
        }
    }

    private void onHandleStartMessage() {
        boolean sameNetwork = ServiceLocator.app().getConfig().isInSameNetwork();
        XlogManager.debug(TAG, "isInSameNetworkWithServer: " + sameNetwork);

        // When the protocol is at least 11 and the device is off the server's network, an lcx
        // address is requested instead of transmitting directly; transmission then depends on the
        // start_venom_finish event handled in init.
        if (ServiceLocator.app().getConfig().isProtocolAtLeast11() && !sameNetwork) {
            XlogManager.debug(TAG, "request lcx ip");
            ActionBus.getInstance().postEvent(new AvLogicAction("AVLogic.action_av_request_lcx_ip"));
        } else {
            XlogManager.debug(TAG, "onHandleStartMessage=====");
            sendTransmissionAction();
        }
    }

    private void setResultCode(int resultCode) {
        setResult(resultCode);
    }

    private void showPausedState() {
        // Writes the shared retryCount as well as the view, so a later screen restoring state sees
        // the session as paused.
        AvLogic.retryCount = PLAY_STATE_PAUSED;
        mPlayButton.setTag(STATE_ACTIVE);
        mPlayButton.setImageResource(R.drawable.ic_av_play);
        mStatusText.setText(getString(R.string.av_status_paused));
    }

    private void showPlayingState() {
        // 0 in retryCount marks the session as playing for restoreSavedState and
        // enableControlsAfterTransmission.
        AvLogic.retryCount = 0;
        mPlayButton.setTag(STATE_PLAYING);
        mPlayButton.setImageResource(R.drawable.ic_av_pause);
        mStatusText.setText(getString(R.string.av_status_playing));
    }

    private void stopPlayback() {
        showPausedState();
        ActionBus.getInstance().postEvent(new AvLogicAction("AVLogic.action_av_stop"));
    }

    private void startPlayback() {
        showPlayingState();
        ActionBus.getInstance().postEvent(new AvLogicAction("AVLogic.action_av_play"));
    }

    private void resetConnectMode() {
        mConnectModeManager.reset();
    }

    /**
     * The extra is a positional array: port, name, type, path, then width and height for type 1.
     * Type 1 must be a VideoInfo or the casts fail.
     */
    private void sendTransmissionAction() {
        Object[] video;
        // video media also carries its two extra parameters
        if (mMediaInfo.getMediaType() == 1) {
            // Video extra: {status, name, type 1, path, width, height}. The first slot is the same
            // getStatus value that setupMediaPlayback places after the colon in the logged URL.
            video = new Object[]{mHttpServer.getStatus(), mMediaInfo.getDisplayName(), mMediaInfo.getMediaType(), mMediaInfo.getPath(),
                    ((VideoInfo) mMediaInfo).getWidth(), ((VideoInfo) mMediaInfo).getHeight()};
        } else {
            video = new Object[]{mHttpServer.getStatus(), mMediaInfo.getDisplayName(), mMediaInfo.getMediaType(), mMediaInfo.getPath()};
        }
        BaseAction baseAction = new AvLogicAction("AVLogic.action_av_transmission");
        baseAction.setExtra(video);
        ActionBus.getInstance().postEvent(baseAction);
    }

    private void restoreProgressState() {
        // Rebuilds the paused look and moves the thumb to the last play time that updatePlayTime
        // saved in AvLogic.errorCount.
        mPlayButton.setEnabled(true);
        mPlayButton.setTag(STATE_ACTIVE);
        mPlayButton.setImageResource(R.drawable.ic_av_play);
        mProgressBar.setProgress(AvLogic.errorCount);
        mStatusText.setText(getString(R.string.av_status_paused));
    }

    private void resetPlayState() {
        mPlayButton.setTag(STATE_PLAYING);
        mPlayButton.setImageResource(R.drawable.ic_av_pause);
        AvLogic.retryCount = 0;
        mStatusText.setText(getString(R.string.av_status_playing));
    }

    private void decreaseVolume() {
        // The change is sent as a step of -1; the volume itself is handled by the receiver of the
        // action.
        ActionBus.getInstance().postEvent(new AvLogicAction("AVLogic.action_av_change_volume", -1));
        reportMediaEvent("client_media_video_voldn", "client_media_audio_voldn");
    }

    private void increaseVolume() {
        ActionBus.getInstance().postEvent(new AvLogicAction("AVLogic.action_av_change_volume", 1));
        reportMediaEvent("client_media_video_volup", "client_media_audio_volup");
    }

    public static void start(final Activity activity, final MediaInfo mediaInfo, final int requestCode) {
        // When the named HTTP client is missing and DeviceUtils opens connect mode, the screen is
        // not launched. If the client is missing but connect mode is not opened, launching
        // continues.
        if (!ServiceLocator.http().hasClient("AVActivity/server") && DeviceUtils.openConnectModeIfReady(activity)) {
            return;
        }

        if (sAVLogic == null) {
            sAVLogic = new AvLogic();
        }

        // The media info is posted to the logic before the intent is sent, and it also travels in
        // the intent extra that onCreate reads back.
        BaseAction baseAction = new AvLogicAction("AVLogic.action_save_avinfo");
        baseAction.setExtra(mediaInfo);
        ActionBus.getInstance().postEvent(baseAction);

        Intent intent = new Intent(activity, AVActivity.class);
        intent.putExtra(KEY_AV_INFO, mediaInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    private void startHttpServer() {
        try {
            // A start failure is rethrown unchecked; when it happens inside onMediaReady, the Rx
            // subscriber passes it to onSetupError, which exits the screen.
            mHttpServer.start();
        } catch (IOException e) {
            throw new IllegalStateException("http server start failed", e);
        }
    }

    private void sendVenomStart(LcxServerResponse message) {
        // The action carries both the protocol response and the server's current status.
        ActionBus.getInstance().postEvent(new AvLogicAction("AVLogic.action_av_start_venom", message, mHttpServer.getStatus()));
    }

    private void stopHttpServerIfAlive() {
        if (mHttpServer.isAlive()) {
            // For these two port values a change_url action is posted before closing; closing
            // happens whenever the server is alive.
            if (1 == mHttpServer.getPort() || 2 == mHttpServer.getPort()) {
                ActionBus.getInstance().postEvent(new AvLogicAction("AVLogic.action_av_change_url"));
            }
            mHttpServer.close();
        }
    }

    private void checkHttpServerUrl() {
        // With no served path, connect mode is started first; setupMediaPlayback then takes its
        // restart branch, since a null path cannot match.
        if (mHttpServer.getPath() == null) {
            mConnectModeManager.connect(this, false);
        }
    }

    /**
     * AvLogic.retryCount holds 0 while playing, 2 while paused, and 1 as set by command 109. Because
     * showPausedState stores 2, a state of 1 always falls through to restoreProgressState. The
     * thumb then ends at the saved AvLogic.errorCount, not at max.
     */
    private void restoreSavedState() {
        // Only the marker 1 written by command 109 enters this block, which turns it into the
        // paused state.
        if (1 == AvLogic.retryCount) {
            AvLogic.retryCount = 0;
            showPausedState();
            mProgressBar.setProgress(mProgressBar.getMax());
        }
        if (PLAY_STATE_PAUSED == AvLogic.retryCount) {
            restoreProgressState();
        } else {
            resetPlayState();
        }
    }

    private void prepareMedia(MediaInfo uriInfo) {
        // Order of work: onPrepareStart disables controls, copyMediaToLocal runs, onPreparing
        // re-enables controls and then onMediaReady runs on the main thread. An error in any step
        // skips the rest and goes to onSetupError.
        mSubscription = Observable.just(uriInfo)
                .doOnSubscribe(this::onPrepareStart)
                .doOnNext(this::copyMediaToLocal)
                .doOnComplete(this::onPreparing)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMediaReady, this::onSetupError);
    }

    private void finishWithResult() {
        // The server is read into a local so the null check still holds after onDestroy has
        // cleared the field.
        HttpClient httpServer = mHttpServer;
        if (httpServer != null) {
            httpServer.close();
        }
        // RESULT_CANCELED together with clearing mIsFinishing tells onDestroy to dispose of the
        // shared AvLogic.
        setResultCode(RESULT_CANCELED);
        mIsFinishing = false;
        finish();
    }

    private void updatePlayTime(int playTime) {
        // Server updates are dropped during a drag and until the seek is confirmed. Each accepted
        // value is also saved in AvLogic.errorCount for restoreProgressState.
        if (!mIsTracking) {
            mCurrentProgress = playTime;
            mProgressBar.setProgress(mCurrentProgress);
            AvLogic.errorCount = mCurrentProgress;
        }
    }

    private void enableControlsAfterTransmission() {
        // The status text follows the shared retryCount rather than the button tag, so a session
        // paused on an earlier screen reads as paused.
        if (PLAY_STATE_PAUSED == AvLogic.retryCount) {
            mStatusText.setText(getString(R.string.av_status_paused));
        } else {
            mStatusText.setText(getString(R.string.av_status_playing));
        }
        mProgressBar.setEnabled(true);
        mPlayButton.setEnabled(true);
        mVolumeDownButton.setEnabled(true);
        mVolumeUpButton.setEnabled(true);
    }

    private void disableControlsDuringTransmission() {
        mProgressBar.setEnabled(false);
        mPlayButton.setEnabled(false);
        mVolumeDownButton.setEnabled(false);
        mVolumeUpButton.setEnabled(false);
    }

    private void setupMediaPlayback() {
        // Runs before the path comparison below and may start connect mode when no path is set
        // yet.
        checkHttpServerUrl();
        // the server already serves this media: only restore the controls
        if (mHttpServer.getPath() != null
                && mHttpServer.getPath().equals(mMediaInfo.getPath())) {
            mIsPlaying = true;
            restoreSavedState();
        } else {
            // Replacing served media: an old server is closed first, the new media is handed to
            // the server, and then the server is started and the buttons are set to playing.
            stopHttpServerIfAlive();
            mHttpServer.sendResponse(mMediaInfo, mMediaInfo.getMediaType());
            startHttpServer();
            resetPlayState();
            // The URL is only logged here; the transmission extra carries its parts separately.
            String url = ByteUtil.formatIp(
                    DeviceUtils.getIpAddress()) + ":" + mHttpServer.getStatus() + mMediaInfo.getPath();
            XlogManager.debug(TAG, "initOperation media setup url: " + url);
            onHandleStartMessage();
        }
        // Reported on both branches, including when existing controls are only restored.
        reportMediaEvent("client_mirror_media_video", "client_mirror_media_audio");
    }

    private void initSeekBar() {
        mProgressBar = findViewById(R.id.av_seek_bar);
        mCurrentTimeText = findViewById(R.id.av_current_time);
        mTotalTimeText = findViewById(R.id.av_total_time);
        mProgressBar.setOnSeekBarChangeListener(new ProgressSeekListener());
        mCurrentTimeText.setText(TIME_ZERO);
        mProgressBar.setEnabled(true);
        // The label and the maximum both come from getDuration, so seek-bar progress is in the
        // same units as the duration; the cast truncates it to int.
        mTotalTimeText.setText(TimeUtils.formatDuration(mMediaInfo.getDuration(), "time_long_type"));
        mProgressBar.setMax((int) mMediaInfo.getDuration());
        mProgressBar.setProgress(0);
    }

    private void initTitleViews() {
        mBackButton = findViewById(R.id.av_back);
        mTitleText = findViewById(R.id.av_title);
        mTitleText.setText(getString(mMediaInfo.getTitleRes()));
        mBackButton.setOnClickListener(this);
    }

    private void initControlViews() {
        mStatusText = findViewById(R.id.av_status);
        mNameText = findViewById(R.id.av_name);
        mStopText = findViewById(R.id.av_stop_text);
        mPlayButton = findViewById(R.id.av_play_button);
        mVolumeDownButton = findViewById(R.id.av_volume_down);
        mVolumeUpButton = findViewById(R.id.av_volume_up);
        mNameText.setText(mMediaInfo.getDisplayName());
        // Only the paused case is set here; otherwise the layout's initial text remains until the
        // play state is applied in setupMediaPlayback.
        if (PLAY_STATE_PAUSED == AvLogic.retryCount) {
            mStatusText.setText(getString(R.string.av_status_paused));
        }
        mStopText.setText(getString(R.string.av_stop));
        mPlayButton.setOnClickListener(this);
        mVolumeDownButton.setOnClickListener(this);
        mVolumeUpButton.setOnClickListener(this);
        mStopText.setOnClickListener(this);
        initSeekBar();
        // Runs last because it needs the layout already set by onCreate.
        getTitleBarView().setBackgroundColor(getResources().getColor(R.color.av_title_bar_bg));
    }

    private void onPrepareStart(Disposable disposable) throws Exception {
        onPrepared();
    }

    private void copyMediaToLocal(MediaInfo mediaInfo) throws Exception {
        // Runs on the IO scheduler. It may rewrite mediaInfo's path to the local copy, and
        // setupMediaPlayback reads that path afterwards.
        XlogManager.debug(TAG, "transmitFile thread: " + Thread.currentThread().getName());
        // from Android Q on, the media is copied into a local directory before it is served
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            long size = mediaInfo.getSize();
            File desDir = new File(DeviceUtils.getMediaDir());
            // Keeps the extension with its dot: "/a/clip.mp4" gives ".mp4" and a path without a
            // dot gives "". The local name is then the media id plus that suffix.
            int dotIndex = mediaInfo.getPath().lastIndexOf(".");
            String suffix = dotIndex >= 0 ? mediaInfo.getPath().substring(dotIndex) : "";
            XlogManager.debug(TAG, "suffix: " + suffix);
            File desFile = new File(desDir, mediaInfo.getMediaId() + suffix);
            if (!desDir.exists()) {
                if (!desDir.mkdirs()) {
                    throw new IllegalArgumentException("create file failed");
                }
            }

            // Reuses an existing directory entry with the same name as the target file.
            File[] files = desDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.getName().equals(desFile.getName())) {
                    desFile = file;
                    break;
                }
            }

            XlogManager.debug(TAG, "destFile length: " + desFile.length() + " mediaInfo size: " + mediaInfo.getSize());
            // A file whose length differs from the expected size, such as an interrupted copy, is
            // deleted so it is copied again.
            if (desFile.exists() && desFile.length() != mediaInfo.getSize()) {
                desFile.delete();
            }

            //delete the cache file
            FileCacheUtils.getInstance().checkAndDeleteCacheFiles(desDir, FileCacheUtils.minCacheFiles, desFile);

            // A complete copy already exists, so no copy runs and only the path is switched.
            if (desFile.exists()) {
                mediaInfo.setPath(desFile.getPath());
            } else {
                // A one-element array lets the anonymous callback record an error, since it can
                // only capture effectively final locals; an error recorded by the time the copy
                // call returns is rethrown below.
                final Throwable[] copyError = new Throwable[1];
                FileUtil.copyUriToFileWithCallback(mediaInfo.getMediaUri(), desFile.getAbsolutePath(), new FileUtil.ProgressCallback() {
                    @Override
                    public void onProgress(long progress) {
                        Message message = mUiHandler.obtainMessage(MSG_UPDATE_TIME);
                        // Progress becomes a percentage: 512000 of 2048000 bytes gives 512000 *
                        // 100 / 2048000 = 25, which mUiHandler shows through mTimeFormat.
                        message.arg1 = (int) (progress * 100 / size);
                        message.sendToTarget();
                    }

                    @Override
                    public void onComplete(String outputPath) {
                        XlogManager.debug(TAG, "copy succeed");
                        mediaInfo.setPath(outputPath);
                    }

                    @Override
                    public void onError(Throwable t) {
                        XlogManager.error(TAG, "onError\n" + t);
                        copyError[0] = t;
                    }
                });
                if (copyError[0] != null) {
                    // Throwing sends the Rx chain to onSetupError, which exits the screen.
                    throw new IOException("copy failed", copyError[0]);
                }
            }
        } else {
            mIsCopying = true;
            XlogManager.debug(TAG, "no need to copy");
        }
    }

    @NonNull
    @Override
    protected ImageButton createGrabButton() {
        // Provides the layout's grab button to ScreenGrabActivity.
        return (ImageButton) findViewById(R.id.av_grab_button);
    }

    @Override
    public void onRequestCanceled() {
        resetGrab(false);
        reportMediaEvent("client_media_video_cancel_request", "client_media_audio_cancel_request");
    }

    @Override
    public void onRequestRefused() {
        // true skips posting the exit action in resetGrab.
        resetGrab(true);
    }

    @Override
    public void onDialogConfirmed() {
        // The dialog confirmation leaves with RESULT_CANCELED and without posting the exit action.
        finishWithResult();
    }

    @Override
    public void finish() {
        // Clears the hint before the base finish; exitWithPlaying and onCreate's null-media path
        // also pass through here.
        cancelHint();
        super.finish();
    }

    @Override
    protected View getTitleBarView() {
        return findViewById(R.id.av_title_bar);
    }

    @Override
    protected Runnable createBackRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                resetGrab(false);
            }
        };
    }

    @Override
    protected Runnable createExitRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                resetGrab(false);
            }
        };
    }

    @Override
    public void init() {
        super.init();
        // Exactly these eight action names are delivered to the switch below; the subscription is
        // kept in disposables.
        String[] avNames = new String[]{
                "AVLogic.action_av_transmission_response",
                "AVLogic.action_av_progress_change_response",
                "AVLogic.action_av_failed",
                "AVLogic.action_av_finish_exit",
                "AVLogic.action_av_start_venom_finish",
                "AVLogic.action_get_play_time",
                "AVLogic.action_receive_response",
                "AVLogic.action_av_play_response",
        };
        Disposable observe = ActionBus.observeSingleAction(AvLogicAction.class, avNames).subscribe(new Consumer<AvLogicAction>() {
            @Override
            public void accept(AvLogicAction action) throws Exception {
                switch (action.getName()) {
                    case "AVLogic.action_av_transmission_response":
                        // Connect mode is disconnected on every transmission response, whether it
                        // failed or succeeded.
                        mConnectModeManager.disconnect(AVActivity.this);
                        if ("failed".equals(action.getDesc())) {
                            // On failure the extra carries the message text that
                            // onHandlePlayResponse may show.
                            onHandlePlayResponse(action.getCode(), (String) action.getExtra());
                        } else if ("success".equals(action.getDesc())) {
                            mIsPlaying = true;
                            enableControlsAfterTransmission();
                            // The shared flag records that the server side is running after a
                            // successful transmission.
                            AvLogic.serverRunning = true;
                        }
                        break;
                    case "AVLogic.action_receive_response":
                        onReceiveResponse(action.getMessage());
                        break;
                    case "AVLogic.action_av_finish_exit":
                        // true means the session already ended elsewhere, so no exit action is
                        // posted.
                        resetGrab(true);
                        break;
                    case "AVLogic.action_av_start_venom_finish":
                        sendTransmissionAction();
                        break;
                    case "AVLogic.action_av_progress_change_response":
                        if ("success".equals(action.getDesc())) {
                            mIsTracking = false;
                        } else {
                            // An empty message means a -102 code restarts connect mode instead of
                            // showing a dialog.
                            onHandlePlayResponse(action.getCode(), "");
                        }
                        break;
                    case "AVLogic.action_get_play_time":
                        // The play time arrives in the action's code and becomes the new seek-bar
                        // progress.
                        updatePlayTime(action.getCode());
                        break;
                    case "AVLogic.action_av_play_response":
                        String codeStr = action.getDesc();
                        if ("failed".equals(codeStr)) {
                            showPausedState();
                        } else if ("success".equals(codeStr)) {
                            // Only the first successful play starts the running-time clock, since
                            // startRunningTimer keeps an existing value.
                            startRunningTimer();
                        }
                        break;
                    case "AVLogic.action_av_failed":
                        showFailure(action.getDesc());
                        break;
                    default:
                        break;
                }
            }
        });
        disposables.add(observe);
    }

    public Dialog createErrorDialog(String errorText) {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AvDialogStyle)
                .setMessage(errorText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishWithResult();
                    }
                }).create();
        // Neither back nor an outside tap closes it, so OK and its finishWithResult are the only
        // way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.av_play_button) {
            togglePlayPause();
        } else if (id == R.id.av_volume_down) {
            decreaseVolume();
        } else if (id == R.id.av_volume_up) {
            increaseVolume();
        } else if (id == R.id.av_stop_text) {
            // Stop ends the session fully, posting the exit action even while playing, unlike the
            // back button.
            resetGrab(false);
            reportMediaEvent("client_media_video_stop", "client_media_audio_stop");
        } else if (id == R.id.av_back) {
            onBackClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_av);
        // The server is looked up by the same name that start checks with hasClient.
        mHttpServer = ServiceLocator.http().getClient("AVActivity/server");
        mMediaInfo = getIntent().getParcelableExtra(KEY_AV_INFO);
        // Without media info the screen closes at once; onDestroy still runs and handles the null
        // subscription.
        if (mMediaInfo == null) {
            XlogManager.error(TAG, "onCreate failed: mMediaInfo is null");
            finish();
            return;
        }
        // Views are set up before prepareMedia because its callbacks touch the controls.
        initTitleViews();
        initControlViews();
        // This activity is passed in twice, so dialog callbacks such as onDialogConfirmed come
        // back here.
        mErrorDialog = ServiceLocator.view().createDialogWithParams(this, this);
        prepareMedia(mMediaInfo);
        mConnectModeManager.setListener(this);
        mTimeFormat = getString(R.string.av_copy_progress);
    }

    @Override
    protected void onDestroy() {
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }
        // Drops pending copy-progress messages so the handler no longer updates views after
        // destruction.
        mUiHandler.removeCallbacksAndMessages(null);
        // Cleared so finishWithResult skips closing when it runs after this point.
        mHttpServer = null;
        resetConnectMode();
        // Only exitWithPlaying sets mIsFinishing, so after any other exit the shared AvLogic is
        // disposed and cleared here.
        if (!mIsFinishing) {
            if (sAVLogic != null) {
                sAVLogic.dispose();
            }
            sAVLogic = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the volume keys adjust the remote volume instead of
        // the device's, and back goes through onBackClick.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackClick();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                increaseVolume();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                decreaseVolume();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void resetGrab(boolean playing) {
        XlogManager.debug(TAG, "exit fromServer: " + playing);
        // false is used for user-initiated exits and posts the exit action; true skips it.
        if (!playing) {
            ActionBus.getInstance().postEvent(new AvLogicAction("AVLogic.action_av_exit"));
        }
        // Always posted, whichever way the session ends.
        ActionBus.getInstance().postEvent(new ConnectServerAction<>("ConnectServerLogic.action_reduce_window_num"));

        // Stops an in-progress copy before the screen finishes.
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }

        mUiHandler.removeCallbacksAndMessages(null);
        finishWithResult();
    }

    @Override
    protected int getHintMask() {
        return 4;
    }

    @Override
    protected boolean shouldHandleBack() {
        return false;
    }

    @Override
    protected void handleBackKey() {
    }

    private class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            mCurrentTimeText.setText(TimeUtils.formatDuration(progress, "time_long_type"));
            mSeekProgress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mIsTracking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The dropped thumb position becomes a fraction of the duration: 30000 of 120000 gives
            // 0.25, which is posted as the seek extra.
            double ratio = mSeekProgress * 1.0 / mMediaInfo.getDuration();
            BaseAction baseAction = new AvLogicAction("AVLogic.action_av_progress_change");
            baseAction.setExtra(ratio);
            ActionBus.getInstance().postEvent(baseAction);
            // Remains true after the drag, so play-time updates stay ignored until a successful
            // progress-change response clears it.
            mIsTracking = true;
            reportMediaEvent("client_media_video_progressbar", "client_media_audio_progressbar");
        }
    }

    /**
     * Bound to the main looper, so progress messages sent from the IO copy thread are handled on
     * the UI thread; arg1 is the copy percentage.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            mStatusText.setText(String.format(mTimeFormat, msg.arg1));
        }
    };
}
