package com.altemex.edu.oraleval.sdk.sep15.privprotocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;

/**
 * A private-protocol packet: an 8-byte head (16-bit type, 16-bit code, 32-bit body length, big-endian), then the
 * body, a run of attributes. Type 1 starts an evaluation, 16 stops it (224 stops it for a later result), a voice
 * packet carries Opus frames in its one attribute.
 */
public class Packet {
    public static final int HEAD_LENGTH = 8;
    public static final int TYPE_VOICE = 2;
    public static final int KEY_VOICE = 40;

    private final int type;
    private final Set<Attribute> attributes;

    public Packet(int type, Set<Attribute> attributes) {
        this.type = type;
        this.attributes = attributes;
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        for (Attribute a : attributes) {
            byte[] value = a.value == null ? new byte[0] : a.value.getBytes(StandardCharsets.UTF_8);
            out.writeShort(a.key);
            out.writeShort(value.length);
            out.write(value);
        }
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        out = new DataOutputStream(packet);
        out.writeShort(type);
        out.writeShort(0);
        out.writeInt(body.size());
        body.writeTo(out);
        return packet.toByteArray();
    }

    /** Starts a voice packet at the buffer's start: its head and the voice attribute's key, lengths to come. */
    public static void beginPacket(java.nio.ByteBuffer bb) {
        bb.putShort((short) TYPE_VOICE).putShort((short) 0).putInt(0);
        bb.putShort((short) KEY_VOICE).putShort((short) 0);
    }

    /** Writes the length of the frames put since {@link #beginPacket}. */
    public static void endPayload(java.nio.ByteBuffer bb) {
        bb.putShort(HEAD_LENGTH + 2, (short) (bb.position() - HEAD_LENGTH - 4));
    }

    /** Writes the body length into the head. */
    public static void finishPacket(java.nio.ByteBuffer bb) {
        bb.putInt(4, bb.position() - HEAD_LENGTH);
    }
}
