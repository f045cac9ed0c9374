/*
 * Base class for protocol messages, holding the header values that subclasses inherit: version
 * (starts at 1), command type, command id, sequence and timestamp. Each header field is tagged
 * SkipGsonSerialization, so Gson configured with MessageExclusion writes only untagged fields,
 * normally a subclass's own, into the JSON body.
 */
package com.renvivex.easiair.protocol;

import java.io.Serializable;
import java.lang.reflect.Field;

public class Message implements Serializable {

    @SkipGsonSerialization
    private byte version = 0x1;

    @SkipGsonSerialization
    private byte commandType;

    @SkipGsonSerialization
    private byte commandId;

    @SkipGsonSerialization
    private int sequence;

    @SkipGsonSerialization
    private long timestamp;

    /**
     * Sets only type, id and sequence; version keeps its default and timestamp stays 0 unless
     * setTimestamp is called.
     */
    public void buildBaseMessage(byte commandType, byte commandId, int sequence) {
        this.commandType = commandType;
        this.commandId = commandId;
        this.sequence = sequence;
    }

    public byte getCommandId() {
        return this.commandId;
    }

    public byte getCommandType() {
        return this.commandType;
    }

    public int getSequence() {
        return this.sequence;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public byte getVersion() {
        return this.version;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");

        // Climbs from the runtime class up to but excluding Object, so a subclass's fields print
        // before the inherited header fields.
        Class<?> current = this.getClass();
        while (current != Object.class) {
            Field[] fields = current.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                Object fieldValue = null;
                try {
                    fieldValue = field.get(this);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                sb.append(field.getName()).append(":").append(fieldValue).append(",  ");
            }
            current = current.getSuperclass();
        }

        // Each field appends the separator, so the last match is the trailing one and is cut; with
        // no fields nothing matches and the result is just the brackets.
        int trailIndex = sb.lastIndexOf(",  ");
        if (trailIndex != -1) {
            sb.replace(trailIndex, sb.length(), "");
        }

        sb.append("]");
        return sb.toString();
    }

    /************************************ setter ********************/
    public void setCommandId(byte commandId) {
        this.commandId = commandId;
    }

    public void setCommandType(byte commandType) {
        this.commandType = commandType;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(byte version) {
        this.version = version;
    }
}
