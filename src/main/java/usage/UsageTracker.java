package usage;

import com.renvivex.swstclient.module.base.util.FridayReportUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports to analytics that a share was completed under a connect mode, with the receiver's name.
 */
public final class UsageTracker {

    static final String EVENT = "client_mode_usage";

    private UsageTracker() {
    }

    public static void track(int mode, String serverName) {
        Map<String, Object> params = new HashMap<>();
        params.put("mode", mode);
        params.put("server_name", serverName);
        FridayReportUtil.reportEventWithMap(EVENT, params);
    }
}
