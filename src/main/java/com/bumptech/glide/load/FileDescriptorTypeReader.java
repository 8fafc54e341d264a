/*
 * Reads an image's type directly from a ParcelFileDescriptor, for one parser per call;
 * ImageHeaderHelpers.getTypeInternal loops over the parsers and calls it. Buffers for the wrapping
 * stream come from byteArrayPool and go back to it.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;

public final class FileDescriptorTypeReader implements ImageHeaderHelpers.TypeReader {
    public final ParcelFileDescriptorRewinder rewinder;
    public final ArrayPool byteArrayPool;

    public FileDescriptorTypeReader(ParcelFileDescriptorRewinder rewinder, ArrayPool byteArrayPool) {
        this.rewinder = rewinder;
        this.byteArrayPool = byteArrayPool;
    }

    /**
     * Opens a new stream on the descriptor for each parser. The finally block releases the stream
     * and calls rewinder.rewindAndGet() again, even when parsing throws.
     */
    public final ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
        RecyclableBufferedInputStream stream = null;
        try {
            // The descriptor is rewound first, so the parser reads from the start of the file
            // whatever earlier readers consumed.
            stream = new RecyclableBufferedInputStream(
                    new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
            return parser.getType(stream);
        } finally {
            if (stream != null) {
                // Returns the stream's buffer to byteArrayPool.
                stream.release();
            }
            // Rewinds once more, so the next parser or later reader also starts at byte 0.
            rewinder.rewindAndGet();
        }
    }
}
