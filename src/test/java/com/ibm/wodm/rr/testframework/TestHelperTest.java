/*
 * Checks TestHelper after init has loaded testhelper.properties. It covers the property values and
 * folder settings, writing and reading a Quote as XML, Java serialization, and comparing a Quote
 * with an expected XML file written to dataDir. setUp creates logDir because the serialized file
 * is written under it.
 */
package com.ibm.wodm.rr.testframework;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

import org.custommonkey.xmlunit.Difference;

public class TestHelperTest extends TestCase
{
	/** A user's own request class. */
	public static class Quote implements Serializable
	{
		private static final long serialVersionUID = 1L;
		String customer;
		/**
		 * The compare test expects a change in this field's value to give no difference.
		 */
		String RunTimestamp;

		Quote(String customer, String runTimestamp)
		{
			this.customer = customer;
			this.RunTimestamp = runTimestamp;
		}
	}

	@Override
	protected void setUp() throws Exception
	{
		TestHelper.init("testhelper.properties");
		new File(TestHelper.logDir).mkdirs();
	}

	public void testDataAndLogFilesFollowTheProperties() throws Exception
	{
		assertEquals("rules team", TestHelper.getProperty("owner"));
		assertEquals("target/test-rules/", TestHelper.rulesetDir);

		String file = TestHelper.writeFileAsXml(new Quote("ann", "t1"), "quote");
		// The expected name is the prefix, an underscore, a timestamp of six dot-separated parts
		// (a four-digit year, then five two-digit numbers) and .xml.
		assertTrue(file, file.matches("target/helper-data/quote_\\d{4}(\\.\\d\\d){5}\\.xml"));
		String name = new File(file).getName();
		// readDataFile takes only the file name, so it must look in the folder that writeFileAsXml
		// wrote to.
		assertEquals(TestHelper.getXmlString(new Quote("ann", "t1")), TestHelper.readDataFile(name));
		assertEquals("ann", TestHelper.buildXMLRequest(name, Quote.class).customer);

		String serialized = TestHelper.logDir + "quote.ser";
		TestHelper.serialize(new Quote("bob", "t2"), serialized);
		assertEquals("bob", ((Quote) TestHelper.deserialize(serialized)).customer);
	}

	public void testCompareReportsOnlyTextValueChanges() throws Exception
	{
		Quote quote = new Quote("ann", "t1");
		String xml = TestHelper.getXmlString(quote);
		// The expected file differs only in the timestamp text and a new attribute, and compare
		// must find nothing.
		expect("same.xml", xml.replace("t1", "t0").replace("<customer>", "<customer note=\"x\">"));
		assertEquals(0, TestHelper.compare(quote, "same.xml").size());

		expect("changed.xml", xml.replace("ann", "bea"));
		List<Difference> differences = TestHelper.compare(quote, "changed.xml");
		assertEquals(1, differences.size());
		// Each line gives the XPath, then the expected file's value (bea), then the object's value
		// (ann).
		assertTrue(TestHelper.getDifferencesString(differences).contains("/customer[1]/text()[1] : bea : ann\n"));

		List<Quote> twice = new ArrayList<Quote>(Arrays.asList(quote, quote));
		// The list holds the same Quote twice, so plain XML writes the second entry as a
		// reference, while the WithoutRefs form repeats it in full.
		assertTrue(TestHelper.getXmlString(twice).contains("reference="));
		assertFalse(TestHelper.getXmlStringWithoutRefs(twice).contains("reference="));
	}

	private static void expect(String name, String xml) throws Exception
	{
		Files.write(new File(TestHelper.dataDir, name).toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}
}
