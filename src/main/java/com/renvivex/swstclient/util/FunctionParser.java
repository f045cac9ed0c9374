/*
 * Builds the menu's entry list from a raw JSON resource. loadMenuFunctions reads the resource into
 * a string, getSupportConfig picks the config block matching the current protocol version, and
 * parseFunctions filters its functions array before addItem wraps each object in an EntranceItem.
 * Entries with duplicate ids are dropped, and from protocol 10 so are unsupported command types.
 * The list is then padded with nulls to fill the last grid row on non-pad devices. Parse failures
 * are logged or printed, giving a shorter or empty list rather than an exception.
 */
package com.renvivex.swstclient.util;

import android.content.Context;
import android.content.res.Resources;

import com.renvivex.infocus.client.R;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.ClientSettings;

import app.services.ServiceLocator;
import device.LocalDeviceInfo;
import app.entrance.EntranceItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunctionParser {

    private static final String TAG = "FunctionParse";
    private static final String KEY_FUNCTIONS = "functions";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_MIN_VERSION = "min_version";
    private static final String KEY_COMMAND_TYPE = "commandType";
    private static final String KEY_ID = "id";

    /**
     * Only static helpers; no instances are made.
     */
    private FunctionParser(){

    }

    /**
     * 添加item，解析平台
     *
     * @param itemList 列表
     * @param itemObj  item对象
     */
    private static void addItem(List<EntranceItem> itemList, int deviceType, JSONObject itemObj) {
        // An object whose platform EntranceItem rejects is logged and skipped, and the caller's
        // loop continues.
        try {
            EntranceItem item = new EntranceItem(itemObj, deviceType);
            itemList.add(item);
        } catch (EntranceItem.UnsupportedPlatformException e) {
            XlogManager.error(TAG, "addItemsInList", e);
        }
    }

    private static void parseFunctions(List<EntranceItem> itemList, JSONObject configObj, int deviceType) throws JSONException {
        // getJSONArray throws when the key is missing. loadMenuFunctions catches that and returns
        // the list unfilled.
        JSONArray functions = configObj.getJSONArray(KEY_FUNCTIONS);
        int version = ClientSettings.getInstance().getProtocolVersionValue();
        // Below protocol 10, entries are only deduplicated by id. From 10 up, each entry's command
        // type must also be a supported connect mode.
        if (version < 10) {
            handleLowVersion(itemList, functions, deviceType);
        } else {
            handleHighVersion(itemList, functions, deviceType);
        }
    }

    /**
     * getIdentifier returns 0 when no resource of that name exists in this package. The id and
     * string lookups below behave the same way.
     */
    public static int getDrawableResId(Context context, String icon) {
        Resources resources = context.getResources();
        return resources.getIdentifier(icon, "drawable", context.getPackageName());
    }

    public static int getIdResId(Context context, String id) {
        Resources resources = context.getResources();
        return resources.getIdentifier(id, "id", context.getPackageName());
    }

    public static int getStringResId(Context context, String title) {
        Resources resources = context.getResources();
        return resources.getIdentifier(title, "string", context.getPackageName());
    }

    private static JSONObject getSupportConfig(String config) throws JSONException {
        JSONObject obj = new JSONObject(config);
        JSONArray array = obj.getJSONArray(KEY_CONFIG);
        int count = array.length();
        JSONObject supportConfig = null;
        // Starting at 0 means a block with min_version 0 or below is never chosen.
        int latest = 0;
        for (int index = 0; index < count; index++) {
            JSONObject item = array.getJSONObject(index);
            int version = item.getInt(KEY_MIN_VERSION);
            // Keeps the highest min_version not above the protocol. Example: blocks 5, 10 and 12
            // with protocol 11 select 10. With no qualifying block, the result stays null.
            if (version > latest && ClientSettings.getInstance().getProtocolVersionValue() >= version) {
                latest = version;
                supportConfig = item;
            }
        }
        return supportConfig;
    }

    private static String readStream(InputStream in) throws IOException {
        // 1024 >> 3 is a 128-byte chunk.
        byte[] buffer = new byte[1024 >> 3];
        StringBuilder configData = new StringBuilder();
        int readSize;
        while ((readSize = in.read(buffer)) != -1) {
            // Each chunk is decoded on its own with the platform default charset.
            configData.append(new String(buffer, 0, readSize));
        }
        return configData.toString();
    }

    /**
     * 加载菜单功能列表
     *
     * @param context    上下文
     * @param deviceType 设备类型（平台）
     * @param count      列大小
     */
    public static List<EntranceItem> loadMenuFunctions(Context context, int deviceType, final int count) {
        List<EntranceItem> list = new ArrayList<>();
        // Closed in the finally block on every path, including parse failures.
        InputStream inputStream = context.getResources().openRawResource(R.raw.menu_fun);
        try {
            String content = readStream(inputStream);
            JSONObject configObj = getSupportConfig(content);
            // Null when no block's min_version is both positive and no higher than the protocol
            // version.
            if(configObj == null){
                XlogManager.error(TAG, "loadMenuFunction error:getSupportConfig return null");
            } else {
                parseFunctions(list, configObj, deviceType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 不满整行处理
        int subCount = count - list.size() % count;
        if (subCount == count) {
            return list;
        }
        // Padding applies only to non-pad devices; pads keep the partial last row as it is.
        boolean isPad = LocalDeviceInfo.getInstance().isPad();
        if (!isPad) {
            for (int i = 0; i < subCount; i++) {
                list.add(null);
            }
        }
        return list;
    }


    /**
     * 高版本按命令类型是否支持过滤功能，并做ID去重
     *
     * @param itemList     功能列表
     * @param functionList 功能数组
     * @param deviceType   设备类型
     */
    private static void handleHighVersion(List<EntranceItem> itemList, JSONArray functionList, int deviceType) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < functionList.length(); i++) {
            try {
                JSONObject obj = functionList.getJSONObject(i);
                int commandType = obj.getInt(KEY_COMMAND_TYPE);
                String id = obj.getString(KEY_ID);
                // The first supported entry with a given id wins. An unsupported entry does not
                // record its id, so a later supported entry with the same id can still be added.
                // An entry rejected inside addItem does record it.
                if (ServiceLocator.connectMode().isModeSupported(commandType) && !ids.contains(id)) {
                    addItem(itemList, deviceType, obj);
                    ids.add(id);
                }
            } catch (JSONException e) {
                XlogManager.error(TAG, "onHandleFunctionForHighVersion", e);
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理低版本的函数去重，仅仅做ID去重
     *
     * @param itemList     功能列表
     * @param functionList 功能数组
     * @param deviceType   设备类型
     */
    private static void handleLowVersion(List<EntranceItem> itemList, JSONArray functionList, int deviceType) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < functionList.length(); i++) {
            try {
                JSONObject obj = functionList.getJSONObject(i);

                String id = obj.getString("id");
                // The id is recorded even if addItem rejects the platform, so later entries with
                // that id are dropped as well.
                if (!ids.contains(id)) {
                    addItem(itemList, deviceType, obj);
                    ids.add(id);
                }

            } catch (JSONException e) {
                XlogManager.error(TAG, "onHandleFunctionForLowVersion", e);
                e.printStackTrace();
            }
        }
    }
}
