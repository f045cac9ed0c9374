/*
 * Delivers service-side events to local subscriber methods marked with @OnEventOfOS. register
 * scans a subscriber's declared methods, records a Subscription per method under its parameter
 * type, and for each newly seen event type registers one LibMcuCallback stub with
 * CommandDispatcher. When the service calls a stub, the JSON reply is mapped back to a subscribed
 * event class by name, deserialized, and queued on the main-thread or background EventPoster
 * according to the subscription's thread mode. The posters drain their queues on their own loopers
 * in bounded time slices, recycling PendingPost objects. unregister removes the subscriptions and
 * drops a type's stub once no subscribers remain for it.
 */
package com.renvivex.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.renvivex.sdk.eventbus.EventBusRuntimeException;
import com.renvivex.sdk.eventbus.OnEventOfOS;
import com.renvivex.sdk.eventbus.ThreadMode;
import com.renvivex.sdk.internal.command.common.CmdPostEvent;
import com.renvivex.sdk.internal.model.LibMcuCallback;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.util.LogUtil;
import com.renvivex.sdk.util.ResponseUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class OsEventBus implements com.renvivex.sdk.interfaces.EventBus {

    private static final String TAG = "OsEventBus";
    private static volatile OsEventBus instance;
    /**
     * Maps each event class to its subscriptions. Lists are not removed when they empty, so
     * findEventType can still match a type after its last subscriber leaves.
     */
    private final Map<Class, CopyOnWriteArrayList<Subscription>> subscriptionsByEvent;
    /**
     * One callback stub per event type, registered with the service while the type has
     * subscriptions.
     */
    private Map<Class, LibMcuCallback.Stub> callbackStubs;
    /**
     * Maps each subscriber to the event types it registered; the presence of a key is exactly what
     * isRegistered checks.
     */
    private final Map<Object, List<Class<?>>> subscribedEvents;
    private EventPoster mainThreadPoster;
    private EventPoster backgroundPoster;

    private OsEventBus() {
        subscriptionsByEvent = new HashMap<>();
        callbackStubs = new HashMap<>();
        subscribedEvents = new HashMap<>();
        // Both posters let one message run subscribers for up to 10 ms before yielding their
        // looper.
        mainThreadPoster = new EventPoster(Looper.getMainLooper(), 10);
        backgroundPoster = new EventPoster(EventBusThread.getInstance().getLooper(), 10);
    }

    private void checkSubscriberMethod(Method method) {
        // A subscriber method must take exactly one argument, whose type becomes the event type.
        Class<?>[] parameterTypes = method.getParameterTypes();
        if (parameterTypes.length != 1) {
            throw new EventBusRuntimeException("@Subscribe method " + method.getName() + "must have exactly 1 parameter but has " + parameterTypes.length);
        } else {
            int modifiers = method.getModifiers();
            // 1096 = abstract | bridge | static
            if ((modifiers & 1) == 0 || (modifiers & 1096) > 0) {
                throw new EventBusRuntimeException(method.getName() + " is a illegal @Subscribe method: must be public, non-static, and non-abstract");
            }
        }
    }

    /**
     * Called with the bus lock held from unregister.
     */
    private void unregisterListeners(Object o, List<Class<?>> list) {
        for (Class<?> subscribedEvent : list) {
            removeSubscription(o,subscribedEvent);
            // The stub stays registered with the dispatcher while other subscribers remain for
            // this type; only the last one to leave triggers removal.
            if (!subscriptionsByEvent.get(subscribedEvent).isEmpty()) {
                continue;
            }
            LibMcuCallback.Stub serviceCallback = callbackStubs.remove(subscribedEvent);
            if (serviceCallback != null) {
                CommandDispatcher.getInstance().unregisterCallback(subscribedEvent, serviceCallback);
            }
        }
        subscribedEvents.remove(o);
    }

    public static OsEventBus getInstance() {
        // Double-checked locking works here because the field is volatile, which keeps a
        // half-built instance from being seen by other threads.
        if (instance == null) {
            synchronized (OsEventBus.class) {
                if (instance == null) {
                    instance = new OsEventBus();
                }
            }
        }
        return instance;
    }

    /**
     * Matches the response name against Class.getName of known event types, so the service must
     * send fully qualified class names. It returns null for names never subscribed.
     */
    private synchronized Class<?> findEventType(String name) {
        for (Class<?> type : subscriptionsByEvent.keySet()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }

    private synchronized void postEvent(Object event) {
        // A false result means no live subscription matched; the event is logged and dropped.
        boolean isSuccess = dispatchEvent(event);
        if (!isSuccess) {
            Log.e(TAG, "No subscribers registered for event " + event.getClass());
        }
    }

    private boolean dispatchEvent(Object event) {
        Class<?> eventClass = event.getClass();
        CopyOnWriteArrayList<Subscription> subscriptions;
        // Only the map lookup needs the lock. Iterating a CopyOnWriteArrayList walks a snapshot,
        // so a concurrent unregister cannot break the loop.
        synchronized (this) {
            subscriptions = subscriptionsByEvent.get(eventClass);
        }
        if (subscriptions == null || subscriptions.isEmpty()) {
            return false;
        } else {
            for (Subscription subscription : subscriptions) {
                postToThreadMode(subscription, event);
            }
            return true;
        }
    }

    private void postToThreadMode(Subscription subscription, Object event) {
        // The subscription's thread mode picks which poster, and so which looper, runs the
        // subscriber.
        ThreadMode threadMode = subscription.subscriberMethod.threadMode;
        switch (threadMode) {
            case MAIN:
                mainThreadPoster.enqueue(subscription, event);
                break;
            case BACKGROUND:
                backgroundPoster.enqueue(subscription, event);
                break;
            default:
                throw new IllegalStateException("Unknown thread mode: " + threadMode);
        }
    }

    /**
     * Runs under the bus lock, as it is only called from register.
     */
    private void addSubscription(Object subscriber, MethodSubscriber subscriberMethod) {
        Class<?> eventType = subscriberMethod.eventType;
        Subscription newSubscription = new Subscription(subscriber, subscriberMethod);
        CopyOnWriteArrayList<Subscription> subscriptions = subscriptionsByEvent.get(eventType);
        if (subscriptions == null) {
            subscriptions = new CopyOnWriteArrayList();
            subscriptionsByEvent.put(eventType, subscriptions);
        } else if (subscriptions.contains(newSubscription)) {
            throw new EventBusRuntimeException("Subscriber " + subscriber.getClass() + " already registered to event " + eventType);
        }
        List<Class<?>> subscribedEventTypes = subscribedEvents.get(subscriber);
        if (subscribedEventTypes == null) {
            subscribedEventTypes = new ArrayList();
            subscribedEvents.put(subscriber, subscribedEventTypes);
        }
        // A subscriber with two methods for one event type gets that type listed twice;
        // unregisterListeners copes because its second pass finds the list empty and no stub to
        // remove.
        subscribedEventTypes.add(eventType);

        subscriptions.add(newSubscription);
    }

    private void removeSubscription(Object subscriber, Class<?> eventType) {
        List<Subscription> subscriptions = subscriptionsByEvent.get(eventType);
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                if (subscription.subscriber == subscriber) {
                    // Clearing active makes posts already queued for this subscription be skipped
                    // in handleMessage. Removing inside the loop is allowed because the iterator
                    // works on a snapshot.
                    subscription.active = false;
                    subscriptions.remove(subscription);
                }
            }
        }

    }

    @Override
    public void post(Object event) {
        // Sends the event to the service rather than calling dispatchEvent, so local subscribers
        // receive it only if the service sends it back through a registered stub.
        CommandDispatcher.getInstance().sendAsync(new CmdPostEvent(event), null);
    }

    @Override
    public synchronized void register(Object o) {
        if (isRegistered(o)) {
            LogUtil.e(TAG, o.getClass().getSimpleName() + " has been registered. It can not be registered again");
            return;
        }
        Method[] methods  = o.getClass().getDeclaredMethods();
        for (Method method : methods) {
            OnEventOfOS subscribeAnnotation = method.getAnnotation(OnEventOfOS.class);
            if (subscribeAnnotation != null) {
                checkSubscriberMethod(method);
                Class<?> eventType = method.getParameterTypes()[0];
                addSubscription(o, new MethodSubscriber(eventType, method, subscribeAnnotation.threadMode()));
                // Only one stub is created per event type, however many subscribers share it.
                if (callbackStubs.containsKey(eventType)) {
                    continue;
                }
                // The stub does not use the eventType it was made for: it dispatches by the
                // response name, so any stub can deliver any subscribed type.
                LibMcuCallback.Stub callback =  new LibMcuCallback.Stub() {
                    @Override
                    public void onCall(String responseJson) throws RemoteException {
                        SDKResponse serviceResponse = ResponseUtil.fromJson(responseJson,SDKResponse.class);
                        try {
                            Class<?> responseType = findEventType(serviceResponse.getResponseName());
                            if (responseType == null) {
                                // An unknown response name is logged through the catch below
                                // instead of propagating into the caller of onCall.
                                throw new ClassNotFoundException(serviceResponse.getResponseName());
                            }
                            postEvent(ResponseUtil.fromJson(serviceResponse.getParamsJson(), responseType));
                        } catch (ClassNotFoundException e) {
                            Log.e(TAG, "Error: ", e);
                        }
                    }
                };
                callbackStubs.put(eventType, callback);
                CommandDispatcher.getInstance().registerCallback(eventType, callback);
            }
        }
    }

    @Override
    public synchronized void unregister(Object o) {
        if (!isRegistered(o)) {
            LogUtil.e(TAG, o.getClass().getSimpleName() + " has not been registered. It can not be unregistered");
            return;
        }
        List<Class<?>> subscribedTypes = subscribedEvents.get(o);
        if (subscribedTypes != null) {
            unregisterListeners(o, subscribedTypes);
        } else {
            Log.w(TAG, "Subscriber to unregister was not registered before: " + o.getClass());
        }
    }

    @Override
    public synchronized boolean isRegistered(Object o) {
        return subscribedEvents.containsKey(o);
    }

    /**
     * Called on the poster's looper thread. An exception thrown by the subscriber is wrapped in
     * EventBusRuntimeException and leaves handleMessage.
     */
    void invokeSubscriber(Subscription subscription, Object event) {
        try {
            subscription.subscriberMethod.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException targetException) {
            throw new EventBusRuntimeException(targetException);
        } catch (IllegalAccessException illegalAccessException) {
            throw new IllegalStateException("Unexpected exception", illegalAccessException);
        }
    }

    class MethodSubscriber {
        Method method;
        ThreadMode threadMode;
        Class<?> eventType;

        MethodSubscriber(Class<?> eventType, Method method, ThreadMode threadMode) {
            this.eventType = eventType;
            this.method = method;
            this.threadMode = threadMode;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality is by description: declaring class, method name, event type and thread
            // mode.
            return obj == this || obj instanceof MethodSubscriber && toString().equals(obj.toString());

        }

        @Override
        public int hashCode() {
            return method.hashCode();
        }

        @Override
        public String toString() {
            return method.getDeclaringClass().getName() + "." + method.getName() + "(" + eventType.getName() + ") in " + threadMode.name();
        }
    }

    final class Subscription {
        final Object subscriber;
        final MethodSubscriber subscriberMethod;
        /**
         * Volatile because removeSubscription clears it on the caller's thread while a poster
         * thread reads it.
         */
        volatile boolean active;

        Subscription(Object subscriber, MethodSubscriber subscriberMethod) {
            this.subscriber = subscriber;
            this.subscriberMethod = subscriberMethod;
            this.active = true;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Subscription)) {
                return false;
            } else {
                Subscription other = (Subscription) obj;
                return this.subscriber == other.subscriber && this.subscriberMethod.equals(other.subscriberMethod);
            }
        }

        @Override
        public int hashCode() {
            return this.subscriber.hashCode() + this.subscriberMethod.hashCode();
        }
    }

    final static class EventPoster extends Handler {
        /**
         * The queue is lock-free, but posting is only flipped inside synchronized(this) in enqueue
         * and pollNext. That way a post added while draining is either seen by the loop or
         * triggers a fresh message.
         */
        private final ConcurrentLinkedQueue<PendingPost> queue = new ConcurrentLinkedQueue();
        private final int maxMillisInLoop;
        private boolean posting;

        EventPoster(Looper looper, int maxMillisInLoop) {
            super(looper);
            this.maxMillisInLoop = maxMillisInLoop;
        }

        private PendingPost pollNext() {
            PendingPost pendingPost = queue.poll();
            if (pendingPost == null) {
                // The second poll under the lock closes the race with enqueue. If the queue is
                // still empty here, posting becomes false, so the next enqueue is sure to send a
                // new message.
                synchronized (this) {
                    pendingPost = queue.poll();
                    if (pendingPost == null) {
                        posting = false;
                        return null;
                    }
                }
            }
            return pendingPost;
        }

        void enqueue(Subscription subscription, Object event) {
            // A pooled PendingPost is reused when available, avoiding an allocation per event.
            PendingPost post = PendingPost.obtain(subscription, event);
            synchronized (this) {
                queue.add(post);
                // Only one handler message is outstanding at a time; posts enqueued meanwhile are
                // picked up by the running drain loop.
                if (!posting) {
                    posting = true;
                    if (!sendMessage(obtainMessage())) {
                        throw new EventBusRuntimeException("Could not send handler message");
                    }
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            boolean rescheduled = false;
            try {
                long startMillis = SystemClock.uptimeMillis();
                PendingPost pendingPost;
                while ((pendingPost = pollNext()) != null) {
                    Object event = pendingPost.event;
                    Subscription subscription = pendingPost.subscription;
                    // The fields are copied out before release, because release clears them and
                    // returns the object to the shared pool.
                    PendingPost.release(pendingPost);
                    if (subscription != null && subscription.active) {
                        OsEventBus.getInstance().invokeSubscriber(subscription, event);
                    }
                    // Suppose maxMillisInLoop is 10 and the drain started at 1000 ms. After a
                    // subscriber returns at 1012 ms, 12 >= 10, so a new message is sent and this
                    // one returns. The looper can then run other work before draining continues.
                    if (SystemClock.uptimeMillis() - startMillis >= maxMillisInLoop) {
                        if (!sendMessage(obtainMessage())) {
                            throw new EventBusRuntimeException("Could not send handler message");
                        }
                        rescheduled = true;
                        return;
                    }
                }
                posting = false;
            } finally {
                // Leaves posting true only if another message was queued. If a subscriber threw,
                // posting resets to false, so the next enqueue restarts delivery of what remains
                // queued.
                posting = rescheduled;
            }
        }
    }

    static class PendingPost {
        /**
         * Recycled instances shared by both posters, guarded by synchronizing on the list itself.
         */
        private final static List<PendingPost> pool = new ArrayList();
        private PendingPost next;
        private Object event;
        private Subscription subscription;

        private PendingPost(Object event, Subscription subscription) {
            this.event = event;
            this.subscription = subscription;
        }

        static PendingPost obtain(Subscription subscription, Object event) {
            synchronized (pool) {
                int size = pool.size();
                if (size > 0) {
                    PendingPost pendingPost = pool.remove(size - 1);
                    pendingPost.event = event;
                    pendingPost.subscription = subscription;
                    pendingPost.next = null;
                    return pendingPost;
                }
            }
            return new PendingPost(event, subscription);
        }

        static void release(PendingPost pendingPost) {
            // References are cleared so the pooled object does not keep the event or subscriber
            // alive.
            pendingPost.event = null;
            pendingPost.subscription = null;
            pendingPost.next = null;
            synchronized (pool) {
                // The pool keeps at most 10000 instances; beyond that, released objects are left
                // to the garbage collector.
                if (pool.size() < 10000) {
                    pool.add(pendingPost);
                }

            }
        }
    }
}
