/*
 * Holds the text of a single title element and converts it between DOM nodes, parsed XML sources
 * and escaped markup text. Every parsing route narrows down the same way: a File becomes a URL,
 * streams and readers become a Document through UJAXP, a Document yields its root element, and
 * init reads that element's text into content_. Writing runs the other way, either as a DOM
 * element appended to a parent or as text appended to a buffer or writer. The static isMatch
 * methods test whether an element or stack top fits this type, and isMatchHungry also consumes it.
 */
package jp.dranetra.epub.xml.opf;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import jp.dranetra.epub.xml.base.RStack;
import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.base.URelaxer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Title implements Serializable, Cloneable {
	/**
	 * The title text. It stays null after the no-argument constructor until a setup or setter call
	 * fills it.
	 */
	private String content_;

	public Title() {
		super();
	}

	public Title(Title bean) {
		this();
		this.setup(bean);
	}
	
	public Title(RStack stack) {
		this();
		this.setup(stack);
	}

	public Title(Document document) {
		this();
		this.setup(document);
	}
	
	public Title(Element element) {
		this();
		this.setup(element);
	}

	public Title(File file)
			throws IOException, SAXException, ParserConfigurationException {
		this();
		this.setup(file);
	}

	public Title(String url)
			throws IOException, SAXException, ParserConfigurationException {
		this();
		this.setup(url);
	}

	public Title(URL url)
			throws IOException, SAXException, ParserConfigurationException {
		this();
		this.setup(url);
	}

	public Title(InputStream input)
			throws IOException, SAXException, ParserConfigurationException {
		this();
		this.setup(input);
	}

	public Title(InputSource source)
			throws IOException, SAXException, ParserConfigurationException {
		this();
		this.setup(source);
	}

	public Title(Reader reader)
			throws IOException, SAXException, ParserConfigurationException {
		this();
		this.setup(reader);
	}

	/**
	 * Copies only the content string. A null bean throws NullPointerException at
	 * bean.getContent().
	 */
	public void setup(Title bean) {
		this.setContent(bean.getContent());
	}
	
	public void setup(Document document) {
		// Only the root element is read, so the document's root must itself be the title element.
		this.setup(document.getDocumentElement());
	}

	public void setup(Element element) {
		this.init(element);
	}

	public void setup(RStack stack) {
		// Pops the element, which advances the shared stack past it; isMatch can test the top
		// first without consuming it.
		this.init(stack.popElement());
	}

	private void init(Element element) {
		this.setContent(URelaxer.getElementPropertyAsString(element));
	}

	/**
	 * Uses the copy constructor, so the clone gets the same content string without going through
	 * Object.clone.
	 */
	public Object clone() {
		return new Title(this);
	}

	public void makeElement(Node parent) {
		Document document;
		// A Document has no owner document of its own, so it serves as the factory directly, while
		// any other node borrows the factory from its owner.
		if (parent instanceof Document) {
			document = (Document) parent;
		} else {
			document = parent.getOwnerDocument();
		}
		// The DOM form uses the unprefixed name title and appends it as the parent's last child.
		Element element = document.createElement("title");
		URelaxer.setElementPropertyByString(element, this.getContent());
		parent.appendChild(element);
	}

	public void setup(File file)
			throws IOException, SAXException, ParserConfigurationException {
		// Reuses the URL route, so files and URLs are parsed by the same path.
		this.setup(file.toURL());
	}

	public void setup(String url)
			throws IOException, SAXException, ParserConfigurationException {
		this.setup(UJAXP.getDocument(url, 0));
	}

	public void setup(URL url)
			throws IOException, SAXException, ParserConfigurationException {
		this.setup(UJAXP.getDocument(url, 0));
	}

	public void setup(InputStream input)
			throws IOException, SAXException, ParserConfigurationException {
		this.setup(UJAXP.getDocument(input, 0));
	}

	public void setup(InputSource source)
			throws IOException, SAXException, ParserConfigurationException {
		this.setup(UJAXP.getDocument(source, 0));
	}

	public void setup(Reader reader)
			throws IOException, SAXException, ParserConfigurationException {
		this.setup(UJAXP.getDocument(reader, 0));
	}

	/**
	 * The new document gets the title as its root element.
	 */
	public Document makeDocument() throws ParserConfigurationException {
		Document document = UJAXP.makeDocument();
		this.makeElement(document);
		return document;
	}

	public final String getContent() {
		return content_;
	}

	public final void setContent(String content) {
		content_ = content;
	}

	public String makeTextDocument() {
		StringBuffer buffer = new StringBuffer();
		this.makeTextElement(buffer);
		return new String(buffer);
	}

	/**
	 * The text form writes the prefixed name dc:title. Content goes through getString and then
	 * escapeCharData, and the Writer and PrintWriter overloads below emit the same text.
	 */
	public void makeTextElement(StringBuffer buffer) {
		buffer.append("<dc:title");
		buffer.append(">");
		buffer.append(
				URelaxer.escapeCharData(URelaxer.getString(this.getContent())));
		buffer.append("</dc:title>");
	}

	public void makeTextElement(Writer buffer) throws IOException {
		buffer.write("<dc:title");
		buffer.write(">");
		buffer.write(
				URelaxer.escapeCharData(URelaxer.getString(this.getContent())));
		buffer.write("</dc:title>");
	}

	public void makeTextElement(PrintWriter buffer) {
		buffer.print("<dc:title");
		buffer.print(">");
		buffer.print(
				URelaxer.escapeCharData(URelaxer.getString(this.getContent())));
		buffer.print("</dc:title>");
	}

	public void makeTextAttribute(StringBuffer buffer) {
	}

	public void makeTextAttribute(Writer buffer) throws IOException {
	}

	public void makeTextAttribute(PrintWriter buffer) {
	}

	public String getContentAsString() {
		return URelaxer.getString(this.getContent());
	}

	public void setContentByString(String content) {
		this.setContent(content);
	}

	/**
	 * Any exception while building the text falls back to Object.toString, so toString does not
	 * throw from makeTextDocument.
	 */
	public String toString() {
		try {
			return makeTextDocument();
		} catch (Exception e) {
			return super.toString();
		}
	}

	/**
	 * The element must be a title target, and an RStack built over it must report isEmptyElement.
	 * The caller's stack is not touched.
	 */
	public static boolean isMatch(Element element) {
		if (URelaxer.isTargetElement(element, "title") == false) {
			return false;
		}
		RStack stack = new RStack(element);
		if (stack.isEmptyElement() == false) {
			return false;
		}
		return true;
	}

	public static boolean isMatch(RStack stack) {
		Element element = stack.peekElement();
		if (element == null) {
			return false;
		}
		return isMatch(element);
	}

	/**
	 * Pops only on a match, so a failed test leaves the stack exactly as it was.
	 */
	public static boolean isMatchHungry(RStack stack) {
		Element element = stack.peekElement();
		if (element == null) {
			return false;
		}
		if (isMatch(element)) {
			stack.popElement(); // consume the matched element
			return true;
		} else {
			return false;
		}
	}
}
