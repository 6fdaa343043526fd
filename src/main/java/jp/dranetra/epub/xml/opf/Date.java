/*
 * Holds one date entry as its text content plus an event attribute and converts it to and from
 * XML. File, String, URL, stream and reader input is parsed by UJAXP.getDocument and passes
 * through setup(Document) and setup(Element) to init; setup(RStack) instead pops an element from
 * the caller's stack. makeElement adds a plain date element to a DOM tree, and the makeTextElement
 * overloads write dc:date markup with an opf:event attribute. The static isMatch and isMatchHungry
 * checks decide whether a stack's top element fits, and only the hungry one pops it.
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

public class Date implements Serializable, Cloneable {
	private String content_;
	private String event_;

	/**
	 * Only event_ gets an empty-string default; content_ stays null until set or read from XML.
	 */
	public Date() {
		super();
		event_ = "";
	}

	public Date(Date source) {
		super();
		setup(source);
	}

	public Date(RStack source) {
		super();
		setup(source);
	}

	/**
	 * Reads from the document's root element, the same path setup(Document) takes.
	 */
	public Date(Document source) {
		super();
		setup(source.getDocumentElement());
	}

	public Date(Element source) {
		super();
		setup(source);
	}

	public Date(File source) throws IOException,SAXException,ParserConfigurationException {
		super();
		setup(source);
	}

	public Date(String source) throws IOException,SAXException,ParserConfigurationException {
		super();
		setup(source);
	}

	public Date(URL source) throws IOException,SAXException,ParserConfigurationException {
		super();
		setup(source);
	}

	public Date(InputStream source) throws IOException,SAXException,ParserConfigurationException {
		super();
		setup(source);
	}

	public Date(InputSource source) throws IOException,SAXException,ParserConfigurationException {
		super();
		setup(source);
	}

	public Date(Reader source) throws IOException,SAXException,ParserConfigurationException {
		super();
		setup(source);
	}

	public void setup(Date source) {
		setContent(source.getContent());
		setEvent(source.getEvent());
	}

	public void setup(Document d) {
		Element e = d.getDocumentElement();
		setup(e);
	}

	public void setup(Element e) {
		init(e);
	}

	/**
	 * Pops the element without checking its name, consuming it from the caller's stack;
	 * isMatch(RStack) can test it first without popping.
	 */
	public void setup(RStack stack) {
		Element e = stack.popElement();
		init(e);
	}

	/**
	 * Replaces both fields: element text into content_, the event attribute into event_.
	 */
	private void init(Element element) {
		content_ = URelaxer.getElementPropertyAsString(element);
		event_ = URelaxer.getAttributePropertyAsString(element, "event");
	}

	/**
	 * Copies by way of the copy constructor, which sets both string references through the
	 * setters.
	 */
	public Object clone() {
		return new Date(this);
	}

	public void makeElement(Node node) {
		// The element is created by the Document itself when one is passed, otherwise by the
		// node's owner, so it can be appended to node.
		Document doc = (node instanceof Document) ? (Document)node : node.getOwnerDocument();
		Element element = doc.createElement("date");

		URelaxer.setElementPropertyByString(element, content_);

		// With event_ null the element is written with content only and no event attribute.
		if (event_ != null) {
			URelaxer.setAttributePropertyByString(element, "event", event_);
		}

		// Appended last; on an empty Document this makes it the root element.
		node.appendChild(element);
	}

	/**
	 * Goes through a URL so a file parses along the same path as the URL overload.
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
	 * Builds a document whose root is the date element made by makeElement.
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

	public final String getEvent() {
		return event_;
	}

	public final void setEvent(String event) {
		event_ = event;
	}

	public String makeTextDocument() {
		StringBuffer buffer = new StringBuffer();
		makeTextElement(buffer);
		return new String(buffer);
	}

	/**
	 * Text form uses dc:date and opf:event, unlike the unprefixed names makeElement writes; with
	 * event_ null the output is <dc:date>…</dc:date>.
	 */
	public void makeTextElement(StringBuffer buffer) {
		buffer.append("<dc:date");
		if (event_ != null) {
			buffer.append(" opf:event=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getEvent())));
			buffer.append("\"");
		}
		buffer.append(">");
		// Content is escaped as character data; the event value got the quote escape above since
		// it sits inside double quotes.
		buffer.append(URelaxer.escapeCharData(URelaxer.getString(getContent())));
		buffer.append("</dc:date>");
	}

	/**
	 * Writes the same markup as the buffer overload; an IOException can stop it midway, leaving
	 * partial output in the writer.
	 */
	public void makeTextElement(Writer writer) throws IOException {
		writer.write("<dc:date");
		if (event_ != null) {
			writer.write(" opf:event=\"");
			writer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getEvent())));
			writer.write("\"");
		}
		writer.write(">");
		writer.write(URelaxer.escapeCharData(URelaxer.getString(getContent())));
		writer.write("</dc:date>");
	}

	/**
	 * Write errors are not thrown by PrintWriter and appear only through its checkError().
	 */
	public void makeTextElement(PrintWriter writer) {
		writer.print("<dc:date");
		if (event_ != null) {
			writer.print(" opf:event=\"");
			writer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getEvent())));
			writer.print("\"");
		}
		writer.print(">");
		writer.print(URelaxer.escapeCharData(URelaxer.getString(getContent())));
		writer.print("</dc:date>");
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

	public String getEventAsString() {
		return URelaxer.getString(getEvent());
	}

	public void setContentByString(String value) {
		setContent(value);
	}

	public void setEventByString(String value) {
		setEvent(value);
	}

	/**
	 * Gives the dc:date markup, or Object's default text if building it throws.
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
	 * Passes only if the name check, then the event attribute check, then the emptiness check all
	 * succeed; the first failure returns false.
	 */
	public static boolean isMatch(Element element) {
		RStack stack;

		if (!URelaxer.isTargetElement(element, "date")) {
			return false;
		}

		// Runs the checks on a new stack over this element, so no caller's stack is changed.
		stack = new RStack(element);

		if (!URelaxer.hasAttributeHungry(stack, "event")) {
			return false;
		}

		// Checked last, after the event attribute check has run on the stack.
		if (!stack.isEmptyElement()) {
			return false;
		}

		return true;
	}

	/**
	 * Peeks without popping; a null top returns false.
	 */
	public static boolean isMatch(RStack stack) {
		Element element = stack.peekElement();

		if (element == null) {
			return false;
		}

		return isMatch(element);
	}

	/**
	 * Pops the top element only on a match, so a miss leaves the stack as it was.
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
