/*
 * Exercises ImageHeaderHelpers, which asks a list of ImageHeaderParser instances in turn for an
 * image type or EXIF orientation and returns the first known answer. Sources come in three forms:
 * an InputStream read with an ArrayPool, a ByteBuffer, and a file descriptor. The descriptor is
 * wrapped in a ParcelFileDescriptorRewinder and passed through the reader classes to the Internal
 * variants. The byte fixtures are written to temp files for the descriptor path. A parser that
 * consumes bytes without answering checks that each later parser still starts at the beginning of
 * the data.
 */
package com.bumptech.glide.load;

import static com.bumptech.glide.load.ImageHeaderParser.ImageType.JPEG;
import static com.bumptech.glide.load.ImageHeaderParser.ImageType.PNG_A;
import static com.bumptech.glide.load.ImageHeaderParser.ImageType.UNKNOWN;
import static org.junit.Assert.assertEquals;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageHeaderHelpersTest {

    /**
     * Casts each int to byte so values above 127 can be written unsigned; for example, 0xFF
     * becomes -1.
     */
    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    // A JPEG whose EXIF (big-endian TIFF, one IFD entry) gives orientation 6.
    static final byte[] JPEG_6 = bytes(0xFF, 0xD8, 0xFF, 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
            'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0,
            0xFF, 0xD9);
    // The head of a 1x1 PNG with colour type 6 (RGBA).
    static final byte[] PNG_RGBA = bytes(0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13,
            'I', 'H', 'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0);
    /**
     * Plain text that no parser recognises, used for the UNKNOWN and -1 results.
     */
    static final byte[] JUNK = "not an image at all, only text".getBytes();

    /**
     * Pool of reusable byte arrays, handed to the stream and descriptor calls.
     */
    final ArrayPool pool = new LruArrayPool();
    /**
     * A one-element list holding Glide's default parser.
     */
    final List<ImageHeaderParser> glide = Collections.singletonList(new DefaultImageHeaderParser());

    /**
     * Writes content to a temp file deleted at JVM exit and opens it read-only; the rewinder lets
     * each parser attempt reread from the start.
     */
    static ParcelFileDescriptorRewinder file(byte[] content) throws IOException {
        File file = File.createTempFile("image", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), content);
        return new ParcelFileDescriptorRewinder(
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
    }

    // Type and orientation through Glide's parser from a stream, a buffer and a descriptor.
    @Test
    public void findsTypeAndOrientationFromStreamBufferAndDescriptor() throws IOException {
        assertEquals(JPEG, ImageHeaderHelpers.getType(glide, new ByteArrayInputStream(JPEG_6), pool));
        assertEquals(6, ImageHeaderHelpers.getOrientation(glide, new ByteArrayInputStream(JPEG_6), pool));
        assertEquals(PNG_A, ImageHeaderHelpers.getType(glide, ByteBuffer.wrap(PNG_RGBA)));
        assertEquals(JPEG, ImageHeaderHelpers.getTypeInternal(glide, new FileDescriptorTypeReader(file(JPEG_6), pool)));
        assertEquals(6, ImageHeaderHelpers.getOrientationInternal(glide, new FileDescriptorOrientationReader(file(JPEG_6), pool)));
    }

    // Fallbacks: a parser that reads and knows nothing hands over to the next one at the start of
    // the data (unmarkable streams wrapped); none matching, a null source or no parsers give -1/UNKNOWN.
    @Test
    public void triesNextParserAndFallsBackToUnknown() throws IOException {
        // Reads 8 bytes and answers nothing. If the helper did not restore the source, the next
        // parser would miss the signature at the start and fail.
        ImageHeaderParser blind = new ImageHeaderParser() {
            public ImageType getType(InputStream is) throws IOException {
                is.read(new byte[8]);
                return UNKNOWN;
            }

            public ImageType getType(ByteBuffer buffer) {
                buffer.get(new byte[8]);
                return UNKNOWN;
            }

            public int getOrientation(InputStream is, ArrayPool arrayPool) throws IOException {
                is.read(new byte[8]);
                return -1;
            }

            public int getOrientation(ByteBuffer buffer, ArrayPool arrayPool) {
                return -1;
            }
        };
        List<ImageHeaderParser> both = Arrays.asList(blind, new DefaultImageHeaderParser());
        // PushbackInputStream does not support mark, so this passes only if the helper wraps such
        // a stream before the first parser reads it.
        assertEquals(PNG_A, ImageHeaderHelpers.getType(both, new PushbackInputStream(new ByteArrayInputStream(PNG_RGBA)), pool));
        assertEquals(6, ImageHeaderHelpers.getOrientation(both, new PushbackInputStream(new ByteArrayInputStream(JPEG_6)), pool));
        // For a ByteBuffer, the position must be put back after blind's 8-byte get before the
        // default parser sees it.
        assertEquals(PNG_A, ImageHeaderHelpers.getType(both, ByteBuffer.wrap(PNG_RGBA)));

        assertEquals(UNKNOWN, ImageHeaderHelpers.getType(glide, new ByteArrayInputStream(JUNK), pool));
        assertEquals(-1, ImageHeaderHelpers.getOrientation(glide, new ByteArrayInputStream(JUNK), pool));
        // The PNG fixture has a known type but no orientation, so the result is -1.
        assertEquals(-1, ImageHeaderHelpers.getOrientation(glide, new ByteArrayInputStream(PNG_RGBA), pool));
        assertEquals(UNKNOWN, ImageHeaderHelpers.getType(glide, ByteBuffer.wrap(JUNK)));
        assertEquals(UNKNOWN, ImageHeaderHelpers.getTypeInternal(glide, new FileDescriptorTypeReader(file(JUNK), pool)));
        assertEquals(-1, ImageHeaderHelpers.getOrientationInternal(glide, new FileDescriptorOrientationReader(file(PNG_RGBA), pool)));

        // Null sources give the fallback values rather than an exception.
        assertEquals(UNKNOWN, ImageHeaderHelpers.getType(glide, null, pool));
        assertEquals(-1, ImageHeaderHelpers.getOrientation(glide, null, pool));
        assertEquals(UNKNOWN, ImageHeaderHelpers.getType(glide, null));
        // An empty parser list also falls back, even for the valid JPEG.
        assertEquals(UNKNOWN, ImageHeaderHelpers.getType(Collections.emptyList(), new ByteArrayInputStream(JPEG_6), pool));
        assertEquals(-1, ImageHeaderHelpers.getOrientation(Collections.emptyList(), new ByteArrayInputStream(JPEG_6), pool));
    }
}
