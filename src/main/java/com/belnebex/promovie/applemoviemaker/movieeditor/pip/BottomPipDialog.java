/*
 * Shows a full-window dialog with three pager tabs (video, image and color pages) and feeds them
 * through one AddResourceViewModel scoped to this fragment. initData creates the view model and
 * the backing lists, then starts four loads that each run on the io scheduler and deliver on the
 * main thread to setters. The setters refill the lists in place and publish them to the view
 * model's LiveData. initView builds the tabs and registers a MediaStore observer that reloads
 * video albums; onDestroy unregisters it. A "pip_from_album" bus event opens the matching
 * picture-in-picture screen for the last clip reported by ClipEvent, then closes the dialog.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.pip;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.AddiMovieActivity;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.imovieaction.market.base.DataBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketSampleBean;
import com.google.android.material.tabs.TabLayout;

import app.event.ClipEvent;
import app.market.api.MarketApi;
import app.download.task.ResourceDownloadManager;
import app.resource.plain.PlainCatalog;
import app.resource.plain.PlainHolder;
import app.resource.plain.PlainResource;
import app.media.picker.ProjectPagerAdapter;
import e.e.a.e.l.model.AlbumItem;
import app.media.audio.MediaLoader;
import app.util2.FileUtils;
import app.media.audio.AddResourceViewModel;
import app.base.BaseDialogFragment;
import ui.base.BaseFragment;
import app.util2.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * 画中画素材添加对话框
 */
public class BottomPipDialog extends BaseDialogFragment {
    /**
     * Assigned and cleared by BottomPipDialog_ViewBinding, not by this class.
     */
    public ImageView ivPipSelect;
    public TabLayout pipTabLayout;
    public ViewPager pipVpList;

    /**
     * fragments and tabTitles are parallel: the title at index i labels the page at index i, and
     * both are filled in initView before setupViewPager reads them.
     */
    public ArrayList<BaseFragment> fragments;
    public List<String> tabTitles;
    public String videoTabName, imageTabName, colorTabName;

    /**
     * Obtained with ViewModelProvider(this), so the instance is tied to this dialog's lifecycle;
     * the list setters write into its LiveData and fail if it is still null.
     */
    public AddResourceViewModel pipViewModel;
    /**
     * These four lists are created once in initData and only ever cleared and refilled, so the
     * same instances stay in use for the dialog's lifetime.
     */
    public ArrayList<AlbumItem> videoAlbums;
    public ArrayList<AlbumItem> imageAlbums;
    public ArrayList<MediaResourceInfo> localMediaList;
    public ArrayList<MediaResourceInfo> marketMediaList;
    public ContentObserver mediaObserver;
    /**
     * Holds the mid of the most recent ClipEvent; it stays 0 if no clip event has arrived before a
     * pip_from_album event.
     */
    public int selectedMid;

    private void observeEvents() {
        // Value 0 opens the color screen, 1 the image screen and 2 the video screen, each with
        // selectedMid, and then dismisses; any other value is ignored and the dialog stays open.
        LiveEventBus.get("pip_from_album", Integer.class).observe(this, integer -> {
            switch (integer) {
                case 0:
                    AddiMovieActivity.startPipColor(getActivity(), selectedMid);
                    dismiss();
                    break;
                case 1:
                    AddiMovieActivity.startPipImage(getActivity(), selectedMid);
                    dismiss();
                    break;
                case 2:
                    AddiMovieActivity.startPipVideo(getActivity(), selectedMid);
                    dismiss();
                    break;
                default:
                    break;
            }
        });
        // Only the clip's mid is kept, and a later event overwrites an earlier one.
        LiveEventBus.get(ClipEvent.class).observe(this, event -> selectedMid = event.getClip().getMid());
    }

    @Override
    public int getDialogWidth() {
        // Converts a fixed 400 dp width into pixels for the current screen density.
        return ScreenUtils.dp2px(Objects.requireNonNull(requireContext()), 400);
    }

    /**
     * Replaces the contents of the existing list rather than the list itself, so anything holding
     * a reference keeps seeing current data. Album 0 is selected only if the new list is not empty.
     */
    public final void setImageAlbums(ArrayList<AlbumItem> albumItems) {
        imageAlbums.clear();
        imageAlbums.addAll(albumItems);
        if (!imageAlbums.isEmpty()) {
            selectImageAlbum(0);
        }
    }

    /**
     * Refills the existing list and publishes that same instance through getColorList, so
     * observers receive the list object this dialog keeps updating.
     */
    public void setLocalMediaList(ArrayList<MediaResourceInfo> localMediaList) {
        this.localMediaList.clear();
        this.localMediaList.addAll(localMediaList);
        pipViewModel.getColorList().setValue(this.localMediaList);
    }

