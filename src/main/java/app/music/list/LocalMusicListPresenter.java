/*
 * Loads recent music and hands it to the attached view; with no view attached or an empty list,
 * the view is left as it is.
 */
package app.music.list;

import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.cydalin.mid.utils.CollectionUtils;

import app.music.library.MusicUtils;

import java.util.List;

public class LocalMusicListPresenter extends MusicListPresenter {
    public void loadMusicList() {
        final List<MediaResourceInfo> musicList = MusicUtils.getRecentMusic();
        MusicListView view = getView();
        if (view == null || CollectionUtils.isEmpty(musicList)) {
            return;
        }
        view.showMusicList(musicList);
    }
}
