/*
 * Wraps an asynchronous H.264 MediaCodec encoder that takes input through a Surface, with all
 * codec work done on its own HandlerThread. Builder fills the fields, then build posts
 * MSG_INIT_ENCODE and blocks up to 200 ms while the handler thread picks a size and configures the
 * codec; getSurface only returns a value once that has finished. Codec output callbacks post
 * buffer indices to the handler, which copies each frame and hands it, preceded on key frames by
 * the cached SPS/PPS, to EncodeCallback. Public control methods mostly post messages; stopping
 * quits the thread and is final.
 */
package com.renvivex.libscreencamera.base;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import com.renvivex.libscreencamera.utils.LogHub;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import render.Size;

public class VideoEncoder {
    private static final String TAG = "com.renvivex.libscreencamera." + VideoEncoder.class.getSimpleName();

    /**
     * Message codes handled by the Handler created in the constructor.
     */
    private final static int MSG_INIT_ENCODE = 290;
    private final static int MSG_START = 291;
    private final static int MSG_OUTPUT_AVAILABLE = 292;
    private final static int MSG_RELEASE = 295;
    private final static int MSG_FLUSH = 296;
    private final static int MSG_RECONFIGURE = 297;
    private final static int MSG_UPDATE_PARAMS = 304;

    /**
     * Codes passed to onError2; codes 1, 2, 5 and 6 are written as literals at their call sites.
     */
    private static final int ERROR_CREATE = 3;// 编码器创建失败
    private static final int ERROR_CODEC_CALLBACK = 4;// 编码器状态异常
    private static final int FRAME_RATE = 30; // 视频刷新率
    /**
     * KEY_I_FRAME_INTERVAL is in seconds, so 30 / 2 means a key frame every 15 seconds, not every
     * 15 frames.
     */
    private static final int I_FRAME_INTERVAL = FRAME_RATE / 2;// 关键帧间隔
    private static final String MIME_TYPE = "video/avc";// 编码类型 h264

    /**
     * A value of zero or less disables clampToMinSide.
     */
    private float minSide;//最小短边
    private Size targetSize;//最大编码尺寸目标
    /**
     * Applied after bit rate, frame rate and I-frame interval but before color format, bitrate
     * mode, B-frames, profile and level, so it can override only the first three.
     */
    private HashMap<String, Integer> extraParams;//额外MediaFormat参数

    private MediaCodec codec;
    private MediaFormat mediaFormat;
    private Surface inputSurface;
    private Handler handler;

    /**
     * Set once by notifyStopped and never cleared, which also stops restart from doing anything.
     */
    private boolean stopped;

    /**
     * Reused for every frame; set to 1024 bytes by configure and grown in drainOutput when a frame
     * is larger.
     */
    private byte[] outputBuffer;
    private Size screenSize;
    ByteBuffer encodedBuffer;
    /**
     * With the default 3, a 720x1280 encode gets 3 * 921600 = 2764800 bit/s.
     */
    private float bitrateFactor = 3;//码率系数 bitrate = width*height*x

    private EncodeCallback callback;
    private int encodeWidth;
    private int encodeHeight;
    private HandlerThread handlerThread = new HandlerThread(TAG + System.currentTimeMillis());
    private boolean started;
    /**
     * Filled from the codec-config output buffer and resent before every key frame.
     */
    private byte[] spsPps; //sps & pps

    /**
     * Picks an integer divisor from the screen-to-request ratio: 3 is lowered to 2 and anything at
     * or above 4 is capped at 4. E.g. screen 1080x2340 and request 360x780 give ratio 3, hence 2
     * and 540x1170. The result is not aligned to 16.
     */
    private Size scaleDownSize(int width, int height) {
        int scale = Math.max(screenSize.width / width, screenSize.height / height);
        if (scale == 3) {
            scale = 2;
        } else if (scale >= 4) {
            scale = 4;
        }
        return new Size(screenSize.width / scale, screenSize.height / scale);
    }

