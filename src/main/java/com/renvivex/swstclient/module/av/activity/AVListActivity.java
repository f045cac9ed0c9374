/*
 * Hosts a two-tab media screen that shows either a video fragment or an alphabetic audio fragment
 * in one container and hides the other. On the video tab, a pattern button switches the video
 * fragment between two views. The starting tab and pattern come from the launching intent and are
 * handed back in the result on exit. A server info banner, driven by the HTTP client's path and
 * port, posts a media-info request on the ActionBus when tapped. The subscription set up in init
 * opens AVActivity with the reply and hides the banner on the other actions it receives.
 */
package com.renvivex.swstclient.module.av.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.av.fragment.AlphabetListFragment;
import com.renvivex.swstclient.module.av.fragment.MediaViewFragment;
import com.renvivex.swstclient.module.av.model.ImageInfo;
import com.renvivex.swstclient.module.av.model.VideoInfo;
import com.renvivex.swstclient.module.base.activity.ConnectedActivity;
import com.renvivex.swstclient.module.base.api.http.HttpClient;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.AvLogicAction;
import com.renvivex.swstclient.module.base.util.BitmapUtils;
import com.renvivex.swstclient.module.base.util.FragmentUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;

import io.reactivex.disposables.Disposable;
import com.renvivex.infocus.client.R;
import io.reactivex.functions.Consumer;
import app.services.ServiceLocator;

/**
 * Display videos or audios info
 */
public class AVListActivity extends ConnectedActivity implements View.OnClickListener {

    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;
    /**
     * Intent extra keys used both to read the starting state in onCreate and to return the final
     * state in exitWithResult.
     */
    public static final String EXTRA_IS_VIDEO = "key_is_video";
    public static final String EXTRA_VIDEO_PATTERN = "key_video_pattern";
    /**
     * Video view patterns. Once the video page is shown, the pattern button's tag holds the
     * pattern a tap switches to, which is the opposite of the one on screen.
     */
    public static final int PATTERN_ONE = 1;
    public static final int PATTERN_ZERO = 0;
    private MediaViewFragment videoFragment;
    private AlphabetListFragment audioFragment;
    private boolean isVideo;
    /**
     * Current video pattern, read from the intent and updated by the switch methods; it is only
     * used to build the video fragment on first creation and to pick the icon.
     */
    private int videoPattern;
    private ImageView backButton;
    private ImageView patternButton;
    private TextView serverInfoText;
    /**
     * Looked up from ServiceLocator under the same key in onCreate and again in every
     * showServerInfo call; its path and port decide whether the banner shows and which request a
     * tap posts.
     */
    private HttpClient serverConfig;
    private FragmentManager fragmentManager;

