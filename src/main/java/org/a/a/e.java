/*
 * Wraps a string as a key whose hash code is computed once at construction. Equality needs the
 * exact class loaded by name and an equal string; a null string makes the constructor throw
 * NullPointerException.
 */
package org.a.a;

class e {

    String a;
    int b;

    e(String s) {
        this.a = s;
        this.b = s.hashCode();
    }

    @Override
    public final int hashCode() {
        return b;
    }

    @Override
    public final boolean equals(Object rArg) {
        if (this == rArg)
            return true;

        if (rArg != null) {
            // Resolves the class once and caches it in c; the getClass check means subclass
            // instances never compare equal.
            Class keyClass = c == null ? (c = a("org.a.a.e")) : c;
            if (keyClass == rArg.getClass()) {
                return a.equals(((e) rArg).a);
            }
        }
        return false;
    }

    static Class c;

    static Class a(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

}
