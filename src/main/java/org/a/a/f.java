package org.a.a;

import java.io.PrintStream;

import org.a.a.d.j;

/**
 * Writes each event, formatted by its layout, to System.out.
 */
public class f implements a_2 {

    private final q layout;

    private boolean closed;

    public f(q layout) {
        this.layout = layout;
    }

    @Override
    public synchronized void a() {
        closed = true;
    }

    @Override
    public synchronized void a(j event) {
        if (closed) {
            return;
        }
        // System.out is read at each event, so a stream set later is used.
        PrintStream out = System.out;
        out.print(layout.a(event));
        out.flush();
    }
}
