/*
 * Publishes one service on the multicast group. startServer records the service identity and
 * installs callbacks; once start binds, the bind callback sends an alive notice and reports
 * onPublished. Each M-SEARCH with a matching ST gets a 200 OK sent as unicast to the sender's
 * address and port. stop sends a bye notice and, once that write completes, runs the connector's
 * stop, whose close callback reports onUnpublished.
 */
package com.renvivex.libdiscovery.ssdp;

import android.content.Context;
import android.text.TextUtils;

import com.renvivex.libdiscovery.PublisherListener;
import com.renvivex.libdiscovery.PublisherType;
import com.renvivex.log.loglib.XlogManager;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.socket.DatagramPacket;

import java.net.InetSocketAddress;
import java.util.Map;

public class SsdpServer extends SsdpConnector {
    private static final String TAG = "SSDPServer";

    private PublisherListener listener;

    private String searchType;
    private String deviceName;
    private String serviceName;

    public SsdpServer(Context context, String localIp) {
        super(context, localIp);

    }

    /**
     * Runs when the bye write completes, so the socket closes only after the bye has been handed
     * to the channel.
     */
    private void onCloseComplete(ChannelFuture future) throws Exception {
        super.stop();
    }

    /**
     * Must be called before start(). The alive announcement and the onPublished callback fire
     * from the bind callback set here.
     */
    public void startServer(String searchType, String deviceName, String serviceName,
                            final int port, final Map<String, String> attributes) {
        this.searchType = searchType;
        this.deviceName = deviceName;
        this.serviceName = serviceName;
        setMessageListener(
                (msg, fromIp, fromPort) -> handleRequest(
                        port,
                        attributes,
                        msg,
                        fromIp,
                        fromPort
                )
        );
        setConnectionListener(new SearchCallback() {
            @Override
            public void onSearchStart() {
                // LOCATION advertises localAddress with the service port, not the SSDP port.
                String notifyAlive = SsdpMessages.notifyAlive(SsdpServer.this.searchType,
                        localAddress.getHostAddress(),
                        port,
                        SsdpServer.this.serviceName,
                        SsdpServer.this.deviceName,
                        attributes
                );
                // First Notify -- alive
                send(notifyAlive);
                // callback
                if (listener != null) {
                    listener.onPublished(PublisherType.SSDP);
                }
            }

            @Override
            public void onSearchEnd() {
                if (listener != null) {
                    listener.onUnpublished(PublisherType.SSDP);
                }
            }
        });
    }

    @Override
    public void stop() {
        // The connector's stop is chained to this write, so it runs only when send returned a
        // future.
        ChannelFuture future = send(SsdpMessages.notifyBye(searchType, serviceName, deviceName));
        if (future != null) {
            future.addListener((ChannelFutureListener) this::onCloseComplete);
        }
    }

    private void handleRequest(int servicePort, Map attributes, String msg, String fromIp,
                               int fromPort) {
        String msgSt = SsdpParser.parseSt(msg);
        XlogManager.debug(TAG, "handleMsg from ip:" + fromIp + " port:" + fromPort + " type:" + msgSt + " data:\n" + msg);
        // Only M-SEARCH text with this server's ST is answered; alive, bye and 200 OK messages
        // with the same ST are ignored.
        if (!TextUtils.isEmpty(msgSt) && msgSt.equals(searchType)) {
            // reply ok if recieve msearch
            if (msg.contains(SsdpMessages.M_SEARCH)) {
                // The reply goes as unicast to the searcher's own port, through the packet
                // overload of send, which keeps this recipient.
                InetSocketAddress address = new InetSocketAddress(fromIp, fromPort);
                // Encoded with the platform default charset, as send(String) does.
                ByteBuf byteBuf = Unpooled.copiedBuffer(
                        SsdpMessages.responseOk(
                                searchType,
                                localAddress.getHostAddress(),
                                servicePort,
                                serviceName,
                                deviceName,
                                attributes
                        ).getBytes());
                send(new DatagramPacket(byteBuf, address));
            }
        } else {
            XlogManager.error(TAG, "Not register type, don't handle!");
        }
    }

    public void setListener(PublisherListener listener) {
        this.listener = listener;
    }


}
