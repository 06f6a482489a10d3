package org.a.a.d;

import org.a.a.d_2;

/**
 * Told when an appender is added to or removed from a category.
 */
public interface f {

    /**
     * An appender was added to the category.
     */
    void a(d_2 category, org.a.a.a_2 appender);

    /**
     * An appender was removed from the category.
     */
    void b(d_2 category, org.a.a.a_2 appender);
}
