package org.a.a;

/**
 * A priority: an int value and a name. Higher values are more severe.
 */
public class r {

    private final int value;

    private final String name;

    protected r(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Whether this priority is at least the other one. The other must not be null.
     */
    public boolean a(r other) {
        return value >= other.value;
    }

    /**
     * The name, e.g. "INFO".
     */
    @Override
    public final String toString() {
        return name;
    }
}
