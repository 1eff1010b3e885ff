/*
 * Lists albums in a dialog and passes the tapped position back to the host AddiMovieActivity. The
 * caller supplies the list, target type and selected index through setFolderData. initData builds
 * a FolderAdapter from them and wires its click listener. A tap calls the video or image album
 * callback according to targetType and closes the dialog; the close button also closes it.
 */
package com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;

import app.base.AppContextProvider;
import app.base.BaseDialogFragment;
import app.media.picker.FolderAdapter;
import e.e.a.e.l.model.AlbumItem;
import app.util2.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ResourceFolderDialog extends BaseDialogFragment {

    public RecyclerView rvResourceFolder;
    public List<AlbumItem> folderList = new ArrayList<>();
    public int targetType;
    public int selectedIndex;

    public static ResourceFolderDialog newInstance() {
        ResourceFolderDialog dialog = new ResourceFolderDialog();
        return dialog;
    }

    /**
     * Refills the existing list rather than replacing it, so a null or empty argument leaves it
     * empty.
     */
    public void setFolderData(List<AlbumItem> list, int targetType, int selectedIndex) {
        folderList.clear();
        if (null != list && list.size() > 0)
            folderList.addAll(list);
        this.targetType = targetType;
        this.selectedIndex = selectedIndex;

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_resource_folder;
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public int getDialogWidth() {
        return 0;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, and the status bar
        // change is skipped then.
        if (null != dialog) {
            Window window = dialog.getWindow();
            ScreenUtils.setStatusBarDark(window);
        }
    }

    @Override
    public int getDialogHeight() {
        return ScreenUtils.dpToPx(AppContextProvider.getContext(), 400);
    }

    @Override
    public void initData() {
        // Fetched once here; the host must be an AddiMovieActivity, or the cast throws.
        AddiMovieActivity addiMovieActivity = (AddiMovieActivity) getActivity();
        FolderAdapter resourceFolderAdapter = new FolderAdapter(this.getContext(), folderList, selectedIndex);
        rvResourceFolder.setAdapter(resourceFolderAdapter);
        resourceFolderAdapter.setOnFolderClickListener(pos -> {
            if (null != addiMovieActivity) {
                // Type 2 goes to the video callback and type 1 to the image callback; other types
                // call neither but still dismiss. With no activity, a tap does nothing and the
                // dialog stays open.
                if (targetType == 2) {
                    addiMovieActivity.onVideoAlbumSelected(pos);
                } else {
                    if (targetType == 1) {
                        addiMovieActivity.onImageAlbumSelected(pos);
                    }
                }
                //dismiss this dialog
                dismiss();
            }
        });
    }

    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.btn_close_folder:
                dismiss();
                break;
        }
    }
}
