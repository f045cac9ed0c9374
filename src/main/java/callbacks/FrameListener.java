package callbacks;

/**
 * Receives a recorder's encoded H.264 output. The data array is reused by the encoder, so only the
 * first len bytes are valid and must be copied if kept. pts is in milliseconds.
 */
public interface FrameListener {
    void onFrame(byte[] data, int len, long pts);

    // SPS/PPS, delivered before every key frame.
    void onConfigFrame(byte[] data, int len, long pts);

    void onError(int code, String msg);
}
