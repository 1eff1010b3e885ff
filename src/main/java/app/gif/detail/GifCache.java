/*
 * A process-wide singleton that finds a GIF's stored file in the GIF task store by its only key
 * and records applied GIFs, as JSON, under the current user id. It also hands out increasing
 * tokens: applyResult stamps a job with a new id and remembers it as the latest, and isChanged
 * reports whether a job's token differs from that latest id.
 */
package app.gif.detail;

import com.belnebex.promovie.imovieaction.giphy.bean.GifDetailBean;
import com.cydalin.common.gson.GsonHelper;

import app.resource.model.ResourceIndex;
import app.download.task.ResourceDownloadManager;
import app.entitlement.UserManager;
import app.record2.RecordRepositoryProvider;

import java.io.File;

public class GifCache {

    private int counter = 0;
    private int index;

    private GifCache() {
    }

    /**
     * Joins the stored entry's directory with the small URL from its last '/' onward; returns null
     * when nothing is stored for the key.
     */
    public String getLocalPath(GifDetailBean item) {
        ResourceIndex request = (ResourceIndex) ResourceDownloadManager.getInstance().getGifStore().findByName(item.getOnlyKey());
        if (request != null) {
            String fileName = item.getSmallUrl().substring(item.getSmallUrl().lastIndexOf("/"));
            return request.getEntry().getDirectoryName() + File.separator + fileName;
        }
        return null;
    }

    public String getFilePath(GifDetailBean item) {
        ResourceIndex request = (ResourceIndex) ResourceDownloadManager.getInstance().getGifStore().findByName(item.getOnlyKey());
        if (request != null) {
           return request.getEntry().getPath();
        }
        return null;
    }

    /**
     * The local path stays null when the item was never downloaded, and the record is added
     * anyway.
     */
    public void saveGif(GifDetailBean item) {
        ResourceIndex request = (ResourceIndex) ResourceDownloadManager.getInstance().getGifStore().findByName(item.getOnlyKey());
        String localPath = null;
        if (request != null) {
            localPath = request.getEntry().getPath();
        }
        RecordRepositoryProvider.getRepository().addRecord(currentUserId(), item.getName(),
                localPath, GsonHelper.toJson(item));
    }

    public static GifCache getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Returns false for a null job, a null token, or a token that does not cast to int. Example:
     * after tokens 1 and 2 have been applied, a job holding 1 reports changed.
     */
    public boolean isChanged(GifDetailJob job) {
        if (job == null || job.getToken() == null) {
            return false;
        }
        try {
            return ((int) job.getToken()) != index;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * With applyToken false the job keeps its token and the latest id is unchanged.
     */
    public void applyResult(GifDetailJob job, boolean applyToken) {
        if (!applyToken) {
            return;
        }
        int id = nextId();
        job.setToken(id);
        index = (int) job.getToken();
    }

    private int nextId() {
        return ++counter;
    }

    String currentUserId() {
        return String.valueOf(UserManager.getInstance().getUserId());
    }

    /**
     * The JVM creates INSTANCE once, on the first call to get, under its class-initialisation
     * rules.
     */
    private static class InstanceHolder {
        private static final GifCache INSTANCE = new GifCache();

        static GifCache get() {
            return INSTANCE;
        }
    }
}
