/*
 * Single-method callback that receives a typed context and a string-to-string parameter map.
 */
package e.g.b.b.g.a;

import java.util.Map;

public interface n6<ContextT> {
    void a(ContextT context, Map<String, String> params);
}
