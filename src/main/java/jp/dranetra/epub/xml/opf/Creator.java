/*
 * Holds one creator entry as three strings (text content, file-as and role) and converts it to and
 * from XML. Each parsing path, whether from a File, String, URL, stream or reader, runs through
 * UJAXP.getDocument, then setup(Document), setup(Element) and init, which reads the element text
 * and both attributes. setup(RStack) instead pops the next element from a stack shared with the
 * caller. makeElement builds a DOM element with plain names, while the makeTextElement overloads
 * write prefixed dc:creator and opf: markup as text. The static isMatch methods test an element,
 * and isMatchHungry pops it from the stack only on a match.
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

public class Creator implements Serializable, Cloneable {
	private String content_;
	private String fileAs_;
	private String role_;

	/**
	 * Starts file-as and role as empty strings but leaves content_ null, so text output from a
	 * fresh object still writes both attributes; every other constructor takes whatever its source
	 * supplies, null included.
	 */
	public Creator() {
		super();
		fileAs_ = "";
		role_ = "";
	}

	/**
	 * Copies the three string references through the setters; clone relies on this.
	 */
	public Creator(Creator source) {
		super();
		setup(source);
	}

	/**
	 * Reads the element popped off the stack, so the caller's stack moves on by one; the element's
	 * name is not checked here.
	 */
	public Creator(RStack source) {
		super();
		setup(source);
	}

	public Creator(Document source) {
		super();
		setup(source.getDocumentElement());
	}

	public Creator(Element source) {
		super();
		setup(source);
	}

	/**
	 * Parsing constructors pass any I/O, parse or parser-setup failure straight to the caller.
	 */
	public Creator(File source) throws IOException,SAXException,ParserConfigurationException {
		super();
		setup(source);
	}

	public Creator(String source) throws IOException,SAXException,ParserConfigurationException {
		super();
		setup(source);
	}

	public Creator(URL source) throws IOException,SAXException,ParserConfigurationException {
		super();
		setup(source);
	}

	public Creator(InputStream source) throws IOException,SAXException,ParserConfigurationException {
		super();
		setup(source);
	}

	public Creator(InputSource source) throws IOException,SAXException,ParserConfigurationException {
		super();
		setup(source);
	}

	public Creator(Reader source) throws IOException,SAXException,ParserConfigurationException {
		super();
		setup(source);
	}

	public void setup(Creator source) {
		setContent(source.getContent());
		setFileAs(source.getFileAs());
		setRole(source.getRole());
	}

	public void setup(Document d) {
		Element e = d.getDocumentElement();
		setup(e);
	}

	public void setup(Element e) {
		init(e);
	}

	public void setup(RStack stack) {
		Element e = stack.popElement();
		init(e);
	}

	/**
	 * Overwrites all three fields from the element: its text becomes content_, and the file-as and
	 * role attributes fill the other two.
	 */
	private void init(Element element) {
		content_ = URelaxer.getElementPropertyAsString(element);
		fileAs_ = URelaxer.getAttributePropertyAsString(element, "file-as");
		role_ = URelaxer.getAttributePropertyAsString(element, "role");
	}

	/**
	 * Uses the copy constructor rather than Object.clone, so no CloneNotSupportedException can
	 * arise.
	 */
	public Object clone() {
		return new Creator(this);
	}

	public void makeElement(Node node) {
		// Accepts a Document or any node inside one; the new element must come from the owning
		// document to be appendable there.
		Document doc = (node instanceof Document) ? (Document)node : node.getOwnerDocument();
		Element element = doc.createElement("creator");

		URelaxer.setElementPropertyByString(element, content_);

		// Null attributes are skipped, so an object whose role is null yields a creator element
		// carrying only file-as.
		if (fileAs_ != null) {
			URelaxer.setAttributePropertyByString(element, "file-as", fileAs_);
		}

		if (role_ != null) {
			URelaxer.setAttributePropertyByString(element, "role", role_);
		}

		// The element becomes the last child of node; on a Document this makes it the root, which
		// DOM rejects if a root already exists.
		node.appendChild(element);
	}

	/**
	 * Converts the file to a URL so it parses exactly as the URL overload does.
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

	public final String getFileAs() {
		return fileAs_;
	}

	public final void setFileAs(String fileAs) {
		fileAs_ = fileAs;
	}

	public final String getRole() {
		return role_;
	}

	public final void setRole(String role) {
		role_ = role;
	}

	public String makeTextDocument() {
		StringBuffer buffer = new StringBuffer();
		makeTextElement(buffer);
		return new String(buffer);
	}

	/**
	 * Uses prefixed names unlike makeElement; with fileAs set and role null it writes only
	 * opf:file-as, giving <dc:creator opf:file-as="…">…</dc:creator>.
	 */
	public void makeTextElement(StringBuffer buffer) {
		buffer.append("<dc:creator");
		if (fileAs_ != null) {
			buffer.append(" opf:file-as=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getFileAs())));
			buffer.append("\"");
		}

		if (role_ != null) {
			buffer.append(" opf:role=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getRole())));
			buffer.append("\"");
		}
		buffer.append(">");
		// Content is escaped as character data, while attribute values take the quote escape
		// because they sit inside double quotes.
		buffer.append(URelaxer.escapeCharData(URelaxer.getString(getContent())));
		buffer.append("</dc:creator>");
	}

	public void makeTextElement(Writer writer) throws IOException {
		writer.write("<dc:creator");
		if (fileAs_ != null) {
			writer.write(" opf:file-as=\"");
			writer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getFileAs())));
			writer.write("\"");
		}

		if (role_ != null) {
			writer.write(" opf:role=\"");
			writer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getRole())));
			writer.write("\"");
		}
		writer.write(">");
		writer.write(URelaxer.escapeCharData(URelaxer.getString(getContent())));
		writer.write("</dc:creator>");
	}

	/**
	 * PrintWriter does not throw on write failure; callers learn of it only through checkError().
	 */
	public void makeTextElement(PrintWriter writer) {
		writer.print("<dc:creator");
		if (fileAs_ != null) {
			writer.print(" opf:file-as=\"");
			writer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getFileAs())));
			writer.print("\"");
		}

		if (role_ != null) {
			writer.print(" opf:role=\"");
			writer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getRole())));
			writer.print("\"");
		}
		writer.print(">");
		writer.print(URelaxer.escapeCharData(URelaxer.getString(getContent())));
		writer.print("</dc:creator>");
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

	public String getFileAsAsString() {
		return URelaxer.getString(getFileAs());
	}

	public String getRoleAsString() {
		return URelaxer.getString(getRole());
	}

	public void setContentByString(String value) {
		setContent(value);
	}

	public void setFileAsByString(String value) {
		setFileAs(value);
	}

	public void setRoleByString(String value) {
		setRole(value);
	}

	/**
	 * Returns the dc:creator markup, falling back to Object's default text if building it throws.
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
	 * Requires, in order, the creator name check, both attribute checks and the final emptiness
	 * check; the first failure returns false.
	 */
	public static boolean isMatch(Element element) {
		RStack stack;

		if (!URelaxer.isTargetElement(element, "creator")) {
			return false;
		}

		// A new stack over this element keeps the checks away from any stack the caller holds.
		stack = new RStack(element);

		if (!URelaxer.hasAttributeHungry(stack, "file-as")) {
			return false;
		}

		if (!URelaxer.hasAttributeHungry(stack, "role")) {
			return false;
		}

		if (!stack.isEmptyElement()) {
			return false;
		}

		return true;
	}

	/**
	 * Only peeks, so the stack is unchanged whatever the result; a null top returns false.
	 */
	public static boolean isMatch(RStack stack) {
		Element element = stack.peekElement();

		if (element == null) {
			return false;
		}

		return isMatch(element);
	}

	/**
	 * Pops the top element only when it matches and leaves the stack untouched on a miss.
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
