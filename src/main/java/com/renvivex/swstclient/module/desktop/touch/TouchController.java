/*
 * Turns touch events on the remote-desktop view into mouse actions posted to ActionBus, and into
 * local zoom and pan of the mirrored picture. dispatchTouch picks one of four TouchState objects
 * by pointer count: single finger for clicks and drags, two for pinch zoom or pan, three for pan,
 * and idle otherwise. It calls that state's onDown, onMove or onUp, then passes the same event to
 * a GestureDetector whose callbacks send click, double-click, long-press and button-down actions.
 * Shared flags such as tapPending, dragging, leftButtonDown and longPressed link the states and
 * the gesture callbacks. Touch points become picture points through mappedRect, which
 * updateTransform rebuilds from the display rect and the SurfaceDrawTask's scale and pan, so
 * setMirrorView must run before setDisplayRect or any zoom or pan.
 */
package com.renvivex.swstclient.module.desktop.touch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.MouseControllerLogic;
import com.renvivex.swstclient.module.base.component.params.MouseParams;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.desktop.mirroring.SurfaceDrawTask;

import app.services.ServiceLocator;

/**
 * 远程控制触摸事件处理类
 *
 */
public class TouchController implements TouchListener {
    /**
     * These values are compared directly with MotionEvent.getPointerCount() in
     * onPointerCountChanged and resetState, so each one is a finger count.
     */
    private static final int MODE_ONE_FINGER = 1;
    private static final int MODE_TWO_FINGER = 2;
    private static final int MODE_THREE_FINGER = 3;

    /** 缩放速度阈值 */
    private static final int ZOOM_THRESHOLD = 15;
    /** 最大移动距离阈值 */
    private static final int MOVE_THRESHOLD = 50;

    // 是否待决定（单击/双击）
    private boolean tapPending = false;
    // 是否正在拖动
    private boolean dragging = false;
    // 是否是双指操作
    private boolean multiTouch = false;

    /**
     * Only translateContent reads this rectangle, which uses it to decide whether the content is
     * narrower or shorter than the view.
     */
    private final RectF bitmapRect = new RectF();
    private boolean longPressed;
    private ImageView mCursorView;
    /**
     * Half the cursor image's size, taken on the first dispatchTouch, so setX/setY put the image's
     * centre rather than its corner under the finger.
     */
    private int cursorOffsetX;
    private int cursorOffsetY;
    private Context context;
    /** 左键按下标识 */
    private boolean leftButtonDown;
    /**
     * The raw down position from SingleFingerState.onDown; onScroll sends the left-button press
     * here, not where the scroll is detected.
     */
    private int downX;
    private int downY;
    /**
     * startSpan is the two-finger distance at zoom start and drives the zoom-or-drag decision;
     * previousSpan is the distance at the last move and drives the size of each zoom step.
     */
    private float startSpan;
    private float previousSpan;
    private float currentSpan;

    // 长按是否有效
    private boolean longPressEnable = true;
    // 上一次点下的点理
    private final PointF lastPoint;

    // 需要被控制的View的显示矩形
    private Rect viewRect;
    // 画面缩放、移动控制
    private SurfaceDrawTask mirrorView;
    /** 缩放、移动完成后，b位图矩阵改变之后的矩阵 */
    private final RectF mappedRect = new RectF();
    /**
     * This flag is set in ZoomState.onDown.
     */
    private boolean pinchStarted;
    /** 手势处理 */
    private GestureDetector detector;
    /** 远程图片的实际宽高 */
    private Point size = new Point();

    /** 单指 */
    private final TouchState singleFingerState = new SingleFingerState();
    /** 双指 */
    private final TouchState zoomState = new ZoomState();
    /** 三指 */
    private final TouchState threeFingerState = new ThreeFingerState();

    /** 管理视图内容的矩阵 */
    private Matrix matrix = new Matrix();

    /** 空闲 */
    private final TouchState idleState = new IdleState();

    /** 当前状态 */
    private TouchState currentState = idleState;


