package e.g.b.b.g.a;

/**
 * Declares a factory that builds a ts from a br, an int, an id and a cr.
 */
public interface bt {
    ts a(br adWebView, int adType, String id, cr cr);
}
