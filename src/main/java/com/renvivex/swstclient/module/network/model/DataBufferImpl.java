/*
 * Pooled FrameData buffer whose byte array only ever grows, with separate type and length fields.
 * Callers must set capacity before copying in data, because setData copies exactly capacity bytes.
 * Length is stored as given and is not checked against capacity.
 */
package com.renvivex.swstclient.module.network.model;

import transport.FrameData;

public class DataBufferImpl implements FrameData {
    /**
     * 512 KiB, i.e. 524288 bytes, allocated for each new buffer.
     */
    private static final int DEFAULT_CAPACITY = 1024 * 512;
    private byte[] data;
    private int type;
    private int length;
    private int capacity;

    public DataBufferImpl() {
        setCapacity(DEFAULT_CAPACITY);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public void setCapacity(int capacity) {
        this.capacity = capacity;
        if (data == null) {
            data = new byte[capacity];
        }
        // The array is replaced only when it is too small, and the new array does not keep the old
        // contents; e.g. with the default 524288-byte array, setCapacity(100) keeps that array and
        // only records 100.
        if (data.length < capacity) {
            data = new byte[capacity];
        }
    }

    @Override
    public void setType(int messageType) {
        this.type = messageType;
    }

    @Override
    public void setData(byte[] payload) {
        // payload must hold at least capacity bytes, or arraycopy throws
        // ArrayIndexOutOfBoundsException; bytes past capacity are ignored.
        System.arraycopy(payload, 0, data, 0, capacity);
    }

    @Override
    public int getCapacity() {
        return capacity;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Stream senders put the frame's time in ms into the type field.
     */
    @Override
    public long getTimestamp() {
        return type;
    }
}
