package com.renvivex.swstclient.module.base.component;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.subjects.Subject;
import io.reactivex.subjects.e_2;

import r4.g_2;
import r4.r_2;

import com.renvivex.swstclient.module.base.component.action.BaseAction;

/**
 * Process-wide action bus with two streams: a subject for postEvent and a processor for
 * postSticky.
 */
public class ActionBus {
    private final Subject subject;
    private final FlowableProcessor processor;
    /**
     * volatile is required for the double-checked locking below, so no thread sees a half-built
     * instance.
     */
    private static volatile ActionBus instance = null;

    private ActionBus() {
        this.subject = e_2.o8().m8();
        this.processor = io.reactivex.processors.e_2.V8().T8();
    }

    public static ActionBus getInstance() {
        if (instance == null) {
            synchronized(ActionBus.class) {
                if (instance == null) {
                    instance = new ActionBus();
                }
            }
        }

        return instance;
    }

    public <T> Disposable subscribeAction(Class<T> classType, r_2<T> filter, g_2<T> consumer) {
        return this.observeSubject(classType).h2(filter).E5(consumer);
    }

    public <T> Disposable subscribeProcessor(Class<T> classType, r_2<T> filter, g_2<T> consumer) {
        return this.observeProcessor(classType).q2(filter).i6(consumer);
    }

    /**
     * The action is dropped without notice when this check fails.
     */
    public void postEvent(Object action) {
        if (this.subject.k8()) {
            this.subject.onNext(action);
        }

    }

    /**
     * Only the processor stream is fed, so observeActions receives it and observeSingleAction does
     * not.
     */
    public void postSticky(Object action) {
        if (this.processor.R8()) {
            this.processor.onNext(action);
        }

    }

    public <T> Flowable<T> observeProcessor(Class<T> classType) {
        return this.processor.r4(classType);
    }

    public <T> Observable<T> observeSubject(Class<T> classType) {
        return this.subject.e4(classType);
    }

    /**
     * Keeps only actions whose name is listed and delivers them on the Android main thread.
     */
    public static <T extends BaseAction> Flowable<T> observeActions(Class<T> classType, String... actionNames) {
        return getInstance().observeProcessor(classType)
            .q2(new ActionNameFilter(actionNames))
            .o4(AndroidSchedulers.mainThread());
    }

    /**
     * Same as observeActions but on the subject stream fed by postEvent.
     */
    public static <T extends BaseAction> Observable<T> observeSingleAction(Class<T> classType, String... actionNames) {
        return getInstance().observeSubject(classType)
            .h2(new ActionNameFilter(actionNames))
            .b4(AndroidSchedulers.mainThread());
    }

    /**
     * The raw consumer is forwarded unchecked, so a mismatched action type fails only when accept
     * runs.
     */
    public static <E extends BaseAction> g_2<E> wrapConsumer(final g_2 consumer) {
        return new g_2<E>() {
            public void accept(E baseAction) throws Exception {
                consumer.accept(baseAction);
            }
        };
    }
}
