package org.a.a.d;

import org.a.a.d_2;

/**
 * The repository the categories report to.
 */
public interface i {

    /**
     * Whether logging is disabled at the given level.
     */
    boolean a(int level);

    /**
     * An event logged for the category reached no appender.
     */
    void a(d_2 category);

    /**
     * An appender was added to the category.
     */
    void a(d_2 category, org.a.a.a_2 appender);
}
