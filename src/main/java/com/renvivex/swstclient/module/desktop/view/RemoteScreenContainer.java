/*
 * Hosts the remote-desktop screen. A TextureView's surface feeds a SurfaceVideoDecoder, and a
 * connecting overlay, a button column and a back button sit over it. Frames arrive through
 * onVideoData and go to the decoder. The first frame posts a success action and reveals the button
 * column. Touches on the texture reach the TouchController only inside renderArea, which is the
 * part of the surface the remote screen fills at its aspect ratio. The area is computed once both
 * the surface size and the remote screen size are known, whichever arrives last. Every button and
 * the overlay's cancel button post RemoteDesktopLogic actions on ActionBus.
 */
package com.renvivex.swstclient.module.desktop.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import transport.FrameData;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.base.util.KeyboardInput;
import com.renvivex.swstclient.module.desktop.decoder.SurfaceVideoDecoder;
import com.renvivex.swstclient.module.desktop.touch.TouchController;
import com.renvivex.infocus.client.R;

public class RemoteScreenContainer extends RelativeLayout implements View.OnTouchListener {
    private static final String TAG = "RemoteScreenContainer";
    private RemoteDesktopConnectingView connectingView;
    private Button backButton;
    private TextureView textureView;
    private SurfaceVideoDecoder decoder;
    // 触摸事件转发时使用的视图
    private View touchArea;
    /**
     * Stays empty until the first calculation. An empty Rect contains no point, so all touches are
     * dropped until then.
     */
    private Rect renderArea = new Rect();
    private boolean renderAreaCalculated = false;
    /**
     * Stored as (longer side, shorter side), whatever the orientation. Example: 1080x1920 and
     * 1920x1080 both give (1920, 1080).
     */
    private Point surfaceSize;
    private Size remoteScreenSize;
    private TouchController touchHandler;
    private RemoteScreenBtnGroupView btnGroup;
    /**
     * Becomes true on the first frame. Nothing in this class sets it back to false.
     */
    private boolean connected;

    public RemoteScreenContainer(Context context) {
        this(context, null, 0);
    }

