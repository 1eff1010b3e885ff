package app.util;

import android.os.Environment;

public class StorageUtils2 {

    public static long getAvailableStorage() {
        try {
            // Usable bytes on primary external storage. On failure it assumes 1000 MiB.
            return Environment.getExternalStorageDirectory().getUsableSpace();
        } catch (Exception e) {
            return 1000 * 1024 * 1024;
        }
    }

    public static long estimateSize(int bitrateKbps, long videoDurMs) {
        // kbps × ms / 8 gives bytes, plus a 10% margin: 8000 kbps over 1000 ms gives 1,100,000.
        long sizeEstimate = (long) (bitrateKbps * 1.1f * videoDurMs / 8);
        return sizeEstimate;
    }
}
