/*
 * Checks the text that trace, report and alarm nodes write to the servlet log, and that
 * application trace is off unless enabled. It also checks the running statistics kept by
 * Performance counters and that Crypto output is printable and decrypts back. Performance holds
 * global state that lasts across tests, so each test that enables it turns it off again in a
 * finally block and uses type names starting with _test.
 */
package com.jaltatia.sce.runtime;

import static com.jaltatia.sce.runtime.Web.complex;
import static com.jaltatia.sce.runtime.Web.simple;
import static org.junit.jupiter.api.Assertions.*;

import com.jaltatia.ade.common.utils.crypto.Crypto;
import com.jaltatia.sce.runtime.perf.Performance;
import com.jaltatia.sce.runtime.tracking.ReportAlarmInfo;
import com.jaltatia.sce.runtime.tracking.ReportInfo;
import com.jaltatia.sce.runtime.tracking.TraceInfo;
import com.jaltatia.sce.runtimecommon.ICounter;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class TrackingPerformanceTest
{
	@Test
	void traceAndReportNodesWriteToTheServletLog()
	{
		// apptrace set to true enables application trace; the second test shows the log stays
		// empty without it.
		Web web = new Web("apptrace", "true");
		SCESession s = web.session();
		// session:sessionid supplies the "session id:call-1" part of each trace line.
		complex(s, "session", new String[] { "sessionid", "channel" }, "call-1", "voice");
		complex(s, "caller", new String[] { "name", "phone" }, "Ann", "555");
		simple(s, "x", "5");
		new TraceInfo(2, "entered", "x").trackItems(s);
		new ReportInfo("Transaction", "Info", "Buy", "done", "caller:name").trackItems(s);
		// The complex variable caller is logged as its field values joined by a colon, Ann:555.
		new ReportAlarmInfo("Error", "too many", "caller", true).trackItems(s);
		ReportInfo.alarm("Warning", "oops", new IllegalStateException("boom"), s);
		TraceInfo.trace(4, "failed", new IllegalStateException("bang"), s);
		String log = web.logText();
		// Each log line carries the session id in brackets after its kind and level.
		String id = "[" + s.getSessionId() + "] ";
		assertTrue(log.contains("Flow: trace 2 " + id + "session id:call-1 | MyApp:Flow | entered | x : 5"), log);
		assertTrue(log.contains("Flow: report Info " + id + "Transaction | Buy | done | caller:name : Ann"), log);
		assertTrue(log.contains("Flow: alarm Error " + id + "too many | caller : Ann:555 | logged"), log);
		// An alarm built from an exception is logged as a report, with In Progress, an empty item,
		// and the exception ahead of its message.
		assertTrue(log.contains("Flow: report Warning " + id + "In Progress |  | java.lang.IllegalStateException: boom | Exception stack trace : oops"), log);
		assertTrue(log.contains("Flow: trace 4 " + id + "session id:call-1 | failed"), log);
		assertTrue(log.contains("java.lang.IllegalStateException: bang"), log);
	}

	@Test
	void applicationTraceIsWrittenOnlyWhenEnabled()
	{
		Web web = new Web();
		SCESession s = web.session();
		new TraceInfo(2, "entered", "").trackItems(s);
		TraceInfo.trace(2, "reason", s);
		// Without apptrace neither the trace node nor the static trace writes anything.
		assertEquals("", web.logText());
	}

	@Test
	void performanceCountersKeepRunningStatisticsWhileEnabled()
	{
		String type = "_test-op|Test Operation";
		// An update while disabled does not create the counter type.
		Performance.update(type, 100, "op");
		assertFalse(Performance.getCounterTypes().contains(type), "nothing is counted while disabled");
		Performance.setEnabled(true);
		try
		{
			Performance.update(type, 2, "op");
			Performance.update(type, 4, "op");
			ICounter counter = Performance.getCounterType(type).get("op");
			assertEquals(2, counter.getTotalSamples());
			// From samples 2 and 4: the average is (2+4)/2 = 3, the standard deviation is
			// sqrt(((2-3)^2+(4-3)^2)/2) = 1, the minimum is 2 and the maximum is 4.
			assertEquals(3, counter.getAverage());
			assertEquals(1, counter.getStandardDeviation(), 1e-9);
			assertEquals(2, counter.getMin());
			assertEquals(4, counter.getMax());
			// The description is the part of the type string after the |.
			assertEquals("Test Operation", Performance.getDescriptionFromType(type));
			Performance.clearAll();
			assertEquals(0, counter.getTotalSamples());
			// clearAll resets samples to 0 and the minimum to -1 but keeps the same counter object
			// registered.
			assertEquals(-1, counter.getMin());
			assertSame(counter, Performance.getCounterType(type).get("op"));
		}
		finally
		{
			Performance.setEnabled(false);
		}
	}

	@Test
	void countersOfNewTypesReportedAtOnceKeepEverySample() throws Exception
	{
		Performance.setEnabled(true);
		try
		{
			// Four threads each add one sample to the same 2000 new types, so each type is created
			// concurrently; every type must end with exactly four samples.
			Thread[] threads = new Thread[4];
			for (int t = 0; t < threads.length; t++)
				(threads[t] = new Thread(() -> {
					for (int i = 0; i < 2000; i++)
						Performance.update("_test-race" + i, 1, "op");
				})).start();
			for (Thread thread : threads)
				thread.join();
			for (int i = 0; i < 2000; i++)
				assertEquals(threads.length, Performance.getCounterType("_test-race" + i).get("op").getTotalSamples());
		}
		finally
		{
			Performance.setEnabled(false);
		}
	}

	@Test
	void cryptoGivesPrintableTextThatDecryptsBack() throws Exception
	{
		byte[] secret = "pass wörd".getBytes(StandardCharsets.UTF_8);
		String encrypted = new String(Crypto.encrypt(secret), StandardCharsets.US_ASCII);
		// Only Base64 characters may appear in the encrypted text.
		assertTrue(encrypted.matches("[A-Za-z0-9+/=]+"), encrypted);
		// The ö checks that multi-byte UTF-8 input comes back intact.
		assertArrayEquals(secret, Crypto.decrypt(encrypted.getBytes(StandardCharsets.US_ASCII)));
	}
}
