package listener;

import com.renvivex.libmyousdk.model.IUpdateInfo;

/**
 * Result of an update check.
 */
public interface UpdateListener {
    /**
     * @param code 1 update found (with info), 0 none, 2 request failed, 3 no network
     */
    void onUpdateResult(int code, IUpdateInfo info);
}
