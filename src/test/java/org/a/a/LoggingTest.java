package org.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class LoggingTest {

    private static final String NL = System.lineSeparator();

    /** Run the action with System.out (or System.err) captured; return what was printed. */
    private static String capture(boolean err, Runnable action) {
        PrintStream saved = err ? System.err : System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream stream = new PrintStream(bytes, true);
        if (err) System.setErr(stream); else System.setOut(stream);
        try {
            action.run();
        } finally {
            if (err) System.setErr(saved); else System.setOut(saved);
        }
        return bytes.toString();
    }

    @After
    public void resetRoot() {
        m.i().h();
    }

    @Test
    public void rootPrintsOneLineInThePatternShape() {
        c_2.a();
        String out = capture(false, () -> m.i().c("hello"));
        String thread = Thread.currentThread().getName();
        assertTrue(out, out.endsWith(NL));
        String line = out.substring(0, out.length() - NL.length());
        assertTrue(line, line.matches("^\\d+ \\[" + java.util.regex.Pattern.quote(thread)
                + "\\] INFO root  - hello$"));
        // The same appender added twice still writes once; a closed appender writes nothing.
        f console = new f(new q("%p %% %c %z x%n"));
        m.i().h();
        m.i().a(console);
        m.i().a(console);
        assertEquals("WARN % root %z x" + NL, capture(false, () -> m.i().d("w")));
        console.a();
        assertEquals("", capture(false, () -> m.i().b("e")));
    }

    @Test
    public void childUsesParentAppendersUnlessAdditivityIsOff() {
        c_2.a();
        m child = new g().a("child");
        child.c = m.i();
        child.a(m.i().d());
        child.a(k.c);
        String out = capture(false, () -> {
            child.a((Object) "debug"); // a(String) would pick d_2's static class loader
            child.c("info");
            child.d("warn");
            child.b("error");
        });
        assertTrue(out, out.matches("\\d+ \\[[^\\]]*\\] ERROR child  - error" + NL));
        assertTrue(!child.g() && m.i().g());
        child.a(false);
        String err = capture(true, () -> assertEquals("", capture(false, () -> child.b("again"))));
        assertTrue(err, err.isEmpty() || err.contains("(child)"));
    }

    @Test
    public void missingAppendersAreReportedOnce() {
        m lonely = new g().a("lonely");
        i repository = new i(lonely);
        lonely.a(repository);
        lonely.a(k.f);
        String err = capture(true, () -> {
            lonely.c("one");
            lonely.a((Object) "two");
        });
        assertEquals("No appenders could be found for category (lonely)." + NL, err);
        // Below the threshold nothing is logged, not even checked for appenders.
        assertTrue(!repository.a(Integer.MIN_VALUE));
        repository.threshold = 30000;
        assertTrue(repository.a(20000) && !repository.a(30000) && !lonely.g());
        // A category whose appender counted the event does not warn.
        m quiet = new g().a("quiet");
        quiet.a(new i(quiet));
        quiet.a(k.f);
        quiet.a(new f(new q("%m")));
        assertEquals("", capture(true, () -> assertEquals("x", capture(false, () -> quiet.c("x")))));
    }

    @Test
    public void removingAppendersStopsOutputAndTellsListeners() {
        List<String> told = new ArrayList<>();
        List<a_2> appenders = new ArrayList<>();
        ((i) m.i().d()).a(new org.a.a.d.f() {
            public void a(d_2 category, a_2 appender) {
                told.add("added " + category.e());
                appenders.add(appender);
            }

            public void b(d_2 category, a_2 appender) {
                told.add("removed " + category.e());
                appenders.add(appender);
            }
        });
        c_2.a();
        assertTrue(capture(false, () -> m.i().c("before")).contains("before"));
        assertTrue(m.i().b().hasMoreElements());
        m.i().h();
        assertTrue(!m.i().b().hasMoreElements());
        String err = capture(true, () -> assertEquals("", capture(false, () -> m.i().c("after"))));
        assertTrue(err, err.isEmpty() || err.contains("(root)"));
        assertEquals(List.of("added root", "removed root"), told);
        assertSame(appenders.get(0), appenders.get(1));
    }

    @Test
    public void throwableIsSplitIntoLines() {
        Throwable t = new IllegalStateException("boom");
        String[] lines = h.b(t);
        assertEquals(t.toString(), lines[0]);
        assertTrue(lines.length > 1 && lines[1].startsWith("\tat "));
        assertEquals(lines.length, new h().a(t).length);
        assertEquals(0, h.b(null).length);
    }
}
