/*
 * Each test counts the paths of one Library sample method and, where a path ends in an error,
 * checks the exception text that the test itself caused. A count of 1 shows a modelled call
 * produced a known value that settled every branch. A count of 2 shows an unknown result left a
 * branch open.
 */
package zendelio.execution.processor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zendelio.SootFixture.paths;

import org.junit.Before;
import org.junit.Test;

import zendelio.SootFixture;

/**
 * Library calls on the test APK's zendelio.sample.Library: modelled calls decide branches,
 * others give unknown values.
 */
public class LibraryTest {

    @Before
    public void setUp() throws Exception {
        SootFixture.load();
        // Clears exceptions from earlier tests, so the exact-empty check on collections holds.
        SootFixture.takeExceptions();
    }

    @Test
    public void stringCallsOnKnownStringsAreComputed() throws Exception {
        assertEquals(1, paths("zendelio.sample.Library.strings"));
        assertEquals(2, paths("zendelio.sample.Library.unknownString"));
    }

    @Test
    public void boxedValuesAreComputed() throws Exception {
        assertEquals(1, paths("zendelio.sample.Library.boxes"));
    }

    /** Also through List, Map, Set, Queue and Deque. */
    @Test
    public void collectionsAreModelled() throws Exception {
        assertEquals(1, paths("zendelio.sample.Library.collections"));
        // Empty text means no modelled collection call, through any interface, recorded an
        // exception.
        assertEquals("", SootFixture.takeExceptions());
    }

    @Test
    public void emptyCollectionAccessEndsThePath() throws Exception {
        assertEquals(1, paths("zendelio.sample.Library.listPastEnd"));
        // Index 1 on a list of size 1 ends that path, and the message keeps both numbers.
        assertTrue(SootFixture.takeExceptions().contains("AndrolicArrayIndexOutOfBoundException: index: 1 Size: 1"));
        assertEquals(1, paths("zendelio.sample.Library.emptyQueue"));
        assertTrue(SootFixture.takeExceptions().contains("AndrolicNoSuchElementException"));
    }

    @Test
    public void reflectArrayWorksOnModelledArrays() throws Exception {
        assertEquals(1, paths("zendelio.sample.Library.reflectArray"));
    }

    @Test
    public void unmodelledCallsAreUnknownAndFailingCallsAreRecorded() throws Exception {
        assertEquals(2, paths("zendelio.sample.Library.unmodelled"));
        // parseInt on "x" fails; the single path ends, and the failing call is recorded with its
        // argument.
        assertEquals(1, paths("zendelio.sample.Library.parseFails"));
        String recorded = SootFixture.takeExceptions();
        assertTrue(recorded, recorded.contains("ReflectionInvalidArgumentException")
                && recorded.contains("parseInt(java.lang.String)>(\"x\")"));
    }
}
