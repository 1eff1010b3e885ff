package com.cydalin.jni.standin;

import com.cydalin.jni.NativeExportClip;
import android.media.MediaMetadataRetriever;

import com.cydalin.mid.base.ICopying;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.base.TimeRange;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import app.core.AppContext;

/**
 * Stand-in for the native editing library (libNLE5x) behind com.cydalin.jni: handles with the
 * values the Java side sets, timelines holding their clips (their length comes from the clips'
 * positions and trim ranges), and an export that writes a file at the chosen path while reporting
 * progress up to 1000 and then success. It renders nothing.
 */
public final class NleStore {
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Map<String, Object>> PROPS = new HashMap<>();
    private static final Map<Long, List<Long>> TIMELINES = new HashMap<>();
    private static Export sExport = new Export();

    private NleStore() {
    }

    /** Forgets every handle and the export state (tests call it between runs). */
    public static synchronized void reset() {
        PROPS.clear();
        TIMELINES.clear();
        sExport = new Export();
    }

    private static synchronized Map<String, Object> props(long ref) {
        return PROPS.computeIfAbsent(ref, k -> new HashMap<>());
    }

    public static synchronized long createTimeline(int width, int height, int fps) {
        long h = NEXT.getAndIncrement();
        TIMELINES.put(h, new ArrayList<>());
        set(h, "ProjectSize", new Object[]{width, height});
        set(h, "Framerate", fps);
        return h;
    }

