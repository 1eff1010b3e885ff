/*
 * Keeps resources keyed by id. listAll builds the list once through fetchSources and
 * createResource, indexes each item by getId in itemsById, and caches the list until a reload is
 * requested. addItem inserts or replaces single items and keeps items and itemsById in step. Both
 * paths notify the ErrorCallback listeners; addItem moves to the main thread through handler when
 * called from elsewhere. One-shot Callbacks in loadCallbacks run and are cleared after each full
 * replacement, and the factory methods build task records owned by this store.
 */
package app.resource.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;

import app.download.model.StickerResource;
import app.download.model.TaskRecord;
import app.download.model.TaskStore;
import app.resource.install.InstalledResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ResourceRepository<T extends StickerResource> implements TaskStore {

    /**
     * The ordered list; readOnlyItems is a live unmodifiable view of it, and itemsById maps each
     * id to the same object held here.
     */
    public final ArrayList<T> items = new ArrayList<>();
    public final ArrayList<ErrorCallback> listeners = new ArrayList<>();
    public final ArrayList<Callback> loadCallbacks = new ArrayList<>();
    public final List<T> readOnlyItems = Collections.unmodifiableList(items);
    public final ArrayMap<String, T> itemsById = new ArrayMap<>();
    /**
     * Any message posted here, whatever its what code, runs notifyListeners on the main looper;
     * addItem posts an empty message with what 0.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyListeners();
        }
    };

    /**
     * loading marks a buildItems run under the this-lock; loaded becomes true after the first
     * replaceItems, so listAll(false) then returns the cached list.
     */
    public boolean loading = false;
    public boolean loaded = false;

    public abstract List<? extends InstalledResource> fetchSources();

    public abstract T createResource(InstalledResource source);

    public List<T> getItems() {
        return readOnlyItems;
    }

    public T getItemAt(int index) {
        // An out-of-range index gives null instead of throwing.
        if(index<0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void removeCallback(ErrorCallback callback) {
        if(callback == null) {
            return;
        }
        // Listeners are guarded by the lock on their own list, separate from the this-lock that
        // guards items and itemsById.
        synchronized(listeners) {
            listeners.remove(callback);
            return;
        }
    }

    @Override
    public void addCallback(ErrorCallback callback) {
        if(callback == null) {
            return;
        }
        synchronized(listeners) {
            // A second registration of an equal callback is ignored.
            if(listeners.contains((callback))) {
                return;
            }
            listeners.add(callback);
        }
    }

    public void notifyListeners() {
        synchronized (listeners) {
            // An exception from one listener is swallowed so the rest still run. The list lock is
            // held during the calls, so another thread adding or removing a callback waits until
            // the loop ends.
            for(ErrorCallback callback : listeners) {
                try {
                    callback.onError(this);
                } catch (Exception e) {

                }
            }
        }
    }

    public void addItem(T item, boolean notify) {
        if(item == null) {
            return;
        }
        String id = item.getId();
        synchronized (this) {
            // put returns any previous item with the same id, which is removed from items. Adding
            // id 'a' twice therefore leaves one 'a', and it is now last.
            T exists = itemsById.put(id, item);
            if(exists != null) {
                items.remove(exists);
            }
            items.add(item);
        }
        if(notify) {
            // On the main thread listeners are called at once; from any other thread a handler
            // message makes them run later on the main looper.
            if(Looper.myLooper() == Looper.getMainLooper()) {
                notifyListeners();
            } else {
                handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public List<? extends T> listAll(boolean reload) {
        List<T> items;
        synchronized (this) {
            // Once loaded, listAll(false) returns the items list itself rather than the read-only
            // view.
            if(!reload && loaded) {
                return this.items;
            }
            if(loading) {
                while (loading) {}
            } else {
                loading = true;
                try {
                    items = buildItems();
                    // itemsById is rebuilt from scratch, so ids missing from this load drop out of
                    // findByName. Null entries stay out of the index, but replaceItems still
                    // copies them into items.
                    itemsById.clear();
                    if(items!=null) {
                        for(T item : items) {
                            if(item==null) {
                                continue;
                            }
                            itemsById.put(item.getId(), item);
                        }
                    }
                    // Runs while the this-lock is still held, so listeners and load callbacks are
                    // invoked under it.
                    replaceItems(items);
                } finally {
                    loading = false;
                }
            }
        }
        return this.items;
    }

    /**
     * A null list empties the store but still counts as loaded, so listAll(false) will not retry
     * until it is called with reload true.
     */
    public final void replaceItems(List<T> items) {
        this.items.clear();
        if(items!=null) {
            this.items.addAll(items);
        }
        this.loaded = true;
        this.loading = false;
        notifyListeners();
        // Each Callback fires once, because the list is cleared after the loop; callers must
        // register again for the next load.
        synchronized (loadCallbacks) {
            for (Callback callback : loadCallbacks) {
                callback.onChanged(this);
            }
            loadCallbacks.clear();
        }
    }

    public List<T> buildItems() {
        // Returns null, not an empty list, when there are no sources or when createResource
        // rejects all of them.
        List<? extends InstalledResource> sources = fetchSources();
        if(sources==null || sources.isEmpty()) {
            return null;
        }
        ArrayList<T> buffer = new ArrayList<>();
        for(InstalledResource source : sources) {
            T resource = createResource(source);
            if(resource==null) {
                continue;
            }
            buffer.add(resource);
        }
        return buffer.isEmpty() ? null : buffer;
    }

    @Override
    public T findByName(String key) {
        synchronized (this) {
            // Looks up by the getId value, the same key that addItem and listAll use for the
            // index.
            return itemsById.get(key);
        }
    }

    /**
     * The three factories build records owned by this store: createTask builds a
     * DownloadedResource from the download and cover URLs, buildTask a LocalRecord and
     * buildTaskAlt a GroupRecord.
     */
    public TaskRecord createTask(String key, int level, String url, String coverUrl, String language, int typeId, String extraJson, String sourceUrl, String iconUrl, String backgroundUrl, String deviceInfo) {
        return new DownloadedResource(this, key, level, url, coverUrl, language, typeId, extraJson, sourceUrl, iconUrl, backgroundUrl, deviceInfo);
    }

    public TaskRecord buildTask(String key, int level, int typeId, String extraJson, String sourceUrl, String iconUrl, String backgroundUrl, String deviceInfo) {
        return new LocalRecord(this, key, level, typeId, extraJson, sourceUrl, iconUrl, backgroundUrl, deviceInfo);
    }

    public TaskRecord buildTaskAlt(String taskName, int level, int type, String extraData, String sourceUrl, String iconUrl, String backgroundUrl, String deviceInfo) {
        return new GroupRecord(this, taskName, level, type, extraData, sourceUrl, iconUrl, backgroundUrl, deviceInfo);
    }
}
