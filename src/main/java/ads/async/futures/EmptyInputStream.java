/*
 * Input stream with no data: every read returns -1, end of stream, at once.
 */
package ads.async.futures;

import java.io.InputStream;

public final class EmptyInputStream extends InputStream {
    public EmptyInputStream(StreamOwner owner) {
    }

    @Override // java.io.InputStream
    public final int read() {
        return -1;
    }
}
