/*
 * Drives showing one photo on the server and relays the server's replies, using protocol commands
 * whose first byte is 9. Play, exit and Lcx IP requests arrive as PhotoLogic actions and become
 * outgoing messages. action_receive hands a received Message to dispatchServerMessage, which turns
 * it into a response action chosen by command id and result type. currentImageId, set on each
 * play, links the two directions: it is sent with every scale request and filters incoming scale
 * updates to the photo being shown. Scale requests come through a separate observeActions
 * subscription whose consumer is wrapped by wrapConsumer.
 */
package com.renvivex.swstclient.module.photo.logic;

import android.text.TextUtils;

import com.renvivex.easiair.protocol.BaseResponse;
import com.renvivex.easiair.protocol.CloseBaseResponse;
import com.renvivex.easiair.protocol.LcxServerResponse;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.image.ImageLoadResponse;
import com.renvivex.easiair.protocol.image.ImageRotateBase;
import com.renvivex.easiair.protocol.image.ImageScaleBase;
import com.renvivex.easiair.protocol.image.ImageShowRequest;

import app.services.ServiceLocator;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.util.FileUtil;
import com.renvivex.swstclient.module.photo.model.ExifInfo;

import java.io.File;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import com.renvivex.infocus.client.R;

public class PhotoLogic extends BaseComponent {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Uri of the photo last played, taken from ExifInfo.getMake(); null until the first play.
     */
    private String currentImageId;

