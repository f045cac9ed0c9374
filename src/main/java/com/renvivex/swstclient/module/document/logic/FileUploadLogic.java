/*
 * Handles the file-transfer exchange with the connected server, all on message group 11. Incoming
 * messages arrive as "action_receive" events and are routed by command id: upload replies, upload
 * results, relay IP replies and share offers. A share offer becomes a notification panel whose
 * buttons either refuse it or start a FileClient that downloads the file into MediaStore and
 * reports save success or failure. init wires the remaining ActionBus requests to outgoing
 * commands. shareModelName is shared between the share-offer and share-cancel paths.
 */
package com.renvivex.swstclient.module.document.logic;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.renvivex.easiair.protocol.BaseResponse;
import com.renvivex.easiair.protocol.LcxServerResponse;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.file.FileTransferMessage;
import com.renvivex.easiair.protocol.file.FileUploadRequest;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.activity.NotifyActivity;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.action.FileUploadAction;
import com.renvivex.swstclient.module.base.component.params.ComponentParams;
import com.renvivex.swstclient.module.base.util.ByteUtil;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FileUtil;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.document.helper.DocumentHelper;
import com.renvivex.swstclient.module.document.model.UploadRequest;

import app.services.ServiceLocator;

import transport.FileClient;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import com.renvivex.infocus.client.R;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import transport.TransferCallback;

public class FileUploadLogic extends BaseComponent {
    public static final int STATE_REFUSED = 0;
    public static final int STATE_ACCEPTED = 1;
    private static final String LOG_TAG = "File upload";

    /**
     * Model name from the most recent share offer, shown again by handleCancelShareRequest; null
     * until the first offer arrives.
     */
    public String shareModelName;

    @SuppressLint("CheckResult")
    private void startFileReceive(final FileTransferMessage message) {
        final String serverIp = ServiceLocator.network().getConnector().getHost();
        final String fileName = new String(Base64.decode(message.getFileName(), Base64.DEFAULT));
        XlogManager.debug("MARK_SHARE", "4. handle allow branch, serverIp: " + serverIp + " fileName: " + fileName + " fileSize: " + message.getFileSize() + " init FileClient");
        final Object targetUri = getFileTargetUri(message.getSource(), fileName);
        // If no MediaStore entry could be created, the server is told the save failed (state 3)
        // and no connection is opened.
        if (null == targetUri) {
            sendSaveResult(false);
            return;
        }
        // Connects back to the host of the current network connector, on the port offered in the
        // message, writing message.getFileSize() bytes to targetUri.
        final FileClient fileClient = ServiceLocator.network().newRequest(serverIp, message.getServerPort(), targetUri, message.getFileSize());
        fileClient.addCallback(new TransferCallback() {
            @Override
            public void onComplete(Object receiveFile) {
                XlogManager.debug("MARK_SHARE", "6. onSaveFinished---file: " + receiveFile + "\ndisconnect from server");
                sendSaveResult(true);
                fileClient.disconnect();
                // The toast is posted to the main looper because the transfer callback may run on
                // another thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLongResource(ServiceLocator.app().getContext(), R.string.save_file_succeeded);
                    }
                });
                // Notifies observers of the external images URI after every successful save,
                // whatever the file source.
                DocumentHelper.getInstance().notifyChange(MediaStore.Images.Media.getContentUri("external"));
            }

