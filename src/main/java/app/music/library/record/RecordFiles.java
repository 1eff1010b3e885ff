/*
 * Moves a finished recording from its temporary cache file into a per-name folder under the
 * recordings directory, numbering the files so none is overwritten.
 */
package app.music.library.record;

import android.text.TextUtils;

import app.config.StorageDirs;
import app.util2.FileUtils;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public final class RecordFiles {

    public static File newTempRecordFile() {
        return new File(StorageDirs.cacheDir(), UUID.randomUUID().toString());
    }

    /**
     * Returns null when the source is not an existing regular file, or when neither rename nor
     * copy works; an empty name falls back to a random UUID folder.
     */
    public static File organizeRecordFile(File file, String recordName, boolean wav) {
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }
        if (TextUtils.isEmpty(recordName)) {
            recordName = UUID.randomUUID().toString();
        }
        File recordDir = new File(StorageDirs.recordingsDir(), recordName);
        recordDir.mkdirs();

        // 重命名录音文件名
        File newFile = null;
        // Tries Record_01, Record_02 and so on until a name is free; with Record_01.wav and
        // Record_02.wav present, index 3 is chosen.
        for (int index = 1; newFile == null || newFile.exists(); index++) {
            newFile = new File(recordDir, String.format(
                    Locale.US, wav ? "Record_%02d.wav" : "Record_%02d.pcm", index));
        }

        // 移动到录音分类文件夹
        if (file.renameTo(newFile)) {
            return newFile;
        } else if (FileUtils.copyFile(file, newFile)) {
            return newFile;
        } else {
            return null;
        }
    }
}
