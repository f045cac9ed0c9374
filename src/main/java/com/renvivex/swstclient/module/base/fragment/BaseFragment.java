/*
 * Serves as the common base for the app's fragments and ties extra behaviour to the lifecycle.
 * onCreate reapplies any saved hidden state and arms mPendingShow; onActivityCreated then calls
 * init(), and the first onStart after that calls onShown(). Subscriptions collected in disposables
 * are all disposed in onDestroy. Helper methods hand subscriptions to ActionBus. Each activity
 * launch is also passed on to the notifications service.
 */
package com.renvivex.swstclient.module.base.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.Component;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import app.services.ServiceLocator;

/**
 * Base class for all Fragment
 */
public class BaseFragment extends Fragment implements Component {

    /**
     * Key for the isHidden() value written in onSaveInstanceState and read back in onCreate, so a
     * recreated fragment comes back hidden or shown as it was.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "state_save_is_hidden";

    /**
     * Taken from the runtime class, so each subclass logs and reports under its own simple name,
     * not "BaseFragment".
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * 管理所有的订阅引用，便于在界面销毁时统一解绑所有的订阅。
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 创建后置为 true，在 onStart 中触发一次 onShown 后复位
     */
    private boolean mPendingShow;

    @Override
    public void onResume() {
        super.onResume();
        // The same TAG goes to setUserId on every resume and to setUserTag on every pause.
        FridayReportUtil.setUserId(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        FridayReportUtil.setUserTag(TAG);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
        super.onSaveInstanceState(outState);
    }

    /**
     * 调用 init() 完成初始化
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subclasses put their setup in init(). It runs after the host activity has been created
        // and before onStart, so it runs before onShown.
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the first onStart after onCreate calls onShown. The flag is cleared either way, so later
        // calls skip it until the fragment is created again.
        if (mPendingShow) {
            onShown();
        }
        mPendingShow = false;
    }

    /**
     * Empty hook that runs at most once per creation, from the first onStart after onCreate.
     */
    protected void onShown() {

    }

    @Override
    public void init() {
    }

    /**
     * 界面销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once disposables is disposed, RxJava's CompositeDisposable disposes anything added to it
        // later straight away, so subscriptions made after this point do not stay alive.
        dispose();
        XlogManager.debug(this.TAG, "onDestroy:" + this);
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    /**
     * 是否拦截返回键，默认为 false
     */
    public boolean isInterceptBack() {
        return false;
    }

    /**
     * 提供了方便的方式来订阅Action
     *
     * @param clazz   所订阅的 Action 类型
     * @param actions 所订阅的 action
     * @param <T>     所订阅的Action的泛型
     */
    protected <T extends BaseAction> Flowable<T> observeAction(Class<T> clazz, String... actions) {
        // Emits only actions of type clazz whose names match one of the given actions, as filtered
        // by ActionBus; a subclass should add the resulting subscription to disposables.
        return ActionBus.observeActions(clazz, actions);
    }

    protected <T extends BaseAction> Observable<T> singleAction(Class<T> clazz, String... actions) {
        return ActionBus.observeSingleAction(clazz, actions);
    }

    protected <E extends BaseAction> Consumer<E> flowableAction(Consumer consumer) {
        return ActionBus.wrapConsumer(consumer);
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The intent reaches the notifications service only after super.startActivity has
        // returned. If the launch throws, that call is skipped.
        ServiceLocator.notifications().handleClick(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Same order as startActivity: launch first, then the intent goes to the notifications
        // service.
        ServiceLocator.notifications().handleClick(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XlogManager.debug(this.TAG, "onCreate:" + this);
        // Only a restored fragment gets a bundle. A fresh one skips this and keeps the visibility
        // its adder chose.
        if (savedInstanceState != null) {
            boolean isHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
        // Set on every creation, restored or fresh, so the next onStart fires onShown once.
        mPendingShow = true;
    }
}
