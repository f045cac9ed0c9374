/*
 * Builder.build creates the encoder and starts it at once, so the codec is ready, or has failed,
 * before the first encode. onStart fires only on a successful start. Each encode queues at most
 * one input buffer and then drains whatever output is finished without waiting, so a chunk's
 * frames may come out one or more calls later. The synchronized methods keep encode and stop from
 * overlapping. After stop or a failed start, encode does nothing.
 */
package com.renvivex.libscreencamera.base;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.renvivex.libscreencamera.utils.LogHub;

import java.nio.ByteBuffer;

/**
 * AAC-LC encoder for 16-bit stereo PCM at 44.1 kHz. encode() takes PCM chunks on the caller's
 * thread; each encoded frame reaches the listener's onData with a 7-byte ADTS header, so every
 * chunk is a self-contained AAC frame (as in a .aac file).
 */
public class AudioEncoder {
    private static final String TAG = "com.renvivex.libscreencamera." + AudioEncoder.class.getSimpleName();

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;
    /**
     * Four bytes per PCM frame: two 16-bit samples.
     */
    private static final int BYTES_PER_FRAME = CHANNELS * 2;
    private static final int BIT_RATE = 128000;
    // ADTS sampling frequency index of 44100 Hz.
    private static final int FREQ_INDEX = 4;
    /**
     * encode waits up to 10 ms for a free input buffer before dropping the chunk.
     */
    private static final long INPUT_TIMEOUT_US = 10000;

    public interface AudioEncoderListener {
        void onStart();

        void onData(byte[] data);

        void onStop();
    }

    public static class Builder {
        private AudioEncoderListener callback;
        private int maxInputSize;

        public Builder callback(AudioEncoderListener callback) {
            this.callback = callback;
            return this;
        }

        // Largest PCM chunk that encode() will be given, in bytes.
        public Builder maxInputSize(int size) {
            this.maxInputSize = size;
            return this;
        }

        public AudioEncoder build() {
            AudioEncoder encoder = new AudioEncoder(callback);
            encoder.start(maxInputSize);
            return encoder;
        }
    }

    private final AudioEncoderListener listener;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private MediaCodec codec;
    private long pcmFrames;

    private AudioEncoder(AudioEncoderListener listener) {
        this.listener = listener;
    }

    private synchronized void start(int maxInputSize) {
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, CHANNELS);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        // A value of zero or less keeps the codec's default input size.
        if (maxInputSize > 0) {
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
        }
        try {
            codec = MediaCodec.createEncoderByType(MIME_TYPE);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (Exception e) {
            LogHub.print(TAG, "create audio encoder error: " + e);
            if (codec != null) {
                codec.release();
                codec = null;
            }
            return;
        }
        if (listener != null) {
            listener.onStart();
        }
    }

    /** Encodes one PCM chunk and passes on whatever AAC frames are ready. Ignored after stop(). */
    public synchronized void encode(byte[] pcm) {
        if (codec == null) {
            return;
        }
        try {
            int index = codec.dequeueInputBuffer(INPUT_TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer input = codec.getInputBuffer(index);
                input.clear();
                // A chunk larger than the input buffer is cut to fit, and the remainder is not
                // queued.
                int len = Math.min(pcm.length, input.remaining());
                input.put(pcm, 0, len);
                // Timestamps count the PCM frames queued so far rather than wall time. For
                // example, after 4096 bytes (1024 frames) the next chunk starts at 1024 * 1000000
                // / 44100 = 23219 µs.
                long ptsUs = pcmFrames * 1000000L / SAMPLE_RATE;
                pcmFrames += len / BYTES_PER_FRAME;
                codec.queueInputBuffer(index, 0, len, ptsUs, 0);
            } else {
                LogHub.print(TAG, "no audio input buffer, chunk dropped");
            }
            drain();
        } catch (IllegalStateException e) {
            LogHub.print(TAG, "audio encode error: " + e);
        }
    }

    private void drain() {
        int index;
        // A timeout of 0 polls without blocking, so the loop ends as soon as no output is ready.
        while ((index = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (index < 0) {
                // Output format or buffers changed; ADTS needs nothing from them.
                continue;
            }
            // Codec-config and empty buffers are skipped, because the ADTS header already carries
            // the profile, rate and channel count.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                // The 7 header bytes precede the payload, and the length written into the header
                // counts both.
                byte[] frame = new byte[info.size + 7];
                writeAdtsHeader(frame, frame.length);
                output.position(info.offset);
                output.get(frame, 7, info.size);
                if (listener != null) {
                    listener.onData(frame);
                }
            }
            // Every dequeued buffer goes back to the codec, skipped or not; otherwise the codec
            // would run out of output buffers.
            codec.releaseOutputBuffer(index, false);
        }
    }

    // ADTS header for one AAC-LC frame of frameLength bytes (header included), no CRC.
    static void writeAdtsHeader(byte[] packet, int frameLength) {
        int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        // 0xFFF sync word, followed in 0xF1 by MPEG-4, layer 0 and no CRC.
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF1;
        // The profile is stored minus one, and the 13-bit frame length spans bytes 3 to 5. For
        // example, frameLength 307 with AAC-LC (2), index 4 and 2 channels gives bytes 0x50, 0x80,
        // 0x26, 0x7F.
        packet[2] = (byte) (((profile - 1) << 6) + (FREQ_INDEX << 2) + (CHANNELS >> 2));
        packet[3] = (byte) (((CHANNELS & 3) << 6) + (frameLength >> 11));
        packet[4] = (byte) ((frameLength & 0x7FF) >> 3);
        packet[5] = (byte) (((frameLength & 7) << 5) + 0x1F);
        // The low bits of byte 5 and byte 6 hold buffer fullness 0x7FF (variable bit rate); the
        // last two bits mean one raw data block.
        packet[6] = (byte) 0xFC;
    }

    public synchronized void stop() {
        if (codec == null) {
            return;
        }
        try {
            // stop can throw if the codec has already failed; release still runs afterwards, so
            // the codec is freed and onStop still fires.
            codec.stop();
        } catch (IllegalStateException e) {
            LogHub.print(TAG, "stop audio encoder error: " + e);
        }
        codec.release();
        codec = null;
        if (listener != null) {
            listener.onStop();
        }
    }
}
