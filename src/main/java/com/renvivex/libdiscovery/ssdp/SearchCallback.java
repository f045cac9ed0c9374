/*
 * Pair of hooks reporting when a search starts and when it ends.
 */
package com.renvivex.libdiscovery.ssdp;

interface SearchCallback {
    void onSearchStart();

    void onSearchEnd();
}
