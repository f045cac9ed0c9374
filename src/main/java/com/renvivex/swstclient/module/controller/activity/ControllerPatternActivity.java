/*
 * Lets the user pick one of three controller patterns from a gallery and returns the choice to the
 * caller. startPatternPicker launches the screen for a result with the initial position. onCreate
 * loads the names, wires the indicator icons and the gallery, then applies that position. Gallery
 * selections and icon taps both go through the select methods, which reset all icons, mark one,
 * move the gallery and show its name. A gallery item click sends the position back under
 * ControllerActivity.KEY_PATTERN and closes, while the back button closes without setting a
 * result.
 */
package com.renvivex.swstclient.module.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivex.swstclient.module.base.activity.ConnectedActivity;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.controller.adapter.ControllerPageAdapter;
import com.renvivex.swstclient.module.controller.view.CustomGallery;
import com.renvivex.infocus.client.R;

/**
 * The ControllerPatternActivity.
 */
public class ControllerPatternActivity extends ConnectedActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * The constant for touchpad.
     */
    public static final int MODE_TOUCHPAD = 0;
    /**
     * The constant for motion.
     */
    public static final int MODE_MOTION = 1;
    /**
     * The constant for button pad.
     */
    public static final int MODE_KEY = 2;

    /**
     * Intent extra carrying the initial gallery position, read in applyInitialSelection with
     * MODE_TOUCHPAD as the default.
     */
    private static final String KEY_POSITION = "key_position";
    private CustomGallery gallery;
    private ImageView motionIcon;
    private ImageView touchpadIcon;
    private ImageView keyIcon;
    private TextView patternNameText;
    /**
     * Display names indexed by pattern constant, as the select methods use them: 0 is the touchpad
     * name, 1 motion and 2 button pad.
     */
    private String[] patternNames;
    private ImageView backButton;
    private ControllerPageAdapter patternAdapter;

    private void loadPatternNames() {
        patternNames = getResources().getStringArray(R.array.pattern_names);
    }

    private void initGallery() {
        gallery = findViewById(R.id.pattern_gallery);

        patternAdapter = new ControllerPageAdapter(this);
        gallery.setAdapter(patternAdapter);
        gallery.setOnItemClickListener(this);
        gallery.setOnItemSelectedListener(this);
    }

    /**
     * Relies on initViews having reset every icon. The position indexes patternNames directly, so
     * it must lie within the array. An unknown in-range value still moves the gallery but marks no
     * icon. Example: with no extra the position is 0, so the touchpad is selected, named and
     * marked.
     */
    private void applyInitialSelection() {
        int position = getIntent().getIntExtra(KEY_POSITION, MODE_TOUCHPAD);
        gallery.setSelection(position);
        patternNameText.setText(patternNames[position]);
        switch (position) {
            case MODE_MOTION:
                motionIcon.setImageResource(R.drawable.pattern_indicator_selected);
                break;
            case MODE_KEY:
                keyIcon.setImageResource(R.drawable.pattern_indicator_selected);
                break;
            case MODE_TOUCHPAD:
                touchpadIcon.setImageResource(R.drawable.pattern_indicator_selected);
                break;
            default:
                break;
        }
    }

    private void initViews() {
        patternNameText = findViewById(R.id.pattern_name);
        backButton = findViewById(R.id.pattern_back);
        motionIcon = findViewById(R.id.pattern_motion);
        touchpadIcon = findViewById(R.id.pattern_touchpad);
        keyIcon = findViewById(R.id.pattern_key);
        // The button-pad icon is hidden, though selectKey still marks it when the gallery reaches
        // position 2.
        keyIcon.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        motionIcon.setOnClickListener(this);
        touchpadIcon.setOnClickListener(this);
        keyIcon.setOnClickListener(this);
        resetIcons();
    }

    private void resetIcons() {
        motionIcon.setImageResource(R.drawable.pattern_indicator_normal);
        touchpadIcon.setImageResource(R.drawable.pattern_indicator_normal);
        keyIcon.setImageResource(R.drawable.pattern_indicator_normal);
    }

    /**
     * Each select method keeps the icon, gallery position and shown name in step; the name index
     * equals the mode constant.
     */
    private void selectMotion() {
        resetIcons();
        motionIcon.setImageResource(R.drawable.pattern_indicator_selected);
        gallery.setSelection(MODE_MOTION);
        patternNameText.setText(patternNames[1]);
    }

    private void selectKey() {
        resetIcons();
        keyIcon.setImageResource(R.drawable.pattern_indicator_selected);
        gallery.setSelection(MODE_KEY);
        patternNameText.setText(patternNames[2]);
    }

    private void selectTouchpad() {
        resetIcons();
        touchpadIcon.setImageResource(R.drawable.pattern_indicator_selected);
        gallery.setSelection(MODE_TOUCHPAD);
        patternNameText.setText(patternNames[0]);
    }

    /**
     * Start pattern picker.
     *
     * @param activity the activity
     * @param position the initially selected pattern
     */
    public static void startPatternPicker(Activity activity, int position) {
        // Launches with REQUEST_CODE_PATTERN, which ControllerActivity.onActivityResult checks
        // before reading the chosen pattern.
        Intent intent = new Intent(activity, ControllerPatternActivity.class);
        intent.putExtra(KEY_POSITION, position);
        activity.startActivityForResult(intent, ControllerActivity.REQUEST_CODE_PATTERN);
    }

    @Override
    public void finish() {
        // Drops the adapter reference as the activity closes.
        patternAdapter = null;
        super.finish();
    }

    @Override
    protected View getTitleBarView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.pattern_back) {
            finish();
        } else if (viewId == R.id.pattern_motion) {
            selectMotion();
        } else if (viewId == R.id.pattern_touchpad) {
            selectTouchpad();
        } else if (viewId == R.id.pattern_key) {
            selectKey();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controller_pattern);
        DeviceUtils.setFullScreen(this);
        // The names must load before applyInitialSelection indexes them, and the icons must exist
        // before it marks one.
        loadPatternNames();
        initViews();
        initGallery();
        applyInitialSelection();
    }

    @Override
    protected boolean shouldHandleBack() {
        return false;
    }

    @Override
    protected void handleBackKey() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The result code is RESULT_FIRST_USER, carrying the clicked gallery position as the
        // pattern.
        Intent intent = new Intent();
        intent.putExtra(ControllerActivity.KEY_PATTERN, position);
        setResult(RESULT_FIRST_USER, intent);
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 2 equal MODE_TOUCHPAD, MODE_MOTION and MODE_KEY. Only touchpad and motion
        // selections are reported, and any other position changes nothing.
        switch (position) {
            case 0:
                selectTouchpad();
                FridayReportUtil.reportEvent("client_remote_mode_touchpad");
                break;
            case 1:
                selectMotion();
                FridayReportUtil.reportEvent("client_remote_mode_motion");
                break;
            case 2:
                selectKey();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