    /**
     * Zoom factor built up by handleZoom, kept between 1 and 4, and pushed to mirrorView with
     * setScale.
     */
    private float scale = 1f;

    /**
     * The gesture detector is created once here and fed every event at the end of dispatchTouch,
     * after the state machine has handled it.
     */
    public TouchController(Context context) {
        this.context = context;
        detector = new GestureDetector(this.context, new GestureListener(), null, false);
        lastPoint = new PointF();
    }

    /**
     * 设置远程控制画面View的缩放平移控制器
     *
     * @param mirrorView 远程控制画面View
     */
    public void setMirrorView(SurfaceDrawTask mirrorView) {
        // updateTransform, dragContent and handleZoom dereference this field without a null check,
        // so it must be set before setDisplayRect or any multi-finger gesture.
        this.mirrorView = mirrorView;
    }

    /**
     * 处理触摸事件
     *
     * @param event TouchEvent
     */
    @Override
    public void dispatchTouch(View view, MotionEvent event, int index) {
        // The touched view is taken as the cursor ImageView on the first event only, and its half
        // size is cached; hideCursor and the state callbacks rely on this field being non-null
        // afterwards.
        if (mCursorView == null) {
            mCursorView = (ImageView) view;
            int cursorWidth = mCursorView.getWidth();
            int cursorHeight = mCursorView.getHeight();
            cursorOffsetX = cursorWidth / 2;
            cursorOffsetY = cursorHeight / 2;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                hideCursor();
                onPointerCountChanged(event);
                break;
            case MotionEvent.ACTION_DOWN:
                // A new gesture always starts in the single-finger state. onPointerCountChanged
                // then sees a count of 1, keeps that state and calls its onDown a second time.
                currentState = singleFingerState;
                currentState.onDown(event);
                hideCursor();
                onPointerCountChanged(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // At ACTION_POINTER_UP the event still counts the finger being lifted. Lifting one
                // of two fingers therefore gives a count of 2, and resetState moves to idle, so
                // the remaining finger cannot restart single-finger handling.
                currentState.onUp(event);
                resetState(event);
                leftButtonDown = false;
                break;
            case MotionEvent.ACTION_UP:
                // Long press is re-enabled only when the last finger leaves, because two- and
                // three-finger modes switch it off for the rest of the gesture.
                longPressEnable = true;
                currentState.onUp(event);
                // At ACTION_UP the pointer count is 1, so the state returns to single finger until
                // the next ACTION_DOWN replaces it again.
                resetState(event);
                leftButtonDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                currentState.onMove(event);
                break;
            default:
                break;
        }
        // Gesture callbacks run after the state handling, so onScroll and onSingleTapConfirmed see
        // the currentState and flags this event has just set.
        detector.onTouchEvent(event);
    }

    /**
     * 设置屏幕的可显示区域
     *
     * @param rect Rect
     */
    @Override
    public void setDisplayRect(Rect rect) {
        // The rect is kept for later pans and zooms, and the mapping is rebuilt at once so that
        // clicks sent before any gesture already use the current scale and pan.
        viewRect = rect;
        updateTransform(rect);
    }

    /**
     * 处理触摸
     *
     * @param v 触摸到的View
     * @param motionEvent 触摸事件
     */
    @Override
    public void onTouch(View v, MotionEvent motionEvent) {
        dispatchTouch(v, motionEvent, 0);
    }

    /**
     * 平移手势
     */
    private void dragContent(MotionEvent event) {
        // The delta uses pointer 0 against lastPoint, and lastPoint is moved afterwards. Each call
        // therefore pans by the movement since the previous event only, for example from (100,100)
        // to (112,95) pans by (12,-5).
        float vx = event.getX() - lastPoint.x;
        float vy = event.getY() - lastPoint.y;
        mirrorView.panBy(vx, vy);
        updateTransform(viewRect);
        lastPoint.set(event.getX(), event.getY());
    }

    /**
     * 平移内容，内容小于视图时居中显示。
     *
     * @param vx 水平平移
     * @param vy 垂直平移
     */
    private void translateContent(float vx, float vy) {
        if (mirrorView == null) {
            return;
        }
        // When the content is narrower than the view, the requested vx is replaced by the shift
        // that puts the left edge at (viewWidth - width) / 2. For a view 1000 wide, content 600
        // wide and left at 100, vx becomes 200 - 100 = 100.
        if (bitmapRect.width() < mirrorView.getViewWidth()) {
            vx = (mirrorView.getViewWidth() - bitmapRect.width()) / 2 - bitmapRect.left;
        }
        if (bitmapRect.height() < mirrorView.getViewHeight()) {
            vy = (mirrorView.getViewHeight() - bitmapRect.height()) / 2 - bitmapRect.top;
        }
        mirrorView.getViewWidth();
        mirrorView.getViewHeight();
        mirrorView.panBy(vx, vy);
        updateTransform(viewRect);
    }

    /**
     * 更新控制矩阵
     *
     * @param rect 控制范围
     */
    private void updateTransform(Rect rect) {
        float s = mirrorView.getScale();
        float dx = mirrorView.getPanOffset().x;
        float dy = mirrorView.getPanOffset().y;
        // The display rect is scaled about its own centre and then shifted by the pan offset.
        // Example: rect (0,0,1000,500), scale 2 and pan (100,0) give (-500,-250,1500,750) after
        // scaling and (-400,-250,1600,750) after the shift, so size becomes 2000 x 1000.
        mappedRect.set(rect);
        matrix.reset();
        matrix.postScale(s, s, rect.centerX(), rect.centerY());
        matrix.postTranslate(dx, dy);
        matrix.mapRect(mappedRect);
        // size travels with every MouseParams sent from this class, so the receiver gets the
        // picture's current on-screen width and height alongside each point.
        size.set((int) mappedRect.width(), (int) mappedRect.height());
    }

    /**
     * 触摸结束
     *
     * @param event 触摸事件
     */
    private void handleTouchEnd(MotionEvent event) {
        // A count of 2 here means one of two fingers is lifting.
        if (event.getPointerCount() == 2) {
            multiTouch = true;
        }
        hideCursor();
        currentState = idleState;
    }

    /**
     * 点数量修改回调，重新设置对应处理
     */
    private void onPointerCountChanged(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        switch (pointerCount) {
            case MODE_ONE_FINGER:
                break;
            case MODE_TWO_FINGER:
                // When two fingers land while a left button is held by a drag or long press, a
                // left-up is sent first so the remote side is not left with the button down during
                // the pinch.
                if (leftButtonDown || longPressed) {
                    Point p = toBitmapPoint(event.getX(), event.getY());
                    BaseAction action = new MouseControllerLogic<>("MouseControllerLogic.action_left_up");
                    action.setData(new MouseParams(p.x, p.y, size));
                    ActionBus.getInstance().postSticky(action);
                    longPressed = false;
                }
                currentState = zoomState;
                // Switching to two or three fingers disables long press until ACTION_UP, so a late
                // long-press callback sends no mouse action.
                longPressEnable = false;
                break;
            case MODE_THREE_FINGER:
                currentState = threeFingerState;
                longPressEnable = false;
                break;
            // Four or more fingers fall to idle, which ignores every event until the next
            // ACTION_DOWN.
            default:
                currentState = idleState;
                break;
        }
        multiTouch = false;
        // onDown runs for whichever state is now current, so lastPoint and the span baselines are
        // reset each time the finger count changes.
        currentState.onDown(event);
    }

    /**
     * 重置操作状态标识
     */
    private void resetGestureFlags() {
        tapPending = false;
        dragging = false;
        multiTouch = false;
    }

    /**
     * 隐藏远控光标
     */
    private void hideCursor() {
        // The image is cleared instead of hiding the view, so later setX/setY calls keep
        // positioning an empty view.
        mCursorView.clearAnimation();
        mCursorView.setImageDrawable(null);
    }

    /**
     * 移动光标到指定位置（并清除光标动画）
     *
     * @param event 触摸事件
     */
    private void moveCursorAnimated(MotionEvent event) {
        if (mCursorView == null) {
            return;
        }
        float x = event.getX();
        float y = event.getY();
        // The tag is cast to View, so anything else stored there throws ClassCastException.
        // Without a tag, raw touch coordinates are used.
        if ( mCursorView.getTag() != null) {
            View view = (View) mCursorView.getTag();
            // 计算光标在画面中的实际位置
            x = x * view.getWidth() / DeviceUtils.getCachedScreenWidth();
            y = y * view.getHeight() / DeviceUtils.getCachedScreenHeight();
            mCursorView.clearAnimation();
        }
        mCursorView.setX(x-cursorOffsetX);
        mCursorView.setY(y-cursorOffsetY);
        mCursorView.bringToFront();
    }

    /**
     * 移动光标到指定位置
     *
     * @param event 事件
     */
    private void placeCursor(MotionEvent event) {
        if (mCursorView == null) {
            return;
        }
        // Same mapping as moveCursorAnimated, except that any running animation on the cursor is
        // left untouched.
        float x = event.getX();
        float y = event.getY();
        if ( mCursorView.getTag() != null) {
            View view = (View) mCursorView.getTag();
            // 计算光标在画面中的实际位置
            x = x * view.getWidth() / DeviceUtils.getCachedScreenWidth();
            y = y * view.getHeight() / DeviceUtils.getCachedScreenHeight();
        }
        mCursorView.setX(x-cursorOffsetX);
        mCursorView.setY(y-cursorOffsetY);
        mCursorView.bringToFront();
    }

    /**
     * 计算两点距离
     *
     * @param event 按下事件MotionEvent
     * @return 返回两点距离，不足两点时返回1
     */
    private float pointerSpan(MotionEvent event) {
        if (event.getPointerCount() >= MODE_TWO_FINGER) {
            // Distance between pointers 0 and 1. For example, (0,0) and (30,40) give 50.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
        // Returning 1 instead of 0 means a later currentSpan / previousSpan division never divides
        // by zero when fewer than two pointers remain.
        return 1f;
    }

    /**
     * 转换为图片上的坐标
     *
     * @param x 远程屏幕上的坐标x
     * @param y 远程屏幕上的坐标y
     * @return 画面中的坐标
     */
    private Point toBitmapPoint(float x, float y) {
        // Subtracting the mapped rect's origin makes the point relative to the picture as it is
        // drawn. With mappedRect.left at -400, a touch at x 100 becomes 500; the int cast
        // truncates toward zero.
        return new Point((int) (x - mappedRect.left), (int) (y - mappedRect.top));
    }

    /**
     * 重置操作状态
     *
     * @param event 触摸点更新事件
     */
    private void resetState(MotionEvent event) {
        if (event.getPointerCount() == MODE_ONE_FINGER) {
            currentState = singleFingerState;
        } else {
            currentState = idleState;
        }
    }


    /**
     * 缩放操作处理
     *
     * @param event 触摸事件
     */
    private void handleZoom(MotionEvent event) {
        currentSpan = pointerSpan(event);
        float moveX = Math.abs(event.getX() - lastPoint.x);
        float moveY = Math.abs(event.getY() - lastPoint.y);
        float spanXY = Math.abs(currentSpan - startSpan);

        // Zoom wins only when the span has changed, since the zoom began, by more than 15 px and
        // by more than pointer 0 has moved on either axis since the last event; otherwise the two
        // fingers pan the picture.
        if (spanXY > moveX && spanXY > moveY && spanXY > ZOOM_THRESHOLD) {
            // 缩放
            float stepScale = (float) Math.sqrt(currentSpan / previousSpan);
            scale *= stepScale;
            if (scale < 1.0f) {
                scale = 1.0f;
            } else if (scale > 4.0f) {
                scale = 4.0f;
            }
            mirrorView.setScale(scale);
            updateTransform(viewRect);
        } else {
            // 拖动
            dragContent(event);
        }
        // previousSpan is updated in both branches so that the next zoom step measures only the
        // change since this event.
        previousSpan = currentSpan;
    }

    /**
     * 简化手势监听
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * 双击事件
         */
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Clearing tapPending keeps the following move handling from treating this touch as a
            // pending tap.
            tapPending = false;
            Point p = toBitmapPoint(event.getX(), event.getY());
            BaseAction action = new MouseControllerLogic<>("MouseControllerLogic.action_double_click");
            action.setData(new MouseParams(p.x, p.y, size));
            ActionBus.getInstance().postSticky(action);
            return true;
        }

        /**
         * 长按事件
         */
        @Override
        public void onLongPress(MotionEvent event) {
            tapPending = false;
            // longPressed is set even when long press is disabled, so SingleFingerState still
            // sends move and left-up actions for this touch.
            longPressed = true;
            Point p = toBitmapPoint(event.getX(), event.getY());
            if (longPressEnable) {
                // A platform value of 2 turns a long press into a left-button press for dragging;
                // any other value sends a right click instead.
                if (ServiceLocator.app().getConfig().getPlatform() == 2) {
                    BaseAction action = new MouseControllerLogic<>("MouseControllerLogic.action_left_down");
                    action.setData(new MouseParams(p.x, p.y, size));
                    ActionBus.getInstance().postSticky(action);
                } else {
                    BaseAction action = new MouseControllerLogic<>("MouseControllerLogic.action_right_single_click");
                    action.setData(new MouseParams(p.x, p.y, size));
                    ActionBus.getInstance().postSticky(action);
                }
            }
            placeCursor(event);
            super.onLongPress(event);
        }

        /**
         * 滑动
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The left-button press is sent only once per gesture and only in single-finger mode;
            // leftButtonDown guards against repeats and is cleared on pointer up.
            if (!leftButtonDown && currentState == singleFingerState) {
                leftButtonDown = true;
                Point p = toBitmapPoint(downX, downY);
                BaseAction action = new MouseControllerLogic<>("MouseControllerLogic.action_left_down");
                action.setData(new MouseParams(p.x, p.y, size));
                ActionBus.getInstance().postSticky(action);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * 单击(确认)
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            Point p = toBitmapPoint(event.getX(), event.getY());
            // Taps that belonged to a multi-finger gesture are dropped, so only a plain one-finger
            // tap becomes a left click.
            if (!multiTouch) {
                tapPending = false;
                currentState = idleState;
                BaseAction action = new MouseControllerLogic<>("MouseControllerLogic.action_left_single_click");
                action.setData(new MouseParams(p.x, p.y, size));
                ActionBus.getInstance().postSticky(action);
            }
            return super.onSingleTapConfirmed(event);
        }
    }

    /**
     * 触摸状态接口
     */
    private interface TouchState {
        /**
         * 触摸事件更新
         *
         * @param event 触摸事件
         */
        void onDown(MotionEvent event);

        /**
         * 点的移动
         *
         * @param event 触摸事件
         */
        void onMove(MotionEvent event);

        /**
         * 触摸点结束（POINT_UP / UP）
         *
         * @param event 触摸事件
         */
        void onUp(MotionEvent event);
    }

    /**
     * 空闲状态
     */
    private class IdleState implements TouchState {


        /**
         * Idle ignores every event; a state change needs a new ACTION_DOWN or a change in pointer
         * count.
         */
        @Override
        public void onDown(MotionEvent event) {

        }

        @Override
        public void onMove(MotionEvent event) {

        }

        @Override
        public void onUp(MotionEvent event) {

        }
    }

    /**
     * 单指接触状态
     */
    private class SingleFingerState implements TouchState {

        /**
         * 单点触点更新
         *
         * @param event 触摸事件
         */
        @Override
        public void onDown(MotionEvent event) {
            // lastPoint stays at the down point for the whole single-finger gesture, because
            // onMove never updates it.
            lastPoint.set(event.getX(), event.getY());
            tapPending = true;
            multiTouch = false;
            dragging = false;
            moveCursorAnimated(event);
            downX = (int) event.getX();
            downY = (int) event.getY();
        }

        /**
         * 移动事件
         *
         * @param event 触摸事件
         */
        @Override
        public void onMove(MotionEvent event) {
            Point p = toBitmapPoint(event.getX(), event.getY());
            // Until the finger moves more than 50 px on either axis from the down point, movement
            // is not a drag. From (100,100), a move to (130,160) passes because dy is 60.
            if (tapPending || longPressed) {
                float moveX = Math.abs(event.getX() - lastPoint.x);
                float moveY = Math.abs(event.getY() - lastPoint.y);
                if (moveX > MOVE_THRESHOLD || moveY > MOVE_THRESHOLD) {
                    // 左键按下或长按时发送移动事件
                    if (leftButtonDown || longPressed) {
                        BaseAction action = new MouseControllerLogic<>("MouseControllerLogic.action_move");
                        action.setData(new MouseParams(p.x, p.y, size));
                        ActionBus.getInstance().postSticky(action);
                    }
                    dragging = true;
                    tapPending = false;
                }
            } else if (dragging && !multiTouch) {
                // 左键按下时发送移动事件
                if (leftButtonDown) {
                    BaseAction action = new MouseControllerLogic<>("MouseControllerLogic.action_move");
                    action.setData(new MouseParams(p.x, p.y, size));
                    ActionBus.getInstance().postSticky(action);
                }
                moveCursorAnimated(event); // 单指拖动光标
            }
        }

        /**
         * 单指抬起
         *
         * @param event 触摸事件
         */
        @Override
        public void onUp(MotionEvent event) {
            Point p = toBitmapPoint(event.getX(), event.getY());
            // Pairs the left-down sent by onScroll or by a long press on platform 2, so each press
            // gets a matching release.
            if (leftButtonDown || longPressed) {
                BaseAction action = new MouseControllerLogic<>("MouseControllerLogic.action_left_up");
                action.setData(new MouseParams(p.x, p.y, size));
                ActionBus.getInstance().postSticky(action);
            }
            longPressed = false;
            leftButtonDown = false;
            hideCursor();
            resetGestureFlags();
        }
    }

    /**
     * 双指缩放状态
     */
    private class ZoomState implements TouchState {

        /**
         * 双指触点更新
         *
         * @param event 触摸事件
         */
        @Override
        public void onDown(MotionEvent event) {
            // Baselines are taken when the second finger lands, so the first zoom step compares
            // against this distance and position.
            lastPoint.set(event.getX(), event.getY());
            startSpan = pointerSpan(event);
            previousSpan = startSpan;
            // A single-finger drag in progress is cancelled so it does not resume when one finger
            // lifts.
            if (dragging) {
                dragging = false;
                tapPending = false;
            }
            pinchStarted = true;
        }

        /**
         * 缩放更新
         *
         * @param event 触摸事件
         */
        @Override
        public void onMove(MotionEvent event) {
            handleZoom(event);
        }

        /**
         * 缩放结束
         *
         * @param event 触摸事件
         */
        @Override
        public void onUp(MotionEvent event) {
            // handleTouchEnd may set multiTouch, but resetGestureFlags runs next and clears it
            // again along with tapPending and dragging.
            handleTouchEnd(event);
            resetGestureFlags();
        }
    }

    /**
     * 三指平移状态
     */
    private class ThreeFingerState implements TouchState {

        /**
         * 三指触点更新
         *
         * @param event 触摸事件
         */
        @Override
        public void onDown(MotionEvent event) {
            // Only pointer 0 is tracked, so three-finger panning follows the first finger's
            // movement.
            lastPoint.set(event.getX(), event.getY());
        }

        /**
         * 平移更新
         *
         * @param event 触摸事件
         */
        @Override
        public void onMove(MotionEvent event) {
            // Panning shares dragContent with the two-finger drag path and has no zoom branch.
            dragContent(event);
        }

        /**
         * 平移结束
         *
         * @param event 触摸事件
         */
        @Override
        public void onUp(MotionEvent event) {
            // Ends three-finger panning the same way ZoomState ends a pinch.
            handleTouchEnd(event);
            resetGestureFlags();
        }
    }
}
