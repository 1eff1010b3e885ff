/*
 * Binder interface with a no-argument call b0 and a string-taking call j.
 */
package e.g.b.b.g.a;

import android.os.IInterface;

public interface n7 extends IInterface {
    void b0();

    void j(String value);
}
