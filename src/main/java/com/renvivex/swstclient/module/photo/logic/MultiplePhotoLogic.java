/*
 * Bridges multi-photo upload actions on the ActionBus to protocol commands of group 14, and turns
 * the replies back into bus actions. init subscribes to five action names. Four of them are
 * requests that send a command or message at once. action_command carries a received protocol
 * Message to dispatchResponse, which reposts it under a response name chosen by its command id.
 * The subscription is added to disposables.
 */
package com.renvivex.swstclient.module.photo.logic;

import com.renvivex.easiair.protocol.LcxServerResponse;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.image.ImageShowRequest;
import com.renvivex.easiair.protocol.image.MultiImageRequest;
import com.renvivex.easiair.protocol.image.MultiImageSupportCount;

import app.services.ServiceLocator;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.util.FileUtil;
import com.renvivex.swstclient.module.photo.model.Photo;

import java.io.File;
import java.util.List;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

public class MultiplePhotoLogic extends BaseComponent{

    @Override
    public void init() {
        String[] action_command = {"MultiplePhotoLogic.action_command",
                "MultiplePhotoLogic.action_request_uploadable_size",
                "MultiplePhotoLogic.action_request_start_upload",
                "MultiplePhotoLogic.action_request_cancel_upload",
                "MultiplePhotoLogic.action_request_lcx_ip"};
        Disposable subscription = observeSingleAction(
                com.renvivex.swstclient.module.base.component.action.MultiplePhotoLogic.class, action_command)
                .subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.MultiplePhotoLogic>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.MultiplePhotoLogic action) throws Exception {
                        switch (action.getName()){
                            case "MultiplePhotoLogic.action_request_cancel_upload":
                                sendCancelUpload();
                                break;
                            case "MultiplePhotoLogic.action_request_lcx_ip":
                                requestLcxIp();
                                break;
                            case "MultiplePhotoLogic.action_request_uploadable_size":
                                requestUploadableSize();
                                break;
                            case "MultiplePhotoLogic.action_request_start_upload":
                                // The port comes from the action code and the photos from the
                                // unchecked extra, which must be a List<Photo>.
                                sendUploadRequest(action.getCode(), (List<Photo>) action.getExtra());
                                break;
                            case "MultiplePhotoLogic.action_command":
                                dispatchResponse(action.getMessage());
                                break;
                        }
                    }
                });
        disposables.add(subscription);
    }

    private void sendCancelUpload() {
        ServiceLocator.messages().sendCommand((byte) 14, (byte) 4);
    }

    private void requestLcxIp(){
        ServiceLocator.messages().sendCommand((byte) 14, (byte) 5);
    }

    private void sendUploadRequest(int port, List<Photo> photos) {
        MultiImageRequest request = new MultiImageRequest();
        // The count and the array length both come from photos.size(), so an empty list sends a
        // request with zero pictures.
        request.setPictureCount(photos.size());
        ImageShowRequest[] imageList = new ImageShowRequest[photos.size()];
        for (int i = 0, size = imageList.length; i < size; i++) {
            ImageShowRequest imageShowRequest = new ImageShowRequest();
            imageShowRequest.setPort(port);
            // The path's first character is dropped for the sent uri, and a '/' is put back for
            // the MD5. For example, path /sdcard/a.jpg sends sdcard/a.jpg and hashes
            // /sdcard/a.jpg; an empty path would throw here.
            String uri = photos.get(i).getPath().substring(1);
            imageShowRequest.setUri(uri);
            // Every picture in a batch gets the same port and a fixed maximum zoom of 3.0.
            imageShowRequest.setMaxZoomIn(3.0);
            imageShowRequest.setMd5(FileUtil.getFileMd5(new File("/" + uri)));
            imageList[i] = imageShowRequest;
        }
        request.setPictures(imageList);
        // The batch goes out as message 14/2, and the send result is not used.
        ServiceLocator.messages().sendMessage((byte) 14, (byte) 2,
                request);
    }

    private void requestUploadableSize(){
        ServiceLocator.messages().sendCommand((byte) 14, (byte) 1);
    }

    private void forwardLcxIp(LcxServerResponse message){
        ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.MultiplePhotoLogic
                ("MultiplePhotoLogic.action_response_lcx_ip", message));
    }

    /**
     * Start-upload and upload replies are forwarded whole, so listeners must cast the Message
     * themselves.
     */
    private void forwardStartUpload(Message message){
        ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.MultiplePhotoLogic
                ("MultiplePhotoLogic.action_response_start_upload", message));
    }

    private void forwardUpload(Message message){
        ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.MultiplePhotoLogic
                ("MultiplePhotoLogic.action_response_upload", message));
    }

    /**
     * Only the support count is posted, not the message. The cast requires a command-101 reply to
     * be a MultiImageSupportCount.
     */
    private void forwardUploadableSize(Message message){
        ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.MultiplePhotoLogic
                ("MultiplePhotoLogic.action_response_uploadable_size", ((MultiImageSupportCount)message).getSupportCount()));
    }


    private void dispatchResponse(Message message){
        // Ids 101, 102, 103 and 105 are reposted under response names; any other id is dropped.
        switch (message.getCommandId()){
            case 101:
                forwardUploadableSize(message);
                break;
            case 102:
                forwardStartUpload(message);
                break;
            case 103:
                forwardUpload(message);
                break;
            case 105:
                // Unlike the other branches, the Lcx IP reply is cast to LcxServerResponse before
                // being forwarded.
                forwardLcxIp((LcxServerResponse)message);
                break;
        }
    }
}
