package org.a.a;

/**
 * Writes logging events somewhere.
 */
public interface a_2 {

    /**
     * Close this appender; it writes nothing afterwards.
     */
    void a();

    /**
     * Write the event.
     */
    void a(org.a.a.d.j event);
}
