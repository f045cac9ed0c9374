package com.renvivex.easiair.protocol.connect;

/**
 * One function of a device, {"type":..,"state":..}: type is the command type it belongs to and
 * state its connect state (16..20 grant and admin states).
 */
public class Function {
    private int type;
    private int state;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "Function{type=" + type + ", state=" + state + "}";
    }
}
