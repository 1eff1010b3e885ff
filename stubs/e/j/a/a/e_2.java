// Stand-in for the obfuscated transcoder listener of e.j.a.a (see b_2): started, progress,
// completed, cancelled, error.
package e.j.a.a;

import e.j.a.a.f.a_2;

import java.util.List;

public interface e_2 {
    void a(String id);

    void a(String id, float progress);

    void a(String id, List<a_2> entries);

    void b(String id, List<a_2> entries);

    void a(String id, Throwable error, List<a_2> entries);
}
