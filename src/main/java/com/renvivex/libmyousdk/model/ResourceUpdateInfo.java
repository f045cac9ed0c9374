package com.renvivex.libmyousdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a resource (hot update) check: an update of the package named by its resource tag.
 */
public class ResourceUpdateInfo extends AppUpdateInfo {
    @SerializedName("resourceTag")
    private String resourceTag;

    public String getResourceTag() {
        return resourceTag;
    }
}
