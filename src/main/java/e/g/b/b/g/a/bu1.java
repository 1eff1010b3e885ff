/*
 * Combines a set of futures into an unmodifiable list of their results in input order, where a
 * null slot becomes a null entry.
 */
package e.g.b.b.g.a;

import java.util.Collections;
import java.util.List;

public final class bu1<V> extends cu1 {
    public bu1(hs1 futures, boolean allMustSucceed) {
        super(futures, allMustSucceed);
        // k() runs only after the base constructor has stored the futures and the all-must-succeed
        // flag.
        k();
    }
    
    @Override
    public final Object a(List list) {
        List newList = us1.a(list.size());
        for (eu1 item : (List<eu1>) list) {
            newList.add(item != null ? item.a : null);
        }
        return Collections.unmodifiableList(newList);
    }
}
