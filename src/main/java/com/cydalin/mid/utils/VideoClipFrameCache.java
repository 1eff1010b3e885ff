/*
 * Caches decoded video frames at two levels behind one lazily created shared instance: a 256-entry
 * in-memory LruCache in front of a 50 MB DiskLruCache. Single frames are keyed by video path plus
 * timestamp, and whole frame maps are keyed by a caller key plus scale. Reads check memory first,
 * fall back to disk, and copy any disk hit back into memory. Writes go to memory and, unless a
 * frame is marked memory-only, to disk as JPEG. Disk errors are printed and then handled as
 * misses.
 */
package com.cydalin.mid.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;
import app.core.AppContext;
import app.logging2.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 视频帧缓存，包括内存缓存和磁盘缓存
 */
public class VideoClipFrameCache {
    public static final String TAG = VideoClipFrameCache.class.getSimpleName();

    /**
     * Raw LruCache holding both single Bitmaps and whole Map<Integer, Bitmap> values; because
     * sizeOf is not overridden, each entry counts as one, so a frame map takes one of the 256
     * slots just like a single frame.
     */
    public LruCache lruCache;
    public DiskLruCache diskLruCache;

    /**
     * The holder class is initialized on the first getInstance call, so the private constructor
     * runs once, lazily, under the JVM's class-initialization guarantee.
     */
    public static class VideoClipFrameCacheHolder {
        public static final VideoClipFrameCache INSTANCE = new VideoClipFrameCache();
    }

    public static VideoClipFrameCache getInstance() {
        return VideoClipFrameCacheHolder.INSTANCE;
    }

    /**
     * Both fields are still null here, so both caches are created; opening the disk cache needs
     * AppContext's context to be available already.
     */
    private VideoClipFrameCache() {
        if (lruCache == null) {
            initLruCache();
        }
        if (diskLruCache == null) {
            initDiskLruCache();
        }
    }

    /**
     * 内存缓存Key
     */
    private String getMemoryLruCacheKey(String path, long ts) {
        // For example, path "/v/a.mp4" and ts 1500 give "/v/a.mp4_1500"; these keys share the
        // LruCache with the raw-path keys used by the two-argument overloads.
        return path + "_" + ts;
    }

    /**
     * 磁盘缓存Key
     */
    private String getDiskLruCacheKey(String path, long ts) {
        // The path is reduced to its String hash so the key stays within the disk cache's allowed
        // characters; for example, a hash of -42 and ts 1500 give "-42_1500".
        return path.hashCode() + "_" + ts;
    }

    private void initLruCache() {
        if (lruCache == null) {
            // 256 is an entry count, not a byte size.
            lruCache = new LruCache<String, Bitmap>(256);
        }
    }

