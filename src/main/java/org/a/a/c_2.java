/*
 * Builds an f from a q pattern string and hands it to m.i().a.
 */
package org.a.a;

public class c_2 {
    public static void a() {
        m root = m.i();
        f handler = new f(new q("%r [%t] %p %c %x - %m%n"));
        root.a(handler);
    }
}
