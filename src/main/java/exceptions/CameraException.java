package exceptions;

/**
 * Thrown by the recorders when their video encoder could not be set up.
 */
public class CameraException extends Exception {
    public CameraException() {
        super("video encoder could not be created");
    }
}