    @Override
    public void initData() {
        observeEvents();
        // Created before the loads start because every load's setter writes into this view model.
        pipViewModel = new ViewModelProvider(this).get(AddResourceViewModel.class);
        videoAlbums = new ArrayList<>();
        imageAlbums = new ArrayList<>();
        localMediaList = new ArrayList<>();
        marketMediaList = new ArrayList<>();

        // The four loads subscribe independently, so their results can reach the setters in any
        // order.
        loadVideoAlbums();
        loadImageAlbums();
        loadLocalMedia();
        loadMarketMedia();
    }

    public void loadLocalMedia() {
        // createColorImages is called first and its result is not used; only the list from
        // createBasicColorImages is emitted, once, and the emitter never signals completion.
        Observable.create((ObservableOnSubscribe<ArrayList<MediaResourceInfo>>) emitter -> {
            MediaLoader.createColorImages();
            emitter.onNext(MediaLoader.createBasicColorImages());
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<MediaResourceInfo>>() {
            @Override
            public void onNext(ArrayList<MediaResourceInfo> mediaDate) {
                setLocalMediaList(mediaDate);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            // Errors are dropped here, so the color list keeps whatever it held before.
            @Override
            public void onError(Throwable e) {
            }
        });
    }

    public final void loadImageAlbums() {
        // Emits the image albums once; an empty result leaves the image list in the view model
        // unchanged.
        Observable.create((ObservableOnSubscribe<ArrayList<AlbumItem>>) emitter -> emitter.onNext(MediaLoader.getAllImageAlbums())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe
                (new Observer<ArrayList<AlbumItem>>() {
                    @Override
                    public void onNext(ArrayList<AlbumItem> albumItems) {
                        setImageAlbums(albumItems);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    public void loadMarketMedia() {
        // buildMediaList makes a blocking network call, which is why it runs on the io scheduler
        // and only the result is handed to the main thread.
        Observable.create((ObservableOnSubscribe<ArrayList<MediaResourceInfo>>) emitter -> emitter.onNext(buildMediaList())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<MediaResourceInfo>>() {
            @Override
            public void onNext(ArrayList<MediaResourceInfo> mediaDate) {
                setMarketMediaList(mediaDate);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    public final void loadVideoAlbums() {
        // Also called again from the media observer, so each change to the video store starts a
        // fresh load and replaces the album list.
        Observable.create((ObservableOnSubscribe<ArrayList<AlbumItem>>) emitter -> emitter.onNext(MediaLoader.getAllVideoAlbums())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer<ArrayList<AlbumItem>>() {
                    @Override
                    public void onNext(ArrayList<AlbumItem> albumItems) {
                        setVideoAlbums(albumItems);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    public void onClickEvent(View view) {
        if (view.getId() == R.id.iv_pip_select) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // getContext() can be null once the fragment is detached, and mediaObserver is null if
            // registerMediaObserver never ran; any exception from either is swallowed.
            getContext().getContentResolver().unregisterContentObserver(mediaObserver);
            mediaObserver = null;
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both the activity and its window are checked because the dialog may be detached or not
        // yet attached to a window.
        if (getActivity() != null && getActivity().getWindow() != null) {
            ScreenUtils.setStatusBarLight(getActivity().getWindow());
        }
    }

    /**
     * Samples already downloaded first, then market samples that are not downloaded yet.
     */
    public final ArrayList<MediaResourceInfo> buildMediaList() {
        // Example: downloaded ids A and B with market samples B and C give A, B (no download
        // needed) then C (needs download); B is not repeated.
        PlainCatalog trackGroup = ResourceDownloadManager.getInstance().getSampleStore();
        HashSet<String> clipSet = new HashSet<>();
        ArrayList<MediaResourceInfo> mediaResourceInfos = new ArrayList<>();
        List<? extends PlainHolder> clips = trackGroup.getItems();
        // A null or empty store skips straight to the market request.
        if (clips != null && clips.size() > 0) {
            for (PlainHolder tc : clips) {
                clipSet.add(tc.getId());
                MediaResourceInfo resourceInfo = new MediaResourceInfo();
                PlainResource tr = tc.getResource();
                resourceInfo.type = 16;
                resourceInfo.id = tc.getId();
                resourceInfo.path = tr.getPath();
                resourceInfo.name = tr.getName();
                resourceInfo.coverPath = tr.getIconPath();
                // Downloaded samples are already on the device, so they never need a download, unlike
                // the market samples below.
                resourceInfo.isNeedDown = false;
                // Duration is measured from the local file, unlike market entries, which have no
                // local file yet.
                resourceInfo.duration = FileUtils.getMediaDuration(tr.getPath());
                mediaResourceInfos.add(resourceInfo);
            }
        }
        Response<DataBean<List<MarketSampleBean>>> response;
        try {
            // The request runs synchronously on the calling thread; an exception, an unsuccessful
            // status, a null body or an error flag each return just the downloaded entries.
            response = MarketApi.getSamples().execute();
        } catch (Exception e) {
            return mediaResourceInfos;
        }
        if (!response.isSuccessful()) {
            return mediaResourceInfos;
        }
        DataBean<List<MarketSampleBean>> body = response.body();
        if (body == null) {
            return mediaResourceInfos;
        }
        if (body.isError()) {
            return mediaResourceInfos;
        }
        List<MarketSampleBean> list = body.getData();
        if (list != null) {
            for (MarketSampleBean sampleBean : list) {
                // Samples whose key matches a downloaded id are skipped, which keeps each id in
                // the result at most once.
                if (clipSet.contains(sampleBean.getOnlyKey())) {
                    continue;
                }
                MediaResourceInfo resourceInfo = new MediaResourceInfo();
                resourceInfo.type = 16;
                resourceInfo.id = sampleBean.getOnlyKey();
                // For entries that still need a download, path holds the download URL rather than
                // a file path.
                resourceInfo.path = sampleBean.getDownloadUrl();
                resourceInfo.name = sampleBean.getName();
                resourceInfo.coverPath = sampleBean.getPicture();
                resourceInfo.isNeedDown = true;
                resourceInfo.md5 = sampleBean.getMd5();
                resourceInfo.version = sampleBean.getVersion();
                // A fixed duration is used because no local file exists yet to measure.
                resourceInfo.duration = 5000L;
                mediaResourceInfos.add(resourceInfo);
            }
        }
        return mediaResourceInfos;
    }

    public final void setupViewPager() {
        ProjectPagerAdapter mAdapter = new ProjectPagerAdapter(getChildFragmentManager(), 1, fragments, tabTitles);
        pipVpList.setAdapter(mAdapter);
        // With three pages, a limit of 2 keeps both other pages alive while any one is shown.
        pipVpList.setOffscreenPageLimit(2);
        pipTabLayout.setupWithViewPager(pipVpList);
        pipVpList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public final void registerMediaObserver() {
        Uri videoFileUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Reload the video albums whenever the device's video store changes
        mediaObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                loadVideoAlbums();
            }
        };
        // With notifyForDescendants false, only notifications for this exact URI trigger a reload.
        getContext().getContentResolver().registerContentObserver(videoFileUri, false, mediaObserver);
    }

    /**
     * Does nothing once the view is gone; otherwise it publishes the tab first, then the index.
     * Example: (5, 2701) publishes tab 2701 and index 0, while (5, 1) publishes tab 1 and index 5.
     */
    public void updateSelection(int position, int fromPage) {
        if (getView() == null) {
            return;
        }
        pipViewModel.getSelectedTab().setValue(fromPage);
        if (fromPage == 2701) {
            pipViewModel.getSelectedIndex().setValue(0);
        } else {
            pipViewModel.getSelectedIndex().setValue(position);
        }
    }

    public void setMarketMediaList(ArrayList<MediaResourceInfo> marketMediaList) {
        this.marketMediaList.clear();
        this.marketMediaList.addAll(marketMediaList);
        // Publishes the market list through getImageAlbums, using the same in-place-refilled
        // instance.
        pipViewModel.getImageAlbums().setValue(this.marketMediaList);
    }

    public final void selectImageAlbum(int position) {
        // position must be a valid index into imageAlbums, otherwise get throws; only the chosen
        // album's files are published.
        AlbumItem imageAlbum = imageAlbums.get(position);
        pipViewModel.getImageList().setValue(imageAlbum.getAlbumFiles());
    }

    public final void selectVideoAlbum(int position) {
        // Same rule as selectImageAlbum: an out-of-range position throws before anything is
        // published.
        AlbumItem videoAlbum = videoAlbums.get(position);
        pipViewModel.getVideoList().setValue(videoAlbum.getAlbumFiles());
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_pip_bottom;
    }

    @Override
    public int getDialogHeight() {
        return 0;
    }

    @Override
    public boolean isFullWindow() {
        return true;
    }

    @Override
    public void initView(View contentView) {
        // Fragments and titles are added in the same order (video, image, color) so each tab lines
        // up with its page.
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        videoTabName = getResources().getString(R.string.add_resource_video);
        imageTabName = getResources().getString(R.string.add_resource_image);
        colorTabName = getResources().getString(R.string.add_resource_color);

        fragments.add(ShowPipResourceFragment.newInstance(2, 1));
        fragments.add(ShowPipResourceFragment.newInstance(1, 1));
        fragments.add(ShowPipOtherFragment.newInstance(1));

        tabTitles.add(videoTabName);
        tabTitles.add(imageTabName);
        tabTitles.add(colorTabName);
        setupViewPager();
        // Registered after the pager exists; onDestroy undoes it.
        registerMediaObserver();
    }

    /**
     * Works like setImageAlbums: the list is refilled in place and the first album is selected. An
     * empty result selects nothing.
     */
    public final void setVideoAlbums(ArrayList<AlbumItem> videoAlbums) {
        this.videoAlbums.clear();
        this.videoAlbums.addAll(videoAlbums);
        if (!this.videoAlbums.isEmpty()) {
            selectVideoAlbum(0);
        }
    }
}
