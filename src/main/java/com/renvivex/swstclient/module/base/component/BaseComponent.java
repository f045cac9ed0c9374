package com.renvivex.swstclient.module.base.component;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.b_2;

import r4.g_2;

import com.renvivex.swstclient.module.base.component.action.BaseAction;

/**
 * The constructor calls init(), so an override runs before the subclass's own field initializers;
 * subclass fields are still default (null or 0) inside init().
 */
public abstract class BaseComponent implements Component {
    /**
     * Field initializers run before the constructor body, so this holder already exists when
     * init() runs.
     */
    protected b_2 disposables = new b_2();

    public BaseComponent() {
        this.init();
    }

    @Override
    public void dispose() {
        this.disposables.f();
    }

    protected <T extends BaseAction> Flowable<T> observeActions(Class<T> classType, String... actionNames) {
        return ActionBus.observeActions(classType, actionNames);
    }

    protected <T extends BaseAction> Observable<T> observeSingleAction(Class<T> classType, String... actionNames) {
        return ActionBus.observeSingleAction(classType, actionNames);
    }

    protected <E extends BaseAction> g_2<E> wrapConsumer(g_2 actionConsumer) {
        return ActionBus.wrapConsumer(actionConsumer);
    }
}
