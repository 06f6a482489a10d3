package org.a.a.d;

/**
 * Turns a throwable into text lines.
 */
public interface r {

    /**
     * Return the lines describing the throwable.
     */
    String[] a(Throwable t);
}
