/*
 * Runs variable operations against an in-process session with ddtrace enabled and reads each
 * result from the variable r through run. JUnit creates a new instance for each test, so every
 * test gets a fresh session and its own variables. An operand's paired boolean marks it as a
 * constant when true or as a variable name when false.
 */
package com.jaltatia.sce.runtime;

import static com.jaltatia.sce.runtime.Web.complex;
import static com.jaltatia.sce.runtime.Web.simple;
import static com.jaltatia.sce.runtime.Web.value;
import static org.junit.jupiter.api.Assertions.*;

import com.jaltatia.sce.runtime.varoperations.*;
import com.jaltatia.sce.runtimecommon.IEvaluatable;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

class VarOperationsTest
{
	/**
	 * ddtrace makes operations log what they do, which the first test checks.
	 */
	private final Web web = new Web("ddtrace", "true");
	private final SCESession s = web.session();

	private String run(IEvaluatable operation)
	{
		operation.evaluate(s);
		return value(s, "r");
	}

	@Test
	void arithmeticStoresWholeNumbersAsIntegersAndFractionsWithTwoDecimals()
	{
		simple(s, "a", "1.25");
		simple(s, "b", "2.25");
		simple(s, "r", "");
		// 1.25 + 2.25 = 3.5 is stored with two decimals as 3.50, while 1.25 × 4 = 5 is whole and
		// stored as 5.
		assertEquals("3.50", run(new Add("r", "a", false, "b", false)));
		assertEquals("-3", run(new Subtract("r", "2", true, "5", true)));
		assertEquals("5", run(new Multiply("r", "a", false, "4", true)));
		assertEquals("2.50", run(new Divide("r", "10", true, "4", true)));
		// A large value keeps all its digits and two decimals.
		assertEquals("12345678.50", run(new Add("r", "12345678", true, "0.5", true)));
		// 1 / 4000 = 0.00025 keeps its five decimals rather than being cut to two.
		assertEquals("0.00025", run(new Divide("r", "1", true, "4000", true)));
		// The remainder takes the dividend's sign, as with Java's %: -7 mod 3 gives -1.
		assertEquals("-1", run(new Mod("r", "-7", true, "3", true)));
		// r held -1, so Increment gives 0.
		assertEquals("0", run(new Increment("r")));
		new Decrement("r").evaluate(s);
		// Two decrements from 0 leave -2.
		assertEquals("-2", run(new Decrement("r")));
		assertTrue(web.logText().contains("Adding [a] and [b] to [r]"), web.logText());

		new SetNull("a").evaluate(s);
		// a now holds __DD_NULL, so the sum is 0 + 2.25 = 2.25.
		assertEquals("2.25", run(new Add("r", "a", false, "b", false)), "the null marker counts as 0");
		// With the null marker counted as 0, dividing by a throws ArithmeticException.
		assertThrows(ArithmeticException.class, () -> new Divide("r", "1", true, "a", false).evaluate(s));
	}

	@Test
	void stringOperations()
	{
		simple(s, "src", "abcabc");
		simple(s, "r", "Hel");
		simple(s, "none", "__DD_NULL");
		assertEquals("Hello", run(new Concatenate("r", "lo", true)));
		// Concatenating a variable that holds the null marker leaves r unchanged.
		assertEquals("Hello", run(new Concatenate("r", "none", false)));
		// Searching "abcabc" for c from index 3 finds the second c at index 5.
		assertEquals("5", run(new IndexOf("r", "src", "c", "3", true)));
		assertEquals("6", run(new Length("r", "src")));
		// A variable holding the null marker has length 0.
		assertEquals("0", run(new Length("r", "none")));
		// RemoveChar drops every a.
		assertEquals("bcbc", run(new RemoveChar("r", "src", 'a')));
		// Start 2 and length 3 take "cab" from "abcabc".
		assertEquals("cab", run(new SubString("r", "src", 2, 3)));
		simple(s, "four", "4");
		// The start comes from the variable four, and length -1 runs to the end: "abcabc" from
		// index 4 is "bc".
		assertEquals("bc", run(new SubString("r", "src", "four", -1)));
		// Inserts X at index 1 of r's "bc", giving "bXc".
		assertEquals("bXc", run(new InsertString("r", "X", true, "1", true)));
		// An index past the end appends, and true inserts the literal text "src" rather than the
		// variable's value.
		assertEquals("bXcsrc", run(new InsertString("r", "src", true, "9", true)));
		// A non-numeric index throws.
		assertThrows(SCERuntimeException.class, () -> new InsertString("r", "X", true, "one", true).evaluate(s));
		assertEquals("BXCSRC", run(new ToUpper("r", "r")));
		assertEquals("bxcsrc", run(new ToLower("r", "r")));
		simple(s, "padded", " \t a b \n");
		// Spaces, tabs and newlines are trimmed from both ends; the inner space stays.
		assertEquals("a b", run(new TrimChar("r", "padded")));
		simple(s, "ab", "AB");
		// Each character is written as its two-digit hex code, so "AB" gives 4142.
		assertEquals("4142", run(new StringToHexCharCodes("r", "ab")));
		simple(s, "one", "1");
		// "Shared" and "shared" give the same tagged form, so that argument is matched regardless
		// of case; "plain" gives untagged output.
		assertEquals("PD,04;C8,4142;FA,31", run(new PrepareAAI("Shared", "one", "ab", "r")));
		assertEquals("PD,00", run(new PrepareAAI("shared", "", "", "r")));
		assertEquals("044142", run(new PrepareAAI("plain", "one", "ab", "r")));
	}

