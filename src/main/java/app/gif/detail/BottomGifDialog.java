/*
 * A bottom sheet for browsing trending or searched GIFs and stickers in a four-column grid,
 * picking category tabs and reopening recently applied items. initViews wires the views and
 * listeners, and initData starts the first category and trending requests through GifDetailJob.
 * Results come back through the GifDetailCallback methods, which fill the tab strip or hand pages
 * to GifAdapter. The offset and loading fields are shared between the scroll listener, the request
 * helpers and onListResult, and together they gate paging. A keyboard watcher, attached in
 * onViewCreated and detached in onDestroyView, resizes the root layout. On dismiss the selection
 * is reported, tracked and saved, and the adapter is released.
 */
package app.gif.detail;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.giphy.bean.GifDetailBean;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.google.android.material.tabs.TabLayout;
import com.cydalin.mid.utils.CollectionUtils;

import app.dialog2.BaseBottomDialog;
import app.logging2.Logger;
import app.sticker.StickerManager;
import app.util2.ColorUtils;
import app.util2.ScreenUtils;

import java.util.ArrayList;

public class BottomGifDialog extends BaseBottomDialog implements View.OnClickListener, GifDetailJob.GifDetailCallback {

    /**
     * Sheet height captured on the first keyboard show, or the sum from getRealHeight if that
     * height was 90% of the screen or more; 0 means not yet captured.
     */
    private int keyboardHeight = 0;
    private int screenHeight = 0;
    /**
     * Lets the very first onTabUnselected event pass without action.
     */
    private boolean isInitial = true;

    private ConstraintLayout rootLayout;
    private ImageView historyButton;
    private TextView gifTab;
    private TextView stickerTab;
    private EditText searchEdit;

    private TabLayout tabLayout;

    private GifAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Set by loadMore and cleared in onListResult, so scroll events cannot fire a second page
     * request while one is pending.
     */
    private boolean loading;
    private View loadingView;
    private View errorView;
    /**
     * Count of items already fetched for the current query, passed to GifDetailJob as the paging
     * start; 0 also means the next result replaces the list instead of appending.
     */
    private int offset;

    private BottomGifDialog.DismissListener gifDismissListener;
    /**
     * Watches the host activity's window from onViewCreated until onDestroyView.
     */
    private KeyboardHeightWatcher keyboardWatcher;

    @Override
    public void initViews(final View contentView) {
        // Cached for the keyboard resize comparisons in onKeyboardShown.
        screenHeight = ScreenUtils.getScreenHeight(contentView.getContext());
        rootLayout = contentView.findViewById(R.id.cl_main);
        gifTab = contentView.findViewById(R.id.tv_bottom_gif_tab_gif);
        stickerTab = contentView.findViewById(R.id.tv_bottom_gif_tab_sticker);
        searchEdit = contentView.findViewById(R.id.edt_bottom_gif_search);
        historyButton = contentView.findViewById(R.id.iv_bottom_gif_history);
        tabLayout = contentView.findViewById(R.id.tab_bottom_gif_trending_tab);
        recyclerView = contentView.findViewById(R.id.rv_bottom_gif_content);
        loadingView = contentView.findViewById(R.id.v_bottom_gif_loading);
        errorView = contentView.findViewById(R.id.v_bottom_gif_error);
        // The GIF tab starts selected, so isStickerSelected is false for the first request.
        gifTab.setSelected(true);
        stickerTab.setSelected(false);

        gifTab.setOnClickListener(this);
        stickerTab.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        errorView.setOnClickListener(this);
        initSearchListener();

        initTabs();
        initRecycler();

    }

    @Override
    public void initData() {
        resetState();
    }

    /**
     * Shows the loading view and starts from offset 0 before asking for the category tabs and the
     * first trending page.
     */
    private void resetState() {
        setLoading(true);
        resetOffset();
        requestCategories();
        searchDefault();
    }

