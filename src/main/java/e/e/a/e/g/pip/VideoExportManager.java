/*
 * Hands a chosen media list to the importer, first removing the selected picture-in-picture clip
 * when a positive clip id is given. One shared instance is served by getInstance through a nested
 * holder class.
 */
package e.e.a.e.g.pip;

import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;

import app.logging2.Logger;
import app.editor.clip.ClipEditManager;
import app.media.audio.ResourceManager;

import java.util.List;

public final class VideoExportManager  {
    public static String TAG = "q0";
    public VideoExportManager() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when SingletonHolder is first initialized, with no
     * explicit locking.
     */
    public static class SingletonHolder {
        public static final VideoExportManager INSTANCE = new VideoExportManager();

        public static VideoExportManager getInstance() {
            return INSTANCE;
        }
    }

    public static VideoExportManager getInstance() {
        return VideoExportManager.SingletonHolder.getInstance();
    }

    /**
     * An id of zero or less imports at once. Otherwise the import runs only when the edit manager,
     * its data source and the clip for the id all exist, and a clip of another type is kept while
     * the list is still imported.
     */
    public void applySelection(List<MediaResourceInfo> mediaList, int selectedPipId, boolean isMainTrack) {
        Logger.debug(TAG, "selectedPipId==" + selectedPipId);
        if (selectedPipId <= 0) {
            ResourceManager.obtainImporter().setMediaList(mediaList);
            ResourceManager.obtainImporter().startImport(true, 5);
        } else {
            ClipEditManager editManager = ClipEditManager.getInstance();
            if (editManager != null && editManager.getDataSource() != null) {
                Clip selectedClip = editManager.getDataSource().getClipBy(selectedPipId);
                if (selectedClip == null) {
                    return;
                }
                // the selected clip is removed first when it is a PiP clip
                if (selectedClip.type == ClipType.TYPE_CLIP_PIP) {
                    editManager.deleteClip(selectedClip);
                }
                ResourceManager.obtainImporter().setMediaList(mediaList);
                ResourceManager.obtainImporter().startImport(true, 5);
            }
        }
    }
}
