package org.a.a;

import java.util.Vector;

/**
 * The repository of a category tree: its threshold, the one-time warning when nothing was
 * logged, and the listeners told of added and removed appenders.
 */
public class i implements org.a.a.d.i {

    /**
     * The root category of the tree.
     */
    final d_2 root;

    /**
     * Levels below this are disabled; by default nothing is.
     */
    int threshold = Integer.MIN_VALUE;

    /**
     * Whether the warning about missing appenders was printed already.
     */
    private boolean warned;

    /**
     * The registered org.a.a.d.f listeners.
     */
    private final Vector listeners = new Vector();

    public i(d_2 root) {
        this.root = root;
    }

    @Override
    public boolean a(int level) {
        return level < threshold;
    }

    /**
     * Print a warning to System.err, the first time only.
     */
    @Override
    public void a(d_2 category) {
        synchronized (this) {
            if (warned) {
                return;
            }
            warned = true;
        }
        System.err.println("No appenders could be found for category (" + category.e() + ").");
    }

    @Override
    public void a(d_2 category, a_2 appender) {
        for (int n = 0; n < listeners.size(); n++) {
            ((org.a.a.d.f) listeners.elementAt(n)).a(category, appender);
        }
    }

    /**
     * An appender was removed from the category: tell each listener.
     */
    public void b(d_2 category, a_2 appender) {
        for (int n = 0; n < listeners.size(); n++) {
            ((org.a.a.d.f) listeners.elementAt(n)).b(category, appender);
        }
    }

    /**
     * Register a listener; one already registered is not added again.
     */
    public void a(org.a.a.d.f listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }
}
