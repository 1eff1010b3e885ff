/*
 * Combines f8 and h9 and adds a two-string overload of a.
 */
package e.g.b.b.g.a;

import org.json.JSONObject;

public interface n8 extends f8, h9 {
    @Override
    void a(String message);

    void a(String key, String value);

    @Override
    void a(String key, JSONObject data);
}