	@Test
	void parseFillsACollectionAndStandsOnItsFirstElement()
	{
		simple(s, "csv", "a,,b");
		simple(s, "list", "old");
		// true keeps empty items, so "a,,b" gives three rows; false below drops the empty one and
		// gives two.
		new Parse("list", "csv", ",", true).evaluate(s);
		// After parsing, the variable stands on its first row, a.
		assertEquals("a", value(s, "list"));
		assertEquals(3, s.getVariable("list").getCollection().size());
		new Parse("list", "csv", ",", false).evaluate(s);
		assertEquals(2, s.getVariable("list").getCollection().size());
		// With the empty item dropped, the second row is b.
		s.getVariable("list").getCollection().next();
		assertEquals("b", value(s, "list"));
	}

	@Test
	void setDateTimeBuildsADateFromDateAndTimeVariables()
	{
		complex(s, "d", new String[] { "year", "month", "day" }, "2024", "2", "29");
		// A millisecond field holding the null marker counts as 0.
		complex(s, "t", new String[] { "hour", "minute", "second", "millisecond" }, "13", "5", "9", "__DD_NULL");
		simple(s, "when", "");
		new SetDateTime("when", "d", "t").evaluate(s);
		Calendar c = Calendar.getInstance();
		c.setTime((Date) s.getVariableField("when").getObjectValue());
		// Calendar months are zero-based, hence the +1; 2024-02-29 is a valid leap day.
		assertEquals("2024-2-29 13:5:9.0", c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH)
				+ " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND) + "." + c.get(Calendar.MILLISECOND));
	}

	@Test
	void setCurrentLanguageFromConstantOrVariable()
	{
		// true takes fr-FR as the language itself; false below reads it from the variable lang.
		new SetCurrentLanguage("fr-FR", true).evaluate(s);
		assertEquals("fr-FR", s.getCurrentLanguage());
		simple(s, "lang", "de-DE");
		new SetCurrentLanguage("lang", false).evaluate(s);
		assertEquals("de-DE", s.getCurrentLanguage());
		// The missing variable's name appears in brackets in the message.
		SCERuntimeException e = assertThrows(SCERuntimeException.class, () -> new SetCurrentLanguage("nolang", false).evaluate(s));
		assertTrue(e.getMessage().contains("[nolang]"));
	}

	@Test
	void captureExceptionFillsDdLastExceptionOrTracesTheLoss()
	{
		SQLException error = new SQLException("bad query", "42000", 42);
		new CaptureException(error).evaluate(s);
		// Without a ddLastException variable, the exception is only noted in the trace log.
		assertTrue(web.logText().contains("No session variable \"ddLastException\""), web.logText());

		// The fields CaptureException fills: object, type, message, stacktrace and errorcode.
		complex(s, "ddLastException", new String[] { "object", "type", "message", "stacktrace", "errorcode" });
		new CaptureException(error).evaluate(s);
		assertSame(error, s.getVariableField("ddLastException:object").getObjectValue());
		assertEquals("java.sql.SQLException", value(s, "ddLastException:type"));
		assertEquals("bad query", value(s, "ddLastException:message"));
		assertTrue(value(s, "ddLastException:stacktrace").contains("VarOperationsTest"));
		// errorcode comes from the SQLException's vendor code 42, not from its SQL state 42000.
		assertEquals("42", value(s, "ddLastException:errorcode"));
	}
}
