/*
 * Predicate that passes a BaseAction only when its name equals one of the names given to the
 * constructor; ActionBus uses it to narrow both channels.
 */
package com.renvivex.swstclient.module.base.component;

import androidx.annotation.NonNull;

import io.reactivex.functions.Predicate;

import com.renvivex.swstclient.module.base.component.action.BaseAction;

public class ActionNameFilter implements Predicate<BaseAction> {
    final String[] names;

    public boolean test(BaseAction action) throws Exception {
        int length = this.names.length;

        for(int i = 0; i < length; ++i) {
            String name = this.names[i];
            // The stored name is the receiver of equals, so an action with a null name just fails
            // to match, while a null entry in names throws. With an empty names array every action
            // is rejected.
            if (name.equals(action.getName())) {
                return true;
            }
        }

        return false;
    }

    public ActionNameFilter(@NonNull String... names) {
        this.names = names;
    }
}
