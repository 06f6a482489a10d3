package org.a.a.b;

import java.util.Enumeration;
import java.util.Vector;

import org.a.a.a_2;
import org.a.a.d.j;

/**
 * The appenders attached to one category.
 */
public class b_2 {

    /**
     * The appenders in the order they were added; null while there are none.
     */
    private Vector list;

    /**
     * Give the event to every appender.
     *
     * @return how many appenders got it
     */
    public int a(j event) {
        if (list == null) {
            return 0;
        }
        int size = list.size();
        for (int n = 0; n < size; n++) {
            ((a_2) list.elementAt(n)).a(event);
        }
        return size;
    }

    /**
     * Add an appender; one already in the list is not added again.
     */
    public void a(a_2 appender) {
        if (appender == null) {
            return;
        }
        if (list == null) {
            list = new Vector(1);
        }
        if (!list.contains(appender)) {
            list.addElement(appender);
        }
    }

    /**
     * The appenders, or null when there are none.
     */
    public Enumeration a() {
        return list == null ? null : list.elements();
    }

    /**
     * Remove all appenders.
     */
    public void b() {
        list = null;
    }
}
