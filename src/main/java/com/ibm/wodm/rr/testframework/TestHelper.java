package com.ibm.wodm.rr.testframework;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.custommonkey.xmlunit.DetailedDiff;
import org.custommonkey.xmlunit.Diff;
import org.custommonkey.xmlunit.Difference;
import org.xml.sax.SAXException;

/**
 * A utility class to provide test related helper functionalities in the tests.
 */
public class TestHelper {

	/**
	 * location of data files
	 */
	public static String dataDir = "resources/data/";

	/**
	 * location of log files
	 */
	public static String logDir = "logs/";

	/**
	 * location of ruleset files
	 */
	public static String rulesetDir = "resources/ruleset/";

	/**
	 * properties
	 */
	private static Properties properties = null;

	/**
	 * initialise test helper
	 * @param propsName
	 * @return properties
	 */
	public static Properties init(String propsName) {
		try {
			properties = loadProperties(propsName);
			dataDir = properties.getProperty("dataDirectory", dataDir);
			// A key missing from the file keeps that directory as it was. If loading fails, the
			// defaults stay and the previous properties object is returned, which is null on the
			// first call.
			logDir = properties.getProperty("logDirectory", logDir);
			rulesetDir = properties.getProperty("rulesetDirectory", rulesetDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return properties;
	}

	/**
	 * load properties
	 * @param propsName
	 * @return properties
	 */
	private static Properties loadProperties(String propsName) throws Exception {
		Properties props = new Properties();
		// Loading properties relative to the classpath
		URL url = ClassLoader.getSystemResource(propsName);
		InputStream in = url.openStream();
		try {
			props.load(in);
		} finally {
			in.close();
		}
		return props;

	}

	/**
	 * get property
	 * @param propName
	 * @return property
	 */
	public static String getProperty(String propName) {
		// init must have succeeded first, because properties starts as null.
		return properties.getProperty(propName);
	}

	/**
	 * read test IO data as a 'String' with a given data path from the root
	 */
	public static final String readDataFile(String file) {
		return readFile(dataDir + file);
	}

	/**
	 * read test IO data as a 'String'
	 */
	private static final String readFile(String file) {
		try {
			StringBuffer fileData = new StringBuffer(1000);
			BufferedReader reader = new BufferedReader(new FileReader(file));
			char[] buf = new char[1024];
			int numRead = 0;
			while ((numRead = reader.read(buf)) != -1) {
				String readData = String.valueOf(buf, 0, numRead);
				fileData.append(readData);
				buf = new char[1024];
			}
			reader.close();
			return fileData.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * write content to output log in the log directory with current datetime
	 * @return the file's name
	 */
	public static final String writeFile(String content, String prefix) {
		Format formatter = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
		// Names have one-second resolution, e.g. "out_yyyy.MM.dd.HH.mm.ss.xml". Two writes with
		// the same prefix in the same second go to the same file, and the later write replaces the
		// earlier one.
		String file = logDir + prefix + "_" + formatter.format(new Date())
				+ ".xml";
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(file));
			out.write(content);
			out.close();
			return file;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * write object as XML string to output log in the log directory with
	 * current datetime
	 * @return the file's name
	 */
	public static String writeFileAsXml(Object content, String prefix) {
		return writeFile(new XStream().toXML(content), prefix);
	}

	/**
	 * serialize an object to file
	 * @param object
	 * @param filename
	 */
	public static void serialize(Object object, String filename) {
		FileOutputStream fos = null;
		ObjectOutputStream out = null;
		try {
			fos = new FileOutputStream(filename);
			out = new ObjectOutputStream(fos);
			out.writeObject(object);
			out.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		} finally {
			close(fos);
		}
	}

	/**
	 * close a stream that may not have been opened
	 */
	private static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * deserialize an object from a file
	 * @param filename
	 * @return object
	 */
	public static Object deserialize(String filename) {
		Object object = null;
		FileInputStream fis = null;
		ObjectInputStream in = null;
		try {
			fis = new FileInputStream(filename);
			in = new ObjectInputStream(fis);
			object = in.readObject();
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		} finally {
			close(fis);
		}
		// Returns null when reading or class resolution fails. The error is only printed.
		return object;
	}

	/**
	 * read XML input stream and convert to the Java object
	 */
	@SuppressWarnings("unchecked")
	public static <O> O buildXMLRequest(String inputXMLFile, Class<O> classType) {
		XStream stream = new XStream(new DomDriver());
		String fileName = dataDir + inputXMLFile;
		String xml = readFile(fileName);
		// The cast is unchecked. If the XML holds a different root type, the failure shows up at
		// the caller's assignment rather than here.
		O request = (O)stream.fromXML(xml);
		return request;
	}

	/**
	 * get XML difference message
	 */
	public static String getDifferenceMessage(Difference difference) {
		return difference.getDescription() + " at "
				+ difference.getControlNodeDetail().getXpathLocation()
				+ " : " + difference.getControlNodeDetail().getValue()
				+ " : " + difference.getTestNodeDetail().getValue();
	}

	/**
	 * Filter differences in two XML documents
	 * The only differences we are interested in are those relating to text values.
	 * If the difference is not text-related, ignore it.
	 * If the difference is text-related, but is located at a RunTimestamp node,
	 * ignore it.
	 */
	public static List<Difference> filterDifferences(DetailedDiff dd) {
		List<Difference> differences = dd.getAllDifferences();
		List<Difference> rtn = new ArrayList<Difference>();

		// Similar documents return the empty list without logging any ignored differences.
		if (dd.similar())
			return rtn;

		for (Difference difference : differences) {
			// We only want text differences, not element differences
			if (!difference.getDescription().startsWith("text value")) {
				System.out.println("Ignoring difference : "
						+ getDifferenceMessage(difference));
			}
			// Ignore timestamps
			else if (difference.getControlNodeDetail().getXpathLocation()
					.contains("RunTimestamp")) {
				System.out.println("Ignoring timestamp : "
						+ getDifferenceMessage(difference));
			} else
				rtn.add(difference);
		}

		return rtn;
	}

	/**
	 * Compare a given output object with the expected output file
	 * @param output
	 * @param expectedOutputFile
	 * @return the relevant differences, or null if the comparison failed
	 */
	public static List<Difference> compare(Object output, String expectedOutputFile) {
		String expectedVal = readDataFile(expectedOutputFile);
		
		String actualVal = getXmlString(output);

		// null is returned only when parsing fails. An empty list means no relevant differences.
		List<Difference> differences = null;
		try {
			// The expected text is the control and the actual text is the test. Difference
			// messages therefore show the expected value before the actual one.
			Diff d = new Diff(expectedVal, actualVal);

			DetailedDiff dd = new DetailedDiff(d);
			differences = filterDifferences(dd);

		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return differences;
	}

	/**
	 * Get a string summarising the differences found in this comparison.
	 * 
	 * @param differences
	 * @return one line per difference
	 */
	public static String getDifferencesString(List<Difference> differences) {
		StringBuffer sb = new StringBuffer();
		for (Difference difference : differences) {
			sb.append("Difference: " + difference.getDescription() + " at "
					+ difference.getControlNodeDetail().getXpathLocation()
					+ " : " + difference.getControlNodeDetail().getValue()
					+ " : " + difference.getTestNodeDetail().getValue());
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * @param o
	 * @return a String representation of the Object
	 */
	public static String getXmlString(Object o) {
		// Default XStream mode writes repeated objects as references, so the XML depends on the
		// object graph's sharing as well as its values.
		XStream stream = new XStream();
		return stream.toXML(o);
	}

	/**
	 * Get XML String of Object without any References.
	 * 
	 * @param o
	 * @return XML String
	 */
	public static String getXmlStringWithoutRefs(Object o) {
		XStream stream = new XStream();
		// With NO_REFERENCES, every repeated object is written out in full.
		stream.setMode(XStream.NO_REFERENCES);
		return stream.toXML(o);
	}
}
