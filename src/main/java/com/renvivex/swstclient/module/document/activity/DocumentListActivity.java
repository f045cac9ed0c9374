/*
 * Lets the user pick a document and shares it by serving the file from a local HTTP client and
 * posting an upload request on the action bus. Above API level P or on Chrome OS the system picker
 * is opened, and its result is copied into a cache file named by a hash; on other devices the
 * local document list is requested and shown in a sticky-header list. init subscribes to document
 * and upload actions, and their handlers drive the connect mode, the loading mask, success,
 * failure and server deny or accept. When the configured protocol version is 11 or higher, the
 * request is sent only after an LCX server address arrives and a Venom client reports it is
 * connected. finish drops the subscriptions, resets the connect mode and releases the Venom and
 * logic objects.
 */
package com.renvivex.swstclient.module.document.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.easiair.protocol.LcxServerResponse;
import com.renvivex.swstclient.module.base.activity.ConnectedActivity;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;
import com.renvivex.swstclient.module.base.api.http.HttpClient;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.Component;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.DocumentAction;
import com.renvivex.swstclient.module.base.component.action.FileUploadAction;
import com.renvivex.swstclient.module.base.util.ByteUtil;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FileCacheUtils;
import com.renvivex.swstclient.module.base.util.FileUtil;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.document.helper.DocumentHelper;
import com.renvivex.swstclient.module.document.logic.DocumentListLogic;
import com.renvivex.swstclient.module.document.model.DocumentItem;
import com.renvivex.swstclient.module.document.model.UploadRequest;
import com.renvivex.swstclient.module.document.view.RoundUploadProgressView;
import com.renvivex.venom.IVenomClientObserver;
import com.renvivex.venom.Venom;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import app.services.ServiceLocator;
import usage.UsageTracker;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.infocus.client.R;
import adapter.FileListAdapter;
import io.reactivex.functions.Consumer;
import callback.ConnectCallback;

@Route(path = "/document/documentListActivity")
public class DocumentListActivity extends ConnectedActivity implements View.OnClickListener, ConnectCallback, Component {

    /**
     * Built from the class name; the HTTP client is fetched with this key in onCreate and passed
     * to registerClient in finish.
     */
    private static final String serverKey = DocumentListActivity.class.getName() + "/server";
    /**
     * onActivityResult uploads only when the result carries this code together with RESULT_OK.
     */
    private static final int fileRequestCode = 102;
    private DocumentListLogic uploadLogic;
    private StickyListHeadersListView fileList;
    private FileListAdapter fileListAdapter;
    private View loadingMask;

    private AnimationDrawable loadingAnimation;
    private RoundUploadProgressView progressView;
    /**
     * Set by cancelUpload and cleared on success; the failure handler reads it to skip its toast
     * after a user cancel, and the server-accept handler reads it to keep the mask hidden.
     */
    private volatile boolean cancelled;
    private IConnectModeManager connectModeManager = ServiceLocator.connectMode();
    private HttpClient httpServer;
    /**
     * Path from startFileServer with its first character dropped; kept with fileHash so
     * sendUploadRequest can build the request later, even from the Venom connect callback.
     */
    private String filePath;
    private String fileHash;

    private Venom venom;
    /**
     * Client handle from venom.createClient; replaced on every initVenom call.
     */
    private ByteBuffer venomClient;

    @Override
    protected void handleBackKey() {
        FridayReportUtil.reportEvent("client_document_back");
    }

    @Override
    protected boolean shouldHandleBack() {
        return false;
    }

    @Override
    public void onRequestCanceled() {
        cancelUpload();
        FridayReportUtil.reportEvent("client_document_cancel_request");
    }

