package transport;

/**
 * One data frame of a stream: [length][type][payload].
 */
public interface FrameData {
    int getType();

    void setType(int type);

    byte[] getData();

    void setData(byte[] data);

    int getCapacity();

    void setCapacity(int capacity);

    int getLength();

    void setLength(int length);

    long getTimestamp();
}
