package controllerkit;

/**
 * What a controller pad hears from TouchHandler. Each call carries the id of the touched view.
 */
public interface PadListener {
    /**
     * The view set as the button pointer was pressed.
     */
    void onButtonDown(int id);

    void onButtonUp(int id);

    /**
     * A drag moved by (x, y) pixels since the previous event.
     */
    void onMove(int id, float x, float y);

    /**
     * A drag moved vertically; distance has the opposite sign of the move.
     */
    void onScroll(int id, float distance);

    /**
     * A short tap.
     */
    void onLeftClick(int id);

    /**
     * A long press.
     */
    void onRightClick(int id);
}
