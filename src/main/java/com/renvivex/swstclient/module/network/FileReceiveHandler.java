/*
 * Writes bytes arriving on a Netty channel into a destination opened from a content Uri or a file
 * path, and reports the outcome to registered TransferCallback objects. The constructor opens the
 * stream. channelRead appends each incoming buffer and counts its bytes, and reaching the expected
 * size flushes, closes and announces completion. The output field doubles as transfer state:
 * non-null means the transfer is still open, which lets channelInactive tell an interrupted
 * transfer from a stream that never opened. Callbacks added after a result has been announced do
 * not hear it.
 */
package com.renvivex.swstclient.module.network;

import android.net.Uri;
import android.util.Log;

import app.services.ServiceLocator;

import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.util.DeviceUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.ReferenceCountUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import transport.TransferCallback;

public class FileReceiveHandler extends ChannelInboundHandlerAdapter {

    private static final String TAG = "FileClientHandler";
    /**
     * Non-null only while the transfer is open. Completion, a write failure or channel closure set
     * it to null, and incoming data is dropped after that.
     */
    OutputStream output;
    /**
     * Running byte total, raised before each write, so a chunk whose write fails is still counted.
     */
    private long bytesReceived;
    private long size;
    private Object source;
    /**
     * Null entries are allowed; the notify methods skip them.
     */
    private List<TransferCallback> callbacks;

    /**
     * des must be a Uri or a String path; any other type fails the String cast. If the stream
     * cannot be opened, output stays null, channelRead ignores all data and channelInactive reports
     * the failure.
     */
    FileReceiveHandler(Object des, long size) {
        this.source = des;
        this.size = size;
        this.callbacks = new ArrayList<>(1);
        if (des instanceof Uri) {
            try {
                output = ServiceLocator.app().getContext().getContentResolver().openOutputStream((Uri) des);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            String filePath = (String) des;
            XlogManager.debug(TAG, "path: " + filePath);
            DeviceUtils.createFileIfNotExists(filePath);
            try {
                output = new FileOutputStream(filePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyError(Exception e) {
        for (TransferCallback callback : callbacks) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    private void notifyComplete(Object source) {
        for (TransferCallback callback : callbacks) {
            if (callback != null) {
                callback.onComplete(source);
            }
        }
    }

    void addCallback(TransferCallback callback) {
        this.callbacks.add(callback);
    }

    /**
     * Requires output to be non-null. The field is nulled even when close fails, so
     * channelInactive later sees no open stream and does not report a second error.
     */
    private void closeOutput() {
        try {
            output.close();
        } catch (IOException e) {
            XlogManager.error(TAG, "catch exception when close file");
        }
        output = null;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        XlogManager.debug("MARK_SHARE", "channel active: " + ctx.channel().remoteAddress());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        XlogManager.debug("MARK_SHARE", "channel inactive: " + ctx.channel().remoteAddress());
        // When bytes were received but output is already null, the transfer either completed or
        // failed and was already reported, so nothing more is sent.
        if (output != null) {
            closeOutput();
            notifyError(new IOException("channel closed before transfer completed"));
        } else if (bytesReceived == 0) {
            notifyError(new FileNotFoundException("could not open " + source));
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        if (msg instanceof ByteBuf && output != null) {
            ByteBuf buf = (ByteBuf) msg;
            try {
                // getBytes with an absolute index leaves the reader index unchanged; the buffer is
                // released at the end either way.
                int index = buf.readerIndex();
                int length = buf.readableBytes();
                byte[] byteArray = new byte[length];
                buf.getBytes(index, byteArray);
                bytesReceived += length;
                output.write(byteArray);
                // the transfer is complete once the expected size has been written
                if (bytesReceived == size) {
                    // Completion needs an exact match. For example, with size 1000, chunks of 600
                    // and 600 reach 1200 and never complete. Callbacks hear of completion after
                    // the stream is flushed and closed.
                    output.flush();
                    output.close();
                    output = null;
                    notifyComplete(source);
                }
            } catch (IOException e) {
                XlogManager.error(TAG, "catch exception when write file");
                // The stream is closed on a write failure.
                closeOutput();
                notifyError(e);
            }
        }
        // Runs for every message, including non-ByteBuf messages and data dropped after the
        // transfer ends. Nothing is passed to the next handler, so this handler is the last owner
        // of each message.
        ReferenceCountUtil.release(msg);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        XlogManager.error(TAG, "exceptionCaught: " + Log.getStackTraceString(cause));
    }
}
