// Stand-in for the obfuscated per-track report of the e.j.a.a transcoder (see b_2); it carries
// nothing that the app reads.
package e.j.a.a.f;

public class a_2 {
}
