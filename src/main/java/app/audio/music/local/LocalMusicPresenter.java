/*
 * Loads the device's audio files on an IO thread and passes a non-empty result to the attached
 * view on the main thread. An empty result, a detached view or an error leaves the view unchanged.
 */
package app.audio.music.local;

import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;

import app.media.audio.MediaLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LocalMusicPresenter extends LocalMusicPresenterBase {

    public void loadLocalMusic() {
        Observable.create((ObservableOnSubscribe<ArrayList<MediaResourceInfo>>) emitter -> {
            // Emits a single list and never calls onComplete. An exception from the loader reaches
            // onError, which ignores it.
            emitter.onNext(MediaLoader.loadAudioFiles());
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<MediaResourceInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<MediaResourceInfo> list) {
                        // The view may have detached while the files were loading.
                        LocalMusicView view = getView();
                        if (view == null) {
                            return;
                        }
                        // A null or empty list is dropped, so the view never receives an empty
                        // list from this path.
                        if (list == null || list.size() <= 0) {
                            return;
                        }
                        view.showLocalMusic(list);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
