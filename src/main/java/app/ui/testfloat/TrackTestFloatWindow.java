/*
 * Shows a floating panel of numbered log lines and feeds it through appendLog. show builds the
 * panel only when e_2.b() returns null: it inflates the layout, binds a fresh TrackTestAdapter to
 * the RecyclerView inside it, and passes the layout, a series of settings and two listeners with
 * empty bodies to the builder from e_2.a. Later calls act on the existing e_2.b() result instead
 * of rebuilding. The adapter and RecyclerView are static fields shared by both methods, so
 * appendLog does nothing until show has built them.
 */
package app.ui.testfloat;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;

import app.base.AppContextProvider;
import app.floatwindow.e_2;
import app.floatwindow.k_2;
import app.floatwindow.p_2;

public class TrackTestFloatWindow {
    @SuppressLint("StaticFieldLeak")
    public static TrackTestAdapter adapter;
    public static RecyclerView recyclerView;
    /**
     * Running line number, incremented per accepted line and not reset in this class; the third
     * accepted call shows "3 text".
     */
    public static int count;

    public static void show() {
        // Only this branch assigns adapter and recyclerView, so a second show does not replace the
        // list or its contents.
        if (e_2.b() == null) {
            View layout = LayoutInflater.from(AppContextProvider.getContext()).inflate(R.layout.layout_track_test_float,
                                                                                       null);
            recyclerView = layout.findViewById(R.id.rvTrackTestFloat);
            adapter = new TrackTestAdapter();
            recyclerView.setAdapter(adapter);
            e_2.a_2 builder = e_2.a(AppContextProvider.getContext());
            builder.a(layout);
            builder.b(0, 0.6f);
            builder.a(1, 0.4f);
            builder.a(0);
            builder.c(1, 0.1f);
            builder.a(true);
            builder.a(new p_2() {
                @Override
                public void a() {

                }

                @Override
                public void a(int i, int i1) {

                }

                @Override
                public void b() {

                }

                @Override
                public void c() {

                }

                @Override
                public void d() {

                }

                @Override
                public void e() {

                }
            });
            builder.a(new k_2() {
                @Override
                public void a() {

                }

                @Override
                public void onFail() {

                }
            });
            builder.a();
            e_2.b().c();
        } else if (e_2.b().b()) {
            e_2.b().a();
        } else {
            e_2.b().c();
        }
    }

    public static void appendLog(String log) {
        if (adapter == null) return;
        // Lines from other threads are dropped, not queued, so the count only advances for
        // main-thread calls.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) return;
        count++;
        adapter.addData(count + " " + log);
        // Scrolls to the last row so the newest line stays in view.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }
}
