/*
 * Checks how ActionBus routes actions to listeners filtered by class and name. Each test
 * subscribes one listener that records action names and posts a mix of matching and non-matching
 * actions through postEvent and postSticky. It then idles the main looper so delivery can happen,
 * and disposes the subscription before counting. JUnit builds a fresh instance per test, so the
 * recorded list and the disposables start empty each time.
 */
package com.renvivex.swstclient.module.base.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.DeviceAction;
import com.renvivex.swstclient.module.base.component.action.NotificationLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionBusTest {
    private final List<String> received = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    private void record(BaseAction action) {
        received.add(action.getName());
    }

    @Test
    public void postEventReachesSingleActionListenersOfItsClassAndName() {
        disposables.add(ActionBus.observeSingleAction(DeviceAction.class, DeviceAction.ACTION_NEW_REQUEST)
                .subscribe(this::record));
        ActionBus bus = ActionBus.getInstance();
        bus.postEvent(new DeviceAction<>(DeviceAction.ACTION_NEW_REQUEST));
        bus.postEvent(new DeviceAction<>(DeviceAction.ACTION_NEW_RESPONSE));
        bus.postEvent(new NotificationLogic(DeviceAction.ACTION_NEW_REQUEST));
        bus.postSticky(new DeviceAction<>(DeviceAction.ACTION_NEW_REQUEST));
        // The main looper is idled before dispose, so delivery scheduled there reaches the
        // listener while it is still subscribed.
        shadowOf(Looper.getMainLooper()).idle();
        disposables.dispose();

        // Only the first post gets through: a different name, a different class with the same name
        // and a sticky post all miss the single-action listener.
        assertEquals(1, received.size());
        assertEquals(DeviceAction.ACTION_NEW_REQUEST, received.get(0));
    }

    @Test
    public void postStickyReachesActionsListenersOfItsClassAndName() {
        disposables.add(ActionBus.observeActions(NotificationLogic.class, "NotificationLogic.action_clear_notification_inside")
                .subscribe(this::record));
        ActionBus bus = ActionBus.getInstance();
        bus.postSticky(new NotificationLogic("NotificationLogic.action_clear_notification_inside"));
        bus.postSticky(new NotificationLogic("NotificationLogic.action_other"));
        bus.postSticky(new DeviceAction<>("NotificationLogic.action_clear_notification_inside"));
        bus.postEvent(new NotificationLogic("NotificationLogic.action_clear_notification_inside"));
        shadowOf(Looper.getMainLooper()).idle();
        disposables.dispose();

        // Only the first sticky post matches. The other name, the DeviceAction with the same name
        // and the plain postEvent are not delivered to the observeActions listener.
        assertEquals(1, received.size());
    }
}
