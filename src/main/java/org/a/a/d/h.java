package org.a.a.d;

import org.a.a.m;

/**
 * Makes new loggers.
 */
public interface h {

    /**
     * Return a new logger with the given name.
     */
    m a(String name);
}
