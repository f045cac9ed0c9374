package com.renvivex.swstclient.module.base.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.MouseControllerLogic;

/**
 * Passes what the soft keyboard types into a hidden text field on to the receiver: inserted text as
 * keyboard strings, removed characters as backspaces.
 */
public class KeyboardInput implements TextWatcher, View.OnKeyListener {
    private String removed = "";

    public static void attach(EditText input) {
        KeyboardInput keyboard = new KeyboardInput();
        input.addTextChangedListener(keyboard);
        input.setOnKeyListener(keyboard);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        removed = s.subSequence(start, start + count).toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String inserted = s.subSequence(start, start + count).toString();
        // A composing word that grows replaces itself: only what differs is sent.
        int same = 0;
        while (same < removed.length() && same < inserted.length() && removed.charAt(same) == inserted.charAt(same)) {
            same++;
        }
        for (int i = same; i < removed.length(); i++) {
            ActionBus.getInstance().postEvent(new MouseControllerLogic<>("MouseControllerLogic.action_send_backspace"));
        }
        if (same < inserted.length()) {
            ActionBus.getInstance().postEvent(new MouseControllerLogic<>("MouseControllerLogic.action_send_keyboard_string",
                    inserted.substring(same)));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // With nothing left to delete here, backspace still deletes on the receiver.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && ((EditText) v).length() == 0) {
            ActionBus.getInstance().postEvent(new MouseControllerLogic<>("MouseControllerLogic.action_send_backspace"));
            return true;
        }
        return false;
    }
}
