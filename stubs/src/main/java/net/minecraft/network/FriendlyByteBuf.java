// Stand-in for Minecraft's FriendlyByteBuf: a growable big-endian byte buffer with separate write
// and read positions.
package net.minecraft.network;

import java.nio.ByteBuffer;

public class FriendlyByteBuf {
    private ByteBuffer bytes = ByteBuffer.allocate(64);
    private int readerIndex;

    private ByteBuffer room(int size) {
        if (bytes.remaining() < size) {
            ByteBuffer bigger = ByteBuffer.allocate(bytes.capacity() * 2 + size);
            bigger.put(bytes.flip());
            bytes = bigger;
        }
        return bytes;
    }

    public FriendlyByteBuf writeInt(int value) {
        room(4).putInt(value);
        return this;
    }

    public FriendlyByteBuf writeFloat(float value) {
        room(4).putFloat(value);
        return this;
    }

    public FriendlyByteBuf writeByte(int value) {
        room(1).put((byte) value);
        return this;
    }

    private int take(int size) {
        if (readerIndex + size > bytes.position()) {
            throw new IndexOutOfBoundsException("Read past the written bytes");
        }
        readerIndex += size;
        return readerIndex - size;
    }

    public int readInt() {
        return bytes.getInt(take(4));
    }

    public float readFloat() {
        return bytes.getFloat(take(4));
    }

    public byte readByte() {
        return bytes.get(take(1));
    }
}
