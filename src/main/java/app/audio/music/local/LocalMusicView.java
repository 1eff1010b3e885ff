/*
 * The view contract that LocalMusicPresenter calls with a non-empty list of loaded local audio
 * files.
 */
package app.audio.music.local;

import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;

import ui.base.BaseView;

import java.util.ArrayList;

public interface LocalMusicView extends BaseView {
    void showLocalMusic(ArrayList<MediaResourceInfo> mediaInfoList);
}
