package org.a.a.d;

import org.a.a.d_2;

/**
 * One logging request: what was logged, by which category, at which level, when and on which
 * thread.
 */
public class j {

    /**
     * When this class was loaded, in milliseconds; %r counts from here.
     */
    public static final long startTime = System.currentTimeMillis();

    /** Class name of the logging front end that made the event. */
    public final String fqcn;

    /** The category that logged the event. */
    public final d_2 category;

    /** The level of the event. */
    public final org.a.a.r level;

    /** The message object, may be null. */
    public final Object message;

    /** The throwable logged with the message, may be null. */
    public final Throwable throwable;

    /** Name of the thread that made the event. */
    public final String threadName;

    /** When the event was made, in milliseconds. */
    public final long timeStamp;

    public j(String fqcn, d_2 category, org.a.a.r level, Object message, Throwable throwable) {
        this.fqcn = fqcn;
        this.category = category;
        this.level = level;
        this.message = message;
        this.throwable = throwable;
        this.threadName = Thread.currentThread().getName();
        this.timeStamp = System.currentTimeMillis();
    }
}