    //按屏幕尺寸等比缩放并对齐到16的倍数
    private Size alignedSize(int w, int h) {
        // Uses the larger ratio so both sides fit the request. E.g. screen 1080x1920 and request
        // 540x960 give scale 2, so 540/16 -> 33*16 = 528 wide and 960 high.
        float scale = Math.max(screenSize.width * 1f / w, screenSize.height * 1f / h);
        int codecWitch16 = (int) (screenSize.width / scale / 16) * 16;
        int codecHeight16 = (int) (screenSize.height / scale) / 16 * 16;
        return new Size(codecWitch16, codecHeight16);
    }

    /**
     * 在编码线程初始化编码器, 最多等待200ms
     *
     * @param width  surface宽度
     * @param height surface高度
     */
    private void initEncode(int width, int height) {
        LogHub.print(TAG, "initEncode: " + width + ", " + height);
        Message msgStart = handler.obtainMessage(MSG_INIT_ENCODE);
        msgStart.arg1 = width;
        msgStart.arg2 = height;
        handler.sendMessage(msgStart);
        // Woken by the notifyAll after configure on the handler thread; after 200 ms it returns
        // even if configuration is not finished, and an interrupt is only printed.
        synchronized (VideoEncoder.this) {
            try {
                wait(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //需要缩放
    private boolean needsScaling(int width, int height) {
        // A zero width or height means no usable request, which leads configure straight to screen
        // size; otherwise scaling applies when either side is smaller than the screen.
        return width != 0 && height != 0 && (width < screenSize.width || height < screenSize.height);
    }

    private void notifyStopped() {
        // The callback fires only on the first stop, but waiters are woken every time.
        if (callback != null && !stopped) callback.onStopped();
        stopped = true;
        synchronized (this) {
            notifyAll();
        }
    }

    private void prepareEncoder(int width, int height) throws MediaCodec.CodecException {
        // Both sides are doubled together to keep the ratio, e.g. 60x90 becomes 120x180.
        while (width < 100 || height < 100) {//至少分配100
            width *= 2;
            height *= 2;
        }
        LogHub.print(TAG, "prepareEncoder: " + width + ", " + height + ", bitrateFactor: " + bitrateFactor);

        mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, (int) (bitrateFactor * width * height));//码率系数*宽*高
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        applyExtraParams();
        // A surface color format is needed for createInputSurface to supply the input.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);//取决于底层编解码器
        mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        mediaFormat.setInteger(MediaFormat.KEY_MAX_B_FRAMES, 0);
        mediaFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaFormat.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel4);
        }

        // After restart's reset the existing codec is reused. On a create failure, the error is
        // reported, release is posted and the method returns without throwing, so tryConfigure
        // still returns the size.
        if (codec == null) {
            try {
                codec = MediaCodec.createEncoderByType(MIME_TYPE);
            } catch (Exception e) {
                notifyError(ERROR_CREATE, "create mediaCodec fail: " + e);
                handler.sendEmptyMessage(MSG_RELEASE);
                return;
            }
        }

        // The callback is set before configure so the codec runs in asynchronous mode.
        codec.setCallback(codecCallback);
        codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // A new input Surface is created on each configure, so after restartEncoder callers must
        // fetch getSurface again.
        inputSurface = codec.createInputSurface();
        // These hold the size after the minimum-100 doubling and are what getCodecSize reports.
        encodeWidth = width;
        encodeHeight = height;
    }

    private void releaseCodecIfActive() {
        if (this.codec != null) stopCodec();
    }

    private void restart() {
        // Once stopped, the codec may already be released, so no reconfigure is attempted.
        if (stopped) return; //已经停止了, 不再重启

        started = false;
        // reset returns the codec to the uninitialised state, so configure can reuse it without
        // creating a new one.
        codec.reset();
        configure(targetSize.width, targetSize.height);
        Message message = handler.obtainMessage(MSG_START);
        // Only this path and MSG_START carrying the callback in obj invoke onStarted; the 100 ms
        // delay comes before start.
        message.obj = callback;
        handler.sendMessageDelayed(message, 100);
    }

    private void setTargetSize(Size target) {
        this.targetSize = target;
    }

    private void applyTargetSize() {
        // Needs targetSize set on the Builder; a null target throws here.
        initEncode(targetSize.width, targetSize.height);
    }

    private void stopEncoder() {
        releaseCodecIfActive();
        handler.removeMessages(MSG_OUTPUT_AVAILABLE);
        // quit discards still-queued messages, and later posts to the handler are dropped, so this
        // encoder cannot run again.
        handlerThread.quit();
        notifyStopped();
        LogHub.print(TAG, "encoder stop: " + this.hashCode());
    }

    //按最小短边调整尺寸并配置编码器, 失败返回null
    private Size tryConfigure(Size srcSize) {
        // Works on a copy because clampToMinSide changes its argument in place, which would
        // otherwise alter screenSize.
        Size cur = new Size(srcSize.width, srcSize.height);
        clampToMinSide(cur);
        try {
            prepareEncoder(cur.width, cur.height);
        } catch (Exception e) {
            return null;
        }
        return cur;
    }

    private void stopCodec() {
        try {
            LogHub.print(TAG, "tryToStopMediaCodeC");
            codec.stop();
        } catch (IllegalStateException e) {
            // Code 5 is reported, and the codec is still released below.
            notifyError(5, "stop MediaCodec error: " + e);
        }
        // Released and nulled even when stop throws IllegalStateException.
        codec.release();
        codec = null;
    }

    private void waitForHandlerThread() {
        // Sleeps a single 100 ms only if the thread is not alive; it neither restarts nor rechecks
        // it.
        if (handlerThread == null || !handlerThread.isAlive()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //依次尝试对齐尺寸、缩小尺寸和屏幕尺寸配置编码器
    private void configure(int width, int height) {
        // Tries the aligned size, then the scaled-down size, then the full screen size, keeping
        // the first that configures without an exception.
        Size configSize = null;

        if (needsScaling(width, height)) {
            configSize = tryConfigure(alignedSize(width, height));
            if (configSize == null) {
                configSize = tryConfigure(scaleDownSize(width, height));
            }
        }
        if (configSize == null) {
            configSize = tryConfigure(getScreenSize());
        }
        if (configSize == null) {
            // When all attempts fail, outputBuffer is left unchanged.
            notifyError(6, "mediaCodec configure error");
            return;
        }
        outputBuffer = new byte[1024];
    }

    private Size clampToMinSide(Size size) {
        // When the shorter side exceeds minSide, it becomes minSide and the longer side is scaled
        // by the same ratio. E.g. minSide 720 and 1080x1920 give 720x1280; squares and sides
        // already at or below minSide are unchanged.
        if (minSide <= 0) return size;
        if (size.width > size.height && size.height > minSide) {
            size.width = (int) (size.width * (minSide / size.height));
            size.height = (int) minSide;
        } else if (size.height > size.width && size.width > minSide) {
            size.height = (int) (size.height * (minSide / size.width));
            size.width = (int) minSide;
        }
        return size;
    }

    private MediaCodec.Callback codecCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec mediaCodec, int index, MediaCodec.BufferInfo info) {
            // Only the index and info are posted, so buffer copying runs on the handler thread in
            // order with the other messages.
            Message message = Message.obtain();
            message.what = MSG_OUTPUT_AVAILABLE;
            message.arg1 = index;
            message.obj = info;
            handler.sendMessage(message);
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            // A codec error drops pending outputs and posts release, so it ends the encoder for
            // good.
            notifyError(ERROR_CODEC_CALLBACK, "mediaCodec callback onError: " + e);
            handler.removeMessages(MSG_OUTPUT_AVAILABLE);
            handler.sendEmptyMessage(MSG_RELEASE);
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
        }
    };

    private void applyExtraParams() {
        if (extraParams != null && extraParams.size() > 0) {
            for (Map.Entry<String, Integer> e : extraParams.entrySet()) {
                mediaFormat.setInteger(e.getKey(), e.getValue());
            }
        }
    }

    private void drainOutput(final int index, MediaCodec.BufferInfo bufferInfo) {
        // Copies the encoded bytes into outputBuffer, then routes them by flag type.
        encodedBuffer = codec.getOutputBuffer(index);
        if (encodedBuffer == null) return;

        final int outBitsSize = bufferInfo.size;

        if (outputBuffer.length < outBitsSize) {
            outputBuffer = new byte[outBitsSize];
        }
        encodedBuffer.get(outputBuffer, 0, bufferInfo.size);
        // Codec-config data is kept as spsPps and not forwarded as a frame.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {//spsPps
            spsPps = new byte[bufferInfo.size];
            System.arraycopy(outputBuffer, 0, spsPps, 0, bufferInfo.size);
            bufferInfo.size = 0;
            LogHub.print(TAG, "get sps & pps success");
            return;
        }
        if (callback != null) {
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {//关键帧
                // Presentation times are converted from microseconds to milliseconds, e.g. 33333
                // us gives 33.
                callback.onConfigFrame(spsPps, spsPps.length, bufferInfo.presentationTimeUs / 1000);
            }
            // outputBuffer is overwritten by the next frame and may be longer than the data, so
            // receivers should use only len bytes and copy them if kept.
            callback.onFrame(outputBuffer, outBitsSize, bufferInfo.presentationTimeUs / 1000);
        }
        ((Buffer) encodedBuffer).position(bufferInfo.offset);
        ((Buffer) encodedBuffer).limit(bufferInfo.offset + bufferInfo.size);
    }

