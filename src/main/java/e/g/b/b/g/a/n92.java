/*
 * Read-only iterator over the strings that l92.a gives for the owner. The inner iterator is taken
 * once at construction, so it reflects that collection as the collection's own iterator does, and
 * remove() always throws UnsupportedOperationException.
 */
package e.g.b.b.g.a;

import java.util.Iterator;

public final class n92 implements Iterator {
    public final l92 b;
    public Iterator<String> a;

    public n92(l92 owner) {
        this.b = owner;
        this.a = l92.a(this.b).iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.a.hasNext();
    }

    @Override
    public final Object next() {
        return (String) this.a.next();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
