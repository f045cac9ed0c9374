/*
 * Runs an asynchronous H.264 MediaCodec on its own low-priority HandlerThread, fed with frames
 * from a receiving thread. Public calls such as configure, start, stop, requestRelease and
 * setSurfaceTexture set fields and post messages, so the codec steps run in order on that thread.
 * Incoming frames and free input indices meet in enqueueFrame and onInputBufferAvailable.
 * Whichever arrives second posts MSG_INPUT_BUFFER pairing the two, and the other waits in its
 * queue. Until an SPS and a PPS have passed, other frames are skipped. Output is rendered straight
 * to the configured surface, and a periodic check reports stalls to the listener.
 */
package com.renvivex.swstclient.module.desktop.decoder;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

import androidx.annotation.NonNull;

import transport.FrameData;

import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.util.DeviceUtils;

import app.services.ServiceLocator;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class VideoDecoder extends MediaCodec.Callback {
    /**
     * Both the period of the stall check and how long output must be silent to count as a stall.
     */
    private static final int NO_FRAME_TIMEOUT_MS = 5000;

    private static final int MSG_CONFIGURE = 0x01;
    private static final int MSG_START = 0x02;
    private static final int MSG_STOP = 0x03;
    private static final int MSG_RELEASE = 0x04;
    protected static final int MSG_SET_SURFACE = 0x05;
    private static final int MSG_INPUT_BUFFER = 0x06;
    private static final int MSG_NO_FRAME_CHECK = 0x07;

    private static final int STATE_IDLE = 0;
    private static final int STATE_CONFIGURED = 1;
    private static final int STATE_STARTED = 2;
    private static final int STATE_STOPPING = 0x03;
    private static final int STATE_RELEASED = 0x04;
    /**
     * Static, so codec.start is serialized across all decoder instances.
     */
    private static final Object CODEC_LOCK = new Object();

    protected String TAG = this.getClass().getSimpleName();

    protected Handler handler;
    private HandlerThread handlerThread;

    private MediaCodec codec;
    private Surface surface;

    /**
     * mime_type :video/avc
     */
    protected MediaFormat mediaFormat;

    private DecoderListener listener;

    private int width;
    private int height;
    protected SurfaceTexture surfaceTexture;

    /**
     * Written on callers' threads and read on the decode thread; STATE_STARTED is set only after
     * codec.start returns.
     */
    private int state;

    /**
     * Frames waiting for an input buffer; releaseCodec sets it to null, after which inputVideoData
     * recycles every payload.
     */
    private BlockingQueue<FrameData> frameQueue = new LinkedBlockingQueue<>();
    /**
     * Input buffer indices the codec offered while no frame was waiting.
     */
    private BlockingQueue<Integer> freeInputBuffers = new LinkedBlockingQueue<>();
    /**
     * False until a PPS has been queued; stop resets it so a restarted stream again waits for SPS
     * and PPS.
     */
    private boolean headerSent;

    // 最后一次进入inputBuffer的时间
    private long lastInputTime;
    // 最后一次outputBuffer可用的时间
    private long lastOutputTime;

    private int loggedInputCount;
    /**
     * Counts config-flagged buffers; once it reaches 2, later buffers go in unflagged.
     */
    private int queuedInputCount;

    /**
     * 创建解码器实例，必要参数不完整的情况下，不会配置硬件
     */
    public VideoDecoder() {
        // 初始化解码线程
        initHandler();
    }

    private void startCodec() {
        synchronized (CODEC_LOCK) {
            codec.start();
        }
        state = STATE_STARTED;
        // Starts the stall check, which then reschedules itself every NO_FRAME_TIMEOUT_MS.
        handler.sendMessage(handler.obtainMessage(MSG_NO_FRAME_CHECK));
        XlogManager.debug(TAG, "start end");
    }

    private void stopCodec() throws Exception{
        codec.stop();
        // Buffer indices of a stopped codec are no longer valid, so pending input messages and
        // both queues are discarded below.
        codec.setCallback(null);
        queuedInputCount = 0;
        loggedInputCount = 0;
        handler.removeMessages(MSG_NO_FRAME_CHECK);
        handler.removeMessages(MSG_INPUT_BUFFER);
        clearFrameQueue();
        freeInputBuffers.clear();
        XlogManager.debug(TAG, "frame queue:" + frameQueue.size());
    }

    private void clearFrameQueue() {
        frameQueue.clear();
    }

    /**
     * 配置解码器
     */
    private void configureCodec() throws Exception {
        XlogManager.debug(TAG, "configureMediaCodec");
        mediaFormat = new MediaFormat();
        mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        mediaFormat.setInteger(MediaFormat.KEY_WIDTH, width);
        mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, height);
        boolean isChromeOs = DeviceUtils.isChromeOs(ServiceLocator.app().getContext());
        // Reconfiguring first releases any previous codec and surface.
        if (codec != null) {
            codec.release();
        }
        if(isChromeOs) {
            codec = MediaCodec.createByCodecName("OMX.google.h264.decoder");
        }else {
            // 硬件解码
            codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        }
        // Asynchronous mode: the callback goes in before configure.
        codec.setCallback(this);
        if (surface != null) {
            surface.release();
        }
        // surfaceTexture must already be set here; decoded frames are rendered into it.
        surface = new Surface(surfaceTexture);
        codec.configure(mediaFormat, surface, null, 0);
    }

    /**
     * Synchronized with onInputBufferAvailable, so checking one queue and adding to the other
     * happen as one step.
     */
    private synchronized void enqueueFrame(FrameData frame) {
        // 如果没有空闲buffer就放在队列中
        if(freeInputBuffers.isEmpty()) {
            frameQueue.offer(frame);
        } else {
            // 如果有空闲buffer，那么直接使用
            Message msg = Message.obtain();
            msg.what = MSG_INPUT_BUFFER;
            msg.obj = frame;
            msg.arg1 = freeInputBuffers.poll();
            handler.sendMessage(msg);
        }
    }

    protected void onSetSurface() {
        //由子类实现
    }

    private void feedInputBuffer(MediaCodec mediaCodec, int index, FrameData payload) {
        // Input messages posted before a stop or release can still arrive; they are refused here.
        if(state != STATE_STARTED) {
            XlogManager.error(TAG, "doOnInputBufferAvailable illegal state");
            return;
        }
        try {
            ByteBuffer inputBuffer = mediaCodec.getInputBuffer(index);
            if (payload != null) {
                lastInputTime = SystemClock.elapsedRealtime();
                int size = payload.getLength();
                if(loggedInputCount < 10) {
                    loggedInputCount++;
                    XlogManager.verbose(TAG, "onInputBufferAvailable: " + size);
                }
                // Timestamp 40 becomes 40000 microseconds.
                long presentationTimeUs = payload.getTimestamp() * 1000L;

                // put writes from the buffer's position, so rewinding makes the payload start at
                // offset 0.
                inputBuffer.rewind();
                inputBuffer.put(payload.getData(), 0, size);
                inputBuffer.rewind();
                //放入，回收
                ServiceLocator.payloadPool().addPayload(payload);

                // Counts 0 and 1 send the first two buffers as codec config; inputVideoData lets
                // only SPS and PPS through until then, and from count 2 on frames are queued
                // unflagged.
                if(queuedInputCount > 1) {
                    mediaCodec.queueInputBuffer(index, 0, size, presentationTimeUs, 0);
                } else {
                    mediaCodec.queueInputBuffer(index, 0, size, presentationTimeUs, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                    queuedInputCount++;
                }
            } else {
                // A null payload queues an empty buffer, which hands the index back to the codec.
                mediaCodec.queueInputBuffer(index, 0, 0, 0, 0);
            }
        } catch (Exception e) {
            onCodecError(e);
        }
    }

    /*
     * 在这个线程上，初始化一个handler，来处理解码线程上的消息
     */
    private void initHandler() {
        XlogManager.debug(TAG, "initHandler");
        // TAG plus hash code gives each instance a distinct thread name.
        handlerThread = new HandlerThread(TAG + hashCode());
        handlerThread.setPriority(Thread.MIN_PRIORITY);//低优先级
        handlerThread.start();
        XlogManager.debug(TAG, "Looper prepare");
        // Every codec step below runs here in post order; any exception goes to onCodecError,
        // which posts a release.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what)
                    {
                        case MSG_CONFIGURE:
                            configureCodec();
                            break;
                        case MSG_START:
                            startCodec();
                            break;
                        case MSG_STOP:
                            stopCodec();
                            break;
                        case MSG_RELEASE:
                            releaseCodec();
                            break;
                        case MSG_SET_SURFACE:
                            onSetSurface();
                            break;
                        case MSG_INPUT_BUFFER:
                            feedInputBuffer(codec, msg.arg1, (FrameData) msg.obj);
                            break;
                        case MSG_NO_FRAME_CHECK:
                            checkOutputTimeout();
                            break;
                    }
                } catch (Exception e) {
                    onCodecError(e);
                }
            }
        };
        XlogManager.debug(TAG, "initHandler end");
    }


    private boolean isPps(FrameData payload) {
        if (payload != null) {
            // Index 4 is the first byte after a four-byte start code; its low five bits are the
            // H.264 NAL unit type, and 8 is a PPS.
            int type = payload.getData()[4] & 0x1F;
            if (type == 8) {
                XlogManager.debug(TAG, "is pps: " + payload.getLength());
                return true;
            }
        }
        return false;
    }

    private boolean isSps(FrameData payload) {
        if (payload != null) {
            int type = payload.getData()[4] & 0x1F;
            // Type 7 is an SPS.
            if (type == 7) {
                XlogManager.debug(TAG, "is sps: " + payload.getLength());
                return true;
            }

        }
        return false;
    }


    private void onCodecError(Exception e) {
        if (listener != null) {
            listener.onDecodeError(e);
        }
        // Any error, from the codec or from a handler step, tears the decoder down instead of
        // retrying.
        requestRelease();
    }

    private void checkOutputTimeout() {
        // Rescheduled before the checks, so the loop keeps running until stopCodec removes it.
        handler.sendMessageDelayed(handler.obtainMessage(MSG_NO_FRAME_CHECK), NO_FRAME_TIMEOUT_MS);
        long curTime = SystemClock.elapsedRealtime();
        // Nothing is judged until at least one input and one output have happened.
        if (lastInputTime == 0 || lastOutputTime == 0) {
            XlogManager.error(TAG, "onHandleOutPutNoFrame return");
            return;
        }

        // Example: last output at 10000 ms, last input at 15950, now 16000. Then 6000 > 5000 and
        // 50 < 100, so onNoFrame fires; a stall needs fresh input with no output.
        if (curTime - lastOutputTime > NO_FRAME_TIMEOUT_MS && (curTime - lastInputTime < 100)) {
            if (listener != null) {
                XlogManager.error(TAG, "onHandleOutPutNoFrame no frame");
                listener.onNoFrame();
            }
        }
    }

    public void start() {
        XlogManager.debug(TAG, "start");
        // Only valid straight after configure; in any other state the call only logs.
        if (state == STATE_CONFIGURED) {
            handler.sendMessage(handler.obtainMessage(MSG_START));
        } else {
            XlogManager.error(TAG, "start in illegal state of " + state);
        }

    }

    public void stop() {
        // 收到视频数据时再去循环直到SPS和PPS进来
        headerSent = false;
        // Set at once, so inputVideoData starts recycling payloads before the codec has actually
        // stopped.
        state = STATE_STOPPING;
        handler.sendMessage(handler.obtainMessage(MSG_STOP));
    }

    public void configure(int width, int height) {
        XlogManager.debug(TAG, "configure width:" + width + ", height:" + height);
        // State and size are set on the caller's thread before configureCodec reads them on the
        // decode thread.
        state = STATE_CONFIGURED;
        this.width = width;
        this.height = height;
        handler.sendMessage(handler.obtainMessage(MSG_CONFIGURE));
    }

    @Override
    public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
        onCodecError(e);
    }

    @Override
    public synchronized void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
        // 当有空闲buffer后，先从frame队列中取数据
        if(frameQueue.isEmpty()) {
            // With no frame waiting, the index is stored for the next enqueueFrame.
            freeInputBuffers.add(index);
        } else {
            Message msg = Message.obtain();
            msg.what = MSG_INPUT_BUFFER;
            msg.obj = frameQueue.poll();
            msg.arg1 = index;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
        lastOutputTime = SystemClock.elapsedRealtime();
        try {
            // true renders the buffer to the configured surface.
            codec.releaseOutputBuffer(index, true);
        } catch (Exception e) {
            onCodecError(e);
        }
    }

    @Override
    public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        // Subclasses override notifyFormatChanged to react to the new decoded size.
        notifyFormatChanged(width, height);
    }

    /**
     * 在接收数据线程中收集数据，有空闲的输入buffer时送入解码器
     */
    public void inputVideoData(FrameData payload) {
        // 收到SPS和PPS之前只送入SPS和PPS，收到后其余数据才开始入队列
        if(state == STATE_STOPPING || state == STATE_RELEASED || frameQueue == null) {
            // A stopping or released decoder hands the payload straight back to the pool.
            ServiceLocator.payloadPool().addPayload(payload);
            XlogManager.error(TAG, "inputVideoData return");
            return;
        }
        // Before the header, only SPS and PPS are queued and other payloads are skipped; a PPS
        // sets headerSent, and from then on every payload is queued.
        if(!headerSent) {
            if(isSps(payload)) {
                enqueueFrame(payload);
            }
            if(isPps(payload)) {
                enqueueFrame(payload);
                headerSent = true;
            }
        }else {
            enqueueFrame(payload);
        }
    }

    protected void notifyFormatChanged(int width, int height) {
        if(listener != null) {
            listener.onFormatChanged(width, height);
        }
    }

    /*
     * 请求在解码线程上释放解码器
     */
    public void requestRelease() {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_RELEASE));
        }
    }

    /*
     * 释放硬件，解码
     */
    public void releaseCodec() {
        // Runs on the decode thread when reached through MSG_RELEASE; it is public so subclasses
        // can extend it.
        XlogManager.debug(TAG, "releaseMediaCodec");
        if (codec != null) {
            XlogManager.debug(TAG, "release MediaCodec");
            codec.release();
            codec = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            XlogManager.debug(TAG, "release surface");
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (frameQueue != null) {
            frameQueue.clear();
            // A null frameQueue makes inputVideoData reject all later input.
            frameQueue = null;
        }
        state = STATE_RELEASED;
        // Quitting the looper ends the decode thread, so messages posted later are not handled and
        // the instance cannot be started again.
        handlerThread.quit();
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // A replaced texture is released, but setting the same one again does not release it.
        if (this.surfaceTexture != null && this.surfaceTexture != surfaceTexture) {
            this.surfaceTexture.release();
        }
        this.surfaceTexture = surfaceTexture;
        //接下来处理消息
        handler.sendMessage(handler.obtainMessage(MSG_SET_SURFACE));
    }

    public void setListener(DecoderListener listener) {
        this.listener = listener;
    }

    public interface DecoderListener {

        void onFormatChanged(int width, int height);

        void onDecodeError(Exception e);

        void onNoFrame();
    }

}
