package app.token;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Builds a 22-character URL-safe id from a random UUID. The flag makes the first character always
 * c, d, e or f.
 */
public final class ShortUuidGenerator {

    public static final byte VERSION_FLAG = Byte.parseByte("01110000", 2);
    public static final byte VERSION_MASK = Byte.parseByte("00001111", 2);

    public final String generateId() {
        final UUID uuid = UUID.randomUUID();
        ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[17]);
        byteBuffer.putLong(uuid.getMostSignificantBits());
        byteBuffer.putLong(uuid.getLeastSignificantBits());

        byte[] byteArray = byteBuffer.array();
        // Saves byte 0 before its high nibble is replaced. 22 characters hold 132 bits, so that
        // nibble survives at the end.
        byteArray[16] = byteArray[0];
        byteArray[0] = (byte) ((byteArray[0] & VERSION_MASK) | VERSION_FLAG);

        // 11 = URL_SAFE | NO_WRAP | NO_PADDING
        final byte[] bytes = Base64.encode(byteArray, 11);
        return new String(bytes, Charset.defaultCharset()).substring(0, 22);
    }
}
