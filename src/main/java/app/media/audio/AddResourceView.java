/*
 * Callbacks the presenter uses to show lists, the loading state, import results and created
 * projects; results of background work reach it on the main thread. showImportResult gets true
 * from importTemplateClips and false from checkImportSpace.
 */
package app.media.audio;

import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;

import ui.base.BaseView;
import e.e.a.e.l.model.AlbumItem;
import e.e.a.e.l.model.TemplateClip;

import java.util.ArrayList;
import java.util.List;

public interface AddResourceView extends BaseView {
    void showAlbumFolders(ArrayList<AlbumItem> list);

    void showAlbumList(ArrayList<AlbumItem> list);

    void showMediaResources(ArrayList<MediaResourceInfo> list);

    void showTemplateResources(ArrayList<MediaResourceInfo> list);

    void showTemplateClips(List<TemplateClip> clips);

    void setLoading(boolean isLoading);

    void showImportResult(boolean success, boolean isFlippedImport);

    void showProjectReady(String projectId, int index);

    void onProjectCreated(String projectId);

    void onImportFailed();
}
