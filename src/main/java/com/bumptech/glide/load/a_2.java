package com.bumptech.glide.load;

import a3.w_2;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

public final class a_2 implements c_2.b_2 {
    public final ParcelFileDescriptorRewinder a;
    public final u2.b_2 b;

    public a_2(ParcelFileDescriptorRewinder rewinder, u2.b_2 byteArrayPool) {
        this.a = rewinder;
        this.b = byteArrayPool;
    }

    /**
     * Opens a new stream on the descriptor for each parser. The finally block releases the stream
     * and calls a.a() again, even when parsing throws.
     */
    public final ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
        w_2 stream = null;
        try {
            stream = new w_2(
                    new FileInputStream(a.a().getFileDescriptor()), b);
            return parser.d(stream);
        } finally {
            if (stream != null) {
                stream.release();
            }
            a.a();
        }
    }
}
