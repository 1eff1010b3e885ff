/*
 * Keeps values keyed by K in two levels: an in-memory LRU weighed by serialized byte size, backed
 * by a disk LRU. Misses go to load tasks that subclasses build, run on a thread pool. init must
 * run before any lookup because it creates the memory cache, the disk cache and the executor.
 * getAsync checks memory first, then disk, promoting disk hits to memory, and otherwise starts or
 * joins a pending LoadTask for the key. Each task loads the value, stores it in memory and on
 * disk, removes itself from pendingLoads and notifies its weakly held callbacks.
 */
package app.editor.clip;

import android.content.Context;
import android.util.LruCache;

import app.logging2.Logger;

import com.cydalin.mid.utils.VideoClipFrameCache;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FrameDiskCache<K, T> {
    /**
     * Holds at most one in-flight task per key. It is guarded by its own monitor rather than the
     * instance lock, and both getAsync and finishing tasks lock it.
     */
    public LinkedHashMap<K, LoadTask> pendingLoads = new LinkedHashMap<>();
    public ThreadPoolExecutor executor;
    public com.jakewharton.disklrucache.DiskLruCache diskCache;
    public LruCache memoryCache;
    public static final String TAG = VideoClipFrameCache.class.getSimpleName();

    public void init(Context context) {
        if (memoryCache == null) {
            // sizeOf gives each value's bytes as written to disk, so this limit is 10 MB
            // (10 * 1024 * 1024 bytes), not a count of entries.
            memoryCache = new LruCache<K ,T>(10 * 1024 * 1024) {
                @Override
                protected int sizeOf(K key, T value) {
                    return byteSize(value);
                }
            };
        }
        if (diskCache == null) {
            // The directory sits under the external cache dir and is created when it is missing.
            File path = new File(context.getExternalCacheDir(), "audioFrameCacheDir");
            Logger.info(TAG, "cache Path " + path);
            if (!path.exists())
                path.mkdirs();

            try {
                // Opens with app version 1, one value per entry and 50 MB in total. If opening
                // throws, the trace is printed and diskCache stays null.
                diskCache = com.jakewharton.disklrucache.DiskLruCache.open(path, 1, 1, 50 * 1024 * 1024);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (executor == null) {
            // There are no core threads and a SynchronousQueue, so each task goes straight to an
            // idle thread or a new one and loads never wait in a queue. Idle threads exit after 50
            // seconds.
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 50L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }
    }

    public interface LoadCallback<K, T> {
        void onLoaded(K key, T value);
    }

    public final T getMemory(K key) {
        return (T) memoryCache.get(key);
    }

    /**
     * Null keys or values are dropped, so a failed load never stores null.
     */
    public final void putMemory(K key, T value) {
        if (value != null && key != null)
            memoryCache.put(key, value);
    }

    /**
     * A record is an int prefix, the value's length in bytes, followed by whatever readValue
     * consumes. Returns null on a missing entry, a missing stream or an IOException. It shares the
     * instance monitor with writeDisk and getAsync.
     */
    public final synchronized T readDisk(K key) {
        T value = null;

        InputStream in = null;
        com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = null;
        try {
            // Disk entries are named by the decimal string of key.hashCode(), so equal keys reach
            // the same entry.
            snapshot = diskCache.get(String.valueOf(key.hashCode()));
            if (snapshot == null) {
                return null;
            }
            in = snapshot.getInputStream(0);
            if (in == null)
                return null;

            DataInputStream dis = new DataInputStream(in);
            // The length prefix is handed to readValue so it knows how many bytes belong to the
            // value.
            int len = dis.readInt();
            value = readValue(dis, len);
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // Runs on every exit, including the early return when the stream is missing.
            if (snapshot != null)
                snapshot.close();
        }
        return value;
    }

    /**
     * Same as getAsync with no callback: a miss starts a background load and returns null at once.
     */
    public synchronized T get(K key) {
        return getAsync(key, null);
    }

    /**
     * On a memory or disk hit it returns the value and also calls back synchronously. On a miss it
     * returns null, and the callback fires later on the loader thread. Callbacks are held weakly,
     * so the caller must keep its own reference to get notified.
     */
    public synchronized T getAsync(K key, LoadCallback callback) {
        T value = getMemory(key);
        if (value == null) {
            value = readDisk(key);
            if (value != null) {
                putMemory(key, value);
            } else {
                // A request for a key that is already loading joins the existing task instead of
                // starting a second load.
                synchronized (pendingLoads) {
                    if (!pendingLoads.containsKey(key)) {
                        LoadTask task = createLoadTask(key);
                        if (callback != null) {
                            task.addCallback(callback);
                        } else {
                            Logger.debug(TAG, "getCache() callback == null");
                        }
                        pendingLoads.put(key, task);
                        executor.execute(task);
                    } else {
                        if (callback != null) {
                            pendingLoads.get(key).addCallback(callback);
                        }
                    }
                }
            }
        }

        if (value != null && callback != null) {
            callback.onLoaded(key, value);
        }

        return value;
    }

    /**
     * Must write the same bytes for the same value, because byteSize uses it for both the memory
     * weight and the disk length prefix.
     */
    public abstract void writeValue(DataOutputStream dos, T value);

    /**
     * Serializes into a throwaway buffer and counts the bytes; for example, a value written as 100
     * ints weighs 400.
     */
    private int byteSize(T value) {
        DataOutputStream dos = new DataOutputStream(new ByteArrayOutputStream());
        writeValue(dos, value);
        return dos.size();
    }

    /**
     * len is the byte count that writeValue produced for this value.
     */
    public abstract T readValue(DataInputStream dis, int len);

    public final synchronized void writeDisk(K key, T value) {
        OutputStream out;
        try {
           com.jakewharton.disklrucache.DiskLruCache.Editor snapshot = diskCache.edit(String.valueOf(key.hashCode()));
            if (snapshot != null) {
                out = snapshot.newOutputStream(0);

                DataOutputStream dos =  new DataOutputStream(out);
                // The length prefix comes first, matching what readDisk reads.
                dos.writeInt(byteSize(value));
                writeValue(dos, value);
                snapshot.commit();
                dos.flush();
                dos.close();
            }
            diskCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so each task reaches the enclosing cache's memory, disk and pendingLoads.
     */
    public abstract class LoadTask implements Runnable {
        public final K key;
        public LinkedList<WeakReference<LoadCallback>> callbacks = new LinkedList<>();

        public LoadTask(K key) {
            this.key = key;
        }

        public void addCallback(LoadCallback callback) {
            callbacks.add(new WeakReference<LoadCallback>(callback));
        }

        @Override
        public void run() {
           T value = null;


            try {
                // Exceptions from load, putMemory or writeDisk are logged and swallowed, and the
                // callbacks still run.
                value = load(key);

                if (value != null)
                    putMemory(key, value);

                if (value != null)
                    writeDisk(key, value);

            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug(TAG, "exception: " + e.toString());
            }

            // Removed before callbacks run, so a later request starts a fresh load instead of
            // joining a task that is finishing.
            synchronized (pendingLoads) {
                pendingLoads.remove(key);
            }

            // Callbacks receive null after a failed load, and references that were already
            // collected are skipped.
            for (WeakReference<LoadCallback> reference : callbacks) {
                if (reference != null && reference.get() != null) {
                    Logger.debug(TAG, "callback != null");
                    reference.get().onLoaded(key, value);
                } else {
                    Logger.debug(TAG, "callback == null");
                }
            }
            callbacks.clear();
            onResult(value);
        }

        public abstract T load(K key);
        public abstract void onResult(T value);
    }

    /**
     * Called while pendingLoads is locked, once per key that is not already loading.
     */
    public abstract LoadTask createLoadTask(K key);



}
