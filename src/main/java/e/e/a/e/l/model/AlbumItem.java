/*
 * A serializable album: a name plus a list of media entries that addAlbumFile appends to and
 * getAlbumFiles returns directly, so callers share that same list.
 */
package e.e.a.e.l.model;

import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumItem implements Serializable {
    //专辑名称
    public String bucketName;
    //资源集合
    public ArrayList<MediaResourceInfo> mAlbumFiles = new ArrayList<>();


    public void addAlbumFile(MediaResourceInfo mediaItem) {
        mAlbumFiles.add(mediaItem);
    }

    public ArrayList<MediaResourceInfo> getAlbumFiles() {
        return mAlbumFiles;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String name) {
        this.bucketName = name;
    }

}
