/*
 * Holds the record for a downloadable item. On top of the shared fields kept by ResourceRecord, it
 * stores file names derived from the download URL and the cover URL, plus a language code. The
 * ExtendedTaskInfo getters return these values: getTag gives the cover file name, getExtra the
 * language and getPriority the download file name. toFileName turns a URL into a file name and
 * falls back to a random UUID when it cannot derive one.
 */
package app.resource.base;

import android.text.TextUtils;

import app.download.model.ExtendedTaskInfo;
import app.download.model.TaskStore;
import app.util2.FileUtils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DownloadedResource extends ResourceRecord implements ExtendedTaskInfo {

    public final String fileName;
    public final String coverFileName;
    public final String languageCode;

    public DownloadedResource(TaskStore store,
                                 String key,
                                 int level,
                                 String downloadUrl,
                                 String coverUrl,
                                 String language,
                                 int typeId,
                                 String extraJson,
                                 String sourceUrl,
                                 String iconUrl,
                                 String backgroundUrl,
                                 String deviceInfo) {
        super(store, key, level, typeId, extraJson, sourceUrl, iconUrl, backgroundUrl, deviceInfo);
        // Both names are computed once, at construction, so an empty URL gives a different random
        // UUID for each new instance.
        this.fileName = toFileName(downloadUrl);
        this.coverFileName = toFileName(coverUrl);
        this.languageCode = language;
    }

    @Override
    public String getTag() {
        return coverFileName;
    }

    @Override
    public String getExtra() {
        return languageCode;
    }

    @Override
    public String getPriority() {
        return fileName;
    }

    /**
     * Decodes percent-escapes as UTF-8 and takes a name through FileUtils.getFileName. A trailing
     * query is cut only when the last '?' comes after the last '.'. For example, if getFileName
     * yields 'clip.mp4?v=2', then '.' is at 4 and '?' is at 8, so the result is 'clip.mp4'.
     */
    public static String toFileName(String fileUrl) {
        if(TextUtils.isEmpty(fileUrl)) {
            return UUID.randomUUID().toString();
        }
        String fileName = null;
        try {
            String unescaped = URLDecoder.decode(fileUrl, StandardCharsets.UTF_8.name());
            fileName = FileUtils.getFileName(unescaped);
            int firstIndex = fileName.lastIndexOf(".");
            int lastIndex = fileName.lastIndexOf("?");
            if(firstIndex < lastIndex) {
                fileName = fileName.substring(0, lastIndex);
            }
        } catch (Exception e) {

        }
        // fileName is still null here when decoding threw, or when getFileName gave null and
        // lastIndexOf then threw; both cases end in a fresh random UUID.
        if(fileName == null) {
            fileName = UUID.randomUUID().toString();
        }
        return fileName;
    }
}
