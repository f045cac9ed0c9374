/*
 * Stand-in for the display's MCU service (com.renvivex.mcuservice/.McuService, tests only), which the
 * device SDK binds on the display board. bind() registers it for that component under Robolectric, so
 * the SDK's own bindService reaches it as the system would reach the real one. It answers each command
 * by its request name from the state it keeps, in the SDKResponse JSON form of app.mcu.ResponseUtil: a Set
 * (or a pooled command's SET_ type) is remembered, a Get/Is/Has returns what was set last (an empty
 * reply, read as defaults, until then), the SDK's other commands are done and answered true, and a
 * command the SDK does not define gets HANDLER_NOT_FOUND. Async replies and OS events come from its
 * own thread; events go to the callbacks registered for their class (posted ones, and VolumeChanged
 * after a volume is set), each binder registered once per event type.
 */
package hosts;

import android.content.ComponentName;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.renvivex.sdk.event.OSEvent;
import com.renvivex.sdk.internal.model.LibMcuCallback;
import com.renvivex.sdk.internal.model.LibMcuService;
import com.renvivex.sdk.internal.model.SDKResponse;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.mcu.McuConstants;
import app.mcu.ResponseUtil;

import static org.robolectric.Shadows.shadowOf;

public class McuService extends LibMcuService.Stub {
    private static final String[] GROUPS = {"audio", "common", "configure", "device", "lock", "module", "netremote",
            "network", "pcremote", "picture", "recorder", "screenshot", "source", "system", "systeminfo", "timer", "touch", "tv"};
    /** Getters that read what a differently named command set. */
    private static final Map<String, String> SAME = new ConcurrentHashMap<>();

    static {
        SAME.put("OsdOn", "OsdStatus");
        SAME.put("MachineActivated", "MachineActivation");
        SAME.put("AtvChannel", "CurrentChannelNumber");
        SAME.put("DtvChannel", "CurrentChannelNumber");
    }

