/*
 * Last inbound handler on the command channel. It logs decoded Message objects, routes each one by
 * command type to the ActionBus and reports the end of the connection. Disconnect reporting relies
 * on two flags: whichever of channelInactive and destroy runs first posts its event, server
 * disconnect or local disconnect. It also sets a flag that keeps the other from posting. Both
 * paths mark the app config as not connected. channelActive must run before messages are logged
 * for the remote address to be filled in.
 */
package com.renvivex.swstclient.module.network.codec;

import app.services.ServiceLocator;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.connect.BaseGranted;
import com.renvivex.easiair.protocol.connect.Function;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.AvLogicAction;
import com.renvivex.swstclient.module.base.component.action.CameraAction;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;
import com.renvivex.swstclient.module.base.component.action.FileUploadAction;
import com.renvivex.swstclient.module.base.component.action.MouseControllerLogic;
import com.renvivex.swstclient.module.base.component.action.MultiplePhotoLogic;
import com.renvivex.swstclient.module.base.component.action.PhotoLogic;
import com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic;
import com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic;
import com.renvivex.swstclient.module.network.util.MessageFilter;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.net.InetSocketAddress;

public class CommandHandler extends ChannelInboundHandlerAdapter {

    private static final String TAG = "CommandHandler";

    private boolean closedByRemote;
    private boolean destroyed;
    /**
     * Host address of the peer, set in channelActive and null until then.
     */
    private String remoteAddress;

    private void dispatchMessage(Message msg) {
        // The filter only decides whether the message is logged; the routing below happens for
        // every message either way.
        if (MessageFilter.isAllowed(msg)) {
            if (msg.getCommandType() != 0 || msg.getCommandId() != 0) {
                XlogManager.info(TAG, "receive msg content from: " + remoteAddress + ", " + msg
                        .toString());
            }
            // Granted messages also log the type and state of their first function when they carry
            // any.
            if (msg instanceof BaseGranted) {
                BaseGranted base = (BaseGranted) msg;
                if (base.getFunctions() != null
                        && base.getFunctions().length > 0) {
                    Function function = base.getFunctions()[0];
                    XlogManager.info(TAG, "function type: " + function.getType()
                            + " function state: " + function.getState());
                }
            }
        }
        // route the message to the logic that owns its command type
        switch (msg.getCommandType()) {
            case 1:
                ActionBus.getInstance().postEvent(
                        new ConnectServerAction<>("ConnectServerLogic.action_receive", msg));
                break;
            case 9:
                ActionBus.getInstance().postEvent(
                        new PhotoLogic<>("PhotoLogic.action_receive", msg));
                break;
            case 11:
                ActionBus.getInstance().postEvent(
                        new FileUploadAction<>("FileUploadLogic.action_receive", msg));
                break;
            case 4:
                ActionBus.getInstance().postEvent(
                        new RemoteDesktopLogic<>("RemoteDesktopLogic.action_receive", msg));
                break;
            case 3:
                ActionBus.getInstance().postEvent(new MouseControllerLogic<>(
                        "MouseControllerLogic.action_receive",
                        msg));
                break;
            case 6:
                ActionBus.getInstance().postEvent(
                        new ScreenProjectionLogic<>("ScreenProjectionLogic.action_receive", msg));
                break;
            case 7:
                ActionBus.getInstance().postEvent(
                        new CameraAction("CameraLogic.action_receive", msg));
                break;
            case 8:
                ActionBus.getInstance().postEvent(new AvLogicAction("AVLogic.action_receive",
                        msg));
                break;
            case 14:
                ActionBus.getInstance().postEvent(
                        new MultiplePhotoLogic("MultiplePhotoLogic.action_command", msg));
                break;
            // Command types without a case, such as 2, 5 or 10, are dropped here.
            default:
                break;
        }
    }

    private void notifyDisconnect(boolean remote) {
        // Cleared for both remote and local disconnects.
        ServiceLocator.app().getConfig().setConnected(false);
        if (remote) {
            XlogManager.debug(TAG, "disconnect from server");
            ActionBus.getInstance().postEvent(new ConnectServerAction<>(
                    "ConnectServerLogic.action_server_disconnect"));
        } else {
            XlogManager.debug(TAG, "disconnect local");
            ActionBus.getInstance().postEvent(new ConnectServerAction<>(
                    "ConnectServerLogic.action_local_disconnect"));
        }
    }

    private void handleMessage(Object msg) {
        // Non-Message objects are dropped, and because channelRead does not call super, no message
        // reaches later handlers.
        if (!(msg instanceof Message)) {
            return;
        }
        dispatchMessage((Message) msg);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        // Assumes a socket channel whose remote address is an InetSocketAddress.
        remoteAddress = ((InetSocketAddress) ctx.channel()
                .remoteAddress()).getAddress().getHostAddress();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        XlogManager.debug(TAG, "channelInactive to disconnect");
        // Set even when already destroyed, so a later destroy call does not also post a local
        // disconnect.
        closedByRemote = true;
        if (!destroyed) {
            notifyDisconnect(true);
        }
        // The inactive event is forwarded only after the disconnect has been posted.
        super.channelInactive(ctx);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        handleMessage(msg);
    }

    /**
     * Example: destroy before the channel goes inactive posts a local disconnect, and the later
     * channelInactive posts nothing. The reverse order posts only the server disconnect.
     */
    public void destroy() {
        destroyed = true;
        if (!closedByRemote) {
            notifyDisconnect(false);
        }
    }
}
