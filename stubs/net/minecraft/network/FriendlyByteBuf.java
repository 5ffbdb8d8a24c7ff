// Stand-in for the game's FriendlyByteBuf (Minecraft is not served): var-ints and length-prefixed UTF-8 strings as bytes.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public FriendlyByteBuf m_130130_(int value) {
        return writeVarInt(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public int m_130242_() {
        return readVarInt();
    }

    /**
     * Throws IllegalArgumentException here; the game throws Netty's EncoderException.
     */
    public FriendlyByteBuf writeUtf(String text, int maxLength) {
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] encoded = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(encoded.length);
        for (byte value : encoded) writeByte(value);
        return this;
    }

    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        return writeUtf(text, maxLength);
    }

    /**
     * Bad input throws IllegalStateException here, where the game throws Netty's DecoderException.
     */
    public String readUtf(int maxLength) {
        int length = readVarInt();
        // A UTF-8 character takes at most three bytes for each UTF-16 unit.
        if (length < 0 || length > maxLength * 3 || length > writerIndex - readerIndex) {
            throw new IllegalStateException("Bad string length " + length + " (max " + maxLength + ")");
        }
        String text = new String(bytes, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        if (text.length() > maxLength) {
            throw new IllegalStateException("String too long (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    public String m_130136_(int maxLength) {
        return readUtf(maxLength);
    }

    private void writeByte(int value) {
        if (writerIndex == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        bytes[writerIndex++] = (byte) value;
    }

    private byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("No bytes left to read");
        return bytes[readerIndex++];
    }
}