    public interface SizeListener {
        void onSizeChanged(int width, int height, float result);
    }

    private void flush() {
        // Does nothing unless the codec is running and not stopped.
        if (!started || stopped) return;
        try {
            // Cleared so outputs arriving before the restart are skipped.
            started = false;
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            this.codec.setParameters(params);
            codec.flush();
            // In asynchronous mode, a flushed codec needs start() again, which is posted after 100
            // ms with no callback, so onStarted is not called.
            handler.sendEmptyMessageDelayed(MSG_START, 100);
        } catch (Exception e) {
            // Code 2 reports any flush failure.
            notifyError(2, "flush error: " + e);
        }
    }

    /**
     * onStarted runs only on the restartEncoder path, onStopped at most once, and onError2
     * receives the numeric codes used throughout this class.
     */
    public interface EncodeCallback {
        void onStarted();

        void onStopped();

        void onFrame(byte[] bytes, int len, long pts);

        void onConfigFrame(byte[] spsPps, int len, long pts);

        void onError2(int errorCode, String msg);
    }

    /**
     * Each Builder owns a single encoder; screenSize and targetSize must be set before build, and
     * calling build again returns the same encoder and posts another init.
     */
    public static class Builder {
        private VideoEncoder encoder = new VideoEncoder();

        public VideoEncoder build() {
            encoder.applyTargetSize();
            return encoder;
        }

