/*
 * Holds the text of one source element and converts it between XML forms. Each parsing entry point
 * (file, URI, URL, stream, InputSource, reader) is turned into a DOM Document by
 * UJAXP.getDocument, and init reads that document's root element into content_. RStack input
 * instead pops the stack's top element. Output goes either to DOM through makeElement, which
 * builds an unprefixed source element, or to text through makeTextElement, which writes a
 * dc:source tag. The static isMatch methods test an element without building an object, and
 * isMatchHungry also consumes it.
 */
package jp.dranetra.epub.xml.opf;

import java.io.Serializable;

import jp.dranetra.epub.xml.base.RStack;
import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.base.URelaxer;

/**
 * Class for "source".
 */

public class Source implements Serializable , Cloneable {
	/**
	 * Text content of the element. It stays null after the no-argument constructor until it is set
	 * or parsed.
	 */
	private String content_;

	public Source() {
	}

	public Source(final Source source) {
		setup(source);
	}

	/**
	 * Consumes the top element of the stack, so after construction the stack has moved past it.
	 */
	public Source(final RStack stack) {
		setup(stack);
	}


    /**
     * Only the root element of the document is read.
     */
    public Source(final org.w3c.dom.Document doc) {
		setup(doc.getDocumentElement());
    }

	public Source(final org.w3c.dom.Element element) {
		setup(element);
	}

	public Source(final java.io.File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(file);
	}

	public Source(final String uri) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(uri);
	}

	public Source(final java.net.URL url) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(url);
	}

	public Source(final java.io.InputStream in) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(in);
	}

	public Source(final org.xml.sax.InputSource is) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(is);
	}

	public Source(final java.io.Reader reader) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(reader);
	}

	/**
	 * Copies the content reference only; String is immutable, so the two objects cannot affect
	 * each other through it.
	 */
	public void setup(final Source source) {
		setContent(source.getContent());
	}

	public void setup(final org.w3c.dom.Document doc) {
		setup(doc.getDocumentElement());
	}

	public void setup(final org.w3c.dom.Element element) {
		init(element);
	}

	/**
	 * Pops rather than peeks, so a caller scanning siblings sees the next element afterwards. Test
	 * with isMatch(RStack) first if the top element may not be a source.
	 */
	public void setup(final RStack stack) {
		init(stack.popElement());
	}

	/**
	 * The element text, as URelaxer extracts it, replaces any previous content.
	 */
	private void init(final org.w3c.dom.Element element) {
		content_ = URelaxer.getElementPropertyAsString(element);
	}

    /**
     * Delegates to the copy constructor, so the clone is a new Source holding the same content
     * string.
     */
    public Object clone() {
		return(new Source(this));
    }

	/**
	 * The owner document is picked by node type because DOM returns null from getOwnerDocument on
	 * a Document itself. The new element becomes the last child of parent.
	 */
	public void makeElement(final org.w3c.dom.Node parent) {
		org.w3c.dom.Document doc;
		if (parent instanceof org.w3c.dom.Document)
			doc = (org.w3c.dom.Document)parent;
		else
			doc = parent.getOwnerDocument();

		final org.w3c.dom.Element element = doc.createElement("source");

		URelaxer.setElementPropertyByString(element, content_);
		parent.appendChild(element);
	}

	public void setup(final java.io.File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		// Files are routed through their URL, so file input shares the URL parsing path.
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
	 * Builds the text form in a fresh buffer; the result holds only the element, with no XML
	 * declaration.
	 */
	public String makeTextDocument() {
		final StringBuffer buffer = new StringBuffer();
		makeTextElement(buffer);
		return(new String(buffer));
	}

	public void makeTextElement(final StringBuffer buffer) {
		buffer.append("<dc:source");
		buffer.append(">");
		// Content is passed through URelaxer.getString and then escaped as character data before
		// being placed between the tags.
		buffer.append(URelaxer.escapeCharData(URelaxer.getString(getContent())));
		buffer.append("</dc:source>");
	}

	public void makeTextElement(final java.io.Writer buffer) throws java.io.IOException {
		buffer.write("<dc:source");
		buffer.write(">");
		buffer.write(URelaxer.escapeCharData(URelaxer.getString(getContent())));
		buffer.write("</dc:source>");
	}

	public void makeTextElement(final java.io.PrintWriter buffer) {
		buffer.print("<dc:source");
		buffer.print(">");
		buffer.print(URelaxer.escapeCharData(URelaxer.getString(getContent())));
		buffer.print("</dc:source>");
	}

	/**
	 * Source carries no attributes, so the attribute writers add nothing.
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
	 * Any exception from text generation falls back to Object's identity string, so toString does
	 * not pass on an exception from makeTextDocument.
	 */
	public String toString() {
		try {
			return(makeTextDocument());
		} catch (Exception ex) {
			return(super.toString());
		}
	}

	/**
	 * Matches only when URelaxer accepts the element as a source element and a fresh RStack over
	 * it reports isEmptyElement. No content is read, and no caller stack is touched.
	 */
	public static boolean isMatch(final org.w3c.dom.Element element) {
		if (!URelaxer.isTargetElement(element, "source"))
			return(false);

		RStack target = new RStack(element);

		if(!target.isEmptyElement()) {
			return(false);
		}

		return(true);

	}

	/**
	 * Peeks without popping, so the stack is unchanged whatever the result. An empty stack (null
	 * peek) gives false.
	 */
	public static boolean isMatch(final RStack stack) {
		final org.w3c.dom.Element element = stack.peekElement();
		if (element == null)
			return(false);

		return(isMatch(element));
	}

	/**
	 * On a match the element is popped, which lets a caller walk a run of siblings. When nothing
	 * matches, the stack is left as it was.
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

/* end of Source.java */
