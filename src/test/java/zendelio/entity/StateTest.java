package zendelio.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zendelio.SootFixture.paths;

import org.junit.Before;
import org.junit.Test;

import zendelio.SootFixture;
import zendelio.entity.value.BasicNullConstant;
import zendelio.entity.value.heap.ref.LibraryRefHeapObject;
import zendelio.entity.value.heap.ref.collection.HashMapHeapObject;
import zendelio.entity.value.numeric.BasicNumericConstant;
import zendelio.entity.value.string.BasicStringConstant;

import soot.RefType;
import soot.jimple.IntConstant;
import soot.jimple.Jimple;
import soot.jimple.StringConstant;

/**
 * Values, the state of a path and how calls resolve, through the engine on the test APK.
 */
public class StateTest {

    @Before
    public void setUp() throws Exception {
        SootFixture.load();
        // This drains exceptions left by earlier tests, so each check sees only its own.
        SootFixture.takeExceptions();
    }

    @Test
    public void constantsAreEqualByValueAndObjectsByIdentity() {
        RefType hashMap = RefType.v("java.util.HashMap");
        HashMapHeapObject map = new HashMapHeapObject(
                Jimple.v().newAssignStmt(Jimple.v().newLocal("map", hashMap), Jimple.v().newNewExpr(hashMap)));
        map.put(new BasicStringConstant(StringConstant.v("k")), new BasicNumericConstant(IntConstant.v(1)));
        // A separate constant with the same value finds the entry.
        assertEquals(new BasicNumericConstant(IntConstant.v(1)), map.get(new BasicStringConstant(StringConstant.v("k"))));
        RefType object = RefType.v("java.lang.Object");
        map.put(new LibraryRefHeapObject(null, object), BasicNullConstant.v());
        assertEquals(BasicNullConstant.v(), map.get(new LibraryRefHeapObject(null, object)));
        // Size 2: the string key and the object key are separate entries.
        assertEquals(new BasicNumericConstant(IntConstant.v(2)), map.size());
    }

    /** New objects and arrays read as defaults, the fields of an unknown this are unknown. */
    @Test
    public void freshStateReadsJavaDefaults() throws Exception {
        assertEquals(1, paths("zendelio.sample.Checks.fields"));
        assertEquals(1, paths("zendelio.sample.Checks.arrays"));
        // The unknown this gives an unknown field, so the comparison forks.
        assertEquals(2, paths("zendelio.sample.Checks.thisField"));
    }

    /** What one branch writes (a field, a list) the other does not see. */
    @Test
    public void forkGivesEachBranchItsOwnState() throws Exception {
        assertEquals(2, paths("zendelio.sample.Checks.forkState"));
    }

    /**
     * Virtual calls go to the receiver's class, super calls to the superclass's method; recursion
     * is not unfolded.
     */
    @Test
    public void callsResolveAsJavaDoes() throws Exception {
        assertEquals(1, paths("zendelio.sample.Checks.dispatch"));
        assertEquals(2, paths("zendelio.sample.Checks.recursion"));
    }

    /** Once each, before a class's first new, static read or static call, a superclass's first. */
    @Test
    public void staticInitializersRunAsJavaDoes() throws Exception {
        assertEquals(1, paths("zendelio.sample.Checks.statics"));
    }

    @Test
    public void arrayStoresOutOfRangeOrThroughNullAreRecorded() throws Exception {
        assertEquals(1, paths("zendelio.sample.Checks.outOfRange"));
        // The message gives the index 2 and the array length 2 from outOfRange.
        assertTrue(SootFixture.takeExceptions().contains("AndrolicArrayIndexOutOfBoundException: index: 2 length: 2"));
        assertEquals(1, paths("zendelio.sample.Checks.nullStore"));
        assertTrue(SootFixture.takeExceptions().contains("AndrolicNullPointerException"));
    }
}
