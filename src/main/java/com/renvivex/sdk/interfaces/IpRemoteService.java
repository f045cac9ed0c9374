package com.renvivex.sdk.interfaces;

import com.renvivex.sdk.model.SDKIIpRemoteState;

public interface IpRemoteService {
    
    /**
     * start takes no state. Use setState and getState for SDKIIpRemoteState.
     */
    void notifyPublishCompleted();
    
    /**
     * Set Ip remote state.
     * @param state
     */
    void setIpRemoteState(SDKIIpRemoteState state);
    
    /**
     * Get Ip remote state.
     * @return state
     */
    SDKIIpRemoteState getIpRemoteState();

}
