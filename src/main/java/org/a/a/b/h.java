/*
 * Holds one immutable empty Enumeration, returned by a(): hasMoreElements is always false and
 * nextElement always throws NoSuchElementException.
 */
package org.a.a.b;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An enumeration with no elements.
 */
public final class h implements Enumeration {

    private static final h INSTANCE = new h();

    /**
     * Private, so INSTANCE stays the only one.
     */
    private h() {
    }

    /**
     * The shared instance.
     */
    public static h a() {
        return INSTANCE;
    }

    @Override
    public boolean hasMoreElements() {
        return false;
    }

    @Override
    public Object nextElement() {
        throw new NoSuchElementException();
    }
}
