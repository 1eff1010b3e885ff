// Stand-in for the obfuscated country-picker library e.d.a.c (unidentified, not served): the builder
// keeps its settings and the picker shows nothing, so no country is ever picked.
package e.d.a.c;

import android.app.Activity;
import android.content.Context;

import com.lantefen.library.model.Country;

public class g_2 {
    public interface a_2 {
        void a(Country country);
    }

    public final c_2 builder;

    g_2(c_2 builder) {
        this.builder = builder;
    }

    public void a(Activity activity) {
    }

    public static class c_2 {
        public final Context context;
        public String selected;
        public a_2 listener;

        public c_2(Context context) {
            this.context = context;
        }

        public c_2 a(boolean value) {
            return this;
        }

        public c_2 b(boolean value) {
            return this;
        }

        public c_2 c(boolean value) {
            return this;
        }

        public c_2 a(String selected) {
            this.selected = selected;
            return this;
        }

        public c_2 a(a_2 listener) {
            this.listener = listener;
            return this;
        }

        public g_2 a() {
            return new g_2(this);
        }
    }
}
