/*
 * Abstract typed setting with an int source, a string key and a default value. Every constructor
 * call registers the new instance with fu2.d(), so creating one has that side effect. The static a
 * overloads choose a subclass by the type of the default (String, Boolean, Integer, Long or
 * Float). Subclasses define how to read the value from SharedPreferences, a Bundle or a
 * JSONObject, and how to write it to a preferences editor.
 */
package e.g.b.b.g.a;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

public abstract class n_2<T> {
    public final int a;
    public final String b;
    public final T c;

    public n_2(int source, String key, T defaultValue) {
        this.a = source;
        this.b = key;
        this.c = defaultValue;
        fu2.d().a(this);
    }

    /**
     * Overload that ignores access and casts the default to T unchecked, so a wrong type only
     * fails later, where the value is used as T.
     */
    public n_2(int source, String key, Object defaultValue, m_2 access) {
        this(source, key, (T) defaultValue);
    }

    public static n_2<String> a(int source, String key, String defaultValue) {
        return new q(1, key, defaultValue);
    }

    /**
     * Builds a String setting with a null default, then also passes it to fu2.d().c. This adds a
     * second registration on top of the one done in the constructor.
     */
    public static n_2<String> a(int source, String key) {
        n_2<String> flag = a(1, key, (String) null);
        fu2.d().c(flag);
        return flag;
    }

    public static n_2<Boolean> a(int source, String key, Boolean defaultValue) {
        return new m_2(source, key, defaultValue);
    }

    public final String a() {
        return this.b;
    }

    public final int b() {
        return this.a;
    }

    public final T c() {
        return this.c;
    }

    public static n_2<Integer> a(int source, String key, int defaultValue) {
        return new p_2(1, key, defaultValue);
    }

    public static n_2<Long> a(int source, String key, long defaultValue) {
        return new o_2(1, key, defaultValue);
    }

    public static n_2<Float> a(int source, String key, float defaultValue) {
        return new r(1, key, defaultValue);
    }

    public abstract T a(SharedPreferences sharedPreferences);

    public abstract T a(Bundle bundle);

    public abstract T a(JSONObject jsonObject);

    public abstract void a(SharedPreferences.Editor editor, T value);
}
