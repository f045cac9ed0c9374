/*
 * Maps each caller-chosen area id to the id the service returns when the area is added, so removal
 * can send the service's id. addOrUpdateNoTouchArea fills the map, while removeNoTouchArea and
 * release empty it. updateNoTouchArea is the same call as add.
 */
package com.renvivex.sdk;

import android.graphics.Rect;

import com.renvivex.sdk.interfaces.NoTouchAreaService;
import com.renvivex.sdk.internal.command.touch.CmdAddOrUpdateNoTouchArea;
import com.renvivex.sdk.internal.command.touch.CmdRemoveAllNoTouchAreaAndOsd;
import com.renvivex.sdk.internal.command.touch.CmdRemoveNoTouchArea;
import com.renvivex.sdk.util.ResponseUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

@Deprecated
public class NoTouchAreaController implements NoTouchAreaService {

    // caller's area id -> id returned by the service when the area was added
    private ConcurrentMap<Integer, Integer> noTouchAreaIds = new ConcurrentHashMap<>();

    @Override
    public void removeNoTouchArea(int id) {
        if (!noTouchAreaIds.containsKey(id)) {
            // 当前未添加过禁触摸区，直接返回
            return;
        }
        // The command carries the stored service id, not the caller's id. The map entry is dropped
        // only after the send.
        CommandDispatcher.getInstance().send(new CmdRemoveNoTouchArea(noTouchAreaIds.get(id)));
        noTouchAreaIds.remove(id);
    }

    @Override
    public void addOrUpdateNoTouchArea(int id, Rect rect) {
        int osdId = ResponseUtil.getIntResult(CommandDispatcher.getInstance().send(new CmdAddOrUpdateNoTouchArea(id, rect)));
        // A negative result counts as failure and nothing is recorded. For example, a result of -1
        // leaves any earlier mapping for this id in place, and with no earlier mapping a later
        // remove returns early.
        if (osdId < 0) {
            return;
        }
        noTouchAreaIds.put(id, osdId);
    }

    @Override
    public void updateNoTouchArea(int id, Rect rect) {
        addOrUpdateNoTouchArea(id, rect);
    }

    @Override
    public void release() {
        // Sends a single remove-all command for areas and OSD, then forgets every id.
        CommandDispatcher.getInstance().send(new CmdRemoveAllNoTouchAreaAndOsd());
        noTouchAreaIds.clear();
    }
}
