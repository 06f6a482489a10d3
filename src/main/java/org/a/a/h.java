/*
 * Turns a throwable's stack trace into an array of lines. The instance method a delegates to the
 * static b. b prints the trace into an in-memory writer and reads it back line by line, so a
 * throwable whose printing fails partway still yields the lines written so far.
 */
package org.a.a;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 *  Splits the stack trace of a throwable into lines.
 */
public final class h implements org.a.a.d.r {
    public h() {
    }


    @Override
    public String[] a(final Throwable throwable1) {
        return b(throwable1);
    }

    public static String[] b(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        try {
            throwable.printStackTrace(printWriter);
        } catch (RuntimeException ex) {
            // keep whatever part of the trace was written
        }
        // Flushes the PrintWriter so that everything printed has reached the StringWriter before
        // it is read.
        printWriter.flush();
        LineNumberReader reader =
                new LineNumberReader(new StringReader(stringWriter.toString()));
        ArrayList lines = new ArrayList();
        try {
            String line = reader.readLine();
            while (line != null) {
                lines.add(line);
                line = reader.readLine();
            }
        } catch (IOException ex) {
            // Restores the thread's interrupt flag, and the exception's text is added as the final
            // line.
            if (ex instanceof InterruptedIOException) {
                Thread.currentThread().interrupt();
            }
            lines.add(ex.toString());
        }
        // E.g. "java.lang.Exception: x" followed by one "at" frame gives a two-element array, in
        // printed order.
        String[] retval = new String[lines.size()];
        lines.toArray(retval);
        return retval;
    }

}
