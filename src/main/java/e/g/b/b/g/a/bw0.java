package e.g.b.b.g.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless on1 that logs a JSONObject's indented text under a heading and returns the same object
 * unchanged.
 */
public final class bw0 implements on1 {
    public static final on1 a = new bw0();

    @Override
    public final Object apply(Object input) throws JSONException {
        JSONObject array = (JSONObject) input;
        tl.g("Ad request signals:");
        // toString(2) indents by two spaces and can throw JSONException, which apply declares.
        tl.g(array.toString(2));
        return array;
    }
}
