/*
 * Checks that WgpLogger drops VERBOSE, passes DEBUG and ERROR to a pluggable writer, and prefixes
 * each line with its call site.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.push.params.LogLevel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class WgpLoggerTest {

    @Test
    public void passesLevelsUpToDebugToTheWriterWithTheCallSite() {
        List<String> lines = new ArrayList<>();
        // The writer is a shared setting of the singleton, so the finally block below always sets
        // it back to null, even if logging throws.
        WgpLogger.INSTANCE.setWriter(lines::add);
        try {
            WgpLogger.INSTANCE.log(LogLevel.VERBOSE, "dropped");
            WgpLogger.INSTANCE.debug("kept");
            WgpLogger.INSTANCE.error("also kept");
        } finally {
            WgpLogger.INSTANCE.setWriter(null);
        }
        // Two lines remain: the VERBOSE message is dropped, and DEBUG and ERROR both pass.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).endsWith("kept"));
        assertTrue(lines.get(0), lines.get(0).startsWith("[ ("));
    }
}
