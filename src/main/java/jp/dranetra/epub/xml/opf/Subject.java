/*
 * Holds the text of one subject element and moves it between parsed XML, DOM nodes and text. File,
 * URI, URL, stream, InputSource and reader inputs are each parsed by UJAXP.getDocument, and the
 * document's root element is read by init. An RStack instead gives up its top element. makeElement
 * writes an unprefixed subject element into a DOM tree, while makeTextElement writes a dc:subject
 * tag with escaped content. Static isMatch and isMatchHungry test, and optionally consume, an
 * element without building a Subject.
 */
package jp.dranetra.epub.xml.opf;

import java.io.Serializable;

import jp.dranetra.epub.xml.base.RStack;
import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.base.URelaxer;

/**
 * Class for "subject".
 */

public class Subject implements Serializable , Cloneable {
	/**
	 * Text of the element. It is null after the no-argument constructor until it is set or parsed.
	 */
	private String content_;

	public Subject() {
	}

	public Subject(final Subject source) {
		setup(source);
	}

	/**
	 * Pops the stack's top element, so the stack is advanced once construction finishes.
	 */
	public Subject(final RStack stack) {
		setup(stack);
	}


    /**
     * Reads only the root element of the document.
     */
    public Subject(final org.w3c.dom.Document doc) {
		setup(doc.getDocumentElement());
    }

	public Subject(final org.w3c.dom.Element element) {
		setup(element);
	}

	public Subject(final java.io.File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(file);
	}

	public Subject(final String uri) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(uri);
	}

	public Subject(final java.net.URL url) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(url);
	}

	public Subject(final java.io.InputStream in) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(in);
	}

	public Subject(final org.xml.sax.InputSource is) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(is);
	}

	public Subject(final java.io.Reader reader) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(reader);
	}

	/**
	 * Shares the content string with the source object, which is harmless because String is
	 * immutable.
	 */
	public void setup(final Subject source) {
		setContent(source.getContent());
	}

	public void setup(final org.w3c.dom.Document doc) {
		setup(doc.getDocumentElement());
	}

	public void setup(final org.w3c.dom.Element element) {
		init(element);
	}

	/**
	 * Consumes the top element without checking its name; use isMatch(RStack) first when the top
	 * may be something else.
	 */
	public void setup(final RStack stack) {
		init(stack.popElement());
	}

	/**
	 * Overwrites content_ with the element text that URelaxer extracts.
	 */
	private void init(final org.w3c.dom.Element element) {
		content_ = URelaxer.getElementPropertyAsString(element);
	}

    /**
     * Built through the copy constructor, so the clone is a separate Subject with the same
     * content.
     */
    public Object clone() {
		return(new Subject(this));
    }

	/**
	 * DOM gives a Document no owner document, hence the type check. The element is appended after
	 * any existing children of parent.
	 */
	public void makeElement(final org.w3c.dom.Node parent) {
		org.w3c.dom.Document doc;
		if (parent instanceof org.w3c.dom.Document)
			doc = (org.w3c.dom.Document)parent;
		else
			doc = parent.getOwnerDocument();

		final org.w3c.dom.Element element = doc.createElement("subject");

		URelaxer.setElementPropertyByString(element, content_);
		parent.appendChild(element);
	}

	public void setup(final java.io.File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		// File input is converted to a URL and then parsed along the URL path.
		setup(file.toURL());
	}

	public void setup(final String uri) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(UJAXP.getDocument(uri, 0));
	}

	public void setup(final java.net.URL url) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(UJAXP.getDocument(url, 0));
	}

	public void setup(final java.io.InputStream in) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(UJAXP.getDocument(in, 0));
	}

	public void setup(final org.xml.sax.InputSource is) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(UJAXP.getDocument(is, 0));
	}

	public void setup(final java.io.Reader reader) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(UJAXP.getDocument(reader, 0));
	}

	public org.w3c.dom.Document makeDocument() throws javax.xml.parsers.ParserConfigurationException {
		final org.w3c.dom.Document doc = UJAXP.makeDocument();
		makeElement(doc);
		return(doc);
	}

    public final String getContent() {
		return(content_);
    }

    public final void setContent(final String content) {
		content_ = content;
    }

	/**
	 * Produces only the element text, with no XML declaration.
	 */
	public String makeTextDocument() {
		final StringBuffer buffer = new StringBuffer();
		makeTextElement(buffer);
		return(new String(buffer));
	}

	public void makeTextElement(final StringBuffer buffer) {
		buffer.append("<dc:subject");
		buffer.append(">");
		// getString is applied to the content before character-data escaping, and the result sits
		// between the prefixed tags.
		buffer.append(URelaxer.escapeCharData(URelaxer.getString(getContent())));
		buffer.append("</dc:subject>");
	}

	public void makeTextElement(final java.io.Writer buffer) throws java.io.IOException {
		buffer.write("<dc:subject");
		buffer.write(">");
		buffer.write(URelaxer.escapeCharData(URelaxer.getString(getContent())));
		buffer.write("</dc:subject>");
	}

	public void makeTextElement(final java.io.PrintWriter buffer) {
		buffer.print("<dc:subject");
		buffer.print(">");
		buffer.print(URelaxer.escapeCharData(URelaxer.getString(getContent())));
		buffer.print("</dc:subject>");
	}

	/**
	 * Subject has no attributes, so nothing is written here.
	 */
	public void makeTextAttribute(final StringBuffer buffer) {
	}

	public void makeTextAttribute(final java.io.Writer buffer) throws java.io.IOException  {
	}

	public void makeTextAttribute(final java.io.PrintWriter buffer) {
	}

    public String getContentAsString() {
		return(URelaxer.getString(getContent()));
    }

    public void setContentByString(final String string) {
		setContent(string);
    }

	/**
	 * Returns Object's identity string if building the text throws, so callers of toString see no
	 * exception from it.
	 */
	public String toString() {
		try {
			return(makeTextDocument());
		} catch (Exception ex) {
			return(super.toString());
		}
	}

	/**
	 * True only when URelaxer accepts the element as a subject and a fresh RStack over it reports
	 * isEmptyElement. The element text is not read.
	 */
	public static boolean isMatch(final org.w3c.dom.Element element) {
		if (!URelaxer.isTargetElement(element, "subject"))
			return(false);

		RStack target = new RStack(element);

		if(!target.isEmptyElement()) {
			return(false);
		}

		return(true);

	}

	/**
	 * Test without consuming: the stack is left untouched. A null peek from an empty stack yields
	 * false.
	 */
	public static boolean isMatch(final RStack stack) {
		final org.w3c.dom.Element element = stack.peekElement();
		if (element == null)
			return(false);

		return(isMatch(element));
	}

	/**
	 * Consumes the element only when it matches; otherwise the stack keeps it on top for other
	 * tests.
	 */
	public static boolean isMatchHungry(final RStack stack) {
		final org.w3c.dom.Element element = stack.peekElement();
		if (element == null)
			return(false);

		if (isMatch(element)) {
			stack.popElement();
			return(true);
		}
		else
			return(false);
	}
}

/* end of Subject.java */
