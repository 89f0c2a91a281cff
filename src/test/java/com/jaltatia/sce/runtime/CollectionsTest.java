/*
 * Tests the collection operations from varoperations on a session built by Web with ddtrace on;
 * one test reads the trace log that this turns on. A collection variable holds rows and a cursor,
 * and reading the variable gives the row at the cursor, so most checks run an operation and read
 * the variable to see where the cursor landed. The traces show that append moves the cursor to the
 * new last row, while insert puts the new row before the current one and moves onto it. Sort
 * leaves the cursor before the first row, so the next NextInCollection gives the first row in
 * sorted order.
 */
package com.jaltatia.sce.runtime;

import static com.jaltatia.sce.runtime.Web.complex;
import static com.jaltatia.sce.runtime.Web.simple;
import static com.jaltatia.sce.runtime.Web.value;
import static org.junit.jupiter.api.Assertions.*;

import com.jaltatia.sce.runtime.varoperations.*;
import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.IEvaluatable;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableTypeException;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CollectionsTest
{
	/**
	 * ddtrace is on so that web.logText() holds the warning the iterator logs for a variable that
	 * is not a collection.
	 */
	private final Web web = new Web("ddtrace", "true");
	private final SCESession s = web.session();

	/**
	 * Evaluates the operation, then returns one variable's value, so a test reads the row under
	 * the cursor after the move.
	 */
	private String run(IEvaluatable operation, String variable)
	{
		operation.evaluate(s);
		return value(s, variable);
	}

	private void append(String list, String item, String value)
	{
		// Append copies the item's current value, so the item must be set first.
		s.getVariableField(item).setValue(value);
		new AppendToCollection(list, item).evaluate(s);
	}

	@Test
	void collectionOperationsMoveTheCursorOverASimpleVariable()
	{
		simple(s, "item", "");
		simple(s, "list", "");
		simple(s, "r", "");
		append("list", "item", "b");
		append("list", "item", "d");
		s.getVariableField("item").setValue("a");
		// With b and d appended the cursor is on d, so a is inserted before it: the rows are b, a,
		// d, and the cursor is on a.
		assertEquals("a", run(new InsertIntoCollection("list", "item"), "list"));
		assertEquals("3", run(new Size("r", "list"), "r"));
		assertEquals("b", run(new PreviousInCollection("list"), "list"));
		assertEquals("a", run(new NextInCollection("list"), "list"));
		assertEquals("d", run(new NextInCollection("list"), "list"));
		// Moving past the last row throws rather than wrapping around.
		assertThrows(IllegalStateException.class, () -> new NextInCollection("list").evaluate(s));
		// Deleting d moves the cursor back to a, the row before it.
		assertEquals("a", run(new DeleteFromCollection("list"), "list"));
		new Sort("list", true).evaluate(s);
		// Sort(true) orders b before a and leaves the cursor before the first row, so Next gives
		// b.
		assertEquals("b", run(new NextInCollection("list"), "list"));
		new ResetCollection("list").evaluate(s);
		assertEquals("b", run(new NextInCollection("list"), "list"));
		assertEquals("", run(new EmptyCollection("list"), "list"));
		assertEquals("0", run(new Size("r", "list"), "r"));
		assertThrows(IllegalStateException.class, () -> new NextInCollection("list").evaluate(s));
		// A plain simple variable, not a collection, has size 1.
		assertEquals("1", run(new Size("r", "item"), "r"));
	}

	@Test
	void editsOfTheCurrentRowAreKeptWhenTheCursorMoves()
	{
		simple(s, "csv", "1,2,3");
		simple(s, "list", "");
		new Parse("list", "csv", ",", false).evaluate(s);
		// Parse leaves the cursor on the first row, so this edit rewrites "1" to "one".
		s.getVariableField("list").setValue("one");
		new NextInCollection("list").evaluate(s);
		assertEquals("one", run(new PreviousInCollection("list"), "list"));
		// Previous from the first row throws, which shows the cursor is back on the first row.
		assertThrows(IllegalStateException.class, () -> new PreviousInCollection("list").evaluate(s));
	}

	@Test
	void appendingAndInsertingKeepTheCurrentRowsValues()
	{
		s.putVariable(SimpleVariable.createSimpleVariable("colors", "red", null, s, true, false));
		simple(s, "item", "");
		append("colors", "item", "green");
		s.getVariableField("colors").setValue("lime");
		s.getVariableField("item").setValue("blue");
		new InsertIntoCollection("colors", "item").evaluate(s);
		new ResetCollection("colors").evaluate(s);
		// Green was appended and then edited to lime in place, and blue was inserted before it,
		// giving red, blue, lime.
		assertEquals(List.of("red", "blue", "lime"), loop("colors"));

		String[] fields = { "name", "age" };
		complex(s, "p", fields, "Bob", "9");
		s.putVariable(ComplexVariable.createComplexVariable("people", fields, new String[] { "Ann", "30" }, null, s, true, false));
		s.getVariableField("people:age").setValue("31");
		new AppendToCollection("people", "p").evaluate(s);
		s.getVariableField("people:age").setValue("10");
		s.getVariableField("p:name").setValue("Cy");
		new InsertIntoCollection("people", "p").evaluate(s);
		// The increment hits Cy's row, because the insert moved the cursor there; p's age 9
		// becomes 10.
		new Increment("people:age").evaluate(s);
		assertEquals("10", run(new NextInCollection("people"), "people:age"));
		assertEquals(List.of("Ann", "Cy", "Bob"), loop("people", "people:name"));
		assertEquals(List.of("31", "10", "10"), loop("people", "people:age"));

		s.putVariable(ComplexVariable.createComplexVariable("CS", new String[] { "id" }, new String[] { "s1" }, null, s, true, false));
		s.getVariableField("CS:id").setValue("S1-edited");
		ComplexCollection.append(s, "CS", new Object[] { "s2" });
		// The static append also keeps the earlier edit to the current row.
		assertEquals(List.of("S1-edited", "s2"), loop("CS", "CS:id"));
	}

	@Test
	void sortIsNumericOnlyWhenEveryValueIsANumber()
	{
		simple(s, "list", "");
		simple(s, "csv", "10,9,100");
		new Parse("list", "csv", ",", false).evaluate(s);
		new Sort("list", false).evaluate(s);
		// Every value is a number, so the order is numeric: 9, 10, 100.
		assertEquals(List.of("9", "10", "100"), loop("list"));
		s.getVariableField("csv").setValue("10,9,x");
		new Parse("list", "csv", ",", false).evaluate(s);
		new Sort("list", false).evaluate(s);
		// With "x" in the list the sort falls back to text order, in which "10" comes before "9".
		assertEquals(List.of("10", "9", "x"), loop("list"));
	}

	@Test
	void sortingAnEmptyCollectionLeavesItEmpty()
	{
		simple(s, "list", "");
		complex(s, "people", new String[] { "name" });
		for (String list : new String[] { "list", "people:name" })
		{
			new EmptyCollection(list).evaluate(s);
			new Sort(list, false).evaluate(s);
			// Both the simple list and the complex field people:name work as the list argument to
			// loop.
			assertEquals(List.of(), loop(list, list));
		}
	}

	private List<String> loop(String list)
	{
		return loop(list, list);
	}

	/** The value of field in each row of the collection variable list. */
	private List<String> loop(String list, String field)
	{
		List<String> seen = new ArrayList<>();
		// hasNext checks the variable on each pass, and next moves onto the row, so the value read
		// after it is that row's field.
		VarCollIterator it = new VarCollIterator();
		while (it.hasNext(s, list))
		{
			it.next();
			seen.add(value(s, field));
		}
		return seen;
	}

	@Test
	void varCollIteratorVisitsEachRowOnceAndSkipsNonCollections()
	{
		simple(s, "list", "");
		simple(s, "csv", "x,y,z");
		new Parse("list", "csv", ",", false).evaluate(s);
		new ResetCollection("list").evaluate(s);
		assertEquals(List.of("x", "y", "z"), loop("list"));
		// A simple variable that is not a collection yields no rows and logs a warning instead of
		// failing.
		assertEquals(List.of(), loop("csv"));
		assertTrue(web.logText().contains("there is no collection in variable csv"), web.logText());
	}

	@Test
	void complexCollectionsAppendAndSortByAField()
	{
		String[] fields = { "name", "age" };
		complex(s, "p", fields);
		complex(s, "people", fields);
		for (String[] row : new String[][] { { "Ann", "30" }, { "Bob", "9" }, { "Cy", "25" } })
		{
			s.getVariableField("p:name").setValue(row[0]);
			s.getVariableField("p:age").setValue(row[1]);
			new AppendToCollection("people", "p").evaluate(s);
		}
		// The cursor sits on the last appended row, Cy.
		assertEquals("Cy", value(s, "people:name"));
		new Sort("people:age", false).evaluate(s);
		// Sorting by age in ascending order gives Bob (9), Cy (25), Ann (30).
		assertEquals("Bob", run(new NextInCollection("people"), "people:name"));
		assertEquals("Cy", run(new NextInCollection("people"), "people:name"));
		new Sort("people:name", true).evaluate(s);
		// Sort(true) on name orders Cy, Bob, Ann.
		assertEquals("Cy", run(new NextInCollection("people"), "people:name"));
		s.getVariableField("people:name").setValue("Al");
		s.getVariable("people").getCollection().sort(false, "name", s);
		// Cy's row is renamed to Al before the direct sort, and the variable reads Al afterwards.
		assertEquals("Al", value(s, "people:name"));

		// Sorting by a field that does not exist is a runtime error.
		assertThrows(SCERuntimeException.class, () -> new Sort("people:height", false).evaluate(s));
		simple(s, "x", "1");
		ICollection rows = s.getVariable("people").getCollection();
		assertThrows(VariableTypeException.class, () -> rows.append("x", s));
		// A simple variable cannot be appended to a complex collection, and the failed append
		// leaves the row count at 3.
		assertEquals(3, rows.size());
	}
}
