/*
 * Turns idle events on the connection into actions. A long read silence posts a server disconnect,
 * a write silence sends a notify message, and total idleness closes the channel. The public
 * constants give the idle limits for whoever sets up idle detection.
 */
package com.renvivex.swstclient.module.network.codec;

import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;
import com.renvivex.swstclient.module.network.util.MessageSender;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleStateEvent;

public class HeartbeatHandler extends ChannelInboundHandlerAdapter {
    private static final String TAG = "HeartbeatHandler";

    public static final int WRITER_IDLE_MILLIS = 3000;
    public static final int READER_IDLE_MILLIS = 20000;
    public static final int ALL_IDLE_MILLIS = 20000;


    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // The event is forwarded to the next handler before it is acted on.
        super.userEventTriggered(ctx, evt);
        if (evt instanceof IdleStateEvent) {
            Channel channel = ctx.channel();
            IdleStateEvent event = (IdleStateEvent) evt;
            switch (event.state()) {
                // nothing read from the server for too long:
                // treat the server as disconnected
                case READER_IDLE:
                    // Read idle only posts the event; unlike the all-idle case, the channel stays
                    // open.
                    XlogManager.debug(TAG, "Read idle, server maybe disconnect");
                    ActionBus.getInstance().postEvent(new ConnectServerAction<>(
                            "ConnectServerLogic.action_server_disconnect"));
                    break;
                // nothing written for a while: send a heartbeat notify
                // so the server knows the client is alive
                case WRITER_IDLE:
                    MessageSender.sendNotify((byte) 0, (byte) 0);
                    break;
                case ALL_IDLE:
                    XlogManager.debug(TAG, "All idle, channel timeout!");
                    channel.close();
                    break;
            }
        }
    }
}
