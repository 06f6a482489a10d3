package org.a.a.d;

import java.util.Enumeration;

/**
 * Something appenders can be attached to.
 */
public interface a_2 {

    /**
     * Attach an appender.
     */
    void a(org.a.a.a_2 appender);

    /**
     * The attached appenders.
     */
    Enumeration b();

    /**
     * Remove all attached appenders.
     */
    void h();
}
