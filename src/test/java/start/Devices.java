package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaCrypto;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.view.Surface;

import com.renvivex.libscreencamera.base.AudioEncoder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's media hardware, which Robolectric lacks, at the device boundary: the system's answer to
 * the capture-consent dialog with its projection token, and the hardware H.264 encoder. The encoder is
 * a ShadowMediaCodec codec that emits Annex-B NAL units (SPS and PPS first after each configure, then
 * an IDR picture, then others); a test puts pictures into it where the GPU would draw them into the
 * encoder's input surface, and the app's own classes take its output from there.
 */
public final class Devices {
    private static final byte[] SPS = {0, 0, 0, 1, 0x67, 0x42, (byte) 0x80, 0x28, (byte) 0xDA};
    private static final byte[] PPS = {0, 0, 0, 1, 0x68, (byte) 0xCE, 0x06, (byte) 0xE2};

    /** The formats the video encoder was configured with, last one last. */
    public static final List<MediaFormat> encoderFormats = new CopyOnWriteArrayList<>();

    private Devices() {
    }

    /** The encoders, the back camera, and the permissions the user granted the app. */
    public static void install() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, new H264()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        encoderFormats.clear();
    }

    /** The user's choice in the system's capture-consent dialog that the activity opened. */
    public static void consent(Activity activity, boolean allow) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        if (allow) {
            IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                    new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "applyVirtualDisplayFlags":
                                return args[0];
                            case "getTaskId":
                                return -1;
                            case "asBinder":
                                return null;
                            default:
                                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                        }
                    });
            Binder token = new Binder();
            token.attachInterface(projection, IMediaProjection.class.getName());
            result.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        }
        shadowOf(activity).receiveResult(request, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
    }

    /**
     * The sound other apps play, as the app's playback capture would read it: 10 ms PCM chunks into the
     * app's own AAC encoder, whose frames go to the listener. (AudioRecorder reads into a direct buffer
     * and copies out of its array; ART's direct buffers have one, the JVM's don't, so here it stops at prepare.)
     */
    public static void playSound(AudioEncoder.AudioEncoderListener listener, int chunks) {
        AudioEncoder encoder = new AudioEncoder.Builder().callback(listener).maxInputSize(1764).build();
        for (int i = 0; i < chunks; i++) {
            encoder.encode(new byte[1764]);
        }
        encoder.stop();
    }

    /** The hardware encoder behind one of the app's recorders (a libscreencamera BaseRecorder), once it is configured. */
    public static MediaCodec encoderOf(Object recorder) {
        Object renderer = recorder == null ? null : ReflectionHelpers.getField(recorder, "renderer");
        return renderer == null ? null : ReflectionHelpers.getField(renderer, "codec");
    }

    /** Draws pictures into the encoder: the first comes out as SPS and PPS, the next as an IDR picture. */
    public static void draw(MediaCodec codec, int pictures) throws InterruptedException {
        for (int i = 0; i < pictures; i++) {
            int flags = i == 0 ? MediaCodec.BUFFER_FLAG_CODEC_CONFIG : i == 1 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            byte[] picture = new byte[100 + i];
            long pts = i * 33_000L;
            if (!AppStart.await(() -> queue(codec, picture, pts, flags), 5_000)) {
                throw new AssertionError("the encoder took no picture");
            }
        }
    }

    // Asynchronous codecs hand their free input buffers to the app's callback; try each.
    private static boolean queue(MediaCodec codec, byte[] picture, long pts, int flags) {
        for (int index = 0; index < 10; index++) {
            try {
                ByteBuffer input = codec.getInputBuffer(index);
                if (input == null) {
                    continue;
                }
                input.clear();
                input.put(picture);
                codec.queueInputBuffer(index, 0, picture.length, pts, flags);
                return true;
            } catch (IllegalStateException e) {
                // not free now
            }
        }
        return false;
    }

    private static class H264 implements ShadowMediaCodec.CodecConfig.Codec {
        private int pictures;

        @Override
        public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
            pictures = 0;
            encoderFormats.add(format);
        }

        @Override
        public void process(ByteBuffer in, ByteBuffer out) {
            if (pictures++ == 0) {
                out.put(SPS).put(PPS);
                return;
            }
            out.put(new byte[]{0, 0, 0, 1, (byte) (pictures == 2 ? 0x65 : 0x41)});
            out.put(in);
        }
    }
}
