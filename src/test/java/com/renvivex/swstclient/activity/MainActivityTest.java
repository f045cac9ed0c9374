package com.renvivex.swstclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivex.infocus.client.R;
import com.talretec.libshareprotocol.proto.ShareProto.ShareMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hosts.Receiver;
import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        AppStart.close(controller);
    }

    @Before
    public void setUp() throws Exception {
        AppStart.prepareHost();
    }

    private static boolean functionsShown(MainActivity activity) {
        GridView grid = activity.findViewById(R.id.screen_projection_function_gridView);
        return grid != null && grid.isShown() && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
    }

    @Test
    public void startShowsTheReceiverFoundAndChoosingItConnects() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            controller = AppStart.launch();
            MainActivity activity = controller.get();
            assertTrue(activity.findViewById(R.id.connect_pin_view).isShown());
            assertTrue(activity.findViewById(R.id.connect_discover_view).isShown());

            AppStart.announce(receiver);
            assertTrue(AppStart.await(() -> AppStart.listedReceivers(activity) == 1));
            assertTrue(AppStart.describe(activity.findViewById(R.id.connect_discover_view)).contains("Meeting Room"));

            // choosing it connects
            RecyclerView list = activity.findViewById(R.id.discover_device_list);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertTrue(AppStart.await(() -> functionsShown(activity)));
        }
    }

    @Test
    public void aTypedPinConnectsAndShowsTheFunctions() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            controller = AppStart.launch();
            MainActivity activity = controller.get();
            ((EditText) activity.findViewById(R.id.connect_pin_view)).setText(AppStart.RECEIVER_PIN);

            assertTrue(AppStart.await(() -> functionsShown(activity)));
            ShareMessage request = receiver.received().stream()
                    .filter(m -> m.getKind() == 1 && m.getPriority() == 1).findFirst().get();
            JsonObject body = JsonParser.parseString(request.getMessage()).getAsJsonObject();
            assertEquals(AppStart.RECEIVER_PIN, body.get("pinCode").getAsString());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.connect_control_imageView).getVisibility());
        }
    }
}
