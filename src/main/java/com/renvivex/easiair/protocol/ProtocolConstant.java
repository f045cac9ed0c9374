/*
 * Routes a message header to the Java class its body should be decoded into. Each nested group
 * holds the command ids of one feature plus an sRouterMap from id to class, filled in its static
 * initializer; the outer static block registers each group's map under its command type in
 * sTypeMap. getClass looks up the type first, then the id: a known type with an unmapped id yields
 * the plain Message class, and an unknown type throws IllegalArgumentException. Ids are only
 * unique within a command type, so the same number routes to different classes in different
 * groups.
 */
package com.renvivex.easiair.protocol;

import com.renvivex.easiair.protocol.airplay.AirplayState;
import com.renvivex.easiair.protocol.airplay.BonjourRequest;
import com.renvivex.easiair.protocol.airplay.BonjourResponse;
import com.renvivex.easiair.protocol.connect.ActiveState;
import com.renvivex.easiair.protocol.connect.BaseGranted;
import com.renvivex.easiair.protocol.connect.ConnectRequest;
import com.renvivex.easiair.protocol.connect.ConnectResponse;
import com.renvivex.easiair.protocol.connect.FlexibleMessage;
import com.renvivex.easiair.protocol.connect.FullScreenMessage;
import com.renvivex.easiair.protocol.connect.GrantedRequest;
import com.renvivex.easiair.protocol.connect.LockModeChangeMessage;
import com.renvivex.easiair.protocol.connect.LockState;
import com.renvivex.easiair.protocol.connect.ReportRequest;
import com.renvivex.easiair.protocol.connect.UndefinedMessage;
import com.renvivex.easiair.protocol.connect.WindowCount;
import com.renvivex.easiair.protocol.file.FileTransferMessage;
import com.renvivex.easiair.protocol.file.FileUploadRequest;
import com.renvivex.easiair.protocol.image.ImageLoadResponse;
import com.renvivex.easiair.protocol.image.ImageRotateBase;
import com.renvivex.easiair.protocol.image.ImageScaleBase;
import com.renvivex.easiair.protocol.image.ImageShowRequest;
import com.renvivex.easiair.protocol.image.MultiImageRequest;
import com.renvivex.easiair.protocol.image.MultiImageSupportCount;
import com.renvivex.easiair.protocol.media.MediaIdentify;
import com.renvivex.easiair.protocol.media.MediaPlayTime;
import com.renvivex.easiair.protocol.media.MediaProgress;
import com.renvivex.easiair.protocol.media.MediaTransformRequest;
import com.renvivex.easiair.protocol.media.MediaVolumn;
import com.renvivex.easiair.protocol.remotecontrol.InputText;
import com.renvivex.easiair.protocol.remotecontrol.RemoteControlRequest;
import com.renvivex.easiair.protocol.remotecontrol.RemoteControlResponse;
import com.renvivex.easiair.protocol.remotecontrol.UdpKeyDirection;
import com.renvivex.easiair.protocol.remotecontrol.UdpKeyFunction;
import com.renvivex.easiair.protocol.remotecontrol.UdpKeyVolume;
import com.renvivex.easiair.protocol.remotecontrol.UdpPoint;
import com.renvivex.easiair.protocol.remotedesktop.CastStartRequest;
import com.renvivex.easiair.protocol.remotedesktop.MarkModeMessage;
import com.renvivex.easiair.protocol.remotedesktop.MarkStateMessage;
import com.renvivex.easiair.protocol.remotedesktop.RemoteDesktopResponse;
import com.renvivex.easiair.protocol.screen.FullScreenRequest;
import com.renvivex.easiair.protocol.screen.PptOperateMessage;
import com.renvivex.easiair.protocol.screen.PptStatusMessage;
import com.renvivex.easiair.protocol.screen.ScreenPreviewRequest;
import com.renvivex.easiair.protocol.screen.ScreenRotateMessage;
import com.renvivex.easiair.protocol.screen.ScreenShareRequest;
import com.renvivex.easiair.protocol.screen.ScreenShareResponse;
import com.renvivex.easiair.protocol.screen.ScreenShareWindowDirection;
import com.renvivex.easiair.protocol.screen.TouchPassBack;
import com.renvivex.easiair.protocol.screen.TouchbackPortResponse;
import com.renvivex.easiair.protocol.screen.ViewClientMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 协议常量
 */
public final class ProtocolConstant {

    public static final int PROTOCOL_VERSION = 60;
    public static final int PROTOBUF_START_VERSION = 60;

