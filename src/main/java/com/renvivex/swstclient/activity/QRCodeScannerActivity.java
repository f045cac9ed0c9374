/*
 * Hosts a camera QR scanner and hands the decoded text back to the caller as an activity result.
 * Callers open it with startFromActivity or startFromFragment and a request code of their choice.
 * The scan view reports to this activity as its delegate. onScanQRCodeSuccess stores the text
 * under SCANNER_RESULT, sets result code RESULT_SCANNED and finishes. The camera is started in
 * onStart and onResume, stopped in onPause and onStop, and the scan view is released in onDestroy.
 */
package com.renvivex.swstclient.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.renvivex.infocus.client.R;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.activity.TitleBarActivity;
import com.renvivex.swstclient.view.QrScanView;

/**
 * QRCodeScannerActivity
 * 二维码Activity实现类
 */
public class QRCodeScannerActivity extends TitleBarActivity implements QRCodeView.Delegate {
    private static final String TAG = "QRCodeScannerActivity";

    public static final int REQUEST_SCAN = 1;
    /**
     * The scan result comes back with this code, not Activity.RESULT_OK, so callers must compare
     * against this constant.
     */
    public static final int RESULT_SCANNED = 2;
    public static final String SCANNER_RESULT = "scanner_result";

    private QrScanView scanView;
    private View exitButton;

    public static void startFromActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, QRCodeScannerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startFromFragment(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), QRCodeScannerActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected View getTitleBarView() {
        // Returns null, so the base class is given no title bar view.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scanner);
        exitButton = findViewById(R.id.scanner_iv_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here sets no result, so the caller receives the default canceled
                // result with no data.
                finish();
            }
        });
        scanView = findViewById(R.id.scanner_view);
        //注册扫码结果回调
        scanView.setDelegate(QRCodeScannerActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super so the scan view's resources are released as the activity is torn
        // down.
        scanView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanView.stopCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanView.startCamera();
        scanView.startSpotAndShowRect();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On a normal launch onResume follows right after this, so the camera start and spot calls
        // run twice in a row.
        scanView.startCamera();
        scanView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        scanView.stopCamera();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        XlogManager.debug(TAG, "onScanQRCodeSuccess    result = " + result);
        Intent intent = new Intent();
        intent.putExtra(SCANNER_RESULT, result);
        setResult(RESULT_SCANNED, intent);
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera failure is only logged; the activity stays open and sets no result.
        XlogManager.debug(TAG, "onScanQRCodeOpenCameraError");
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

}
