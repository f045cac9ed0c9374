/*
 * Extends the library camera recorder without changing its setup: every constructor forwards its
 * arguments unchanged to the matching superclass constructor. The one added behaviour is a hook:
 * when onStarted fires, the superclass handler runs first, then the optional StopListener is
 * notified.
 */
package app.camera;

import android.content.Context;

import java.util.HashMap;

import exceptions.CameraException;

public class CameraRecorder extends com.renvivex.libscreencamera.recorders.CameraRecorder {

    public interface StopListener{
        void onStop2();
    }

    /**
     * Public and null until set; setStopListener or direct assignment both replace any earlier
     * listener.
     */
    public StopListener stopListener;

    public CameraRecorder(Context context, int cameraId, int cameraViewWidth, int cameraViewHeight) throws CameraException {
        super(context, cameraId, cameraViewWidth, cameraViewHeight);
    }


    public void setStopListener(StopListener stopListener) {
        this.stopListener = stopListener;
    }

    @Override
    public void onStarted() {
        super.onStarted();
        // A missing listener is allowed, so a recorder works without ever calling setStopListener.
        if (stopListener != null) {
            stopListener.onStop2();
        }
    }

    public CameraRecorder(Context context, int cameraId, int cropWidth, int cropHeight, int filter) throws CameraException {
        super(context, cameraId, cropWidth, cropHeight, filter);
    }

    public CameraRecorder(Context context, int cameraId, int cropWidth, int cropHeight, HashMap<String, Integer> options) throws CameraException {
        super(context, cameraId, cropWidth, cropHeight, options);
    }

    public CameraRecorder(Context context, int cameraId, int cropWidth, int cropHeight, int filter, HashMap<String, Integer> options) throws CameraException {
        super(context, cameraId, cropWidth, cropHeight, filter, options);
    }
}
