package org.a.a;

/**
 * A logger: a category made by the factory g.
 */
public class m extends d_2 {

    /**
     * The root logger, made on first use.
     */
    private static m root;

    protected m(String name) {
        super(name);
    }

    /**
     * Return the root logger. It is made once, with level k.f (debug) and its own repository.
     */
    public static synchronized m i() {
        if (root == null) {
            m created = new g().a("root");
            created.a(k.f);
            created.a(new i(created));
            root = created;
        }
        return root;
    }
}