        public Builder bitrateFactor(float factor) {
            encoder.setBitrateFactor(factor);
            return this;
        }

        public Builder callback(EncodeCallback callback) {
            encoder.setCallback(callback);
            return this;
        }

        public Builder screenSize(Size screenSize) {
            encoder.setScreenSize(screenSize);
            return this;
        }

        public Builder minSide(int min) {
            encoder.setMinSide(min);
            return this;
        }

        public Builder extraParams(HashMap<String, Integer> params) {
            encoder.setExtraParams(params);
            return this;
        }

        public Builder targetSize(Size size) {
            encoder.setTargetSize(size);
            return this;
        }
    }

    public void setCallback(EncodeCallback callback) {
        this.callback = callback;
    }

    public Size getCodecSize() {
        // Reports 0x0 until a configure has completed.
        return new Size(encodeWidth, encodeHeight);
    }

    public Size getScreenSize() {
        return screenSize;
    }

    /**
     * Runs on the calling thread, which is usually the handler thread.
     */
    public void notifyError(int errorCode, String msg) {
        if (callback != null) {
            callback.onError2(errorCode, msg);
        }
    }

    /**
     * Calls the codec directly on the caller's thread rather than through the handler; does
     * nothing when there is no codec.
     */
    public void requestSyncFrame() throws IllegalStateException {
        if (codec != null) {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            this.codec.setParameters(params);
        }
    }

