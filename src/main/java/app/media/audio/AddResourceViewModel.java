/*
 * Holds the observable state for a resource picker screen: lists of image, color and video
 * entries, image albums, the selected tab, index, color and video, and a count. Each getter
 * creates its MutableLiveData on first call and returns that same instance afterwards, so
 * observers and writers that go through the getters share one holder. The fields are public, so
 * code that reads them directly before the matching getter has run sees null.
 */
package app.media.audio;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;

import java.util.ArrayList;

public class AddResourceViewModel extends ViewModel {

    public MutableLiveData<ArrayList<MediaResourceInfo>> imageList;
    public MutableLiveData<ArrayList<MediaResourceInfo>> colorList;
    public MutableLiveData<ArrayList<MediaResourceInfo>> videoList;
    public MutableLiveData<ArrayList<MediaResourceInfo>> imageAlbums;
    /**
     * These Integer holders are created with the no-argument constructor, so getValue returns null
     * until something sets or posts a value.
     */
    public MutableLiveData<Integer> selectedTab;
    public MutableLiveData<Integer> selectedIndex;
    public MutableLiveData<Integer> selectedColor;
    public MutableLiveData<Integer> selectedVideo;
    public MutableLiveData<Integer> count;

    public MutableLiveData<ArrayList<MediaResourceInfo>> getImageList() {
        if(imageList == null) {
            imageList = new MutableLiveData<>();
        }
        return imageList;
    }
    public MutableLiveData<ArrayList<MediaResourceInfo>> getVideoList() {
        if(videoList == null) {
            videoList = new MutableLiveData<>();
        }
        return videoList;
    }

    public MutableLiveData<ArrayList<MediaResourceInfo>> getImageAlbums() {
        if(imageAlbums == null) {
            imageAlbums = new MutableLiveData<>();
        }
        return imageAlbums;
    }
    public MutableLiveData<Integer> getSelectedTab() {
        if(selectedTab == null) {
            selectedTab = new MutableLiveData<>();
        }
        return selectedTab;
    }
    public MutableLiveData<Integer> getSelectedColor() {
        if(selectedColor == null) {
            selectedColor = new MutableLiveData<>();
        }
        return selectedColor;
    }
    public MutableLiveData<Integer> getSelectedVideo() {
        if(selectedVideo == null) {
            selectedVideo = new MutableLiveData<>();
        }
        return selectedVideo;
    }
    public MutableLiveData<Integer> getSelectedIndex() {
        if(selectedIndex == null) {
            selectedIndex = new MutableLiveData<>();
        }
        return selectedIndex;
    }
    public MutableLiveData<ArrayList<MediaResourceInfo>> getColorList() {
        if(colorList == null) {
            colorList = new MutableLiveData<>();
        }
        return colorList;
    }

    public MutableLiveData<Integer> getCount() {
        if(count == null) {
            count = new MutableLiveData<>();
        }
        return count;
    }
}
