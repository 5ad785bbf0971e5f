/*
 * Opens the URL, feeds the stream to a SAX parser with this object as its own handler, and copies
 * the attributes of every back element into one ParsedDataSet. Call init before getParsedDataSet,
 * whose fields stay null and zero until a back element is read.
 */
package zenmelix.app.xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the list of web backgrounds from res.xml, for example
 * {@code <res><back name="back" start="3" num="10" extension=".jpg"/></res>}:
 * ten pictures back3.jpg to back12.jpg.
 */
public class ParserXML extends DefaultHandler {

	/**
	 * One object is filled in place and handed out by getParsedDataSet, so a later init or a
	 * second back element overwrites the values a caller already holds.
	 */
	private final ParsedDataSet dataSet = new ParsedDataSet();

	public void init(URL url) throws IOException, SAXException, ParserConfigurationException {
		InputStream is = url.openStream();
		try {
			// The finally closes the stream whether parsing ends normally or throws.
			SAXParserFactory.newInstance().newSAXParser().parse(is, this);
		} finally {
			is.close();
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		if ("back".equals(qName)) {
			dataSet.nameBack = atts.getValue("name");
			// Integer.parseInt throws NumberFormatException when start or num is missing or not a
			// whole number, and nothing here catches it.
			dataSet.numStart = Integer.parseInt(atts.getValue("start"));
			dataSet.numBack = Integer.parseInt(atts.getValue("num"));
			dataSet.extension = atts.getValue("extension");
		}
	}

	public ParsedDataSet getParsedDataSet() {
		return dataSet;
	}

	public static class ParsedDataSet {
		private String nameBack;
		private int numStart;
		private int numBack;
		private String extension;

		public String getNameBack() {
			return nameBack;
		}

		public int getNumStart() {
			return numStart;
		}

		public int getNumBack() {
			return numBack;
		}

		public String getExtension() {
			return extension;
		}
	}
}