    public void restartEncoder() {
        // Posts a reconfigure that uses the current targetSize, so a size set with
        // updateTargetSize takes effect here.
        waitForHandlerThread();
        handler.sendEmptyMessage(MSG_RECONFIGURE);
    }

    public void setBitrateFactor(float factor) {
        bitrateFactor = factor;
    }

    public void setScreenSize(Size sn) {
        screenSize = sn;
    }

    public void setMinSide(int min) {
        this.minSide = min;
    }

    public void start() {
        // The start message carries no callback, so onStarted is not invoked from here.
        LogHub.print(TAG, "encoder start: " + this.hashCode());
        handler.sendEmptyMessage(MSG_START);
    }

    public void stop() {
        // Pending output, reconfigure and start messages are removed so release runs next; queued
        // flush and parameter updates are not removed.
        handler.removeMessages(MSG_OUTPUT_AVAILABLE);
        handler.removeMessages(MSG_RECONFIGURE);
        handler.removeMessages(MSG_START);
        handler.sendEmptyMessage(MSG_RELEASE);
    }

    public void setBitrate(int bitrate) {
        // Sent straight to the codec on the caller's thread, so it needs a configured codec that
        // has not been released.
        Bundle params = new Bundle();
        params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
        codec.setParameters(params);
    }

    public void setBitrateForSize(int width, int height) {
        // E.g. 720x1280 with factor 3 sets 2764800 bit/s.
        setBitrate((int) (width * height * bitrateFactor));
    }

    public void updateResolution(int width, int height) {
        // The aligned size is sent as width and height parameters and only applied once the
        // handler finds the codec started.
        Size codecSize = alignedSize(width, height);
        Bundle params = new Bundle();
        params.putInt(MediaFormat.KEY_WIDTH, codecSize.width);
        params.putInt(MediaFormat.KEY_HEIGHT, codecSize.height);
        Message message = handler.obtainMessage(MSG_UPDATE_PARAMS);
        message.obj = params;
        handler.sendMessage(message);
    }

    public void updateTargetSize(int width, int height) {
        // Only stored; it is used at the next restartEncoder.
        setTargetSize(new Size(width, height));
    }

    public void setExtraParams(HashMap<String, Integer> params) {
        this.extraParams = params;
    }

    public void requestFlushEvent() {
        handler.sendEmptyMessage(MSG_FLUSH);
    }

    public float getBitrateFactor() {
        return bitrateFactor;
    }

    public synchronized Surface getSurface() {
        // Null until the first configure and replaced on every reconfigure.
        return inputSurface;
    }

    private VideoEncoder() {
        // The thread is started before the Handler is created so getLooper has a looper to return.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_INIT_ENCODE:
                        configure(msg.arg1, msg.arg2);
                        synchronized (VideoEncoder.this) {
                            // Wakes initEncode whether or not configure succeeded.
                            VideoEncoder.this.notifyAll();
                        }

                        break;
                    case MSG_START:
                        // Marked started before start is tried, even when there is no codec or
                        // start fails.
                        started = true;
                        if (codec != null) {
                            try {
                                codec.start();
                                LogHub.print(TAG, "encoder start");
                                if (msg.obj != null)
                                    ((EncodeCallback) msg.obj).onStarted();
                            } catch (IllegalStateException e) {
                                notifyError(1, "MediaCodec start failed: " + e);
                            }
                        }
                        break;
                    case MSG_OUTPUT_AVAILABLE:
                        // Negative indices, and outputs arriving while not started or after stop,
                        // are skipped.
                        if (msg.arg1 >= 0 && started && !stopped) {
                            drainOutput(msg.arg1, (MediaCodec.BufferInfo) msg.obj);
                            // Released without rendering, as the frame bytes have already been
                            // copied out.
                            if (codec != null) codec.releaseOutputBuffer(msg.arg1, false);
                        }
                        break;
                    case MSG_UPDATE_PARAMS:
                        if (started) codec.setParameters((Bundle) msg.obj);
                        break;
                    case MSG_FLUSH:
                        flush();
                        break;
                    case MSG_RELEASE:
                        stopEncoder();
                        break;
                    case MSG_RECONFIGURE:
                        restart();
                        break;
                }
            }
        };
    }
}
