/*
 * View contract for screens that show a list of music items supplied by a presenter.
 */
package app.music.list;

import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;

import ui.base.BaseView;

import java.util.List;

public interface MusicListView extends BaseView {
    void showMusicList(List<MediaResourceInfo> musicList);
}