            @Override
            public void onError(Exception e) {
                XlogManager.debug("MARK_SHARE", "6. onSaveError---e: " + Log.getStackTraceString(e) + "\ndisconnect from server");
                sendSaveResult(false);
                fileClient.disconnect();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShortResource(ServiceLocator.app().getContext(), R.string.save_file_failed);
                    }
                });
            }
        });
        // The predicate connects (blocking); the consumer then sends STATE_ACCEPTED with this
        // device's IP and the receiving client's port.
        Observable.just(fileClient)
                .observeOn(Schedulers.io())
                .filter(new Predicate<FileClient>() {
                    @Override
                    public boolean test(FileClient fileClient) {
                        boolean connected = fileClient.connect();
                        if (!connected) {
                            sendSaveResult(false);
                            fileClient.disconnect();
                        }
                        return connected;
                    }
                }).doOnNext(new Consumer<FileClient>() {
            @Override
            public void accept(FileClient fileClient) {
                FileTransferMessage response = new FileTransferMessage();
                response.setState(STATE_ACCEPTED);
                response.setClientIp(ByteUtil.formatIp(DeviceUtils.getIpAddress()));
                // The server is told which local port the client bound, so it can match the
                // incoming connection.
                response.setClientPort(fileClient.getLocalPort());
                response.setFileName(message.getFileName());
                response.setSource(message.getSource());
                ServiceLocator.messages().sendMessage((byte) 11, (byte) 5, response);
                XlogManager.debug("MARK_SHARE", "6. file client connect succeed, send response to server. response content: " + response.toString());
            }
        }).subscribe();
    }

    /**
     * Source 102 saves through FileUtil.insertDownloadUri and every other source through
     * insertImageUri. The folder is the app version with spaces removed plus "/File" or "/Image",
     * e.g. "A 1.0" becomes "A1.0/File". A null result aborts the receive in startFileReceive.
     */
    private Object getFileTargetUri(int fileSource, String name) {
        XlogManager.debug(LOG_TAG, "getFileTargetUri fileSource: " + fileSource + " name: " + name);
        Object uri;
        if (fileSource == 102) {
            String path = File.separator + "File";
            String displayPath = ServiceLocator.app().getAppVersion().replace(" ", "");
            uri = FileUtil.insertDownloadUri(name, displayPath + path);
        } else {
            String path = File.separator + "Image";
            String displayPath = ServiceLocator.app().getAppVersion().replace(" ", "");
            uri = FileUtil.insertImageUri(name, displayPath + path);
        }
        return uri;
    }

    /**
     * Maps the server's final upload result: 1 is accepted, -102 is denied, and anything else is a
     * failure whose description is the server's reason or, when that is empty, the generic
     * upload_failed text.
     */
    private void showUploadOutcome(int result, String reason) {
        switch (result) {
            case 1:
                ActionBus.getInstance().postEvent(new FileUploadAction<>("FileUploadLogic.action_server_accept"));
                break;
            case -102:
                ActionBus.getInstance().postEvent(new FileUploadAction<>("FileUploadLogic.action_server_deny"));
                break;
            default:
                FileUploadAction uploadFailed = new FileUploadAction<>("FileUploadLogic.action_failed");
                if (TextUtils.isEmpty(reason)) {
                    uploadFailed.setDesc(ServiceLocator.app().getContext().getString(R.string.upload_failed));
                } else {
                    uploadFailed.setDesc(reason);
                }
                ActionBus.getInstance().postEvent(uploadFailed);
                break;
        }
    }

    /**
     * Maps a rejected upload reply: -105 gets the no-permission text, -100 posts the failure with
     * no description, and any other code uses the reason or the generic text.
     */
    private void showUploadFailure(int result, String reason) {
        FileUploadAction uploadFailed = new FileUploadAction<>("FileUploadLogic.action_failed");
        switch (result) {
            case -105:
                uploadFailed.setDesc(ServiceLocator.app().getContext().getString(R.string.upload_no_permission));
                ActionBus.getInstance().postEvent(uploadFailed);
                break;
            case -100:
                ActionBus.getInstance().postEvent(uploadFailed);
                break;
            default:
                if (TextUtils.isEmpty(reason)) {
                    uploadFailed.setDesc(ServiceLocator.app().getContext().getString(R.string.upload_failed));
                } else {
                    uploadFailed.setDesc(reason);
                }
                ActionBus.getInstance().postEvent(uploadFailed);
                break;
        }
    }

    /**
     * Command ids 101, 103, 104 and 105 are routed, and any other id is only logged. Each cast
     * assumes the message class matches its command id.
     */
    private void dispatchMessage(Message msg) {
        byte commandId = msg.getCommandId();
        XlogManager.debug(LOG_TAG, "FileTransferLogic handle receive action: " + commandId);
        if (101 == commandId) {
            handleUploadReply((BaseResponse) msg);
        } else if (103 == commandId) {
            handleServerResult((BaseResponse) msg);
        } else if (104 == commandId) {
            handleLcxIp((LcxServerResponse) msg);
        } else if (105 == commandId) {
            handleShareRequest((FileTransferMessage) msg);
        }

    }

    /**
     * Shows a share offer as a notification panel. When the app is in the background, notification
     * 2 is cleared and the channel is set first, so the offer is not stacked on an old one.
     */
    private void handleShareRequest(final FileTransferMessage message) {
        XlogManager.debug("MARK_SHARE", "1. receive share request,share file info: " + message.toString() + " show notification to choice");
        if (!DeviceUtils.isAppInForeground(ServiceLocator.app().getContext())) {
            Log.d("MARK_SHARE", "app not on foreground, show");
            ServiceLocator.notifications().dismissNotification(2);
            ServiceLocator.notifications().cancelNotification(2);
            ServiceLocator.notifications().setChannel(ServiceLocator.app().getContext().getString(R.string.share_request));
        }
        FileUploadAction action = new FileUploadAction<>("FileUploadLogic.action_file_share_request");
        ComponentParams params = new ComponentParams();
        params.setEnabled(false);
        params.setName(message.getModelName());
        shareModelName = message.getModelName();
        int source = message.getSource();
        // Source 101 (image) and 102 (file) choose the panel text and sequence; an unknown source
        // is logged and shown as an image offer.
        if (source == 101) {
            params.setSequence(2);
            params.setText(ServiceLocator.app().getContext().getString(R.string.share_image_request));
        } else if (source == 102) {
            params.setText(ServiceLocator.app().getContext().getString(R.string.share_request));
            params.setSequence(3);
        } else {
            XlogManager.error(LOG_TAG, "unknown source===" + source);
            params.setSequence(2);
            params.setText(ServiceLocator.app().getContext().getString(R.string.share_image_request));
        }
        // Either button answers the offer exactly once and then clears notification 1 inside the
        // app and notification 2 outside it.
        params.setCallback(new NotifyActivity.PanelListener() {
            @Override
            public void onSecondaryClick() {
                XlogManager.debug("MARK_SHARE", "3. cancel button clicked, refuse share to here");
                refuseShare(message);
                DeviceUtils.clearNotificationInside(1);
                DeviceUtils.clearNotificationOutside(2);
            }

            @Override
            public void onPrimaryClick() {
                XlogManager.debug("MARK_SHARE", "3. ok button clicked, allow share to this device");
                startFileReceive(message);
                DeviceUtils.clearNotificationInside(1);
                DeviceUtils.clearNotificationOutside(2);
            }
        });
        action.setData(params);
        ActionBus.getInstance().postEvent(action);
    }

    /**
     * Replaces the offer panel with a disabled "cancelled" notice naming the model from the last
     * offer. action.getProgress() carries the source, and 101 selects the image wording.
     */
    private void handleCancelShareRequest(FileUploadAction action) throws Exception {
        DeviceUtils.clearNotificationOutside(2);
        FileUploadAction showAction = new FileUploadAction<>("FileUploadLogic.action_file_share_request");
        ComponentParams params = new ComponentParams();
        params.setSequence(1);
        params.setName(shareModelName);
        // The index field carries a colour value here, not a position.
        params.setIndex(ServiceLocator.app().getContext().getResources().getColor(R.color.share_cancelled_text));
        String defaultCancel = ServiceLocator.app().getContext().getString(R.string.share_cancelled);
        String shareCancel = action.getProgress() == 101 ?
                ServiceLocator.app().getContext().getString(R.string.share_image_cancelled) : defaultCancel;
        params.setText(shareCancel);
        params.setEnabled(false);
        showAction.setData(params);
        ActionBus.getInstance().postEvent(showAction);
    }

    private void sendSaveResult(boolean isSuccess) {
        FileTransferMessage result = new FileTransferMessage();
        // State 2 means saved and 3 means failed. These share the (11, 5) channel with refusal (0)
        // and acceptance (1).
        int saveState = isSuccess ? 2
                : 3;
        result.setState(saveState);
        ServiceLocator.messages().sendMessage((byte) 11, (byte) 5, result);
    }

    /**
     * A refusal carries only the state and the source; no file name or address is sent.
     */
    private void refuseShare(FileTransferMessage message) {
        FileTransferMessage refuseMsg = new FileTransferMessage();
        refuseMsg.setState(STATE_REFUSED);
        refuseMsg.setSource(message.getSource());
        ServiceLocator.messages().sendMessage((byte) 11, (byte) 5, refuseMsg);
        XlogManager.debug("MARK_SHARE", "4. handle refuse branch, send refuse message: " + refuseMsg.toString());
    }


    /**
     * The reply comes back as command 104 and is forwarded by handleLcxIp.
     */
    private void requestLcxIp() {
        ServiceLocator.messages().sendCommand((byte) 11, (byte) 4);
    }

    private void sendUploadRequest(String uri, int port, int open, String sign) {
        FileUploadRequest request = new FileUploadRequest();
        request.setUri(uri);
        request.setPort(port);
        request.setOpen(open);
        request.setMd5(sign);
        request.setName(uri.substring(uri.lastIndexOf('/') + 1));
        ServiceLocator.messages().sendMessage((byte) 11, (byte) 1, request);
    }

    private void handleServerResult(BaseResponse msg) {
        showUploadOutcome(msg.getResultType(), msg.getFailReason());
    }

    /**
     * Forwards the server's response object unchanged as the action data for listeners to read.
     */
    private void handleLcxIp(LcxServerResponse msg) {
        FileUploadAction action = new FileUploadAction<>("FileUploadLogic.action_response_lcx_ip");
        action.setData(msg);
        ActionBus.getInstance().postEvent(action);
    }

    /**
     * Result 1 is success; any other result is logged and passed to showUploadFailure with the
     * server's reason.
     */
    private void handleUploadReply(BaseResponse msg) {
        int result = msg.getResultType();
        switch (result) {
            case 1:
                ActionBus.getInstance().postEvent(new FileUploadAction<>("FileUploadLogic.action_success"));
                break;
            default:
                XlogManager.error(LOG_TAG, "upload fail: " + msg.getFailReason());
                showUploadFailure(result, msg.getFailReason());
                break;
        }
    }

    @Override
    public void init() {
        Disposable disposable =
                observeSingleAction(
                        FileUploadAction.class,
                        "FileUploadLogic.action_cancel")
                        .subscribe(new Consumer<FileUploadAction>() {
                            @Override
                            public void accept(FileUploadAction action) throws Exception {
                                ServiceLocator.messages().sendCommand((byte) 11, (byte) 2);
                            }
                        });
        disposables.add(disposable);

        disposable =
                observeSingleAction(
                        FileUploadAction.class,
                        "FileUploadLogic.action_receive")
                        .subscribe(new Consumer<FileUploadAction>() {
                            @Override
                            public void accept(FileUploadAction action) throws Exception {
                                dispatchMessage(action.getMessage());
                            }
                        });
        disposables.add(disposable);

        disposable =
                observeSingleAction(
                        FileUploadAction.class,
                        "FileUploadLogic.action_request_upload")
                        .subscribe(wrapConsumer(new Consumer<FileUploadAction<UploadRequest>>() {
                            @Override
                            public void accept(FileUploadAction<UploadRequest> action) throws Exception {
                                sendUploadRequest(action.getData().getUri(), action.getData().getPort(),
                                        action.getData().getOpen(), action.getData().getMd5());
                            }
                        }));
        disposables.add(disposable);

        disposable =
                observeSingleAction(
                        FileUploadAction.class,
                        "FileUploadLogic.action_request_lcx_ip")
                        .subscribe(new Consumer<FileUploadAction>() {
                            @Override
                            public void accept(FileUploadAction action) throws Exception {
                                requestLcxIp();
                            }
                        });
        disposables.add(disposable);

        disposable = observeSingleAction(FileUploadAction.class, "FileUploadLogic.action_cancel_share_request")
                .subscribe(action -> handleCancelShareRequest(action));
        disposables.add(disposable);
    }
}
