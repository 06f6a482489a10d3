package org.a.a;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

public class d_2 implements org.a.a.d.a_2 {

    static Class h_3;

    /**
     * i is the class name given as fqcn to every event created by the logging methods.
     */
    final static private String i = (h_3 == null ? (h_3 = a("org.a.a.d_2")) : h_3).getName();

    static Class a(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

    /**
     The name of this category.
     */
    protected String a;

    /**
     The assigned level of this category. The
     level variable need not be assigned a value in
     which case it is inherited form the hierarchy.
     */
    protected volatile k b;

    /**
     The parent of this category.
     */
    protected volatile d_2 c;

    /**
     *Resource bundle
     */
    protected ResourceBundle d;

    /**
     The category will output logging events to all registered appenders.
     Null if no appenders
     are attached. Use {@link #b()} to get an
     <code>Enumeration</code> of the attached appenders.
     */
    org.a.a.b.b_2 f;

    /**
     * If this flag is set to <code>false</code>
     * then events are not passed on to the appenders
     * of the ancestors of this category.
     */
    protected boolean g_3 = true;

    /**
     * The repository of this category.
     */
    protected org.a.a.d.i e;

    /**
     * Only the name is set here. The repository e must be assigned before logging or adding
     * appenders, because both call into it.
     */
    protected d_2(String name) {
        this.a = name;
    }

    /**
     Call the appenders in the hierrachy starting at
     <code>this</code>.  If no appenders could be found, notify
     the repository.
     <p/>
     <p>This method calls all the appenders inherited from the
     hierarchy circumventing any evaluation of whether to log or not
     to log the particular log request.

     @param event the event to log.
     */
    public void a(org.a.a.d.j event) {

        int status = 0;

        // Walks from this category up through its parents. A category whose g_3 is false still
        // gets its own appenders called, but the walk stops there.
        for (d_2 c = this; c != null; c = c.c) {
            // Protected against simultaneous changes to the appenders
            synchronized (c) {
                // f is created lazily and may be null, so it is checked while holding this
                // category's lock.
                if (c.f != null) {
                    status += c.f.a(event);

                }
                if (!c.g_3) {
                    break;
                }
            }
        }

        // When no appender in the walked chain counted the event, the repository is told once.
        if (status == 0) {
            this.e.a(this);
        }

    }

    /**
     Log a message object with the level k.f.
     */
    public void a(Object event) {
        // A true result from the repository's e.a check drops the message before the level chain
        // is walked.
        if (e.a(10000))
            return;

        if (k.f.a(c()))
            a(i, k.f, event, null);

    }

    /**
     This method creates a new logging event and logs the event
     without further checks.
     */
    protected void a(String fqcn, r level, Object message, Throwable t) {
        a(new org.a.a.d.j(fqcn, this, level, message, t));
    }

    /**
     Set the resource bundle to be used with localized logging methods.
     */
    public void a(java.util.ResourceBundle bundle) {
        d = bundle;
    }

    /**
     Add a new appender
     to the set of output destinations
     for this category. This method is synchronized to be thread safe.
     */
    synchronized
    public void a(a_2 newAppender) {
        // The appender list exists only after the first add, so every reader of f has to handle
        // null.
        if (f == null) {
            f = new org.a.a.b.b_2();
        }
        f.a(newAppender);
        // The repository is notified only after the appender is in the list.
        e.a(this, newAppender);
    }

    /**
     * Set the repository of this category.
     *
     * @param repository the repository
     */
    final void a(org.a.a.d.i repository) {
        this.e = repository;
    }

    /**
     * Set the additivity flag for this Category instance.
     */
    public void a(boolean additive) {
        this.g_3 = additive;
    }

    /**
     * Set the level of this Category.
     */
    public
    void a(k level) {
        this.b = level;
    }

    /**
     * Get the level of this Category. This may be null;
     * it is not looked up in the ancestors.
     */
    public final k f() {
        return b;
    }

    /**
     Starting from this category, search the category hierarchy for a
     non-null level and return it. Otherwise, return null.

     @see #a(k)
     @see #f()
     */
    public k c() {
        // Returns the first non-null level from this category upward, or null if no category in
        // the chain has one.
        for (d_2 c = this; c != null; c = c.c) {
            if (c.b != null)
                return c.b;
        }

        return null;
    }

    /**
     * Return the repository of this category.
     */
    public org.a.a.d.i d() {
        return e;
    }

    /**
     Log a message object with the level k.e.

     @param msg Message to log
     */
    public void c(Object msg) {
        if (e.a(20000))
            return;
        if (k.e.a(c())) {
            a(i, k.e, msg, null);
        }
    }

    /**
     Whether logging with the level k.f is enabled.
     */
    public boolean g() {
        if (e.a(10000)) return false;

        return k.f.a(c());
    }

    /**
     Log a message Object with the level k.d.

     @param message the message Object to log.
     */
    public void d(Object message) {
        if (e.a(30000))
            return;

        if (k.d.a(c()))
            a(i, k.d, message, null);
    }

    /**
     Log a message Object with the level k.c.

     @param message the message Object to log.
     */
    public void b(Object message) {
        if (e.a(40000))
            return;

        if (k.c.a(c()))
            a(i, k.c, message, null);

    }

    /**
     * Return the name of this category.
     */
    public final String e() {
        return a;
    }

    /**
     Remove all previously added appenders from this category.
     */
    synchronized
    public void h() {
        if (f != null) {
            // Copies the appenders before f.b() clears the list, so each removed appender can
            // still be passed to b(element).
            Vector vector = new Vector();
            for (Enumeration iter = f.a(); iter != null && iter.hasMoreElements(); ) {
                vector.add(iter.nextElement());
            }
            f.b();
            for (Enumeration appenderEnum = vector.elements(); appenderEnum.hasMoreElements(); ) {
                a_2 element = (a_2) appenderEnum.nextElement();
                b(element);
            }
            f = null;
        }
    }

    synchronized void a() {
        Enumeration enumeration = b();
        if (enumeration != null) {
            for (; enumeration.hasMoreElements(); ) {
                a_2 next = (a_2) enumeration.nextElement();
                // Only attached appenders that are org.a.a.d.a_2 instances get their a() called.
                if (next instanceof org.a.a.d.a_2) {
                    next.a();
                }
            }
        }
    }

    private void b(a_2 element) {
        if (element != null) {
            // A removal is reported only when the repository is an i or an org.a.a.d.f; otherwise
            // nothing happens.
            if (e instanceof i) {
                ((i) e).b(this, element);
            } else if (e instanceof org.a.a.d.f) {
                ((org.a.a.d.f) e).b(this, element);
            }
        }
    }

    /**
     Get an enumeration of the attached appenders.

     @return Enumeration An enumeration of attached appenders.
     @see org.a.a.b.b_2
     */
    synchronized
    public Enumeration b() {
        // When no appender list exists, this falls back to org.a.a.b.h.a() instead of returning
        // null.
        if (f == null) {
            return org.a.a.b.h.a();
        } else
            return f.a();

    }
}
