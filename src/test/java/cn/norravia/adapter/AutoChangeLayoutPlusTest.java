/*
 * Checks AutoChangeLayoutPlus: replaceDimens rescales dp and sp values by the density ratio and
 * the height ratio while px values stay, and AsyncWriterDimens writes the file on threads that are
 * over once the write is done.
 */
package cn.norravia.adapter;

import org.junit.Test;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AutoChangeLayoutPlusTest {

	@Test
	public void replaceDimensScalesDpAndSpByDensityAndHeight() throws Exception {
		String sample = AutoChangeLayoutPlus.readDocument(new File(getClass().getResource("/dimens-sample.xml").toURI()));
		// 1280 px at 2.0 to 800 px at 1.5: 12dp * 2.0 / 1.5 * 800 / 1280 = 10.0dp; px stays
		assertEquals("<dimen name=\"a\">10.0dp</dimen><dimen name=\"b\">5.0sp</dimen><dimen name=\"c\">3px</dimen>\n",
				AutoChangeLayoutPlus.replaceDimens(sample, 1280, 800, 2.0f, 1.5f));
		// a zero height keeps the density step only
		assertEquals("16.0dp", AutoChangeLayoutPlus.replaceDimens("12dp", 0, 800, 2.0f, 1.5f));
	}

	@Test
	public void writingAFileLeavesNoThreadRunning() throws Exception {
		// Threads alive before the call are set aside, so what remains is what the write started;
		// each is joined for up to five seconds, then the file is read and every thread is checked
		// to have ended.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		File target = File.createTempFile("dimens", ".xml");
		target.delete();
		target.deleteOnExit();
		AutoChangeLayoutPlus.AsyncWriterDimens("<dimen name=\"a\">10.0dp</dimen>", target);
		Set<Thread> started = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		started.removeAll(before);
		for (Thread t : started) {
			t.join(5000);
		}
		assertEquals("<dimen name=\"a\">10.0dp</dimen>", AutoChangeLayoutPlus.readDocument(target));
		for (Thread t : started) {
			assertTrue(t.getName() + " still runs", !t.isAlive());
		}
	}
}
