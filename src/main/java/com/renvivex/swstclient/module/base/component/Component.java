/*
 * Two-step lifecycle contract: init to set up, dispose to tear down.
 */
package com.renvivex.swstclient.module.base.component;

public interface Component {
    void init();

    void dispose();
}