    public static synchronized long createClip(String path, int type) {
        long h = NEXT.getAndIncrement();
        set(h, "SourcePath", path);
        set(h, "Type", type);
        // What the library starts a clip with: shown, opaque, untransformed, normal speed, sound
        // and picture on, and as many frames as the file lasts (one when that is unknown).
        set(h, "Enable", true);
        set(h, "Alpha", 255);
        set(h, "TransformEnable", 1);
        set(h, "TransformScale", new SizeF(1.0, 1.0));
        set(h, "TransformCenter", new PointF(0.5, 0.5));
        set(h, "CropRect", new com.cydalin.mid.base.RectF(0, 0, 1, 1)); // uncropped: the whole picture
        set(h, "Speed", new Rational(1, 1));
        set(h, "VideoEnable", true);
        set(h, "AudioEnable", true);
        set(h, "VolumeEnable", true);
        set(h, "DenoiseEnable", true);
        int fps = AppContext.getInstance().getFrameRate();
        set(h, "Framerate", new Rational(1, fps));
        long last = Math.max(1, metadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION) * fps / 1000) - 1;
        set(h, "ContentRange", new TimeRange(0, last));
        set(h, "TrimRange", new TimeRange(0, last));
        // and the picture size the file reports (a video file: type 3), which a reverse encodes at
        long width = metadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        long height = metadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        if (width > 0 && height > 0) {
            set(h, "FileType", 3);
            set(h, "VideoSize", new Size((int) width, (int) height));
        }
        return h;
    }

    private static long metadata(String path, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(key);
            return value == null ? 0 : Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
                // nothing held
            }
        }
    }

    public static synchronized long cloneHandle(long ref) {
        long h = NEXT.getAndIncrement();
        props(h).putAll(props(ref));
        if (TIMELINES.containsKey(ref)) {
            TIMELINES.put(h, new ArrayList<>(TIMELINES.get(ref)));
        }
        return h;
    }

    public static synchronized void release(long ref) {
        PROPS.remove(ref);
        TIMELINES.remove(ref);
        for (List<Long> clips : TIMELINES.values()) {
            clips.remove(ref);
        }
    }

    public static synchronized boolean isTimeline(long ref) {
        return TIMELINES.containsKey(ref);
    }

    public static synchronized List<Long> clips(long timeline) {
        List<Long> clips = TIMELINES.get(timeline);
        return clips == null ? new ArrayList<>() : new ArrayList<>(clips);
    }

    public static synchronized void addClip(long timeline, long clip) {
        TIMELINES.computeIfAbsent(timeline, k -> new ArrayList<>()).add(clip);
    }

    public static synchronized void removeClip(long timeline, long clip) {
        List<Long> clips = TIMELINES.get(timeline);
        if (clips != null) {
            clips.remove(clip);
        }
    }

    public static synchronized void removeAllClips(long timeline) {
        List<Long> clips = TIMELINES.get(timeline);
        if (clips != null) {
            clips.clear();
        }
    }

    public static synchronized void set(long ref, String key, Object value) {
        props(ref).put(key, copyOf(value));
    }

    /** A setter: its value (several values as one array, for get's constructors and fill) is kept; true, as the library answers. */
    public static boolean put(long ref, String key, Object... values) {
        set(ref, key, values.length == 1 ? values[0] : values);
        return true;
    }

    /** Forgets the values whose names start with prefix (a clip's left or right transition). */
    public static synchronized void removeKeys(long ref, String prefix) {
        props(ref).keySet().removeIf(key -> key.startsWith(prefix));
    }

    /** Values are kept and handed out as copies, as the library holds its own. */
    private static Object copyOf(Object value) {
        return value instanceof ICopying ? ((ICopying<?>) value).copy() : value;
    }

    /** The stored value as type: numbers are converted, value arrays go to a matching constructor. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(long ref, String key, Class<T> type, T def) {
        Object v = props(ref).get(key);
        if (v == null) {
            return def;
        }
        if (type == int.class) return (T) (Integer) ((Number) v).intValue();
        if (type == long.class) return (T) (Long) ((Number) v).longValue();
        if (type == double.class) return (T) (Double) ((Number) v).doubleValue();
        if (type == float.class) return (T) (Float) ((Number) v).floatValue();
        if (type == boolean.class) return (T) (v instanceof Number ? (Boolean) (((Number) v).intValue() != 0) : v);
        if (type.isInstance(v)) {
            return (T) copyOf(v);
        }
        if (v instanceof Object[]) {
            Object[] args = (Object[]) v;
            for (Constructor<?> c : type.getConstructors()) {
                if (c.getParameterCount() == args.length) {
                    try {
                        return (T) c.newInstance(args);
                    } catch (Exception ignore) {
                        // try the next constructor
                    }
                }
            }
        }
        return def;
    }

    /** Fields, in the order of the setter's values, of what a composite text setter sets. */
    private static final Map<String, String[]> FIELDS = new HashMap<>();

    static {
        FIELDS.put("Border", new String[]{"mEnable", "mAlpha", "mSize", "mBlurRadius", "mColor"});
        FIELDS.put("Shadow", new String[]{"mEnable", "mAlpha", "mBlurRadius", "mColor", "mDirection", "mDistance"});
    }

    /** Copies the fields of the stored object (or the setter's values) into target (getters that fill the caller's object). */
    public static synchronized boolean fill(long ref, String key, Object target) {
        Object v = props(ref).get(key);
        if (v instanceof Object[] && target != null && FIELDS.containsKey(key)) {
            Object[] values = (Object[]) v;
            String[] names = FIELDS.get(key);
            try {
                for (int i = 0; i < names.length && i < values.length; i++) {
                    target.getClass().getField(names[i]).set(target, values[i]);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        if (v == null || target == null || !target.getClass().isInstance(v)) {
            return false;
        }
        for (Class<?> c = v.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
                try {
                    f.setAccessible(true);
                    f.set(target, f.get(v));
                } catch (Exception ignore) {
                    // field not copyable: keep the target's
                }
            }
        }
        return true;
    }

    public static synchronized void addFont(String path) {
        List<String> fonts = get(0, "Fonts", List.class, null);
        if (fonts == null) {
            fonts = new ArrayList<>();
            set(0, "Fonts", fonts);
        }
        fonts.add(path);
    }

    /** A clip's whole source range; a timeline's frames up to its last clip's end. */
    public static synchronized TimeRange contentRange(long ref) {
        if (!TIMELINES.containsKey(ref)) {
            // a clip's content is its whole source, whatever part of it is trimmed
            TimeRange content = get(ref, "ContentRange", TimeRange.class, null);
            return content != null ? content : placedRange(ref);
        }
        long end = 0;
        for (long clip : TIMELINES.get(ref)) {
            TimeRange r = TIMELINES.containsKey(clip) ? contentRange(clip) : placedRange(clip);
            if (r != null && get(clip, "Enable", boolean.class, true)) {
                end = Math.max(end, r.getEnd() + 1);
            }
        }
        return new TimeRange(0, Math.max(0, end - 1));
    }

    /** Where a clip sits on its timeline: from its position, as long as its trim. */
    private static TimeRange placedRange(long ref) {
        TimeRange trim = get(ref, "TrimRange", TimeRange.class, null);
        long pos = get(ref, "Position", long.class, 0L);
        return trim == null ? null : new TimeRange(pos, pos + trim.getEnd() - trim.getStart());
    }

    /** Number of frames a clip or timeline covers (0 for an unknown handle). */
    public static synchronized long frames(long ref) {
        TimeRange r = PROPS.containsKey(ref) || TIMELINES.containsKey(ref) ? contentRange(ref) : null;
        return r == null ? 0 : r.getEnd() - r.getStart() + 1;
    }

    public static synchronized Export export() {
        return sExport;
    }

    /** The one export of the library (NativeExportClip's natives share it, as its callback is static). */
    public static final class Export {
        public volatile String path;
        public volatile long project = -1;
        private volatile boolean paused;
        private volatile boolean cancelled;
        private Thread thread;

        public long frames() {
            return NleStore.frames(project);
        }

        /** About 4 Mbit/s at 30 fps. */
        public long estimateBytes() {
            return frames() * 4_000_000L / 8 / 30;
        }

        public synchronized boolean start() {
            if (path == null || project < 0 || (thread != null && thread.isAlive())) {
                return false;
            }
            cancelled = false;
            paused = false;
            thread = new Thread(this::run, "NLE-export");
            thread.start();
            return true;
        }

        public boolean pause() {
            paused = true;
            return thread != null && thread.isAlive();
        }

        public boolean resume() {
            paused = false;
            return thread != null && thread.isAlive();
        }

        public boolean cancel() {
            cancelled = true;
            return thread != null;
        }

        private void run() {
            long started = System.currentTimeMillis();
            File out = new File(path);
            try {
                File dir = out.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                long total = Math.max(1, frames());
                try (FileWriter writer = new FileWriter(out)) {
                    for (long clip : clips(project)) {
                        writer.write(get(clip, "SourcePath", String.class, "") + " " + contentRange(clip) + "\n");
                    }
                    for (long f = 0; f < total; f++) {
                        while (paused && !cancelled) {
                            Thread.sleep(5);
                        }
                        if (cancelled) {
                            break;
                        }
                        writer.write("frame " + f + "\n");
                        NativeExportClip.onExportProgress((f + 1) * 1000 / total);
                    }
                }
                if (cancelled) {
                    out.delete();
                    NativeExportClip.onExportUserToStop();
                    return;
                }
                NativeExportClip.onExportFinish(System.currentTimeMillis() - started);
            } catch (Exception e) {
                out.delete();
                NativeExportClip.onExportOccurError();
            }
        }
    }
}
