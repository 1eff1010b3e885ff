/*
 * Defines a g62-based message type whose single default instance is created and registered with
 * g62 when the class loads. The dispatcher a(int, Object, Object) maps an operation index through
 * fs2.a to create instances and builders, describe fields, return the default instance, or lazily
 * build one shared parser.
 */
package e.g.b.b.g.a;

public final class br2 extends g62<br2, br2.a_2>
        implements u72 {

    /**
     * Filled lazily by case 5; volatile, so the double-checked locking there hands other threads a
     * fully built parser.
     */
    public static volatile d82<br2> zzel;
    public static final br2 zzcgn;

    static {
        br2 configMessage = new br2();
        zzcgn = configMessage;
        g62.a(br2.class, configMessage);
    }

    public static br2 n() {
        return zzcgn;
    }

    public int zzcfn;
    public int zzcfo;
    public bs2 zzcfx;
    public int zzcgj;
    public long zzcgm;
    public int zzdw;
    /**
     * Starts at 1000 rather than zero in every new instance, the default one included.
     */
    public int zzccm = 1000;

    // Dispatches the generated-message operations by their index.
    @Override
    public final Object a(int op, Object arg1, Object arg2) {
        // The op index is 1-based and is remapped through the fs2.a table, so the case numbers are
        // not the raw op values.
        switch (fs2.a[op - 1]) {
            case 1:
                return new br2();
            case 2:
                return new a_2(null);
            case 3:
                Object[] fields = {"", "", ns2.b(), "", "", "", "", ""};
                return g62.a(zzcgn, "", fields);
            case 4:
                return zzcgn;
            case 5:
                d82<br2> parser = zzel;
                if (parser == null) {
                    synchronized (br2.class) {
                        // Read again under the lock so that two threads that both saw null still
                        // build only one parser.
                        parser = zzel;
                        if (parser == null) {
                            parser = new g62.a_2<>(zzcgn);
                            zzel = parser;
                        }
                    }
                }
                return parser;
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class a_2 extends g62.b_2<br2, a_2> implements u72 {
        public a_2() {
            super(br2.n());
        }

        /**
         * Delegates to the no-argument constructor and ignores the fs2 argument, which lets case 2
         * pass null.
         */
        public a_2(fs2 op) {
            this();
        }
    }
}