    private void initRecycler() {
        adapter = new GifAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A page loads only when the grid cannot scroll further down, nothing is pending
                // and offset is below 100; after five pages of 20 the offset reaches 100 and
                // paging stops.
                final boolean canLoadMore = !recyclerView.canScrollVertically(1) && !loading;
                if (canLoadMore && offset < 100) {
                    loadMore();
                    Glide.with(recyclerView.getContext()).resumeRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Glide.with(recyclerView.getContext()).pauseRequests();
                } else {
                    Glide.with(recyclerView.getContext()).resumeRequests();
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * The history list is not paged, so nothing is requested while it is shown.
     */
    private void loadMore() {
        if (searchEdit == null) {
            return;
        }
        if (isHistorySelected()) {
            return;
        }
        // Set before the request so later scroll callbacks see a page in flight; an empty search
        // box continues the trending list, otherwise the same keywords are fetched at the current
        // offset.
        loading = true;
        Logger.error("1718test", "上拉加载");
        if (TextUtils.isEmpty(searchEdit.getText())) {
            searchDefault();
        } else {
            searchGif(searchEdit.getText().toString());
        }
    }


    private void initSearchListener() {
        // The keyboard search action starts a fresh query at offset 0 and dims the category tab
        // text, because the list no longer follows a tab; searchGif ignores empty text, and
        // returning true consumes the action.
        searchEdit.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard();
                resetOffset();
                updateTabColors(false, false);
                searchGif(searchEdit.getText().toString());
                return true;
            }
            return false;
        });


    }

    private void initKeyboardListener() {
        // Listens on the activity's decor view, because that window, not the sheet, is resized
        // when the keyboard opens.
        keyboardWatcher = KeyboardHeightWatcher.attach(getActivity().getWindow().getDecorView(), new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int height) {
                Logger.debug("1718test", "keyBoardHide view height == " + rootLayout.getHeight() + ", height == " + height);
                // Restores the height saved on the first show; if none was saved, the keyboard
                // height is taken off the current height. The light status bar is applied again as
                // well.
                if (keyboardHeight != 0) {
                    rootLayout.getLayoutParams().height = keyboardHeight;
                } else {
                    rootLayout.getLayoutParams().height = rootLayout.getHeight() - height;
                }
                rootLayout.requestLayout();
                ScreenUtils.setStatusBarLight(getActivity().getWindow());
            }

            @Override
            public void onKeyboardShown(int height) {
                Logger.debug("1718test", "keyBoardShow view height == " + rootLayout.getHeight() + ", height == " + height + " ,mScreenHeight == " + screenHeight);
                // If the space left above the keyboard is no larger than the saved height, the
                // sheet fills the screen; otherwise it grows by the keyboard height. Example:
                // screen 2000, keyboard 800, saved 1300 gives 1200 <= 1300, so the height becomes
                // 2000.
                if (keyboardHeight == 0) {
                    keyboardHeight = rootLayout.getHeight();
                    if (keyboardHeight >= screenHeight * 0.9) {
                        keyboardHeight = getRealHeight();
                    }
                }
                if (screenHeight - height <= keyboardHeight) {
                    rootLayout.getLayoutParams().height = screenHeight;
                } else {
                    rootLayout.getLayoutParams().height = rootLayout.getHeight() + height;
                }
                rootLayout.requestLayout();
            }
        });
    }

    /**
     * Adds each stacked child's height and its top and bottom margins; every one must use
     * ConstraintLayout params or the cast throws, and all heights read 0 before layout.
     */
    private int getRealHeight() {
        View viewLine1 = rootLayout.findViewById(R.id.view_line_1);
        View viewLine2 = rootLayout.findViewById(R.id.view_line_2);
        LinearLayout searchLayout = rootLayout.findViewById(R.id.ll_bottom_gif_search);
        int height = 0;

        ConstraintLayout.LayoutParams gifTabLayoutParams = (ConstraintLayout.LayoutParams) gifTab.getLayoutParams();
        height += (gifTab.getHeight() + gifTabLayoutParams.topMargin + gifTabLayoutParams.bottomMargin);

        ConstraintLayout.LayoutParams viewLine1LayoutParams = (ConstraintLayout.LayoutParams) viewLine1.getLayoutParams();
        height += (viewLine1.getHeight() + viewLine1LayoutParams.topMargin + viewLine1LayoutParams.bottomMargin);

        ConstraintLayout.LayoutParams searchLayoutParams = (ConstraintLayout.LayoutParams) searchLayout.getLayoutParams();
        height += (searchLayout.getHeight() + searchLayoutParams.topMargin + searchLayoutParams.bottomMargin);

        ConstraintLayout.LayoutParams tabLayoutParams = (ConstraintLayout.LayoutParams) tabLayout.getLayoutParams();
        height += (tabLayout.getHeight() + tabLayoutParams.topMargin + tabLayoutParams.bottomMargin);

        ConstraintLayout.LayoutParams viewLine2LayoutParams = (ConstraintLayout.LayoutParams) viewLine2.getLayoutParams();
        height += (viewLine2.getHeight() + viewLine2LayoutParams.topMargin + viewLine2LayoutParams.bottomMargin);

        ConstraintLayout.LayoutParams recyclerViewLayoutParams = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
        height += (recyclerView.getHeight() + recyclerViewLayoutParams.topMargin + recyclerViewLayoutParams.bottomMargin);

        Logger.debug("1718test", "disposeRealHeight height == " + height);
        return height;
    }

    private void initTabs() {
        // Scrollable mode lets any number of category tabs fit in one row.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                hideKeyboard();
                final CharSequence categoryString = tab.getText();
                if (TextUtils.isEmpty(categoryString)) {
                    return;
                }
                // A tab whose text already matches the search box sends no repeat request, unless
                // history is showing and the list must be replaced.
                if (!isHistorySelected() && categoryString.equals(searchEdit.getText().toString())) {
                    // do nothing
                } else {
                    searchWithText(tab.getPosition(), categoryString);
                }
                updateTabColors(true, false);
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // After the first event, which isInitial swallows, each unselect hides the
                // keyboard, restores the tab colors and runs searchWithText with that tab's
                // position and text.
                if (isInitial) {
                    isInitial = false;
                    return;
                }
                hideKeyboard();
                updateTabColors(true, false);
                final CharSequence categoryString = tab.getText();
                if (TextUtils.isEmpty(categoryString)) {
                    return;
                }

                searchWithText(tab.getPosition(), categoryString);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Selecting the history button makes loadMore skip paging and makes onListResult replace the
     * list whole.
     */
    private void showHistory() {
        if (isHistorySelected()) {
            return;
        }
        hideKeyboard();
        updateTabColors(false, true);
        GifDetailJob.loadRecent(this);
    }

    /**
     * A tap on the type already selected does nothing; otherwise the current query restarts at
     * offset 0, and isStickerSelected now returns the new type.
     */
    private void selectTab(boolean sticker) {
        if (sticker && stickerTab.isSelected()) {
            return;
        }

        if (!sticker && gifTab.isSelected()) {
            return;
        }
        resetOffset();
        updateTabColors(true, false);
        gifTab.setSelected(!sticker);
        stickerTab.setSelected(sticker);
        if (TextUtils.isEmpty(searchEdit.getText())) {
            searchDefault();
        } else {
            searchGif(searchEdit.getText().toString());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_bottom_gif_history:
                showHistory();
                break;
            case R.id.tv_bottom_gif_tab_gif:
            case R.id.tv_bottom_gif_tab_sticker:
                selectTab(view.getId() == R.id.tv_bottom_gif_tab_sticker);
                break;
            // The error view acts as a retry: it repeats the current query at the current offset
            // and shows the loading view, which also hides the error view.
            case R.id.v_bottom_gif_error:
                if (TextUtils.isEmpty(searchEdit.getText())) {
                    searchDefault();
                } else {
                    searchGif(searchEdit.getText().toString());
                }

                //如果tab为只有历史tab的时候，更新tab
                if (tabLayout.getTabCount() == 0) {
                    requestCategories();
                }
                setLoading(true);
                break;
        }

    }

    /**
     * The null checks keep these safe to call before initViews has run.
     */
    private boolean isHistorySelected() {
        return historyButton != null && historyButton.isSelected();
    }

    private boolean isStickerSelected() {
        return stickerTab != null && stickerTab.isSelected();
    }

    /**
     * Selected tab text is full white when a category drives the list and dimmer when a typed
     * search or history does; the same call sets the history button state.
     */
    private void updateTabColors(boolean isShowGifTab, boolean isHistorySelected) {
        if (isShowGifTab) {
            tabLayout.setTabTextColors(ColorUtils.getColor(R.color.tab_unselected_white),
                    ColorUtils.getColor(R.color.public_color_white));
        } else {
            tabLayout.setTabTextColors(ColorUtils.getColor(R.color.tab_unselected_white),
                    ColorUtils.getColor(R.color.text_alpha_white));
        }
        historyButton.setSelected(isHistorySelected);
    }



    private void searchDefault() {
        GifDetailJob.enqueueTrending(this, isStickerSelected(), offset);
    }

    private void searchGif(String keywords) {
        if (TextUtils.isEmpty(keywords)) {
            return;
        }
        GifDetailJob.enqueueSearch(this, isStickerSelected(), offset, keywords);
    }

    /**
     * Position 0 is treated as the trending tab and clears the search box; any other tab copies
     * its text into the box with the cursor at the end and searches for it.
     */
    private void searchWithText(int position, CharSequence text) {
        resetOffset();
        if (position == 0) {
            searchEdit.setText(null);
            searchDefault();
        } else {
            searchEdit.setText(text);
            searchEdit.setSelection(text.length());
            searchGif(text.toString());
        }
    }

    /**
     * The error view is hidden whether the loading view is being shown or hidden.
     */
    private void setLoading(boolean loadingVisible) {
        loadingView.setVisibility(loadingVisible ? View.VISIBLE : View.GONE);
        if (errorView.getVisibility() != View.GONE) {
            errorView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onListResult(final boolean success, String keywords, ArrayList<GifDetailBean> items) {
        // adapter is null once the sheet is dismissed, so late results are dropped.
        if (adapter == null) {
            return;
        }
        setLoading(false);
        loading = false;
        // History results always replace the list, and offset returns to 0 for the next query.
        if (isHistorySelected()) {
            resetOffset();
            adapter.setGifs(items, true);
            return;
        }
        // A successful but empty first page clears the grid.
        if (success && CollectionUtils.isEmpty(items) && offset == 0) {
            adapter.setGifs(null, true);
            return;
        }

        // A non-empty page replaces the list at offset 0 and appends otherwise; for example, at
        // offset 20 a page of 20 is appended and offset becomes 40.
        if (success && !CollectionUtils.isEmpty(items)) {
            adapter.setGifs(items, offset <= 0);
            offset += 20;
        }

        // A failure shows the error view only for a first page; a failed later page leaves the
        // list as it was.
        if (offset == 0 && !success) {
            errorView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onSingleResult(boolean success, String keywords, GifDetailBean item) {
        // do nothing
    }

    @Override
    public void onCategoryResult(boolean success, ArrayList<String> categories) {
        if (adapter == null) {
            return;
        }
        if (CollectionUtils.isEmpty(categories)) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(categories.get(i));
            tabLayout.addTab(tab);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_gif_select;
    }

    @Override
    public boolean isDimBehind() {
        return true;
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    @Override
    public int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean isDismissOnComplete() {
        return false;
    }

    private void releaseDownloads() {
        StickerManager.getInstance().finishEdit();
    }

    private void requestCategories() {
        GifDetailJob.loadCategories(this);
    }

    private void resetOffset() {
        offset = 0;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        ScreenUtils.setStatusBarLight(getActivity().getWindow());
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initKeyboardListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The activity's window outlives the sheet, so its keyboard watcher is taken off here.
        if (keyboardWatcher != null) {
            keyboardWatcher.detach();
            keyboardWatcher = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (gifDismissListener != null) {
            gifDismissListener.onDismiss(adapter != null && adapter.hasSelectedGif());
        }
        if (adapter != null) {
            GifDetailBean gif = adapter.getSelectedGif();
            if (gif != null) {
                TrackEventUtils.trackEvent("Sticker_Data", "sticker_gif_apply",
                        (gif.isSticker() ? "sticker_" : "gif_") + gif.getKeyword());
                GifCache.getInstance().saveGif(gif);
            }
            adapter.release();
            adapter = null;
        }

        // Finishes the sticker editing session in StickerManager after the adapter is released.
        releaseDownloads();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.gifDismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismiss(boolean hasSelection);
    }

    /**
     * Uses the GIF tab's window token to close the keyboard; without a context or that view it
     * does nothing.
     */
    public void hideKeyboard() {
        if (getContext() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (gifTab == null || imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(gifTab.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
