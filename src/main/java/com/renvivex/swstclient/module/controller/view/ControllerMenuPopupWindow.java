/*
 * Shows a dropdown menu of the given strings and acts on the chosen entry. The constructor
 * inflates a ListView, binds the strings through TextListAdapter and sizes the window, using a
 * separate height resource on platform 2. showAt opens the popup beside an anchor and records an
 * index, which a click on entry 0 hands to the pattern picker. Entry 1 posts an ActionBus event
 * and reports it. Each click closes the popup, and release tears it down.
 */
package com.renvivex.swstclient.module.controller.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renvivex.swstclient.module.base.component.action.MouseControllerLogic;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.util.DimensionUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.controller.activity.ControllerPatternActivity;
import com.renvivex.swstclient.module.controller.adapter.TextListAdapter;

import app.services.ServiceLocator;

import com.renvivex.infocus.client.R;

import java.util.List;

public class ControllerMenuPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private static final int OFFSET_X = -8;
    private static final int ITEM_SETTINGS = 0;
    private static final int ITEM_DESKTOP = 1;
    private static final int OFFSET_Y = 5;
    private List<String> items;
    private ListView listView;
    private TextListAdapter adapter;
    private Activity activity;
    /**
     * Set by showAt and passed to the pattern picker when entry 0 is clicked; it stays zero until
     * the first showAt.
     */
    private int selectedIndex;

    public ControllerMenuPopupWindow(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
        this.listView = (ListView) LayoutInflater.from(activity).inflate(R.layout.popup_menu_list, null, false);
        setContentView(listView);
        setupList();
        configureWindow();
    }

    public void release() {
        dismissIfShowing();
        this.activity = null;
        // This is the list passed to the constructor, held by reference, so the caller's list is
        // emptied too.
        this.items.clear();
        this.adapter = null;
    }

    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void showAt(View anchor, int qualityIndex) {
        // Only a closed popup is shown, and only then is the index recorded; while the popup is
        // open, further calls change nothing.
        if (!isShowing()) {
            // The offsets of -8 and 5 dp become pixels for the current density, and END|TOP aligns
            // the popup with the anchor's end edge.
            showAsDropDown(anchor, DimensionUtils.dipToPxInt(OFFSET_X), DimensionUtils.dipToPxInt(OFFSET_Y), Gravity.END | Gravity.TOP);
            this.selectedIndex = qualityIndex;
        }
    }

    private void setupList() {
        this.adapter = new TextListAdapter(activity, items);
        this.listView.setOnItemClickListener(this);
        this.listView.setAdapter(adapter);
        // Device type 2 shows the list without dividers.
        if (ServiceLocator.app().getConfig().getPlatform() == 2) {
            this.listView.setDivider(null);
        }
    }

    private void configureWindow() {
        this.setWidth(activity.getResources().getDimensionPixelSize(R.dimen.popup_menu_width));
        if (ServiceLocator.app().getConfig().getPlatform() == 2) {
            this.setHeight(activity.getResources().getDimensionPixelSize(R.dimen.popup_menu_height_no_divider));
        } else {
            this.setHeight(activity.getResources().getDimensionPixelSize(R.dimen.popup_menu_height));
        }
        this.setTouchable(true);
        // Focusable lets the popup take input focus while it is open.
        this.setFocusable(true);
        this.setBackgroundDrawable(activity.getDrawable(R.drawable.popup_menu_background));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are fixed: the list passed in must hold the settings entry first and the
        // desktop entry second, and any other position only closes the popup.
        switch (position) {
            case ITEM_SETTINGS:
                ControllerPatternActivity.startPatternPicker(activity, selectedIndex);
                break;
            case ITEM_DESKTOP:
                ActionBus.getInstance()
                        .postEvent(new MouseControllerLogic<>("MouseControllerLogic.action_function", 5));
                FridayReportUtil.reportEvent("client_remote_desktop");
                break;
            default:
                break;
        }
        // Runs after every click, including positions that match no case.
        dismissIfShowing();
    }
}