    /**
     * Two-level routing table, command type to (command id to message class); it is public,
     * non-final and mutable, and getClass reads it on every lookup.
     */
    public static Map<Integer, Map<Integer, Class>> sTypeMap;
    static {
        // Reading a group's sRouterMap triggers that nested class's initialization, so its static
        // block has filled the map before it is registered here; the COMMAND_TYPE values are
        // compile-time constants and are inlined without triggering it.
        sTypeMap = new HashMap<>();
        // Types 0 and 1 share Connect's map, so id lookups are identical for both: getClass(0,
        // 0x0001) resolves to ConnectRequest, while the idle package getClass(0, 0) finds no id 0
        // and falls back to Message.
        sTypeMap.put(Connect.COMMAND_TYPE_IDLE_PACKAGE, Connect.sRouterMap);
        sTypeMap.put(Connect.COMMAND_TYPE_CONNECT, Connect.sRouterMap);

        // A type not registered in this block, such as 2 or 10, makes getClass throw rather than
        // fall back to Message.
        sTypeMap.put(AirplayCast.COMMAND_TYPE_AIRPLAY_CAST, AirplayCast.sRouterMap);
        sTypeMap.put(TalretecCast.COMMAND_TYPE_TALRETEC_CAST, TalretecCast.sRouterMap);
        sTypeMap.put(CameraCast.COMMAND_TYPE_CAMERA_CAST, CameraCast.sRouterMap);
        sTypeMap.put(FileTransfer.COMMAND_TYPE_FILE_TRANSFER, FileTransfer.sRouterMap);
        sTypeMap.put(ImageCast.COMMAND_TYPE_IMAGE_CAST, ImageCast.sRouterMap);
        sTypeMap.put(MultiImageCast.COMMAND_TYPE_MULTI_IMAGE_CAST, MultiImageCast.sRouterMap);
        sTypeMap.put(RemoteControl.COMMAND_TYPE_REMOTE_CONTROL, RemoteControl.sRouterMap);
        sTypeMap.put(RemoteDesktop.COMMAND_TYPE_REMOTE_DESKTOP, RemoteDesktop.sRouterMap);
        // VideoCast is registered under COMMAND_TYPE_MEDIA_CAST (8); there is no separate video
        // type key.
        sTypeMap.put(VideoCast.COMMAND_TYPE_MEDIA_CAST, VideoCast.sRouterMap);
    }

    /**
     * Client-to-remote ids here sit in the low range (0x01 to 0x12) and remote-to-client ids start
     * at 0x65, apart from the flexible pair 0x42 and 0x43.
     */
    public static final class Connect {

        /** Command Type */
        public static final int COMMAND_TYPE_IDLE_PACKAGE = 0;
        /**
         * Id 0 has no entry in sRouterMap, so an idle package decodes as a bare Message carrying
         * only header fields.
         */
        public static final int COMMAND_ID_IDLE_PACKAGE = 0;

        /** Command Type */
        public static final int COMMAND_TYPE_CONNECT = 1;

        public static final int COMMAND_ID_C2R_FLEXIBLE_MESSAGE = 0x42;
        public static final int COMMAND_ID_R2C_FLEXIBLE_MESSAGE = 0x43;


        /** C->R  Client to Remote */
        public static final int COMMAND_ID_C2R_CONNECT_REQUEST          = 0x0001;
        public static final int COMMAND_ID_C2R_REQUEST_FULL_SCREEN      = 0x0005;
        /**
         * Exit control mode (0x0D) is not routed, so getClass returns Message for it.
         */
        public static final int COMMAND_ID_C2R_EXIT_CONTROL_MODE        = 0x000D;
        public static final int COMMAND_ID_C2R_ADMIN_CONTROL_MESSAGE    = 0x000F;
        public static final int COMMAND_ID_C2R_CONTROL_LOCK_STATE       = 0x0012;
        /**
         * Keep-alive start and stop have no entry in sRouterMap either and also resolve to
         * Message.
         */
        public static final int COMMAND_ID_C2R_START_KEEP_ALIVE         = 0x0007;
        public static final int COMMAND_ID_C2R_STOP_KEEP_ALIVE          = 0x0008;


        /** R->C  Remote to Client */
        public static final int COMMAND_ID_R2C_CONNECT_RESPONSE         = 0x0065;
        public static final int COMMAND_ID_R2C_REPORT_FULL_SCREEN_STATE = 0x0069;
        public static final int COMMAND_ID_R2C_REPORT_WINDOW_COUNT      = 0x006A;
        public static final int COMMAND_ID_R2C_REPORT_SCREEN_LOCK_STATE = 0x006E;
        public static final int COMMAND_ID_R2C_REPORT_ACTIVE_STATE      = 0x006D;
        public static final int COMMAND_ID_R2C_REPORT_MESSAGE           = 0x006F;
        public static final int COMMAND_ID_R2C_REPORT_CONTROL_STATE     = 0x0070;
        /**
         * Disconnect (0x66) and mouse state (0x75) are unrouted, so they decode as Message with no
         * body fields.
         */
        public static final int COMMAND_ID_R2C_DISCONNECT               = 0x0066;
        public static final int COMMAND_ID_R2C_REPORT_DEVICE_STATE      = 0x0072;
        public static final int COMMAND_ID_R2C_REPORT_MOUSE_STATE       = 0x0075;
        public static final int COMMAND_ID_R2C_REPORT_LOCK_STATE        = 0x0076;

