/*
 * Contract that takes a request, id, config and listener and reports booleans.
 */
package e.g.b.b.g.a;

import net.weldelin.add.gym.internal.ads.zzvg;

public interface n51<AdT> {
    boolean a(zzvg request, String id, m51 config, p51<? super AdT> listener);

    boolean k();
}
