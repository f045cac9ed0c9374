/*
 * Process-wide event bus built on RxJava with two independent channels, a serialized
 * PublishSubject (Observable) and a serialized PublishProcessor (Flowable). Posting pushes an
 * object into one channel. A subscriber sees it only if it is an instance of the class it asked
 * for through ofType. The static helpers add an ActionNameFilter and move delivery to the Android
 * main thread. Neither channel replays, so a subscriber never receives anything posted before it
 * subscribed.
 */
package com.renvivex.swstclient.module.base.component;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import com.renvivex.swstclient.module.base.component.action.BaseAction;

public class ActionBus {
    private final Subject subject;
    private final FlowableProcessor processor;
    /**
     * volatile makes the double-checked lock in getInstance hand other threads a fully constructed
     * bus, not a partly initialized one.
     */
    private static volatile ActionBus instance = null;

    private ActionBus() {
        // toSerialized lets onNext be called from several threads at once while still emitting one
        // item at a time, as Rx requires.
        this.subject = PublishSubject.create().toSerialized();
        this.processor = PublishProcessor.create().toSerialized();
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

    /**
     * The chain is ofType, then filter, then consumer. It runs on the posting thread, because no
     * scheduler is applied here, unlike the static helpers.
     */
    public <T> Disposable subscribeAction(Class<T> classType, Predicate<T> filter, Consumer<T> consumer) {
        return this.observeSubject(classType).filter(filter).subscribe(consumer);
    }

    public <T> Disposable subscribeProcessor(Class<T> classType, Predicate<T> filter, Consumer<T> consumer) {
        return this.observeProcessor(classType).filter(filter).subscribe(consumer);
    }

    public void postEvent(Object action) {
        // With no observers the action is simply dropped; a PublishSubject would not deliver it
        // anyway, so the check only skips the call.
        if (this.subject.hasObservers()) {
            this.subject.onNext(action);
        }

    }

    public void postSticky(Object action) {
        // With no subscribers the action is dropped and not kept for later subscribers, because a
        // PublishProcessor holds no history.
        if (this.processor.hasSubscribers()) {
            this.processor.onNext(action);
        }

    }

    public <T> Flowable<T> observeProcessor(Class<T> classType) {
        // ofType keeps only items that are instances of classType and casts them, so subclasses of
        // classType also pass.
        return this.processor.ofType(classType);
    }

    public <T> Observable<T> observeSubject(Class<T> classType) {
        return this.subject.ofType(classType);
    }

    public static <T extends BaseAction> Flowable<T> observeActions(Class<T> classType, String... actionNames) {
        // Example: observeActions(AvLogicAction.class, ACTION_PLAY, ACTION_STOP) emits only
        // AvLogicAction objects sent through postSticky whose name equals one of those two
        // strings, delivered on the main thread.
        return getInstance().observeProcessor(classType)
            .filter(new ActionNameFilter(actionNames))
            .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T extends BaseAction> Observable<T> observeSingleAction(Class<T> classType, String... actionNames) {
        return getInstance().observeSubject(classType)
            .filter(new ActionNameFilter(actionNames))
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adapts a raw Consumer to a typed Consumer<E> by forwarding each action unchanged, so an
     * untyped consumer fits where a typed one is expected.
     */
    public static <E extends BaseAction> Consumer<E> wrapConsumer(final Consumer consumer) {
        return new Consumer<E>() {
            public void accept(E baseAction) throws Exception {
                consumer.accept(baseAction);
            }
        };
    }
}
