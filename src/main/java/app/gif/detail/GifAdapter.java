/*
 * Feeds the GIF grid from a list of items and a parallel list of GifDownloader objects, one for
 * each item at the same index. Every holder receives the adapter's shared LiveData, which holds
 * the user's selection that getSelectedGif reads back. setGifs either replaces both lists or
 * appends to them, and picks a full refresh or a range insert notification to match.
 */
package app.gif.detail;

import android.view.ViewGroup;

import com.belnebex.promovie.imovieaction.giphy.bean.GifDetailBean;
import com.cydalin.mid.utils.CollectionUtils;

import app.editor.toolbar.livedata.LiveDataRecyclerAdapter;

import java.util.ArrayList;

class GifAdapter extends LiveDataRecyclerAdapter<GifDetailViewHolder> {

    private ArrayList<GifDetailBean> gifs;
    private ArrayList<GifDownloader> downloads;

    @Override
    public GifDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GifDetailViewHolder(parent, getLiveData());
    }

    @Override
    public void onBindViewHolder(GifDetailViewHolder holder, int position) {
        holder.bind(position, this);
    }

    /**
     * Positions past the end, or an empty list, give null instead of throwing.
     */
    GifDownloader getDownloadItem(int position) {
        if (CollectionUtils.isEmpty(downloads)) {
            return null;
        }
        if (position >= downloads.size()) {
            return null;
        }
        return downloads.get(position);
    }

    GifDetailBean getGifAt(int position) {
        if (CollectionUtils.isEmpty(gifs)) {
            return null;
        }
        if (position >= gifs.size()) {
            return null;
        }
        return gifs.get(position);
    }

    @Override
    public int getItemCount() {
        return gifs == null ? 0 : gifs.size();
    }

    /**
     * Clears the observers and the live value, so any selection is lost, then empties and drops
     * both lists.
     */
    void release() {
        clearObservers();
        clearLiveValue();
        if (gifs != null) {
            gifs.clear();
            gifs = null;
        }
        if (downloads != null) {
            downloads.clear();
            downloads = null;
        }
    }

    /**
     * Only a value that is a GifDetailBean counts as the selection.
     */
    GifDetailBean getSelectedGif() {
        return getLiveData() == null ? null :
                (getLiveData().getValue() instanceof GifDetailBean ? (GifDetailBean) getLiveData().getValue() : null);
    }

    /**
     * True for any non-null value, even one getSelectedGif would not return.
     */
    boolean hasSelectedGif() {
        return getLiveData() != null && getLiveData().getValue() != null;
    }


    /**
     * When the current list is empty, the incoming list object is adopted whatever clear says;
     * with clear it replaces the list and the downloaders are rebuilt; otherwise items are
     * appended with one new downloader each, and the inserted range is reported, e.g. 20 existing
     * plus 20 new gives start 20 and count 20.
     */
    void setGifs(ArrayList<GifDetailBean> additionalItems, boolean clear) {
        if (CollectionUtils.isEmpty(gifs)) {
            gifs = additionalItems;
            buildDownloads(gifs);
            notifyDataSetChanged();
        } else {
            if (clear) {
                gifs = additionalItems;
                buildDownloads(gifs);
            } else {
                gifs.addAll(additionalItems);
                for (GifDetailBean item : additionalItems) {
                    downloads.add(new GifDownloader(item));
                }

            }
            if (clear) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(gifs.size() - additionalItems.size(), additionalItems.size());
            }
        }
    }

    /**
     * Empty input clears the downloaders but keeps the list object; otherwise there is one fresh
     * downloader for each item, in the same order.
     */
    private void buildDownloads(ArrayList<GifDetailBean> items) {
        if (CollectionUtils.isEmpty(items)) {
            if (downloads != null) {
                downloads.clear();
            }
            return;
        }
        if (downloads == null) {
            downloads = new ArrayList<>(items.size());
        } else {
            downloads.clear();
        }
        for (GifDetailBean item : items) {
            downloads.add(new GifDownloader(item));
        }
    }

}