        /**
         * Filled once in the static block below; several ids share one class, so the map is
         * many-to-one and a decoded class alone cannot recover its id.
         */
        public static Map<Integer, Class> sRouterMap = new HashMap<>();
        static {
            sRouterMap.put(COMMAND_ID_C2R_CONNECT_REQUEST, ConnectRequest.class);
            sRouterMap.put(COMMAND_ID_R2C_CONNECT_RESPONSE, ConnectResponse.class);

            // The client's request (0x05) and the remote's state report (0x69) decode to the same
            // class, so direction is known only from the header id, not from the decoded type.
            sRouterMap.put(COMMAND_ID_C2R_REQUEST_FULL_SCREEN, FullScreenMessage.class);
            sRouterMap.put(COMMAND_ID_R2C_REPORT_FULL_SCREEN_STATE, FullScreenMessage.class);
            sRouterMap.put(COMMAND_ID_R2C_REPORT_WINDOW_COUNT, WindowCount.class);
            sRouterMap.put(COMMAND_ID_R2C_REPORT_ACTIVE_STATE, ActiveState.class);
            sRouterMap.put(COMMAND_ID_R2C_REPORT_SCREEN_LOCK_STATE, LockState.class);
            sRouterMap.put(COMMAND_ID_R2C_REPORT_MESSAGE, UndefinedMessage.class);
            sRouterMap.put(COMMAND_ID_R2C_REPORT_CONTROL_STATE, GrantedRequest.class);
            sRouterMap.put(COMMAND_ID_R2C_REPORT_DEVICE_STATE, ReportRequest.class);
            sRouterMap.put(COMMAND_ID_C2R_ADMIN_CONTROL_MESSAGE, BaseGranted.class);
            // Lock-mode change is likewise shared between the remote's report (0x76) and the
            // client's request (0x12).
            sRouterMap.put(COMMAND_ID_R2C_REPORT_LOCK_STATE, LockModeChangeMessage.class);
            sRouterMap.put(COMMAND_ID_C2R_CONTROL_LOCK_STATE, LockModeChangeMessage.class);

            // Both directions of the flexible message decode as FlexibleMessage.
            sRouterMap.put(COMMAND_ID_C2R_FLEXIBLE_MESSAGE, FlexibleMessage.class);
            sRouterMap.put(COMMAND_ID_R2C_FLEXIBLE_MESSAGE, FlexibleMessage.class);
        }
    }

    /**
     * Only the Bonjour pair, the airplay state report and the cast-failed id are routed here; stop
     * cast (2) and the client-cast request (0x69) fall back to Message.
     */
    public static final class AirplayCast {

        /** Command Type */
        public static final int COMMAND_TYPE_AIRPLAY_CAST = 5;

        /** 投屏功能C->R  Client to Remote，投屏请求功能控制命令字 */
        public static final int COMMAND_ID_C2R_REQUEST_BONJOUR_INFO = 0x1;
        /** 投屏功能R->C  Remote to Client，移屏功能Remote 返回命令字*/
        public static final int COMMAND_ID_R2C_RESPONSE_BONJOUR_INFO = 0x65;

        /** Stop the cast (Auto announce, Auto launch) <br/>
         *  (bidirectional) */
        public static final int COMMAND_C2R_STOP_CAST = 2;
        /**  (bidirectional) */
        public static final int COMMAND_C2R_REPORT_CAST_FAILED = 5;

        /** 黑屏信息汇报 */
        public static final int COMMAND_R2C_REPORT_AIRPLAY_STATE = 0x68;
        /** 发送客户端投屏命令 */
        public static final int COMMAND_R2C_REQUEST_CLIENT_CAST = 0x69;

        public static Map<Integer, Class> sRouterMap = new HashMap<>();
        static {
            sRouterMap.put(COMMAND_ID_C2R_REQUEST_BONJOUR_INFO, BonjourRequest.class);
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_BONJOUR_INFO, BonjourResponse.class);

            sRouterMap.put(COMMAND_R2C_REPORT_AIRPLAY_STATE, AirplayState.class);

