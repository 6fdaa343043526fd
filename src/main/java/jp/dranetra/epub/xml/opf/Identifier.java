/*
 * Holds one identifier entry as its text content plus an id attribute and converts it to and from
 * XML. Parsing input of any supported kind goes through UJAXP.getDocument into setup(Document),
 * setup(Element) and init, while setup(RStack) pops its element from the caller's stack.
 * makeElement appends a plain identifier element to a DOM node, and makeTextElement writes a
 * dc:identifier element whose id attribute, unlike the attributes in the other metadata types, has
 * no prefix. The static isMatch checks test a stack's top element, and isMatchHungry pops it only
 * on a match.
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

public class Identifier implements Serializable, Cloneable {
	private String content_;
	private String id_;

	/**
	 * Defaults id_ to an empty string and leaves content_ null, so a fresh object's text output
	 * still includes an id attribute.
	 */
	public Identifier() {
		super();
		id_ = "";
	}

	public Identifier(Identifier source) {
		super();
		setup(source);
	}

	public Identifier(RStack source) {
		super();
		setup(source);
	}

	/**
	 * Starts from the document's root element, matching what setup(Document) does.
	 */
	public Identifier(Document source) {
		super();
		setup(source.getDocumentElement());
	}

	public Identifier(Element source) {
		super();
		setup(source);
	}

	public Identifier(File source) throws IOException,SAXException,ParserConfigurationException {
		super();
		setup(source);
	}

	public Identifier(String source) throws IOException,SAXException,ParserConfigurationException {
		super();
		setup(source);
	}

	public Identifier(URL source) throws IOException,SAXException,ParserConfigurationException {
		super();
		setup(source);
	}

	public Identifier(InputStream source) throws IOException,SAXException,ParserConfigurationException {
		super();
		setup(source);
	}

	public Identifier(InputSource source) throws IOException,SAXException,ParserConfigurationException {
		super();
		setup(source);
	}

	public Identifier(Reader source) throws IOException,SAXException,ParserConfigurationException {
		super();
		setup(source);
	}

	public void setup(Identifier source) {
		setContent(source.getContent());
		setId(source.getId());
	}

	public void setup(Document d) {
		Element e = d.getDocumentElement();
		setup(e);
	}

	public void setup(Element e) {
		init(e);
	}

	/**
	 * Takes the element by popping it from the stack without any name check, so the caller's stack
	 * moves on by one.
	 */
	public void setup(RStack stack) {
		Element e = stack.popElement();
		init(e);
	}

	/**
	 * Overwrites both fields: element text to content_ and the id attribute to id_.
	 */
	private void init(Element element) {
		content_ = URelaxer.getElementPropertyAsString(element);
		id_ = URelaxer.getAttributePropertyAsString(element, "id");
	}

	/**
	 * A new Identifier built by the copy constructor, so no CloneNotSupportedException path
	 * exists.
	 */
	public Object clone() {
		return new Identifier(this);
	}

	public void makeElement(Node node) {
		// Uses the Document directly when one is given, otherwise the node's owner, so the created
		// element can be appended to node.
		Document doc = (node instanceof Document) ? (Document)node : node.getOwnerDocument();
		Element element = doc.createElement("identifier");

		URelaxer.setElementPropertyByString(element, content_);

		// A null id leaves the element without an id attribute; an empty string still writes one.
		if (id_ != null) {
			URelaxer.setAttributePropertyByString(element, "id", id_);
		}

		// Added as the last child; on a fresh Document this element becomes the root.
		node.appendChild(element);
	}

	/**
	 * Turns the file into a URL and follows the URL path for parsing.
	 */
	public void setup(File source) throws IOException,SAXException,ParserConfigurationException {
		URL url = source.toURL();
		setup(url);
	}

	public void setup(String source) throws IOException,SAXException,ParserConfigurationException {
		Document doc = UJAXP.getDocument(source, 0);
		setup(doc);
	}

	public void setup(URL source) throws IOException,SAXException,ParserConfigurationException {
		Document doc = UJAXP.getDocument(source, 0);
		setup(doc);
	}

	public void setup(InputStream source) throws IOException,SAXException,ParserConfigurationException {
		Document doc = UJAXP.getDocument(source, 0);
		setup(doc);
	}

	public void setup(InputSource source) throws IOException,SAXException,ParserConfigurationException {
		Document doc = UJAXP.getDocument(source, 0);
		setup(doc);
	}

	public void setup(Reader source) throws IOException,SAXException,ParserConfigurationException {
		Document doc = UJAXP.getDocument(source, 0);
		setup(doc);
	}

	/**
	 * Returns a document with the identifier element as its root.
	 */
	public Document makeDocument() throws ParserConfigurationException {
		Document doc = UJAXP.makeDocument();
		makeElement(doc);
		return doc;
	}

	public final String getContent() {
		return content_;
	}

	public final void setContent(String content) {
		content_ = content;
	}

	public final String getId() {
		return id_;
	}

	public final void setId(String id) {
		id_ = id;
	}

	public String makeTextDocument() {
		StringBuffer buffer = new StringBuffer();
		makeTextElement(buffer);
		return new String(buffer);
	}

	/**
	 * Writes the element as dc:identifier but the attribute as plain id; with id_ null the output
	 * is just <dc:identifier>…</dc:identifier>.
	 */
	public void makeTextElement(StringBuffer buffer) {
		buffer.append("<dc:identifier");
		if (id_ != null) {
			buffer.append(" id=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
			buffer.append("\"");
		}
		buffer.append(">");
		// Content uses character-data escaping, while the id value above uses the quote escape
		// because it sits inside double quotes.
		buffer.append(URelaxer.escapeCharData(URelaxer.getString(getContent())));
		buffer.append("</dc:identifier>");
	}

	/**
	 * Same markup as the buffer overload; an IOException partway leaves partial text in the
	 * writer.
	 */
	public void makeTextElement(Writer writer) throws IOException {
		writer.write("<dc:identifier");
		if (id_ != null) {
			writer.write(" id=\"");
			writer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
			writer.write("\"");
		}
		writer.write(">");
		writer.write(URelaxer.escapeCharData(URelaxer.getString(getContent())));
		writer.write("</dc:identifier>");
	}

	/**
	 * PrintWriter reports failures only through checkError(), never by throwing.
	 */
	public void makeTextElement(PrintWriter writer) {
		writer.print("<dc:identifier");
		if (id_ != null) {
			writer.print(" id=\"");
			writer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
			writer.print("\"");
		}
		writer.print(">");
		writer.print(URelaxer.escapeCharData(URelaxer.getString(getContent())));
		writer.print("</dc:identifier>");
	}

	public void makeTextAttribute(StringBuffer buffer) {
	}

	public void makeTextAttribute(Writer writer) throws IOException {
	}

	public void makeTextAttribute(PrintWriter writer) {
	}

	public String getContentAsString() {
		return URelaxer.getString(getContent());
	}

	public String getIdAsString() {
		return URelaxer.getString(getId());
	}

	public void setContentByString(String value) {
		setContent(value);
	}

	public void setIdByString(String value) {
		setId(value);
	}

	/**
	 * Gives the dc:identifier markup, or Object's default text if building it throws.
	 */
	public String toString() {
		try {
			return makeTextDocument();
		}
		catch (Exception e) {
			return super.toString();
		}
	}

	/**
	 * Succeeds only after the name check, the id attribute check and the emptiness check all pass
	 * in that order; any failure returns false at once.
	 */
	public static boolean isMatch(Element element) {
		RStack stack;

		if (!URelaxer.isTargetElement(element, "identifier")) {
			return false;
		}

		// A new stack over this element, so these checks leave the caller's stack alone.
		stack = new RStack(element);

		if (!URelaxer.hasAttributeHungry(stack, "id")) {
			return false;
		}

		if (!stack.isEmptyElement()) {
			return false;
		}

		return true;
	}

	/**
	 * Peeks only; a null top returns false and the stack is never changed.
	 */
	public static boolean isMatch(RStack stack) {
		Element element = stack.peekElement();

		if (element == null) {
			return false;
		}

		return isMatch(element);
	}

	/**
	 * Pops the top element only when it matches, leaving the stack untouched on a miss.
	 */
	public static boolean isMatchHungry(RStack stack) {
		Element element = stack.peekElement();

		if (element == null) {
			return false;
		}

		if (isMatch(element)) {
			stack.popElement();
			return true;
		}

		return false;
	}
}