    private void showServerInfo(int stringResId, int drawableResId) {
        serverConfig = ServiceLocator.http().getClient("AVActivity/server");
        serverInfoText.setVisibility(View.VISIBLE);
        serverInfoText.setText(getString(stringResId) + serverConfig.getHost());
        // setCompoundDrawables draws the drawable within its current bounds, so they are set to
        // its minimum size first; without this the icon would have empty bounds.
        Drawable drawable = getResources().getDrawable(drawableResId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // icon on the left of the text
        serverInfoText.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Switches the container to the audio fragment, creating it on first use, and hides the
     * pattern button because patterns only apply to the video fragment.
     */
    private void showAudioPage() {
        patternButton.setVisibility(View.GONE);
        patternButton.setClickable(false);
        RadioButton audioButton = findViewById(R.id.rb_audio);
        audioButton.setChecked(true);
        if (audioFragment == null) {
            audioFragment = AlphabetListFragment.newInstance();
        }
        if (videoFragment != null) {
            FragmentUtils.hideFragment(fragmentManager, videoFragment);
        }
        FragmentUtils.showFragment(R.id.av_fragment_container, fragmentManager, audioFragment);
        isVideo = false;
    }

    private void showCurrentPage() {
        if (isVideo) {
            showVideoPage();
        } else {
            showAudioPage();
        }
    }

    /**
     * The fragment is built with videoPattern only the first time; after that, the pattern reaches
     * it through switchView.
     */
    private void showVideoPage() {
        patternButton.setVisibility(View.VISIBLE);
        patternButton.setClickable(true);
        RadioButton videoButton = findViewById(R.id.rb_video);
        videoButton.setChecked(true);
        if (videoFragment == null) {
            videoFragment = MediaViewFragment.newInstance(videoPattern);
        }
        if (audioFragment != null) {
            FragmentUtils.hideFragment(fragmentManager, audioFragment);
        }
        FragmentUtils.showFragment(R.id.av_fragment_container, fragmentManager, videoFragment);
        isVideo = true;
        // Setting the icon also sets the button tag to the opposite pattern, e.g. videoPattern 1
        // leaves tag 0, so the next tap goes to pattern 0.
        if (PATTERN_ONE == videoPattern) {
            setPatternOneIcon();
        } else if (videoPattern == PATTERN_ZERO) {
            setPatternZeroIcon();
        }
    }

    private void hideServerInfo() {
        serverInfoText.setVisibility(View.GONE);
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        patternButton = findViewById(R.id.av_pattern);
        serverInfoText = findViewById(R.id.tv_background_info);
        // Initial tag so togglePattern and exitWithResult can unbox an Integer even before the
        // video page sets its own.
        patternButton.setTag(PATTERN_ZERO);

        backButton.setOnClickListener(this);
        patternButton.setOnClickListener(this);
        serverInfoText.setOnClickListener(this);

        // The banner shows only when the client has a path and its port is 1 (video) or 2 (audio);
        // with a path and any other port, the text's visibility is left unchanged.
        if (serverConfig.getPath() != null) {
            if (1 == serverConfig.getPort()) {
                showServerInfo(R.string.yonger_is_watching, R.drawable.icon_video);
            } else if (2 == serverConfig.getPort()) {
                showServerInfo(R.string.yonger_is_listening, R.drawable.icon_audio);
            }
        } else {
            serverInfoText.setVisibility(View.GONE);
        }
    }

    /**
     * Port 1 asks for video info and port 2 for audio info, and the reply arrives in the
     * subscription made in init; any other port posts nothing.
     */
    private void requestMediaInfo() {
        if (1 == serverConfig.getPort()) {
            ActionBus.getInstance().postEvent(new AvLogicAction("AVLogic.action_get_videoinfo"));
        } else if (2 == serverConfig.getPort()) {
            ActionBus.getInstance().postEvent(new AvLogicAction("AVLogic.action_get_audioinfo"));
        }
    }

    private void exitWithResult() {
        FridayReportUtil.reportEvent("client_media_back");
        Intent intent = new Intent();
        intent.putExtra(EXTRA_IS_VIDEO, isVideo);
        // The tag holds the opposite of the current pattern, so abs(tag - 1) recovers the current
        // one: tag 0 gives 1 and tag 1 gives 0.
        intent.putExtra(EXTRA_VIDEO_PATTERN, Math.abs((Integer) patternButton.getTag() - 1));
        setResult(RESULT_OK, intent);
        finish();
        // Still runs in this call, because finish() only schedules the activity's end.
        BitmapUtils.release();
    }

    private void togglePattern() {
        // The tag is the target pattern: tag 0 switches to pattern 0 and anything else to pattern
        // 1. Both paths use videoFragment, which is created in showVideoPage, the only method that
        // makes the button visible.
        if ((Integer) patternButton.getTag() == PATTERN_ZERO) {
            switchToPatternZero();
        } else {
            switchToPatternOne();
        }
    }

    /**
     * Shows the pattern-one icon and sets the tag to pattern zero, the target of the next tap.
     */
    private void setPatternOneIcon() {
        patternButton.setImageResource(R.drawable.icon_1_video);
        patternButton.setTag(PATTERN_ZERO);
    }

    /**
     * Shows the pattern-zero icon and sets the tag to pattern one, the target of the next tap.
     */
    private void setPatternZeroIcon() {
        patternButton.setImageResource(R.drawable.icon_0_video);
        patternButton.setTag(PATTERN_ONE);
    }

    /**
     * Requires videoFragment to exist; the icon and tag change first, then the fragment's view,
     * then the stored pattern.
     */
    private void switchToPatternOne() {
        setPatternOneIcon();
        videoFragment.switchView(PATTERN_ONE);
        videoPattern = PATTERN_ONE;
    }

    private void switchToPatternZero() {
        setPatternZeroIcon();
        videoFragment.switchView(PATTERN_ZERO);
        videoPattern = PATTERN_ZERO;
    }

    @Override
    protected View getTitleBarView() {
        return findViewById(R.id.av_top_title_layout);
    }

    @Override
    protected Runnable createBackRunnable() {
        // The base activity decides when this runs; all it does is hide the banner.
        return new Runnable() {
            @Override
            public void run() {
                hideServerInfo();
            }
        };
    }

    @Override
    public void init() {
        super.init();
        // Added to disposables so the subscription shares that container's lifetime.
        Disposable disposable = ActionBus.observeSingleAction(AvLogicAction.class,
                "AVLogic.action_get_videoinfo_response",
                "AVLogic.action_get_audioinfo_response",
                "AVLogic.action_receive_response",
                "AVLogic.action_av_finish_exit",
                "AVLogic.action_av_exit")
                .subscribe(new Consumer<AvLogicAction>() {
                    @Override
                    public void accept(AvLogicAction action) throws Exception {
                        // Extras are cast to the type each response name carries, so a video
                        // response must hold a VideoInfo and an audio response an ImageInfo; a
                        // null extra opens nothing.
                        switch (action.getName()) {
                            case "AVLogic.action_get_videoinfo_response":
                                if (action.getExtra() != null) {
                                    AVActivity.start(AVListActivity.this, (VideoInfo) action.getExtra(), TYPE_VIDEO);
                                }
                                break;
                            case "AVLogic.action_get_audioinfo_response":
                                if (action.getExtra() != null) {
                                    AVActivity.start(AVListActivity.this, (ImageInfo) action.getExtra(), TYPE_AUDIO);
                                }
                                break;
                            case "AVLogic.action_receive_response":
                                // Only a receive response whose message has command id 113 hides
                                // the banner; others are ignored.
                                if (113 == action.getMessage().getCommandId()) {
                                    hideServerInfo();
                                }
                                break;
                            case "AVLogic.action_av_finish_exit":
                            case "AVLogic.action_av_exit":
                                hideServerInfo();
                                break;
                            default:
                                break;
                        }
                    }
                });
        disposables.add(disposable);
    }

    @Override
    protected void handleBackKey() {
        // The back key takes the same exit as the back button, so the caller still receives the
        // tab and the pattern.
        exitWithResult();
    }

    @Override
    protected boolean shouldHandleBack() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is compared with TYPE_VIDEO and TYPE_AUDIO, the type values passed to
        // AVActivity.start. RESULT_FIRST_USER reshows the banner for that type, RESULT_CANCELED
        // hides it, and any other result code changes nothing.
        if (resultCode == RESULT_FIRST_USER) {
            if (requestCode == TYPE_VIDEO) {
                showServerInfo(R.string.yonger_is_watching, R.drawable.icon_video);
            } else if (requestCode == TYPE_AUDIO) {
                showServerInfo(R.string.yonger_is_listening, R.drawable.icon_audio);
            }
        } else if (resultCode == RESULT_CANCELED) {
            hideServerInfo();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            exitWithResult();
        } else if (i == R.id.av_pattern) {
            togglePattern();
        } else if (i == R.id.tv_background_info) {
            requestMediaInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_list);
        // Must run before initViews, which reads the client's path and port.
        serverConfig = ServiceLocator.http().getClient("AVActivity/server");
        isVideo = getIntent().getBooleanExtra(EXTRA_IS_VIDEO, true);
        videoPattern = getIntent().getIntExtra(EXTRA_VIDEO_PATTERN, PATTERN_ONE);
        initViews();
        // Assigned before showCurrentPage, whose fragment show and hide calls use it.
        fragmentManager = getSupportFragmentManager();
        showCurrentPage();
    }

    @Override
    protected void onDestroy() {
        serverConfig = null;
        super.onDestroy();
    }

    /**
     * Click handler for the two tab radio buttons; it acts only when the clicked button is
     * checked.
     */
    public void onMediaTypeClick(View view) {
        RadioButton rb = (RadioButton) view;
        if (!rb.isChecked()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.rb_video) {
            showVideoPage();
        } else if (id == R.id.rb_audio) {
            showAudioPage();
        } else {
            XlogManager.info(tag, "unknown view id: " + id);
        }
    }
}
