package com.renvivex.libmyousdk.model;

/**
 * Answer to an update check.
 */
public interface IUpdateInfo {
    boolean isHasUpdate();

    /**
     * Id of the update policy that matched; sent again with the next check.
     */
    String getPolicyId();

    String getDownloadUrl();
}