    public RemoteScreenContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoteScreenContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The decoder must exist before initViews, because the surface callbacks and touchHandler
        // both use it. Those callbacks fire only after the TextureView is attached to a window, by
        // which point touchHandler is set.
        initDecoder(context);
        initViews(context);
        touchHandler = new TouchController(context);
        touchHandler.setMirrorView(decoder.getEncoder());

    }

    /**
     * The decoder is set up and started before any surface exists. The surface and its size are
     * handed over later in onSurfaceTextureAvailable.
     */
    private void initDecoder(Context context) {
        decoder = new SurfaceVideoDecoder();
        decoder.createEncoder(1, 1);
        decoder.configure(1080, 1920);
        decoder.start();
        decoder.setQuality(context.getResources().getColor(R.color.remote_screen_background));
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_remote_screen_container, this);
        btnGroup = findViewById(R.id.remote_screen_btn_group);
        backButton = findViewById(R.id.remote_screen_back_button);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionBus.getInstance().postEvent(new RemoteDesktopLogic<>("RemoteDesktopLogic.quit"));
            }
        });
        // Both changes are posted and run in order, so the column ends INVISIBLE until the first
        // frame calls showBtnGroup.
        showBtnGroup();
        hideBtnGroup();
        textureView = findViewById(R.id.remote_screen_texture_view);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                decoder.setSurfaceTexture(surface);
                decoder.updateSize(width, height);
                surfaceSize = new Point(Math.max(width, height), Math.min(width, height));
                // On first availability the area is only computed if it was not computed before. A
                // size change, by contrast, always recomputes it.
                if (!renderAreaCalculated) {
                    calculateRenderArea();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                decoder.updateSize(width, height);
                surfaceSize = new Point(Math.max(width, height), Math.min(width, height));
                calculateRenderArea();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false means the TextureView does not release the SurfaceTexture
                // itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        textureView.setOnTouchListener(this);
        touchArea = findViewById(R.id.remote_screen_touch_area);
        final EditText keyboardInput = findViewById(R.id.remote_screen_keyboard_input);
        KeyboardInput.attach(keyboardInput);
        btnGroup.setButtonsClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard button focuses the input before toggling the soft keyboard. It then
                // falls through and posts its tag action like every other button.
                if (v.getId() == R.id.remote_screen_keyboard_button) {
                    keyboardInput.requestFocus();
                    DeviceUtils.toggleSoftInput();
                }
                String tag = (String) v.getTag();
                RemoteDesktopLogic<?> action = new RemoteDesktopLogic<>(tag);
                ActionBus.getInstance().postEvent(action);
            }
        });
        connectingView = findViewById(R.id.remote_screen_connecting_view);
        connectingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling while connecting posts the same quit action as the back button and
                // also reports the cancel.
                ActionBus.getInstance().postEvent(new RemoteDesktopLogic<>("RemoteDesktopLogic.quit"));
                FridayReportUtil.reportEvent("client_desktop_mirror_cancel");
            }
        });
    }

    /**
     * Posting queues the change on the view's UI thread, so these helpers can be called from any
     * thread.
     */
    private void hideBtnGroup() {
        btnGroup.post(new Runnable() {
            @Override
            public void run() {
                btnGroup.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void showBtnGroup() {
        btnGroup.post(new Runnable() {
            @Override
            public void run() {
                btnGroup.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The buttons are disabled while connecting and re-enabled by hideConnecting.
     */
    public void showConnecting() {
        connectingView.setVisibility(View.VISIBLE);
        btnGroup.setItemsEnable(false);
    }

    public void hideConnecting() {
        connectingView.setVisibility(View.GONE);
        btnGroup.setItemsEnable(true);
    }

    public void stopDecoder() {
        // decoder is always set by the constructor, so this check is only a guard. The decoder is
        // stopped before its release is requested.
        if (decoder != null) {
            decoder.stop();
            decoder.requestRelease();
        }
    }

    public void onVideoData(FrameData frameData) {
        if (!connected) {
            ActionBus.getInstance().postEvent(new RemoteDesktopLogic<>("RemoteDesktopLogic.success"));
            connected = true;
            showBtnGroup();
        }
        if (decoder != null) {
            decoder.inputVideoData(frameData);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The return value is true even when the touch falls outside renderArea, so the
        // TextureView consumes every touch.
        if (renderArea.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
            touchHandler.onTouch(touchArea, motionEvent);
        }
        return true;
    }

    /**
     * Fits the remote screen inside the surface at the remote aspect ratio and centres it.
     * Example: a 1920x1080 surface and a 1440x1080 remote screen give ratios 1.78 and 1.33, so the
     * full height is used, realW is 1440, l is 960-720=240, and the area is (240,0,1680,1080). A
     * 2560x1080 remote screen instead gives realH = 1920*1080/2560 = 810, t = 540-405 = 135, and
     * the area (0,135,1920,945).
     */
    private void calculateRenderArea() {
        // Returns early until both sizes are known, leaving renderAreaCalculated false.
        if (surfaceSize == null || remoteScreenSize == null) {
            return;
        }
        double surfaceRatio = surfaceSize.x / (surfaceSize.y * 1.0d);
        double screenRatio = remoteScreenSize.getWidth() / (remoteScreenSize.getHeight() * 1.0d);
        if (surfaceRatio > screenRatio) {
            int realH = surfaceSize.y;
            int realW = (int) (realH * screenRatio);
            int l = surfaceSize.x / 2 - realW / 2;
            renderArea.set(l, 0, l + realW, surfaceSize.y);
        } else {
            int realW = surfaceSize.x;
            int realH = (int) (realW * (remoteScreenSize.getHeight() / (remoteScreenSize.getWidth() * 1.0d)));
            int t = surfaceSize.y / 2 - realH / 2;
            renderArea.set(0, t, surfaceSize.x, t + realH);
        }
        XlogManager.debug(TAG, "calculate real render area: " + renderArea.toString());
        // The touch controller maps touches within this rectangle onto the remote screen.
        touchHandler.setDisplayRect(renderArea);
        renderAreaCalculated = true;
    }

    public void setRemoteScreenSize(Size size) {
        remoteScreenSize = size;
        // Every new remote size recomputes the area once the surface size is known.
        if (surfaceSize != null) {
            calculateRenderArea();
        }
    }
}
