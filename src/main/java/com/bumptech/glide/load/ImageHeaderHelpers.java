/*
 * Finds an image's orientation or type by asking a list of ImageHeaderParser objects in order and
 * stopping at the first real answer. Every parser reads the same source, so each path restores it
 * afterward: streams through mark and reset, ByteBuffers through ByteBufferUtil.rewind, and file
 * descriptors through the rewinding readers. -1 and ImageType.UNKNOWN mean no answer. A parser's
 * IOException goes to the caller, and the remaining parsers are not tried.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderHelpers {

    /**
     * Returns the first result other than -1, trying the parsers in order. Returns -1 for a null
     * stream, an empty list, or when no parser succeeds.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers, InputStream is, ArrayPool arrayPool) throws IOException {
        if (is == null) {
            return -1;
        }
        InputStream wrapped = is;
        // Streams without mark support are wrapped so that the mark and reset below work.
        if (!is.markSupported()) {
            wrapped = new RecyclableBufferedInputStream(is, arrayPool);
        }
        // 5 MB mark limit so the stream can be reset for every parser
        wrapped.mark(5242880);
        // Starting at -1 makes an empty parser list return -1 without reading anything.
        int result = -1;
        int count = parsers.size();
        for (int i = 0; i < count; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                // Each parser starts at the mark, and reset works only if the parser read no
                // further than the mark limit past it.
                result = parser.getOrientation(wrapped, arrayPool);
            } finally {
                // This runs even if the parser throws, so the next parser, or the caller, starts
                // again at the mark.
                wrapped.reset();
            }
            // Checked after the finally block, so the stream is already back at the mark when the
            // result returns, and a parser that gave -1 leaves the next one a fresh start.
            if (result != -1) {
                break;
            }
        }
        return result;
    }

    /**
     * Returns the first type other than UNKNOWN. Returns UNKNOWN for a null stream, an empty list,
     * or when no parser matches.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers,
                                                      InputStream is, ArrayPool arrayPool)
            throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        InputStream wrapped = is;
        // The same wrapping as in getOrientation: a stream without mark support gets a buffer from
        // arrayPool, so that reset is possible.
        if (!is.markSupported()) {
            wrapped = new RecyclableBufferedInputStream(is, arrayPool);
        }
        // 5 MB mark limit so the stream can be reset for every parser
        wrapped.mark(5242880);
        int count = parsers.size();
        for (int i = 0; i < count; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                // The return inside try still runs the finally block, so the caller gets the
                // stream back at its mark even when a parser matches.
                ImageHeaderParser.ImageType type = parser.getType(wrapped);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                wrapped.reset();// restart stream
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * All parsers read the same buffer. ByteBufferUtil.rewind runs after each one, even when it
     * throws. A null buffer gives UNKNOWN.
     */
    public static ImageHeaderParser.ImageType getType(
            List<ImageHeaderParser> parsers, ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        int count = parsers.size();
        for (int i = 0; i < count; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                // The parser moves the buffer's position forward; the rewind in the finally block
                // puts it back at the start before the next parser runs or the result returns.
                ImageHeaderParser.ImageType type = parser.getType(buffer);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                ByteBufferUtil.rewind(buffer);
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }



    /**
     * reader must be a FileDescriptorOrientationReader. Any other implementation fails the cast
     * with a ClassCastException.
     */
    public static int getOrientationInternal(List<ImageHeaderParser> parsers, OrientationReader reader) throws IOException {
        // Unlike the stream versions, each parser gets a fresh stream from the reader, which does
        // its own rewinding, so nothing is reset here.
        int count = parsers.size();
        for (int i = 0; i < count; i++) {
            ImageHeaderParser parser = parsers.get(i);
            int result = ((FileDescriptorOrientationReader) reader).getOrientationAndRewind(parser);
            if (result != -1) {
                return result;
            }
        }
        return -1;
    }


    // Reads the orientation from a file descriptor with a given parser
    public interface OrientationReader {
    }
    /**
     * reader must be a FileDescriptorTypeReader. Any other implementation fails the cast with a
     * ClassCastException.
     */
    public static ImageHeaderParser.ImageType getTypeInternal(List<ImageHeaderParser> parsers, TypeReader reader)
            throws IOException {
        // An empty list returns UNKNOWN without touching the descriptor.
        int count = parsers.size();
        for (int i = 0; i < count; i++) {
            ImageHeaderParser parser = parsers.get(i);
            ImageHeaderParser.ImageType type = ((FileDescriptorTypeReader) reader).getTypeAndRewind(parser);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
    // Reads the image type from a file descriptor with a given parser
    public interface TypeReader {
    }
}
