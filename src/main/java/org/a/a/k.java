/*
 * Four levels built on r, valued 10000 (DEBUG) to 40000 (ERROR), so r.a orders them: c.a(d) is
 * true since 40000 >= 30000.
 */
package org.a.a;

/**
 * The logging levels.
 */
public class k extends r {

    /** DEBUG */
    public static final k f = new k(10000, "DEBUG");

    /** INFO */
    public static final k e = new k(20000, "INFO");

    /** WARN */
    public static final k d = new k(30000, "WARN");

    /** ERROR */
    public static final k c = new k(40000, "ERROR");

    protected k(int value, String name) {
        super(value, name);
    }
}