    @Override
    public void onRequestRefused() {
        // Uses the same condition as onCreate and onClick for the picker path: on it the screen
        // closes, while elsewhere only the Venom client is stopped and the list stays open.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P || DeviceUtils.isChromeOs(this)) {
            //高版本执行退出操作;
            finish();
            return;
        }
        //低版本停止lcx连接;
        stopVenom();
    }

    @Override
    protected View getTitleBarView() {
        return findViewById(R.id.title_bar);
    }

    private void initLogic() {
        uploadLogic = new DocumentListLogic();
    }

    /**
     * The Venom instance is created once; on later calls the previous client is stopped and
     * released first, so at most one client handle is alive before the new one is created and
     * observed.
     */
    private void initVenom() {
        if (venom == null) {
            XlogManager.debug(tag, "create Venom");
            venom = new Venom();
        } else {
            venom.stopClient(venomClient);
            venom.releaseClient(venomClient);
        }

        venomClient = venom.createClient();
        venom.setClientObserver(venomClient, new IVenomClientObserver() {
            @Override
            public void onConnectStateCallback(boolean b) {
                XlogManager.debug(tag, "onConnectStateCallback: " + b);
                // A connected state triggers the upload request on the LCX path; uploadFile must
                // already have set filePath and fileHash.
                if (b) {
                    sendUploadRequest();
                }
            }
        });
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.back_btn)).setOnClickListener(this);
        fileList = findViewById(R.id.list);
        loadingMask = findViewById(R.id.dark_view);
        // Returns true for every touch, so the list behind the mask cannot be used while the mask
        // is visible.
        loadingMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        progressView = findViewById(R.id.dot_progress);

        findViewById(R.id.cancel_upload_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
                FridayReportUtil.reportEvent("client_document_cancel");
            }
        });
    }

    /**
     * Runs on the IO scheduler from saveFileFromUri. The cache name is the hash of the URI string,
     * a dot, and the extension for its MIME type, so the same URI picked twice maps to the same
     * file and skips the copy. A missing MIME type throws, and the error goes to onSaveError.
     */
    private UploadRequest handleSelectedFile(Uri uri) throws Exception {
        String mineType = getContentResolver().getType(uri);
        XlogManager.debug(tag, "mineType: " + mineType);
        if (TextUtils.isEmpty(mineType)) {
            throw new IllegalArgumentException("empty file mineType, just return");
        }

        String suffix = DocumentHelper.getInstance().getExtension(mineType);
        XlogManager.debug(tag, "suffix: " + suffix);
        String targetFileName = ByteUtil.hashString(uri.toString()) + "." + suffix;
        File targetFile = new File(DeviceUtils.getDocumentDir(), targetFileName);
        XlogManager.debug(tag, "targetFile: " + targetFile);

        File cacheDir = new File(DeviceUtils.getDocumentDir());
        File[] files = cacheDir.listFiles();
        // Looks for an existing entry with the same name and takes that File object if one is
        // found.
        for (File cacheFile : files) {
            if (cacheFile.getName().equals(targetFile.getName())) {
                targetFile = cacheFile;
                break;
            }
        }
        // Trims the cache to maxCacheFiles before copying, passing the target file along.
        FileCacheUtils.getInstance().checkAndDeleteCacheFiles(cacheDir, FileCacheUtils.maxCacheFiles, targetFile);
        // Copies only when no cached file exists; either way the MD5 is then computed from the
        // file on disk.
        if (!targetFile.exists()) {
            FileUtil.copyUriToFile(uri, targetFile.getAbsolutePath());
        }

        FridayReportUtil.reportEvent("client_mirror_document");
        UploadRequest request = new UploadRequest();
        request.setFilePath(targetFile.getAbsolutePath());
        request.setFileHash(FileUtil.getFileMd5(targetFile));
        return request;
    }

    /**
     * Only logs, so a failed copy or a missing MIME type leaves the screen open with no upload and
     * no message to the user.
     */
    private void onSaveError(Throwable throwable) throws Exception {
        XlogManager.error(tag, "catch exception\n" + throwable);
    }

    private void resetConnectMode() {
        connectModeManager.reset();
    }

    private void releaseVenom() {
        XlogManager.debug(tag, "releaseVenom");
        if (venom != null) {
            venom.stopClient(venomClient);
            venom.releaseClient(venomClient);
            venom = null;
        }
    }

    private void releaseLogic() {
        uploadLogic.dispose();
        uploadLogic = null;
    }

    @Override
    public void dispose() {
        // Disposes every subscription that init added.
        disposables.dispose();
    }

    @Override
    public void finish() {
        // Subscriptions are dropped first so no handler reacts while the connect mode, the HTTP
        // client reference and Venom are released; the logic object is disposed last, after
        // super.finish.
        dispose();
        resetConnectMode();

        ServiceLocator.http().registerClient(serverKey);
        httpServer = null;
        releaseVenom();

        super.finish();

        releaseLogic();
    }

    @Override
    public void init() {
        super.init();
        // Each subscription listens for one action id; all of them go into disposables so dispose
        // can drop them together.
        Disposable responseFindLocalDoc = ActionBus.observeSingleAction(
                DocumentAction.class,
                DocumentAction.ACTION_FIND_LOCAL_DOCUMENT_RESPONSE)
                .subscribe(new Consumer<DocumentAction>() {
                    @Override
                    public void accept(DocumentAction t) throws Exception {
                        // The response data is cast unchecked to a List of DocumentItem; the
                        // spinner started in onCreate is stopped before the list is shown.
                        List<DocumentItem> items = (List<DocumentItem>) t.getData();
                        findViewById(R.id.loading).setVisibility(View.GONE);
                        loadingAnimation.stop();
                        showFileList(items);
                    }
                });
        disposables.add(responseFindLocalDoc);

        Disposable startUpload = ActionBus.observeSingleAction(
                DocumentAction.class,
                DocumentAction.ACTION_START_UPLOAD)
                .subscribe(new Consumer<DocumentAction>() {
                    @Override
                    public void accept(DocumentAction t) throws Exception {
                        // The mask is shown only when the connect mode is not ready yet; connect
                        // is called in both cases, and its outcome comes back through the
                        // ConnectCallback methods.
                        if (!connectModeManager.isReady()) {
                            loadingMask.setVisibility(View.VISIBLE);
                        }
                        connectModeManager.connect(DocumentListActivity.this, false);
                    }
                });
        disposables.add(startUpload);

        Disposable cancelUpload = ActionBus.observeSingleAction(
                DocumentAction.class,
                DocumentAction.ACTION_CANCEL_UPLOAD)
                .subscribe(new Consumer<DocumentAction>() {
                    @Override
                    public void accept(DocumentAction t) throws Exception {
                        connectModeManager.disconnect(DocumentListActivity.this);
                        loadingMask.setVisibility(View.GONE);
                    }
                });
        disposables.add(cancelUpload);

        Disposable refreshUpload = ActionBus.observeSingleAction(
                DocumentAction.class,
                DocumentAction.ACTION_REFRESH_UPLOAD)
                .subscribe(new Consumer<DocumentAction>() {
                    @Override
                    public void accept(DocumentAction t) throws Exception {
                        List<DocumentItem> items = (List<DocumentItem>) t.getData();
                        // Unlike showFileList, this reuses an existing adapter and updates it in
                        // place, and it also shows the list again after an empty state.
                        if (items.isEmpty()) {
                            fileList.setVisibility(View.GONE);
                            findViewById(R.id.no_record).setVisibility(View.VISIBLE);
                            return;
                        }
                        if (fileListAdapter == null) {
                            fileListAdapter = new FileListAdapter(items, DocumentListActivity.this);
                            fileList.setAdapter(fileListAdapter);
                        } else {
                            fileListAdapter.updateItems(items);
                        }
                        fileList.setVisibility(View.VISIBLE);
                        findViewById(R.id.no_record).setVisibility(View.GONE);
                    }
                });
        disposables.add(refreshUpload);

        Disposable responseUpload = ActionBus.observeSingleAction(
                FileUploadAction.class, "FileUploadLogic.action_upload")
                .subscribe(ActionBus.wrapConsumer(new Consumer<FileUploadAction<UploadRequest>>() {
                    @Override
                    public void accept(FileUploadAction<UploadRequest> t) throws Exception {
                        // The logic posts the chosen file here, and uploadFile starts serving it
                        // and requesting the upload.
                        uploadFile(t.getData().getFilePath(), t.getData().getFileHash());
                    }
                }));
        disposables.add(responseUpload);

        Disposable onActionSuccess = ActionBus.observeSingleAction(
                FileUploadAction.class, "FileUploadLogic.action_success")
                .subscribe(new Consumer<FileUploadAction>() {
                    @Override
                    public void accept(FileUploadAction t) throws Exception {
                        // On success the server is closed, usage is tracked when mode 3 is
                        // supported, cancelled is cleared and the screen finishes.
                        httpServer.close();
                        if (ServiceLocator.connectMode().isModeSupported(3)) {
                            UsageTracker.track(3, ServiceLocator.app().getConfig().getReceiverName());
                        }
                        loadingMask.setVisibility(View.GONE);
                        cancelled = false;
                        finish();
                    }
                });
        disposables.add(onActionSuccess);

        Disposable onActionFailed = ActionBus.observeSingleAction(
                FileUploadAction.class, "FileUploadLogic.action_failed")
                .subscribe(new Consumer<FileUploadAction>() {
                    @Override
                    public void accept(FileUploadAction t) throws Exception {
                        httpServer.close();
                        loadingMask.setVisibility(View.GONE);
                        // The toast appears only for a failure that was not cancelled and has no
                        // description; a non-empty description is shown as a dialog by
                        // showErrorMessage instead.
                        if (!cancelled && TextUtils.isEmpty(t.getDesc())) {
                            ToastUtil.showResource(
                                    DocumentListActivity.this,
                                    R.string.fail_transfer, Toast.LENGTH_SHORT);
                            FridayReportUtil.reportEvent("client_document_failure");
                        }
                        connectModeManager.disconnect(DocumentListActivity.this);
                        showErrorMessage(t.getDesc());
                    }
                });
        disposables.add(onActionFailed);

        Disposable onServerDeny = ActionBus.observeSingleAction(
                FileUploadAction.class, "FileUploadLogic.action_server_deny")
                .subscribe(new Consumer<FileUploadAction>() {
                    @Override
                    public void accept(FileUploadAction t) throws Exception {
                        httpServer.close();
                        loadingMask.setVisibility(View.GONE);
                        // On a server deny the mode is disconnected and then started again, so the
                        // user can retry.
                        connectModeManager.disconnect(DocumentListActivity.this);
                        connectModeManager.startMode(DocumentListActivity.this, false);
                    }
                });
        disposables.add(onServerDeny);

        Disposable onServerAccept = ActionBus.observeSingleAction(
                FileUploadAction.class, "FileUploadLogic.action_server_accept")
                .subscribe(new Consumer<FileUploadAction>() {
                    @Override
                    public void accept(FileUploadAction t) throws Exception {
                        // The mask is shown only while the mode is ready and the upload was not
                        // cancelled; the mode is disconnected either way.
                        if (connectModeManager.isReady() && !cancelled) {
                            loadingMask.setVisibility(View.VISIBLE);
                        }
                        connectModeManager.disconnect(DocumentListActivity.this);
                    }
                });
        disposables.add(onServerAccept);

        Disposable responseLcxIp = ActionBus.observeSingleAction(
                FileUploadAction.class, "FileUploadLogic.action_response_lcx_ip")
                .subscribe(new Consumer<FileUploadAction>() {
                    @Override
                    public void accept(FileUploadAction t) throws Exception {
                        // The data is cast to LcxServerResponse, whose address and port
                        // onLcxServerResponse uses to start the Venom client.
                        onLcxServerResponse((LcxServerResponse) t.getData());
                    }
                });
        disposables.add(responseLcxIp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XlogManager.debug(tag, "onActivityResult====requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + data);
        if (requestCode == fileRequestCode && resultCode == RESULT_OK) {
            // data is only read on the success branch; any other result, a cancelled picker
            // included, clicks the back button, which finishes the screen.
            saveFileFromUri(data.getData());
        } else {
            findViewById(R.id.back_btn).performClick();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            FridayReportUtil.reportEvent("client_document_back");
            //停止连接，退出
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P || DeviceUtils.isChromeOs(this)) {
                // On the picker path the upload is cancelled, which also stops Venom, before the
                // screen finishes.
                onRequestCanceled();
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_document_list);
        initViews();
        // The loading image's background must be an AnimationDrawable or this cast fails.
        loadingAnimation = (AnimationDrawable) ((ImageView) findViewById(R.id.loading_image)).getBackground();
        loadingAnimation.start();
        initLogic();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P || DeviceUtils.isChromeOs(this)) {
            //高版本用Android的SAF框架进行文档选择;
            DocumentHelper.getInstance().openDocumentPicker(this, fileRequestCode);
        } else {
            //低版本自己遍历文档列表显示;
            ActionBus.getInstance().postEvent(new DocumentAction(DocumentAction.ACTION_FIND_LOCAL_DOCUMENT));
        }

        // Both the callback and the HTTP client must be set before any upload action arrives,
        // because the handlers use connectModeManager and httpServer directly.
        connectModeManager.setListener(this);
        httpServer = ServiceLocator.http().getClient(serverKey);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only below Q is the local list in use, so it is redrawn when the screen returns.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            BaseAdapter adapter = fileListAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressLint("CheckResult")
    private void saveFileFromUri(Uri uri) {
        XlogManager.debug(tag, "save file uri: " + uri);
        // Copying and hashing run on the IO scheduler; uploadFile then runs on the main thread
        // with the resulting request.
        Observable.just(uri)
                .subscribeOn(Schedulers.io())
                .map(this::handleSelectedFile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> uploadFile(r.getFilePath(), r.getFileHash()), this::onSaveError);
    }

    private void cancelUpload() {
        // Venom is stopped and cancelled is set before the cancel actions are posted, so a failure
        // that follows the closed server skips the toast.
        stopVenom();

        cancelled = true;
        ActionBus.getInstance().postEvent(new DocumentAction(DocumentAction.ACTION_CANCEL_UPLOAD));
        httpServer.close();
        ActionBus.getInstance().postEvent(new FileUploadAction<>("FileUploadLogic.action_cancel"));
    }

    private void updateProgress(final int progress) {
        // Progress is dropped once the activity is finishing, and otherwise posted to the UI
        // thread because progressView is a view.
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressView.setProgress(progress);
            }
        });
    }

    private void showErrorMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ServiceLocator.view().showMessageDialog(this, msg, null);
        }
    }

    private boolean startHttpServer() {
        // On IOException a failed action is posted, so the failure handler closes the server and
        // hides the mask, and startFileServer returns null.
        try {
            httpServer.start();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            ActionBus.getInstance().postEvent(new FileUploadAction<>("FileUploadLogic.action_failed"));
            return false;
        }
    }

    /**
     * Closes any running server and serves the file under its last path segment. Example:
     * "/storage/x/doc.pdf" is served as "doc.pdf", and the method returns "storage/x/doc.pdf", the
     * path without its first character, or null when the server does not start.
     */
    private String startFileServer(String filePath) {
        httpServer.close();
        httpServer.connect(filePath, filePath.substring(filePath.lastIndexOf('/') + 1), 4);
        httpServer.setListener(new HttpClient.Listener() {
            @Override
            public void onStatusChanged(int i) {
                // Each status value from the client is passed to the progress view as its
                // progress.
                updateProgress(i);
            }
        });
        if (!startHttpServer()) {
            return null;
        }
        // The listening port is what sendUploadRequest and onLcxServerResponse send as the port.
        XlogManager.debug(tag,
                "start server: " + ByteUtil.formatIp(DeviceUtils.getIpAddress()) + ":" +
                        httpServer.getStatus() + filePath);
        return filePath.substring(1);
    }

    /**
     * Stops the client but keeps venom and the handle, so initVenom or releaseVenom can still
     * release it later.
     */
    private void stopVenom() {
        XlogManager.debug(tag, "stopVenom");
        if (venom != null) {
            venom.stopClient(venomClient);
        }
    }

    private void showFileList(List<DocumentItem> items) {
        // A new adapter is always created here; an empty list shows the no-record view instead.
        if (items.isEmpty()) {
            fileList.setVisibility(View.GONE);
            findViewById(R.id.no_record).setVisibility(View.VISIBLE);
        } else {
            fileListAdapter = new FileListAdapter(items, this);
            fileList.setAdapter(fileListAdapter);
        }
    }

    private void uploadFile(String filePath, String fileHash) {
        this.filePath = startFileServer(filePath);
        // A null path means the server did not start; the failed action has already been posted,
        // so nothing more is sent.
        if (this.filePath == null) {
            return;
        }
        this.fileHash = fileHash;

        int androidVersion = ServiceLocator.app().getConfig().getProtocolVersionValue();
        // Protocol version 11 and above first asks for an LCX server address, and the request is
        // sent later from the Venom connect callback; lower versions send it at once.
        if (androidVersion >= 11) {
            ActionBus.getInstance().postEvent(new FileUploadAction<>("FileUploadLogic.action_request_lcx_ip"));
        } else {
            sendUploadRequest();
        }
    }

    private void sendUploadRequest() {
        // Reads filePath and fileHash set by uploadFile; uploadType 1 is fixed for every request
        // built here.
        UploadRequest request = new UploadRequest();
        request.setFilePath(filePath);
        request.setPort(httpServer.getStatus());
        request.setUploadType(1);
        request.setFileHash(fileHash);
        BaseAction uploadAction = new FileUploadAction<>("FileUploadLogic.action_request_upload");
        uploadAction.setData(request);
        ActionBus.getInstance().postEvent(uploadAction);
    }

    private void onLcxServerResponse(LcxServerResponse response) {
        XlogManager.debug(tag, "onResponseLcxIp: " + response.toString());

        // Replaces any earlier client, so repeated responses never leave more than one client
        // running.
        initVenom();

        // The device address, as formatted by ByteUtil.formatIp, and the local server port are
        // passed so the Venom client can reach the file server.
        String ipAddressHex = ByteUtil.formatIp(DeviceUtils.getIpAddress());
        venom.startClient(
                venomClient,
                response.getLcxServerIp(),
                response.getLcxServerPort(),
                ipAddressHex,
                httpServer.getStatus(),
                5000);
    }
}
