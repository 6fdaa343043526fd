/*
 * One helper builds a new DocumentBuilder on every call, so no parser state is shared between
 * parses. Each getDocument overload passes its input form straight to that builder and returns the
 * parsed DOM, and makeDocument returns an empty DOM for building output.
 */
package jp.dranetra.epub.xml.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses documents with JAXP, namespace-aware and not validating. External DTDs named by a
 * DOCTYPE are never fetched, so reading needs no network. The int argument is 0 for this plain
 * parse; no other value is defined.
 */
public final class UJAXP {
	private UJAXP() {
	}

	private static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness gives parsed nodes their local names, which URelaxer prefers when
		// matching.
		factory.setNamespaceAware(true);
		factory.setValidating(false);
		// The JDK's built-in parser recognises this feature. A factory that does not support it
		// makes setFeature throw ParserConfigurationException, so no builder is returned.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder();
	}

	public static Document getDocument(String uri, int flags)
	throws IOException, SAXException, ParserConfigurationException {
		return getDocumentBuilder().parse(uri);
	}

	public static Document getDocument(URL url, int flags)
	throws IOException, SAXException, ParserConfigurationException {
		// The URL is parsed by its external form as a system id, so relative references inside the
		// document resolve against that URL.
		return getDocumentBuilder().parse(url.toExternalForm());
	}

	public static Document getDocument(InputStream in, int flags)
	throws IOException, SAXException, ParserConfigurationException {
		return getDocumentBuilder().parse(in);
	}

	public static Document getDocument(InputSource is, int flags)
	throws IOException, SAXException, ParserConfigurationException {
		return getDocumentBuilder().parse(is);
	}

	public static Document getDocument(Reader reader, int flags)
	throws IOException, SAXException, ParserConfigurationException {
		return getDocumentBuilder().parse(new InputSource(reader));
	}

	/** 空のドキュメント */
	public static Document makeDocument() throws ParserConfigurationException {
		return getDocumentBuilder().newDocument();
	}
}
