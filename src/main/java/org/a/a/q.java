package org.a.a;

import org.a.a.d.j;

/**
 * Formats an event by a pattern. Conversions: %r milliseconds since start, %t thread name,
 * %p level, %c category name, %x nested context (always empty here), %m message,
 * %n line separator, %% a percent sign. Any other text is copied as it is.
 */
public class q {

    private final String pattern;

    public q(String pattern) {
        this.pattern = pattern;
    }

    /**
     * Return the event formatted by the pattern.
     */
    public String a(j event) {
        StringBuilder out = new StringBuilder();
        int n = 0;
        while (n < pattern.length()) {
            char ch = pattern.charAt(n++);
            // A lone % at the end is copied as it is.
            if (ch != '%' || n == pattern.length()) {
                out.append(ch);
                continue;
            }
            char conversion = pattern.charAt(n++);
            switch (conversion) {
                case 'r':
                    out.append(event.timeStamp - j.startTime);
                    break;
                case 't':
                    out.append(event.threadName);
                    break;
                case 'p':
                    out.append(event.level);
                    break;
                case 'c':
                    out.append(event.category.e());
                    break;
                case 'x':
                    // No nested diagnostic context exists here.
                    break;
                case 'm':
                    out.append(event.message);
                    break;
                case 'n':
                    out.append(System.lineSeparator());
                    break;
                case '%':
                    out.append('%');
                    break;
                default:
                    // Unknown conversions are copied as they are.
                    out.append('%').append(conversion);
            }
        }
        return out.toString();
    }
}