    /**
     * Opens a 50 MB store (50 * 1024 * 1024 = 52428800 bytes) with one value per entry under the
     * external cache dir. On IOException it only logs, so diskLruCache stays null and later disk
     * calls find and store nothing.
     */
    private void initDiskLruCache() {
        if (diskLruCache != null) {
            return;
        }
        File cacheDir = AppContext.getInstance().getContext().getExternalCacheDir();
        File cachePath = new File(cacheDir, "frameCacheDir");
        Logger.info(TAG, "cache Path " + cachePath);
        if (!cachePath.exists()) {
            cachePath.mkdirs();
        }
        try {
            diskLruCache = DiskLruCache.open(cachePath, 1, 1, 50 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加一帧
     */
    public synchronized void putBitmapCache(Bitmap bitmap, String path, long ts, boolean memory) {
        // Always caches in memory; passing memory as true skips only the disk write.
        putBitmapMemoryCache(bitmap, path, ts);
        if (!memory) {
            putBitmapDiskCache(bitmap, path, ts);
        }
    }

    /**
     * 批量添加
     */
    public synchronized void putVideoCacheByScale(double scale, String key, Map<Integer, Bitmap> bitmapMap) {
        // The map is stored as one memory entry under the "key_scale" name and then serialized as
        // one disk entry under that name's hash, as the disk cache takes only [a-z0-9_-] keys.
        putBitmapMemoryCacheByScale(scale, key, bitmapMap);
        putVideo2DiskCache(scale, key, bitmapMap);
    }

    /**
     * A memory hit returns the map object that was stored. On a miss, the disk copy is decoded
     * into new bitmaps and put back into memory. Returns null when neither level has the entry.
     */
    public synchronized Map<Integer, Bitmap> getBitmapCacheByScale(double scale, String key) {
        Map<Integer, Bitmap> bitmaps = getBitmapMemoryCacheByScale(scale, key);
        if (null == bitmaps) {
            bitmaps = getVideoFromDiskCache(scale, key);
            if (null != bitmaps) {
                putBitmapMemoryCacheByScale(scale, key, bitmaps);
            }
        }
        return bitmaps;
    }

    /**
     * Same two-level lookup for one frame; a disk hit is promoted to memory unless the path is
     * empty, which putBitmapMemoryCache ignores.
     */
    public synchronized Bitmap getBitmapCache(String path, long ts) {
        Bitmap bitmap = getBitmapMemoryCache(path, ts);
        if (bitmap == null) {
            bitmap = getBitmapDiskCache(path, ts);
            if (bitmap != null) {
                putBitmapMemoryCache(bitmap, path, ts);
            }
        }
        return bitmap;
    }

    /**
     * Tries again to open the disk cache on every call, so an open failure during construction can
     * recover later.
     */
    public synchronized Bitmap getBitmapDiskCache(String path, long ts) {
        try {
            initDiskLruCache();
            if (diskLruCache == null) {
                return null;
            }
            // An absent key yields a null snapshot, which is returned as a miss.
            DiskLruCache.Snapshot snapShot = diskLruCache.get(getDiskLruCacheKey(path, ts));
            if (snapShot == null) {
                return null;
            }
            try {
                InputStream in = snapShot.getInputStream(0);

                // decodeStream returns null for data it cannot decode, which callers see as a
                // miss; the snapshot is closed only after decoding has consumed the stream.
                return BitmapFactory.decodeStream(in);
            } finally {
                snapShot.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized Bitmap getBitmapMemoryCache(String path, long ts) {
        initLruCache();
        return (Bitmap) lruCache.get(getMemoryLruCacheKey(path, ts));
    }

    private synchronized Map<Integer, Bitmap> getBitmapMemoryCacheByScale(double scale, String key) {
        initLruCache();
        // The scale goes through Double.toString, so 0.5 gives "clip_0.5" and 1 gives "clip_1.0";
        // callers must pass the same double to reach the same entry.
        return (Map<Integer, Bitmap>) lruCache.get(key + "_" + scale);
    }

    /**
     * Null bitmaps are ignored. edit returns null while another edit of the same key is open;
     * nothing is written then, but the journal is still flushed.
     */
    public synchronized void putBitmapDiskCache(Bitmap bitmap, String path, long ts) {
        if (bitmap == null) {
            return;
        }
        OutputStream outputStream = null;
        try {
            initDiskLruCache();
            if (diskLruCache == null) {
                return;
            }
            DiskLruCache.Editor editor = diskLruCache.edit(getDiskLruCacheKey(path, ts));
            if (editor != null) {
                outputStream = editor.newOutputStream(0);
                // JPEG drops any alpha channel, so frames read back from disk are opaque.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                editor.commit();
                outputStream.flush();
                outputStream.close();
            }
            diskLruCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects null or already recycled bitmaps and empty paths, leaving any existing entry for
     * that key unchanged.
     */
    public synchronized void putBitmapMemoryCache(Bitmap bitmap, String path, long ts) {
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(path)) {
            return;
        }
        initLruCache();
        lruCache.put(getMemoryLruCacheKey(path, ts), bitmap);
    }

    private void putBitmapMemoryCacheByScale(double scale, String key, Map<Integer, Bitmap> bitmapMap) {
        initLruCache();
        lruCache.put(key + "_" + scale, bitmapMap);
    }

    /**
     * Bitmap is not Serializable, so the map is written with each frame as its JPEG bytes, as
     * putBitmapDiskCache stores a single frame.
     */
    private synchronized void putVideo2DiskCache(double scale, String key, Map<Integer, Bitmap> bitmapMap) {
        OutputStream outputStream = null;
        try {
            initDiskLruCache();
            if (diskLruCache == null) {
                return;
            }
            DiskLruCache.Editor editor = diskLruCache.edit(String.valueOf((key + "_" + scale).hashCode()));
            if (editor != null) {
                outputStream = editor.newOutputStream(0);
                ObjectOutputStream oos = new ObjectOutputStream(outputStream);
                // A LinkedHashMap keeps the caller's iteration order, and the reader restores it
                // into another LinkedHashMap.
                Map<Integer, byte[]> frames = new LinkedHashMap<>();
                for (Map.Entry<Integer, Bitmap> frame : bitmapMap.entrySet()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    frame.getValue().compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    frames.put(frame.getKey(), bytes.toByteArray());
                }
                oos.writeObject(frames);
                editor.commit();
                outputStream.flush();
                outputStream.close();
            }
            diskLruCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up by the raw path alone, matching putBitmapMemoryCache(Bitmap, String); unlike the
     * keyed overloads, it does not take this object's lock and relies on LruCache's internal
     * locking.
     */
    public Bitmap getBitmapMemoryCache(String path) {
        initLruCache();
        return (Bitmap) lruCache.get(path);
    }

    private synchronized Map<Integer, Bitmap> getVideoFromDiskCache(double scale, String key) {
        InputStream inputStream = null;
        try {
            initDiskLruCache();
            if (diskLruCache == null) {
                return null;
            }
            // Reads through edit() rather than get(). When no entry exists, no stream is
            // available and null is returned.
            DiskLruCache.Editor editor = diskLruCache.edit(String.valueOf((key + "_" + scale).hashCode()));
            if (editor == null) {
                return null;
            }
            try {
                // No committed value for the key gives a null stream.
                inputStream = editor.newInputStream(0);
                if (inputStream == null) {
                    return null;
                }
                ObjectInputStream ois = new ObjectInputStream(inputStream);
                Map<Integer, Bitmap> bitmaps = new LinkedHashMap<>();
                // Each JPEG byte array is decoded back into a new Bitmap; a frame that fails to
                // decode is stored as a null value.
                for (Map.Entry<Integer, byte[]> frame : ((Map<Integer, byte[]>) ois.readObject()).entrySet()) {
                    bitmaps.put(frame.getKey(), BitmapFactory.decodeByteArray(frame.getValue(), 0, frame.getValue().length));
                }
                return bitmaps;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                // Aborting the edit discards the unused write slot, so the committed entry stays
                // as it was and the key is free for the next edit.
                editor.abort();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores under the raw path with no timestamp and does not take this object's lock.
     */
    public void putBitmapMemoryCache(Bitmap bitmap, String path) {
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(path)) {
            return;
        }
        initLruCache();
        lruCache.put(path, bitmap);
    }
}
