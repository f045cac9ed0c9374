package listener;

import com.renvivex.libmyousdk.model.PlayAppInfo;

/**
 * Result of the app's info check.
 */
public interface UpdateCallback {
    void onSuccess(PlayAppInfo playAppInfo);

    /**
     * @param errorCode 1 no network, 2 request failed
     */
    void onFailure(int errorCode);
}
