/*
 * Creates a new m for every name requested and keeps no cache.
 */
package org.a.a;

class g implements org.a.a.d.h {

    g() {
    }

    @Override
    public m a(String name) {
        return new m(name);
    }
}
