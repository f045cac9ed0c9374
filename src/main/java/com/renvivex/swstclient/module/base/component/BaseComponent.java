/*
 * Base for components that subscribe to ActionBus. It forwards the observe and wrap helpers to the
 * ActionBus statics and holds a CompositeDisposable for subscriptions, which dispose clears.
 */
package com.renvivex.swstclient.module.base.component;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import com.renvivex.swstclient.module.base.component.action.BaseAction;

public abstract class BaseComponent implements Component {
    protected CompositeDisposable disposables = new CompositeDisposable();

    public BaseComponent() {
        // init runs inside the base constructor, before subclass field initializers run, so a
        // subclass init that reads its own fields sees default values such as null.
        this.init();
    }

    @Override
    public void dispose() {
        // Disposing a CompositeDisposable is permanent: anything added afterwards is disposed at
        // once, so a component cannot subscribe again after dispose.
        this.disposables.dispose();
    }

    protected <T extends BaseAction> Flowable<T> observeActions(Class<T> classType, String... actionNames) {
        return ActionBus.observeActions(classType, actionNames);
    }

    protected <T extends BaseAction> Observable<T> observeSingleAction(Class<T> classType, String... actionNames) {
        return ActionBus.observeSingleAction(classType, actionNames);
    }

    protected <E extends BaseAction> Consumer<E> wrapConsumer(Consumer actionConsumer) {
        return ActionBus.wrapConsumer(actionConsumer);
    }
}
