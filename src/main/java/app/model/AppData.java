/*
 * Immutable holder of application identity and build values: every field is public final and set
 * once by the constructor, with no validation, so null or empty values are stored as given.
 */
package app.model;

import com.google.firebase.crashlytics.internal.common.DeliveryMechanism;

public class AppData {
    public final String appIdentifier;
    public final String versionCode;
    public final String versionName;
    public final String installUuid;
    public final DeliveryMechanism deliveryMechanism;
    public final String developmentPlatform;
    public final String developmentPlatformVersion;
    public final String buildId;
    public final int buildSource;

    /**
     * Arguments are positional and most are Strings, so swapping two of them, such as versionCode
     * and versionName, still compiles and silently stores them in the wrong fields.
     */
    public AppData(
            String appIdentifier,
            String versionCode,
            String versionName,
            String installUuid,
            DeliveryMechanism deliveryMechanism,
            String developmentPlatform,
            String developmentPlatformVersion,
            String buildId,
            int buildSource) {
        this.appIdentifier = appIdentifier;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.installUuid = installUuid;
        this.deliveryMechanism = deliveryMechanism;
        this.developmentPlatform = developmentPlatform;
        this.developmentPlatformVersion = developmentPlatformVersion;
        this.buildId = buildId;
        this.buildSource = buildSource;
    }
}