    @Override
    public void init() {
        String[] action_command = {"PhotoLogic.action_play",
                "PhotoLogic.action_exit",
                "PhotoLogic.action_receive",
                "PhotoLogic.action_request_lcx_ip"};
        Disposable subscribe = observeSingleAction(
                com.renvivex.swstclient.module.base.component.action.PhotoLogic.class, action_command)
                .subscribe(this::handleAction);
        disposables.add(subscribe);
        // Scale changes use their own subscription, separate from the four single actions above.
        String[] scale_action = {"PhotoLogic.action_scale"};
        subscribe = observeActions(
                com.renvivex.swstclient.module.base.component.action.PhotoLogic.class, scale_action)
                .subscribe(wrapConsumer(new Consumer<com.renvivex.swstclient.module.base.component.action.PhotoLogic<ExifInfo>>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.PhotoLogic<ExifInfo> action) throws Exception {
                        // The ExifInfo fields latitude, longitude and altitude carry the centre x,
                        // the centre y and the scale here.
                        sendScale(
                                action.getData().getLatitude(),
                                action.getData().getLongitude(),
                                action.getData().getAltitude());
                    }
                }));
        disposables.add(subscribe);
    }

    private void sendExit() {
        ServiceLocator.messages().sendCommand((byte) 9, (byte) 2);
    }

    private void handleImageLoadResponse(Message message) {
        // The cast requires a command-103 reply to be an ImageLoadResponse.
        ImageLoadResponse response = (ImageLoadResponse) message;
        int resultType = response.getResultType();
        String imageId = response.getImageId();
        String failReason = response.getFailReason();
        com.renvivex.swstclient.module.base.component.action.PhotoLogic action;
        // Any result type other than 1 counts as a failure; for example, 0 and -1 both post
        // action_get_upload_fail.
        if (resultType != 1) {
            action = new com.renvivex.swstclient.module.base.component.action.PhotoLogic<>
                    ("PhotoLogic.action_get_upload_fail");
        } else {
            action = new com.renvivex.swstclient.module.base.component.action.PhotoLogic<>
                    ("PhotoLogic.action_get_upload_success");
        }
        // Both outcomes carry the sequence as code, the image id as desc and the fail reason as
        // extra, even on success.
        action.setCode(response.getSequence());
        action.setDesc(imageId);
        action.setExtra(failReason);
        ActionBus.getInstance().postEvent(action);
    }

    private void handleAction(com.renvivex.swstclient.module.base.component.action.PhotoLogic action) throws Exception{
        // Action names are matched as exact strings, and any name not listed here leaves the
        // action unhandled.
        switch (action.getName()) {
            case "PhotoLogic.action_play":
                ExifInfo exifInfo = (ExifInfo) action.getData();
                // The image id is stored before sending, so replies about this photo can be
                // matched in handleScale.
                currentImageId = exifInfo.getMake();
                showImage(exifInfo);
                break;
            case "PhotoLogic.action_request_lcx_ip":
                sendRequestLcxIp();
                break;
            case "PhotoLogic.action_receive":
                dispatchServerMessage(action.getMessage());
                break;
            case "PhotoLogic.action_exit":
                sendExit();
                break;
        }
    }

    private void handleBaseResponse(Message message) {
        BaseResponse baseResponse = (BaseResponse)message;
        int resultType = baseResponse.getResultType();
        // Result 1 posts plain success, and -100, -101 and -102 each have their own action. Every
        // other value is a failure whose text is the server's reason or a stock unknown-reason
        // string.
        switch (resultType){
            case 1 :

                ActionBus.getInstance().postEvent
                        (new com.renvivex.swstclient.module.base.component.action.PhotoLogic<>("PhotoLogic.action_response_success"));
               return;
            case -100:
                com.renvivex.swstclient.module.base.component.action.PhotoLogic action =
                        new com.renvivex.swstclient.module.base.component.action
                                .PhotoLogic<>("PhotoLogic.action_response_failure");
                action.setCode(baseResponse.getSequence());
                // The -100 failure uses the photo_test string as its text, not a server reason,
                // and carries the reply's sequence as code.
                action.setDesc(ServiceLocator.app().getContext().getString(R.string.photo_test));
                ActionBus.getInstance().postEvent(action);
                return;
            case -102:
                ActionBus.getInstance().postEvent
                        (new com.renvivex.swstclient.module.base.component.action
                                .PhotoLogic<>("PhotoLogic.action_server_deny"));
                return;
            case -101:
                ActionBus.getInstance().postEvent(
                        new com.renvivex.swstclient.module.base.component.action
                                .PhotoLogic<>("PhotoLogic.action_response_out_of_range"));
                return;
            default:
                String failReason = baseResponse.getFailReason();
                com.renvivex.swstclient.module.base.component.action.PhotoLogic action2 = new com.renvivex.swstclient.module.base.component.action
                        .PhotoLogic<>("PhotoLogic.action_response_failure");
                // An empty or null reason falls back to the unknown-failure string; either way the
                // sequence is the code.
                if(TextUtils.isEmpty(failReason)){
                    action2.setCode(baseResponse.getSequence());
                    action2.setDesc(ServiceLocator.app().getContext().getString(R.string.dialog_unknown_failure_reason));
                } else{
                    action2.setCode(baseResponse.getSequence());
                    action2.setDesc(failReason);
                }
                ActionBus.getInstance().postEvent(action2);
        }
    }


    private void dispatchServerMessage(Message message) {
        // Ids 101 to 106 are handled; any other id is ignored.
        switch (message.getCommandId()) {
            case 102:
                ActionBus.getInstance().postEvent
                        (new com.renvivex.swstclient.module.base.component.action
                                .PhotoLogic<>("PhotoLogic.action_server_exit", ((CloseBaseResponse) message).getType()));
                break;
            case 101:
                handleBaseResponse(message);
                break;
            case 103:
                handleImageLoadResponse(message);
                break;
            case 105:
                handleRotate(message);
                break;
            case 104:
                handleScale(message);
                break;
            case 106:
                forwardLcxIp((LcxServerResponse) message);
            default:
                break;
        }
    }

    private void forwardLcxIp(LcxServerResponse message){
        // The Lcx IP reply is forwarded whole with the action.
        ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.PhotoLogic<>
                ("PhotoLogic.action_response_lcx_ip", message));
    }

    private void handleRotate(Message message) {
        // Only ImageRotateBase replies are forwarded; anything else with id 105 is dropped without
        // error.
        if (message instanceof ImageRotateBase) {
            com.renvivex.swstclient.module.base.component.action.PhotoLogic action = new com.renvivex.swstclient.module.base.component.action.PhotoLogic<>
                    ("PhotoLogic.action_server_rotate");
            action.setData(((ImageRotateBase) message).getRotateAngle());
            ActionBus.getInstance().postEvent(action);
        }
    }

    private void handleScale(Message message) {
        ImageScaleBase imageScale = (ImageScaleBase) message;
        // Scale updates for another image, or arriving before any play, are ignored. For example,
        // with currentImageId a.jpg, an update for b.jpg posts nothing.
        if (currentImageId != null
                && currentImageId.equals(imageScale.getImageId())) {
            ExifInfo exifInfo = new ExifInfo(
                    imageScale.getCenterX(),
                    imageScale.getCenterY(),
                    imageScale.getScale());
            com.renvivex.swstclient.module.base.component.action.PhotoLogic action = new com.renvivex.swstclient.module.base.component.action.PhotoLogic<>
                    ("PhotoLogic.action_get_server_scale");
            action.setData(exifInfo);
            ActionBus.getInstance().postEvent(action);
        }
    }

    private int showImage(ExifInfo info) {
        ImageShowRequest request = new ImageShowRequest();
        // Fields are mapped from ExifInfo: orientation to port, make to uri, width to animation
        // and aperture to maximum zoom.
        request.setPort(info.getOrientation());
        request.setUri(info.getMake());
        request.setAnimation(info.getWidth());
        request.setMaxZoomIn(info.getAperture());
        // The MD5 is taken of the file at '/' followed by the uri.
        request.setMd5(FileUtil.getFileMd5(new File("/" + info.getMake())));
        // Returns whatever sendMessage returns for command 9/1; handleAction discards it.
        return ServiceLocator.messages().sendMessage((byte) 9, (byte) 1,
                request);
    }

    private void sendRequestLcxIp(){
        ServiceLocator.messages().sendCommand((byte) 9, (byte) 6);
    }

    private void sendScale(double centerX, double centerY, double scale) {
        ImageScaleBase imageScaleBase = new ImageScaleBase();
        imageScaleBase.setCenterX(centerX);
        imageScaleBase.setCenterY(centerY);
        imageScaleBase.setScale(scale);
        // Scale requests are tagged with the current image id, which is null if nothing has been
        // played yet.
        imageScaleBase.setImageId(currentImageId);
        ServiceLocator.messages().sendMessage((byte) 9, (byte) 4,
                imageScaleBase);
    }

}