    // stem -> the values set under it, latest last
    private final Map<String, List<JSONObject>> state = new ConcurrentHashMap<>();
    private final Map<String, List<LibMcuCallback>> callbacks = new ConcurrentHashMap<>();
    private final Map<Integer, JSONObject> noTouchAreas = new ConcurrentHashMap<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "mcu-service");
        thread.setDaemon(true);
        return thread;
    });

    /** Makes this the service that binding McuConstants' component reaches. */
    public McuService bind() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(McuConstants.MCU_PACKAGE, McuConstants.MCU_SERVICE_CLASS), this);
        return this;
    }

    /** The request names received, in order. */
    public List<String> received() {
        return received;
    }

    /** The latest value set under stem (e.g. "StartUpAlarm"), or null. */
    public Object value(String stem) {
        JSONObject reply = get(stem, new JSONObject());
        return reply.get("result");
    }

    /** Sets a value a getter reads, as the board itself would (e.g. "ProductModel"). */
    public void put(String stem, Object value) {
        set(stem, new JSONObject().fluentPut("result", value));
    }

    public Map<Integer, JSONObject> noTouchAreas() {
        return noTouchAreas;
    }

    @Override
    public String call(String requestJson) {
        JSONObject box = JSON.parseObject(requestJson);
        String name = box.getString("requestName");
        name = name.substring(name.lastIndexOf('.') + 1);
        received.add(name);
        if (!known(name)) {
            return ResponseUtil.handlerNotFoundResponse();
        }
        JSONObject params = JSON.parseObject(box.getString("paramsJson"));
        JSONObject reply = handle(name, params);
        String result = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect);
        return JSON.toJSONString(new SDKResponse("Resp" + name.substring(3), result));
    }

    @Override
    public void callAsync(String requestJson, LibMcuCallback callback) {
        worker.execute(() -> {
            String reply = call(requestJson);
            if (callback != null) {
                deliver(callback, reply);
            }
        });
    }

    @Override
    public synchronized void registerCallback(String eventType, LibMcuCallback callback) {
        // one registration per binder and event type, as a RemoteCallbackList keeps them
        List<LibMcuCallback> list = callbacks.computeIfAbsent(eventType, type -> new CopyOnWriteArrayList<>());
        if (list.stream().noneMatch(c -> c.asBinder() == callback.asBinder())) {
            list.add(callback);
        }
    }

    @Override
    public void unregisterCallback(String eventType, LibMcuCallback callback) {
        List<LibMcuCallback> list = callbacks.get(eventType);
        if (list != null) {
            list.removeIf(c -> c.asBinder() == callback.asBinder());
        }
    }

    private static boolean known(String name) {
        for (String group : GROUPS) {
            try {
                Class.forName("com.renvivex.sdk.internal.command." + group + "." + name);
                return true;
            } catch (ClassNotFoundException e) {
                // not in this group
            }
        }
        return false;
    }

    private JSONObject handle(String name, JSONObject params) {
        String type = params.getString("type");
        if (type != null && type.matches("(GET|SET)_.*")) {
            // pooled command: the type says what is read or written
            String stem = name + "." + type.substring(4);
            if (type.startsWith("GET_")) {
                return get(stem, new JSONObject());
            }
            set(stem, new JSONObject().fluentPut("result", params.get("data")));
            return done();
        }
        switch (name) {
            case "CmdChangeSource":
                set("CurrentSource", params);
                return new JSONObject().fluentPut("sdkSourceItem", params.get("sourceItem"));
            case "CmdModule":
                set("PcStatus", new JSONObject().fluentPut("pcStatus", "START_PC".equals(type) ? "ON" : "OFF"));
                return done();
            case "CmdGetPcInfo":
                return new JSONObject().fluentPut("pcInfo", new JSONObject().fluentPut("pcModuleSN", value("PcModuleSN")));
            case "CmdPostVideoRecorderAction":
                return "GET_VR_IP".equals(params.getString("action")) ? get("VideoRecorderIP", new JSONObject()) : done();
            case "CmdScreenShot":
                return new JSONObject().fluentPut("result", true).fluentPut("path", params.getString("savePath"));
            case "CmdAddOrUpdateNoTouchArea":
                int id = params.getIntValue("id") >= 0 ? params.getIntValue("id") : noTouchAreas.size() + 1;
                noTouchAreas.put(id, params.getJSONObject("rect"));
                return new JSONObject().fluentPut("result", id);
            case "CmdRemoveNoTouchArea":
                noTouchAreas.remove(params.getInteger("id"));
                return done();
            case "CmdRemoveAllNoTouchAreaAndOsd":
                noTouchAreas.clear();
                return done();
            case "CmdPostEvent":
                emit(params.getString("eventType"), params.getString("eventJson"));
                return done();
            default:
                break;
        }
        String verb = name.replaceFirst("^Cmd(Set|Get|Is|Has).*", "$1");
        String stem = name.replaceFirst("^Cmd(Set|Get|Is|Has)", "").replaceFirst("Enabled$", "Enable");
        stem = SAME.containsKey(stem) ? SAME.get(stem) : stem;
        if (verb.equals("Set")) {
            set(stem, params);
            if ("CmdSetAudioProperty".equals(name) && "VOLUME".equals(type)) {
                emit(OSEvent.VolumeChanged.class.getName(), "{}");
            }
            return done();
        }
        return verb.equals(name) ? done() : get(stem, params);
    }

    private static JSONObject done() {
        return new JSONObject().fluentPut("result", true);
    }

    private void set(String stem, JSONObject value) {
        state.computeIfAbsent(stem, s -> new CopyOnWriteArrayList<>()).add(value);
    }

    /**
     * The latest value set under stem whose fields agree with the query's (a lock's or a property's
     * type), with the first other field as its result.
     */
    private JSONObject get(String stem, JSONObject query) {
        List<JSONObject> values = new ArrayList<>(state.getOrDefault(stem, new ArrayList<>()));
        for (int i = values.size() - 1; i >= 0; i--) {
            JSONObject value = values.get(i);
            if (value.entrySet().containsAll(query.entrySet())) {
                JSONObject reply = (JSONObject) value.clone();
                TreeSet<String> fields = new TreeSet<>(value.keySet());
                fields.removeAll(query.keySet());
                if (!fields.isEmpty()) {
                    reply.put("result", value.get(fields.first()));
                }
                if (value.containsKey("sourceItem")) {
                    reply.put("sdkSourceItem", value.get("sourceItem"));
                }
                return reply;
            }
        }
        return new JSONObject();
    }

    private void emit(String eventType, String eventJson) {
        List<LibMcuCallback> list = callbacks.getOrDefault(eventType, new ArrayList<>());
        String event = JSON.toJSONString(new SDKResponse(eventType, eventJson));
        for (LibMcuCallback callback : list) {
            worker.execute(() -> deliver(callback, event));
        }
    }

    private static void deliver(LibMcuCallback callback, String responseJson) {
        try {
            callback.onCall(responseJson);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