            // Ids and types are separate spaces, so getClass(5, 5) looks up id 5 inside type 5 and
            // returns BaseResponse.
            sRouterMap.put(COMMAND_C2R_REPORT_CAST_FAILED, BaseResponse.class);
        }
    }

    /**
     * Client-to-remote ids run from 0x01 to 0x0B and remote-to-client ids from 0x65 to 0x70; ids
     * not put below, namely reject invite 0x01, client stop 0x03, input method state 0x6C, exit
     * preview 0x70 and refuse preview 0x0A, fall back to Message.
     */
    public static final class TalretecCast {
        /** Command Type */
        public static final int COMMAND_TYPE_TALRETEC_CAST = 6;

        /** Remote to Client 发送投屏邀请 */
        public static final int COMMAND_ID_R2C_INVITE_CLIENT_CAST = 0x65;
        /** C -> R Client to Remote 客户端拒绝投屏邀请*/
        public static final int COMMAND_ID_C2R_REJECT_SERVER_INVITE = 0x1;

        /** C->R  client to remote 投屏请求C2R_REQUEST_SCREENSHARE */
        public static final int COMMAND_ID_C2R_REQUEST_CAST = 0x02;
        /** Stop the cast (Auto announce, Auto launch) <br/>
         *  (bidirectional) */
        public static final int COMMAND_ID_R2C_STOP_CAST = 0x67;
        /** 手动停止投屏C->R  Client to Remote，投屏请求功能控制命令字*/
        public static final int COMMAND_ID_C2R_STOP_CAST = 0x03;
        /** Remote to Client 投屏接收服务端确认，返回投屏数据端口 R2C_RESPONST_SCREENSHARE */
        public static final int COMMAND_ID_R2C_RESPONSE_CAST = 0x66;

        /** 重新设置远控投屏窗口的方向*/
        public static final int COMMAND_ID_C2R_CHANGE_WINDOW_DIRECTION = 4;
        /** R2C 修改投屏分辨率 */
        public static final int COMMAND_ID_R2C_CHANGE_RESOLUTION = 0x69;

        /** Touch back command */
        public static final int COMMAND_ID_C2R_TOUCH_BACK = 6;
        /** Touch back port */
        public static final int COMMAND_ID_R2C_RESPONSE_TOUCH_BACK = 0x6A;

        /**  Fill screen  */
        public static final int COMMAND_ID_C2R_FILL_SCREEN = 7;

        /**  PPT Mode  */
        public static final int COMMAND_ID_C2R_PPT_MODE = 9;

        /**  Input method state  */
        public static final int COMMAND_ID_R2C_INPUT_METHOD_STATE = 0x6C;

        /**  PPT Operation  */
        public static final int COMMAND_ID_R2C_PPT_OP = 0x6E;

        /** Preview */
        public static final int COMMAND_ID_R2C_REQUEST_PREVIEW = 0x6F;
        /**
         * Exit preview has no route, unlike request preview, so it decodes as Message.
         */
        public static final int COMMAND_ID_R2C_EXIT_PREVIEW = 0x70;

        /** Rotate Preview */
        public static final int COMMAND_ID_C2R_ROTATE_PREVIEW = 0x0B;
        public static final int COMMAND_ID_C2R_REFUSE_PREVIEW = 0x0A;

        public static Map<Integer, Class> sRouterMap = new HashMap<>();
        static {
            // Id 0x65 here yields ViewClientMessage, while the same id under type 1 yields
            // ConnectResponse and under type 5 BonjourResponse.
            sRouterMap.put(COMMAND_ID_R2C_INVITE_CLIENT_CAST, ViewClientMessage.class);
            sRouterMap.put(COMMAND_ID_C2R_REQUEST_CAST, ScreenShareRequest.class);
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_CAST, ScreenShareResponse.class);
            // The remote-initiated stop (0x67) routes to CloseBaseResponse; the client-initiated
            // stop 0x03 has no route.
            sRouterMap.put(COMMAND_ID_R2C_STOP_CAST, CloseBaseResponse.class);

            sRouterMap.put(COMMAND_ID_C2R_CHANGE_WINDOW_DIRECTION, ScreenShareWindowDirection.class);
            // Resolution change reuses WindowSize, the same class the remote-desktop request
            // decodes into.
            sRouterMap.put(COMMAND_ID_R2C_CHANGE_RESOLUTION, WindowSize.class);

            sRouterMap.put(COMMAND_ID_C2R_TOUCH_BACK, TouchPassBack.class);
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_TOUCH_BACK, TouchbackPortResponse.class);
            sRouterMap.put(COMMAND_ID_C2R_FILL_SCREEN, FullScreenRequest.class);

            sRouterMap.put(COMMAND_ID_C2R_PPT_MODE, PptStatusMessage.class);
            sRouterMap.put(COMMAND_ID_R2C_PPT_OP, PptOperateMessage.class);
            sRouterMap.put(COMMAND_ID_R2C_REQUEST_PREVIEW, ScreenPreviewRequest.class);
            sRouterMap.put(COMMAND_ID_C2R_ROTATE_PREVIEW, ScreenRotateMessage.class);
        }
    }

    /**
     * Uses the same id values as TalretecCast for request (0x02), response (0x66), stop (0x67),
     * orientation (4) and resolution (0x69) and routes them to the same classes; the client stop
     * 0x03 is unrouted here too.
     */
    public static final class CameraCast {
        /** Command Type */
        public static final int COMMAND_TYPE_CAMERA_CAST = 7;
        /** Request to cast C->R  client to remote 投屏请求C2R_REQUEST_SCREENSHARE */
        public static final int COMMAND_ID_C2R_REQUEST_CAMERA_CAST = 0x02;
        /** Remote to Client 投屏接收服务端确认，返回投屏数据端口 R2C_RESPONST_SCREENSHARE */
        public static final int COMMAND_ID_R2C_RESPONSE_CAMERA_CAST = 0x66;
        /** 手动停止投屏C->R  Client to Remote，投屏请求功能控制命令字*/
        public static final int COMMAND_ID_C2R_STOP_CAMERA_CAST = 0x03;
        /** Stop the cast (Auto announce, Auto launch) <br/>
         *  (bidirectional) */
        public static final int COMMAND_ID_R2C_STOP_CAMERA_CAST = 0x67;

        /** 重新设置远控投屏窗口的方向*/
        public static final int COMMAND_ID_C2R_CHANGE_ORIENTATION = 4;

        /** R->C  Remote to Client   通知C端横竖屏切换完成，投屏图像大小改变 */
        public static final int COMMAND_ID_R2C_RESOLUTION_CHANGED = 0x69;


        public static Map<Integer, Class> sRouterMap = new HashMap<>();
        static {
            sRouterMap.put(COMMAND_ID_C2R_REQUEST_CAMERA_CAST, ScreenShareRequest.class);
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_CAMERA_CAST, ScreenShareResponse.class);
            sRouterMap.put(COMMAND_ID_R2C_STOP_CAMERA_CAST, CloseBaseResponse.class);

            sRouterMap.put(COMMAND_ID_C2R_CHANGE_ORIENTATION, ScreenShareWindowDirection.class);
            sRouterMap.put(COMMAND_ID_R2C_RESOLUTION_CHANGED, WindowSize.class);

        }
    }

    /**
     * Unrouted ids in this group are cancel upload 0x02 and the LCX info request 0x04, which
     * decode as Message.
     */
    public static class FileTransfer {
        /** Command Type */
        public static final int COMMAND_TYPE_FILE_TRANSFER = 11;

        /** C->R client to remote与服务器建立socket，请求文件传输*/
        public static final int COMMAND_ID_C2R_REQUEST_UPLOAD_FILE = 0x01;
        /** C->R client to remote 取消文件传输*/
        public static final int COMMAND_ID_C2R_CANCEL_FILE_UPLOAD = 0x02;

        /** C->R client to remote  允许分享文件*/
        public static final int COMMAND_ID_C2R_ACCEPT_FILE_SHARE = 0x05;

        /** C-> R client to remote  请求图传信息*/
        public static final int COMMAND_ID_C2R_REQUEST_LCX_INFO = 0x04;

        /** 返回建立的socket端口号*/
        public static final int COMMAND_ID_R2C_RESPONSE_UPLOAD_FILE = 0x65;

        /** R2C  与服务器汇报是否可以传输文件权限 */
        public static final int COMMAND_ID_R2C_REPORT_AUTHORITY_RESULT = 0x67;

        /** R2C 请求共享文件*/
        public static final int COMMAND_ID_R2C_REQUEST_FILE_SHARE = 0x69;

        /** R2C 返回图传信息*/
        public static final int COMMAND_ID_R2C_RESPONSE_LCX_INFO = 0x68;

        public static Map<Integer, Class> sRouterMap = new HashMap<>();
        static {
            sRouterMap.put(COMMAND_ID_C2R_REQUEST_UPLOAD_FILE, FileUploadRequest.class);
            // Upload response (0x65) and authority result (0x67) both decode to BaseResponse, so
            // callers tell them apart by the header id.
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_UPLOAD_FILE, BaseResponse.class);
            sRouterMap.put(COMMAND_ID_R2C_REPORT_AUTHORITY_RESULT, BaseResponse.class);
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_LCX_INFO, LcxServerResponse.class);
            // The remote's share request and the client's acceptance decode into one class.
            sRouterMap.put(COMMAND_ID_R2C_REQUEST_FILE_SHARE, FileTransferMessage.class);
            sRouterMap.put(COMMAND_ID_C2R_ACCEPT_FILE_SHARE, FileTransferMessage.class);
        }
    }

    /**
     * Unrouted ids in this group are the exit request 0x02 and the LCX info request 0x06.
     */
    public static class ImageCast {
        /** Command Type */
        public static final int COMMAND_TYPE_IMAGE_CAST = 9;

        /** C->R client to remote 请求导片 ImageShow */
        public static final int COMMAND_ID_C2R_REQUEST_IMAGE_CAST = 0x01;
        /** C->R client to remote 退出图片模式 ImageExitMode */
        public static final int COMMAND_ID_C2R_EXIT_IMAGE_CAST = 0x02;
        /** C->R client to remote 图片缩放处理 ImageScale  */
        public static final int COMMAND_ID_C2R_SCALE_IMAGE = 0x04;
        /** C->R client to remote 图片旋转处理 ImageRotate  */
        public static final int COMMAND_ID_C2R_ROTATE_IMAGE = 0x05;

        /** C-> R client to remote  请求图传信息*/
        public static final int COMMAND_ID_C2R_REQUEST_LCX_INFO = 0x06;

        /** R->C remote to client  导片指令回复 */
        public static final int COMMAND_ID_R2C_RESPONSE_IMAGE_CAST = 0x65;
        /** R->C remote to client  退出图片模式回复 CloseBaseResponse */
        public static final int COMMAND_ID_R2C_EXIT_IMAGE_CAST = 0x66;
        /** R->C remote to client  通知图片已经显示 ImageLoadResult */
        public static final int COMMAND_ID_R2C_LOAD_RESULT = 0x67;
        /** R->C remote to client  图片缩放与旋转回复 */
        public static final int COMMAND_ID_R2C_SCALE_IMAGE = 0x68;
        /**
         * Rotate reply, routed to ImageRotateBase below; it shares the doc comment above with the
         * scale reply 0x68.
         */
        public static final int COMMAND_ID_R2C_ROTATE_IMAGE = 0x69;

        /** R2C 返回图传信息*/
        public static final int COMMAND_ID_R2C_RESPONSE_LCX_INFO = 0x6A;

        public static Map<Integer, Class> sRouterMap = new HashMap<>();
        static {
            sRouterMap.put(COMMAND_ID_C2R_REQUEST_IMAGE_CAST, ImageShowRequest.class);
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_IMAGE_CAST, BaseResponse.class);
            sRouterMap.put(COMMAND_ID_R2C_EXIT_IMAGE_CAST, CloseBaseResponse.class);
            sRouterMap.put(COMMAND_ID_R2C_LOAD_RESULT, ImageLoadResponse.class);

            // Scale and rotate each use one class for both directions, so request and reply have
            // the same body fields.
            sRouterMap.put(COMMAND_ID_C2R_SCALE_IMAGE, ImageScaleBase.class);
            sRouterMap.put(COMMAND_ID_R2C_SCALE_IMAGE, ImageScaleBase.class);
            sRouterMap.put(COMMAND_ID_C2R_ROTATE_IMAGE, ImageRotateBase.class);
            sRouterMap.put(COMMAND_ID_R2C_ROTATE_IMAGE, ImageRotateBase.class);

            // The LCX info reply id differs per group: 0x6A here, 0x68 in file transfer, 0x69 in
            // multi-image and 0x73 in media, all routed to LcxServerResponse.
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_LCX_INFO, LcxServerResponse.class);
        }
    }

    /**
     * Several images at once. Count query 0x01, cancel 0x04 and LCX request 0x05 carry no body and
     * resolve to Message.
     */
    public static final class MultiImageCast {
        /** Command Type */
        public static final int COMMAND_TYPE_MULTI_IMAGE_CAST = 14;

        /** C->R 查询可同时显示的图片数 */
        public static final int COMMAND_ID_C2R_REQUEST_SUPPORT_COUNT = 0x01;
        /** C->R 多图导片 MultiImageRequest */
        public static final int COMMAND_ID_C2R_REQUEST_MULTI_IMAGE = 0x02;
        /** C->R 取消上传 */
        public static final int COMMAND_ID_C2R_CANCEL_UPLOAD = 0x04;
        /** C->R 请求图传信息 */
        public static final int COMMAND_ID_C2R_REQUEST_LCX_INFO = 0x05;

        /** R->C 可同时显示的图片数 MultiImageSupportCount */
        public static final int COMMAND_ID_R2C_RESPONSE_SUPPORT_COUNT = 0x65;
        /** R->C 开始上传回复 */
        public static final int COMMAND_ID_R2C_RESPONSE_START_UPLOAD = 0x66;
        /** R->C 上传回复 */
        public static final int COMMAND_ID_R2C_RESPONSE_UPLOAD = 0x67;
        /** R->C 返回图传信息 */
        public static final int COMMAND_ID_R2C_RESPONSE_LCX_INFO = 0x69;

        public static Map<Integer, Class> sRouterMap = new HashMap<>();
        static {
            sRouterMap.put(COMMAND_ID_C2R_REQUEST_MULTI_IMAGE, MultiImageRequest.class);
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_SUPPORT_COUNT, MultiImageSupportCount.class);
            // Start-upload (0x66) and upload (0x67) replies share BaseResponse and are told apart
            // only by id.
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_START_UPLOAD, BaseResponse.class);
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_UPLOAD, BaseResponse.class);
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_LCX_INFO, LcxServerResponse.class);
        }
    }

    /**
     * Exit remote control from the client (0x02), backspace (0x04) and the UDP heartbeat (0x51)
     * are unrouted and decode as Message.
     */
    public static final class  RemoteControl {
        /** Command Type */
        public static final int COMMAND_TYPE_REMOTE_CONTROL = 3;

        /** C->R client to remote 远程控制请求 */
        public static final int COMMAND_ID_C2R_REQUEST_REMOTE_CONTROL = 0x01;
        /** C->R client to remote 退出远程控制 */
        public static final int COMMAND_ID_C2R_EXIT_REMOTE_CONTROL = 0x02;
        /** R->C remote to client 发送远程控制请求回复 */
        public static final int COMMAND_ID_R2C_RESPONSE_REMOTE_CONTROL = 0x65;
        /** R->C remote to client 通知C端退出远程控制 */
        public static final int COMMAND_ID_R2C_EXIT_REMOTE_CONTROL = 0x66;
        /** C->R client to remote  文本内容远程输入接口*/
        public static final int COMMAND_ID_C2R_INPUT_TEXT = 0x03;
        /** C->R client to remote 删除文本内容（退格）*/
        public static final int COMMAND_ID_C2R_INPUT_BACKSPACE = 0x04;

        /** UDP命令字，键盘事件坐标偏移 */
        public static final int COMMAND_ID_DIRECTION_CLICK = 0x003D;
        /** UDP命令字，键盘调节音量事件 */
        public static final int COMMAND_ID_VOLUME_CLICK = 0x003E;

        /** UDP命令字，键盘功能键操作中（屏幕键盘调整等） */
        public static final int COMMAND_ID_FUNCTION_CLICK = 0x003F;

        /** UDP命令字，心跳包 */
        public static final int COMMAND_ID_UDP_HEARTBEAT = 0x51;

        /** UDP命令字，鼠标移动时候指针定位坐标传输 */
        public static final int COMMAND_ID_C2R_MOVE = 0x0019;

        /** UDP命令字，鼠标左键单机时传输 */
        public static final int COMMAND_ID_C2R_LEFT_CLICK = 0x001A;

        /** UDP命令字，鼠标右键单机时传输 */
        public static final int COMMAND_ID_C2R_RIGHT_CLICK = 0x001B;
        /** UDP命令字，鼠标左键双击时传输 */
        public static final int COMMAND_ID_C2R_LEFT_DOUBLE_CLICK = 0x001C;

        /** UDP命令字，鼠标滚轮上下滚动 */
        public static final int COMMAND_ID_C2R_SCROLL = 0x001D;

        /** UDP命令字，鼠标左键处于down状态过程中 */
        public static final int COMMAND_ID_C2R_LEFT_KEY_DOWN = 0x0015;

        /** UDP命令字，鼠标左键处于up状态值 */
        public static final int COMMAND_ID_C2R_LEFT_KEY_UP = 0x0016;

        /** UDP命令字，鼠标右键处于down状态值 */
        public static final int COMMAND_ID_C2R_RIGHT_KEY_DOWN = 0x0017;

        /** UDP命令字，鼠标右键处于up状态值 */
        public static final int COMMAND_ID_C2R_RIGHT_KEY_UP = 0x0018;


        public static Map<Integer, Class> sRouterMap = new HashMap<>();

        static {
            sRouterMap.put(COMMAND_ID_C2R_REQUEST_REMOTE_CONTROL, RemoteControlRequest.class);
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_REMOTE_CONTROL, RemoteControlResponse.class);
            sRouterMap.put(COMMAND_ID_R2C_EXIT_REMOTE_CONTROL, CloseBaseResponse.class);
            sRouterMap.put(COMMAND_ID_C2R_INPUT_TEXT, InputText.class);

            // All nine pointer ids, 0x15 to 0x1D, carry a UdpPoint; the id alone tells a move from
            // a click, a double click, a scroll or a button edge.
            sRouterMap.put(COMMAND_ID_C2R_LEFT_KEY_DOWN, UdpPoint.class);
            sRouterMap.put(COMMAND_ID_C2R_LEFT_KEY_UP, UdpPoint.class);
            sRouterMap.put(COMMAND_ID_C2R_RIGHT_KEY_DOWN, UdpPoint.class);
            sRouterMap.put(COMMAND_ID_C2R_RIGHT_KEY_UP, UdpPoint.class);
            sRouterMap.put(COMMAND_ID_C2R_MOVE, UdpPoint.class);
            sRouterMap.put(COMMAND_ID_C2R_LEFT_CLICK, UdpPoint.class);
            sRouterMap.put(COMMAND_ID_C2R_RIGHT_CLICK, UdpPoint.class);
            sRouterMap.put(COMMAND_ID_C2R_LEFT_DOUBLE_CLICK, UdpPoint.class);
            sRouterMap.put(COMMAND_ID_C2R_SCROLL, UdpPoint.class);

            // Each keyboard id, 0x3D to 0x3F, has its own body class.
            sRouterMap.put(COMMAND_ID_DIRECTION_CLICK, UdpKeyDirection.class);
            sRouterMap.put(COMMAND_ID_VOLUME_CLICK, UdpKeyVolume.class);
            sRouterMap.put(COMMAND_ID_FUNCTION_CLICK, UdpKeyFunction.class);
        }
    }

    /**
     * Stop sync from the client (0x03) and the key-frame request (0x04) are unrouted;
     * show-mark-bar (0x05) and mark-state-sync (0x06) go remote to client even though they sit in
     * the low range the other groups use for client-to-remote ids.
     */
    public static final class RemoteDesktop {
        /** Command Type */
        public static final int COMMAND_TYPE_REMOTE_DESKTOP = 4;

        /** C->R client to remote 十字准星模式启动 */
        public static final int COMMAND_ID_C2R_REQUEST_REMOTE_DESKTOP = 0x01;
        /** C->R client to remote 启动屏幕分享 */
        public static final int COMMAND_C2R_START_SYNC = 0x02;
        /** C->R client to remote 退出屏幕共享 (bidirectional) */
        public static final int COMMAND_C2R_STOP_SYNC = 0x03;
        /** C->R client to remote 请求关键帧 */
        public static final int COMMAND_C2R_REQUEST_KEY_FRAME = 0x04;
        /** R->C remote to client 通知C端展示马克笔工具栏*/
        public static final int COMMAND_R2C_SHOW_MARK_BAR = 0x05;
        /** R->C remote to client 通知C端展示马克笔状态*/
        public static final int COMMAND_R2C_MARK_STATE_SYNC = 0x06;
        /** R->C remote to client 十字准星模式响应 */
        public static final int COMMAND_ID_R2C_RESPONSE_REMOTE_DESKTOP = 0x65;
        /** R->C remote to client 停止同步 */
        public static final int COMMAND_R2C_STOP_SYNC = 0x67;
        public static Map<Integer, Class> sRouterMap = new HashMap<>();
        static {
            // The desktop request body decodes as WindowSize, the class the cast groups use for
            // resolution changes.
            sRouterMap.put(COMMAND_ID_C2R_REQUEST_REMOTE_DESKTOP, WindowSize.class);
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_REMOTE_DESKTOP, RemoteDesktopResponse.class);
            sRouterMap.put(COMMAND_R2C_STOP_SYNC, CloseBaseResponse.class);
            sRouterMap.put(COMMAND_R2C_SHOW_MARK_BAR, MarkStateMessage.class);
            sRouterMap.put(COMMAND_R2C_MARK_STATE_SYNC, MarkModeMessage.class);
            sRouterMap.put(COMMAND_C2R_START_SYNC, CastStartRequest.class);
        }
    }

    /**
     * Client ids for exit (0x08), pause (0x06), resume (0x07), prepare switch (0x0E) and the LCX
     * request (0x0F) are unrouted and decode as Message; only 0x01, 0x03 and 0x04 have body
     * classes.
     */
    public static final class VideoCast {
        /** Command Type */
        public static final int COMMAND_TYPE_MEDIA_CAST = 8;

        /** C->R client to remote 导片指令 MediaTransform */
        public static final int COMMAND_ID_C2R_REQUEST_MEDIA_CAST = 0x01;
        /** C->R client to remote 变更音量 MediaVolumn */
        public static final int COMMAND_ID_C2R_CHANGE_VOLUME = 0x04;
        /** C->R client to remote 变更进度 MediaProgress */
        public static final int COMMAND_ID_C2R_SEEK_PLAY_PROGRESS = 0x03;
        /** C->R client to remote 退出播放状态 MediaExitState */
        public static final int COMMAND_ID_C2R_EXIT_MEDIA_PLAY = 0x08;
        /** C->R client to remote 暂停指令  MediaPause*/
        public static final int COMMAND_ID_C2R_REQUEST_PAUSE = 0x06;
        /** C->R client to remote 恢复指令 MediaResume */
        public static final int COMMAND_ID_C2R_REQUEST_RESUME = 0x07;
        /** C->R client to remote 切屏幕指令 Switch Screen */
        public static final int COMMAND_ID_C2R_PREPARE_SWITCH = 0x0E;

        /** C-> R client to remote  请求图传信息*/
        public static final int COMMAND_ID_C2R_REQUEST_LCX_INFO = 0x0F;

        /** R->C remote to client  导片指令回复 MediaTransformResponse */
        public static final int COMMAND_ID_R2C_RESPONSE_MEDIA_CAST = 0x65;
        /** R->C remote to client  播放起始时间播放进度汇报 MediaStartPlayTime */
        public static final int COMMAND_ID_R2C_REPOST_PLAY_TIME = 0x66;
        /** R->C remote to client  播放进度调整回复 MediaProgressResponse*/
        public static final int COMMAND_ID_R2C_REPORT_SEEK_RESULT = 0x67;
        /** R->C remote to client  音量调整回复 MediaVolumeResponse*/
        public static final int COMMAND_ID_R2C_REPORT_VOLUME_CHANGE_RESULT = 0x68;
        /** R->C remote to client  播放暂停回复 MediaPauseResult*/
        public static final int COMMAND_ID_R2C_REPORT_PAUSE_RESULT = 0x6A;
        /** R->C remote to client  播放恢复回复 MediaResumeResult*/
        public static final int COMMAND_ID_R2C_REPORT_RESUME_RESULT = 0x6B;
        /** R->C remote to client  播放退出回复 MediaExitResult*/
        public static final int COMMAND_ID_R2C_EXIT_MEDIA_PLAY = 0x71;
        /** R->C remote to client  播放完成 MediaPlayComplete*/
        public static final int COMMAND_ID_R2C_PLAY_COMPLETE = 0x6D;
        /** R->C remote to client   播放错误 MediaPlayError*/
        public static final int COMMAND_ID_R2C_PLAY_ERROR = 0x6E;
        /** R->C remote to client   播放切屏*/
        public static final int COMMAND_ID_R2C_PLAY_PAUSE = 0x6F;
        /**
         * Paired with 0x6F; both, like complete and error, decode to MediaIdentify.
         */
        public static final int COMMAND_ID_R2C_PLAY_RESUME = 0x70;

        /** R2C 返回图传信息*/
        public static final int COMMAND_ID_R2C_RESPONSE_LCX_INFO = 0x73;


        public static Map<Integer, Class> sRouterMap = new HashMap<>();
        static {
            sRouterMap.put(COMMAND_ID_C2R_REQUEST_MEDIA_CAST, MediaTransformRequest.class);
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_MEDIA_CAST, BaseResponse.class);
            sRouterMap.put(COMMAND_ID_R2C_REPOST_PLAY_TIME, MediaPlayTime.class);

            sRouterMap.put(COMMAND_ID_C2R_SEEK_PLAY_PROGRESS, MediaProgress.class);
            sRouterMap.put(COMMAND_ID_R2C_REPORT_SEEK_RESULT, BaseResponse.class);

            sRouterMap.put(COMMAND_ID_C2R_CHANGE_VOLUME, MediaVolumn.class);
            sRouterMap.put(COMMAND_ID_R2C_REPORT_VOLUME_CHANGE_RESULT, BaseResponse.class);

            // Pause and resume replies, like the seek and volume replies, decode to BaseResponse,
            // while the exit reply uses CloseBaseResponse.
            sRouterMap.put(COMMAND_ID_R2C_REPORT_PAUSE_RESULT, BaseResponse.class);
            sRouterMap.put(COMMAND_ID_R2C_REPORT_RESUME_RESULT, BaseResponse.class);
            sRouterMap.put(COMMAND_ID_R2C_EXIT_MEDIA_PLAY, CloseBaseResponse.class);

            // Complete, error, pause and resume notifications (0x6D to 0x70) share MediaIdentify;
            // only the header id says which event happened.
            sRouterMap.put(COMMAND_ID_R2C_PLAY_COMPLETE, MediaIdentify.class);
            sRouterMap.put(COMMAND_ID_R2C_PLAY_ERROR, MediaIdentify.class);
            sRouterMap.put(COMMAND_ID_R2C_PLAY_PAUSE, MediaIdentify.class);
            sRouterMap.put(COMMAND_ID_R2C_PLAY_RESUME, MediaIdentify.class);

            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_LCX_INFO, LcxServerResponse.class);
        }
    }

    /**
     * Two map lookups, type then id: getClass(3, 0x19) finds type 3 and then id 0x19, giving
     * UdpPoint; getClass(3, 0x51) finds type 3 but no id 0x51, giving Message; getClass(2, 1)
     * finds no type 2 and throws. The result is a raw Class, so callers get no generic type
     * checking when they decode into it.
     */
    public static Class getClass(int commandType, int commandId) {
        if (sTypeMap.containsKey(commandType)) {
           if (sTypeMap.get(commandType).containsKey(commandId)) {
               return sTypeMap.get(commandType).get(commandId);
           } else {
               // Any id missing from its group's map, whether declared above or not, ends up here
               // and decodes with header fields only.
               return Message.class;
           }
        } else {
            // Unknown types fail with an exception here, unlike unknown ids, which fall back to
            // Message.
            throw new IllegalArgumentException("unknown command type: " + commandType);
        }
    }
}
