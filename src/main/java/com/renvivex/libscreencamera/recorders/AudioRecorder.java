/*
 * Captures the audio that other apps play, through a MediaProjection, as 16-bit stereo PCM, and
 * passes fixed-size chunks to an AudioListener. By default that listener feeds each chunk to an
 * AudioEncoder. prepare must succeed first: it builds the capture AudioRecord and the encoder.
 * startRecording then starts a high-priority thread that reads 10 ms chunks until stopRecording
 * clears its running flag. stopRecording stops the encoder, waits for the thread to stop the
 * AudioRecord, and then releases it.
 */
package com.renvivex.libscreencamera.recorders;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Process;

import androidx.annotation.Nullable;

import com.renvivex.libscreencamera.base.AudioEncoder;
import com.renvivex.libscreencamera.utils.LogHub;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class AudioRecorder {
    private static final String TAG = "AudioRecorder";

    public static final int ENCODING_PCM_16BIT = 2;

    private static final int BUFFER_DURATION_MS = 10;
    private static final int CHUNK_MS = 100;

    public static final int CHANNELS = 2;
    private static final int BYTES_PER_SAMPLE = 2;
    public static final int SAMPLE_RATE = 44100;

    /**
     * Callbacks run on the record thread, not on the thread that started recording.
     */
    public interface AudioListener {

        /**
         * Receive audio raw data
         */
        void onAudioData(byte[] data);

        /**
         * Called when reading audio data fails
         *
         * @param msg error message
         */
        void onError(String msg);

        /**
         * Called after the recorder has stopped
         */
        void onStop();
    }

    @Nullable
    private RecordThread recordThread;

    private MediaProjection projection;

    private AudioRecord audioRecord;
    @Nullable
    private ByteBuffer buffer;

    private AudioEncoder.AudioEncoderListener config;

    private AudioEncoder sink;

    /**
     * Default sink forwards chunks to the encoder built in prepare, so prepare must have succeeded
     * before recording; replaced by setListener.
     */
    private AudioListener listener = new AudioListener() {
        @Override
        public void onAudioData(byte[] data) {
            sink.encode(data);
        }

        @Override
        public void onError(String msg) {
            LogHub.print(TAG, "audio recorder error: " + msg);
        }

        @Override
        public void onStop() {
            LogHub.print(TAG, "recorder onStop");
        }
    };

    public AudioRecorder(MediaProjection projection, AudioEncoder.AudioEncoderListener config, String audioFilePath) {
        this.projection = projection;
        this.config = config;
    }

    /**
     * Maps an encoding constant to its sample width in bytes; any encoding not listed throws
     * IllegalArgumentException.
     */
    private static int toBytesPerSample(int encoding) {
        switch (encoding) {
            case AudioFormat.ENCODING_DEFAULT:
            case AudioFormat.ENCODING_PCM_16BIT:
            case AudioFormat.ENCODING_IEC61937:
                return 2;
            case AudioFormat.ENCODING_PCM_8BIT:
                return 1;
            case AudioFormat.ENCODING_PCM_FLOAT:
            case 10:
                return 4;
            case AudioFormat.ENCODING_INVALID:
            default:
                throw new IllegalArgumentException("Bad audio format " + encoding);
        }
    }

    public static String describeThread() {
        return "@[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
    }

    private void releaseAudioResources() {
        LogHub.print(TAG, "releaseAudioResources");
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Returns false without side effects when there is no projection; later failures release any
     * AudioRecord already created. Only app audio with the usages listed below is captured.
     */
    public boolean prepare(int sampleRate) {
        if (projection == null) {
            LogHub.print(TAG, "media projection is null");
            return false;
        }

        AudioPlaybackCaptureConfiguration configuration = new AudioPlaybackCaptureConfiguration.Builder(projection)
                .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                .addMatchingUsage(AudioAttributes.USAGE_GAME)
                .addMatchingUsage(AudioAttributes.USAGE_ALARM)
                .addMatchingUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        // One read covers 10 ms: at 44100 Hz that is 441 frames, times 2 channels, times 2 bytes,
        // giving 1764 bytes.
        int bufferSizeInBytes = toBytesPerSample(ENCODING_PCM_16BIT) * CHANNELS * (sampleRate / 100);
        buffer = ByteBuffer.allocateDirect(bufferSizeInBytes);
        // The read loop copies out of buffer.array(), so a buffer without a backing array cannot
        // be used.
        if (!buffer.hasArray()) {
            LogHub.print(TAG, "ByteBuffer does not have backing array.");
            return false;
        }
        LogHub.print(TAG, "byteBuffer.capacity: " + buffer.capacity());
        int channelMask = channelMask(CHANNELS);
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelMask, ENCODING_PCM_16BIT);

        // getMinBufferSize reports failure through these negative codes rather than an exception.
        if (minBufferSize == AudioRecord.ERROR
                || minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            LogHub.print(TAG, "AudioRecord.getMinBufferSize failed: " + minBufferSize);
            return false;
        }

        LogHub.print(TAG, "AudioRecord.getMinBufferSize: " + minBufferSize);
        // Use a larger buffer than the minimum required when creating the
        // AudioRecord instance.
        int bufferSizeInBytes2 = Math.max(2 * minBufferSize, buffer.capacity());
        // For example, a minimum of 3528 gives max(7056, 1764) = 7056 bytes for the internal
        // buffer.
        LogHub.print(TAG, "bufferSizeInBytes: " + bufferSizeInBytes2);

        // Playback capture needs API 29 (Q); on older versions prepare simply fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                audioRecord = new AudioRecord.Builder()
                        .setAudioPlaybackCaptureConfig(configuration)
                        .setAudioFormat(new AudioFormat.Builder()
                                .setEncoding(ENCODING_PCM_16BIT)
                                .setSampleRate(sampleRate)
                                .setChannelMask(channelMask)
                                .build())
                        .setBufferSizeInBytes(bufferSizeInBytes2)
                        .build();
            } catch (UnsupportedOperationException e) {
                LogHub.print(TAG, "catch exception: " + e);
                releaseAudioResources();
                return false;
            }

        } else {
            return false;
        }

        // A builder can return an object that did not initialize, so the state is checked and the
        // record released on failure.
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            LogHub.print(TAG, "Creation or initialization of audio recorder failed.");
            releaseAudioResources();
            return false;
        }

        // The encoder's maximum input size is the AudioRecord buffer size, which is never smaller
        // than one 1764-byte chunk.
        sink = new AudioEncoder.Builder()
                .callback(config)
                .maxInputSize(bufferSizeInBytes2)
                .build();
        return true;
    }

    public void setListener(AudioListener listener) {
        this.listener = listener;
    }

    /**
     * Requires a prior successful prepare; returns false when the record cannot start or does not
     * reach the recording state, and in those cases no thread is started.
     */
    public boolean startRecording() {
        LogHub.print(TAG, "start recording");
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            LogHub.print(TAG, "AudioRecord.startRecording failed: " + e.getMessage());
            return false;
        }

        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            LogHub.print(TAG, "AudioRecord.startRecording failed - incorrect state :"
                    + audioRecord.getRecordingState());
            return false;
        }

        // A new thread is created each time, because the previous one is dropped in stopRecording.
        recordThread = new RecordThread("AudioRecordThread");
        recordThread.start();

        return true;
    }

    /**
     * Safe to call before startRecording: it then only releases the AudioRecord.
     */
    public void stopRecording() {
        LogHub.print(TAG, "stop recording");

        // With no running thread, only the audio record is released.
        if (recordThread == null) {
            releaseAudioResources();
            return;
        }

        // The encoder is stopped before the thread, so chunks read in the last loop pass can reach
        // a stopped encoder.
        if (sink != null) sink.stop();

        RecordThread thread = recordThread;
        thread.stopThread();
        recordThread = null;
        // When stop is requested from the record thread itself (for example from a listener
        // callback), joining would wait on itself forever, so the join is skipped.
        if (thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        // Released only after the join, because the thread calls audioRecord.stop as it exits.
        releaseAudioResources();
    }

    private int channelMask(int channels) {
        return channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
    }

    private class RecordThread extends Thread {
        /**
         * Volatile so the flag cleared by stopThread on another thread is seen by the read loop.
         */
        private volatile boolean running = true;

        public RecordThread(String name) {
            super(name);
        }

        public void stopThread() {
            LogHub.print(TAG, "stop AudioRecordThread");
            running = false;
        }

        @Override
        public void run() {

            // Urgent audio priority helps keep reads on time and avoid gaps in the capture.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

            LogHub.print(TAG, "AudioRecordThread" + describeThread());

            while (running) {
                // Blocking read of exactly one chunk into the shared direct buffer.
                int bytesRead = audioRecord.read(buffer, buffer.capacity());
                // A short or negative read is logged and dropped; the loop keeps reading unless
                // the error says the record is in an invalid state.
                if (bytesRead != buffer.capacity()) {
                    String err = "AudioRecord.read failed: " + bytesRead;
                    LogHub.print(TAG, err);

                    // Only this error ends the loop from inside; the listener gets an error and
                    // the record is then stopped below.
                    if (bytesRead == AudioRecord.ERROR_INVALID_OPERATION) {
                        running = false;

                        if (listener != null) listener.onError(err);
                    }
                } else {
                    if (listener != null) {
                        // Copies the chunk out, because the same buffer is overwritten by the next
                        // read while the listener may still hold the array.
                        byte[] byteBuffer = Arrays.copyOfRange(
                                buffer.array(),
                                buffer.arrayOffset(),
                                buffer.capacity() + buffer.arrayOffset());

                        listener.onAudioData(byteBuffer);
                    }
                }
            }

            // Runs whether the loop ended through stopThread or through an error; onStop fires
            // only when stop succeeds.
            try {
                if (audioRecord != null) {
                    audioRecord.stop();
                    if (listener != null) listener.onStop();
                }
            } catch (IllegalStateException e) {
                LogHub.print(TAG, "AudioRecord.stop failed: " + e.getMessage());
            }
        }
    }
}
