/*
 * Decides whether an object may pass by checking it against a static list of filters built once in
 * the class initialiser. The only filter matches a Message with command type 0x08 and id 0x66, or
 * with type 0x09 and id 0x04. Anything else is allowed, including objects that are not a Message
 * and null.
 */
package com.renvivex.swstclient.module.network.util;

import com.renvivex.easiair.protocol.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageFilter {

    private static final List<Filter> FILTERS = new ArrayList<>();

    static {
        FILTERS.add(new Filter(){

            @Override
            public boolean matches(Object target) {
                if(target instanceof Message){
                    return isPassThroughMessage((Message) target);
                }
                return false;
            }
        });
    }

    private interface Filter{
        boolean matches(Object target);
    }

    private static boolean isPassThroughMessage(Message target) {
        return (target.getCommandType() == (byte) 0x08 && target.getCommandId() == (byte) 0x66) || (target.getCommandType() == (byte) 0x09 && target.getCommandId() == (byte) 0x04);
    }

    // A target matched by any filter is not allowed.
    public static boolean isAllowed(Object target) {
        for (Filter filter:FILTERS){
            if(filter.matches(target)){return false;}
        }
        return true;
    }
}
