// Stand-in for the obfuscated video transcoder package e.j.a.a (a MediaTransformer-like API that no
// repository serves under these names): only the members ResourceManager calls. It does not
// re-encode: the source file is copied to the output path on a worker thread, with the listener
// told of the start, the progress, and the completion or the error.
package e.j.a.a;

import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;

import e.j.a.a.f.a_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class b_2 {
    private final Context context;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Map<String, Future<?>> jobs = new ConcurrentHashMap<>();

    public b_2(Context context) {
        this.context = context;
    }

    /** Queues one job: id, source, output path, target video and audio formats, listener, progress steps, filters. */
    public void a(String id, Uri source, String outPath, MediaFormat video, MediaFormat audio, e_2 listener,
                  int progressSteps, java.util.List<?> filters) {
        jobs.put(id, worker.submit(() -> {
            listener.a(id);
            try (InputStream in = "content".equals(source.getScheme())
                    ? context.getContentResolver().openInputStream(source)
                    : new FileInputStream(new File(source.getPath()));
                 OutputStream out = new FileOutputStream(outPath)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (Thread.currentThread().isInterrupted()) {
                        listener.b(id, new ArrayList<a_2>());
                        return;
                    }
                    out.write(buffer, 0, n);
                }
                listener.a(id, 1f);
                listener.a(id, new ArrayList<a_2>());
            } catch (Exception e) {
                listener.a(id, e, new ArrayList<a_2>());
            } finally {
                jobs.remove(id);
            }
        }));
    }

    /** Cancels one job. */
    public void a(String id) {
        Future<?> job = jobs.remove(id);
        if (job != null) {
            job.cancel(true);
        }
    }

    /** Cancels every job and stops the worker. */
    public void a() {
        for (String id : jobs.keySet()) {
            a(id);
        }
        worker.shutdownNow();
    }
}
