/*
 * Maps a language element, whose value is its text content, to a Java object and back. Input of
 * any supported kind is parsed to a Document, which narrows to setup(Element); there init takes
 * the element's text into content_. makeElement writes that text into a new language element, and
 * the makeTextElement overloads write it as character data inside dc:language tags. isMatch and
 * isMatchHungry test a candidate element, and the latter pops it from an RStack on success.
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

import jp.dranetra.epub.xml.base.RStack;
import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.base.URelaxer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class Language implements Serializable, Cloneable {
    /**
     * Leaves content_ null until it is set or read from an element.
     */
    public Language() {
    }

    /**
     * Copies the content reference; a null source throws NullPointerException.
     */
    public Language(Language source) {
	setup(source);
    }

    public Language(RStack stack) {
	setup(stack);
    }

    public Language(Document doc) {
	setup(doc.getDocumentElement());
    }

    public Language(Element element) {
	setup(element);
    }

    public Language(File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(file);
    }

    public Language(String uri) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(uri);
    }

    public Language(URL url) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(url);
    }

    public Language(InputStream in) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(in);
    }

    public Language(InputSource is) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(is);
    }

    public Language(Reader reader) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(reader);
    }

    public void setup(Language source) {
	setContent(source.getContent());
    }

    public void setup(Document doc) {
	setup(doc.getDocumentElement());
    }

    public void setup(Element element) {
	init(element);
    }

    /**
     * Consumes the stack's top element, so the stack advances past it.
     */
    public void setup(RStack stack) {
	init(stack.popElement());
    }

    /**
     * Takes the element's content as one string; no attributes are read.
     */
    private void init(Element element) {
	content_ = URelaxer.getElementPropertyAsString(element);
    }

    public Object clone() {
	return new Language(this);
    }

    /**
     * The DOM element is named language, without the dc: prefix that makeTextElement writes. The
     * element is appended as the parent's last child.
     */
    public void makeElement(Node parent) {
	Document doc;
	if (parent instanceof Document) {
	    doc = (Document)parent;
	} else {
	    doc = parent.getOwnerDocument();
	}
	Element element = doc.createElement("language");
	URelaxer.setElementPropertyByString(element, content_);
	parent.appendChild(element);
    }

    /**
     * Converts the file to a URL and reuses the URL overload.
     */
    public void setup(File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(file.toURL());
    }
    
    public void setup(String uri) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(UJAXP.getDocument(uri, 0));
    }

    public void setup(URL url) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(UJAXP.getDocument(url, 0));
    }

    public void setup(InputStream in) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(UJAXP.getDocument(in, 0));
    }

    public void setup(InputSource is) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(UJAXP.getDocument(is, 0));
    }

    public void setup(Reader reader) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(UJAXP.getDocument(reader, 0));
    }

    /**
     * The new Document holds this language element as its root.
     */
    public Document makeDocument() throws javax.xml.parsers.ParserConfigurationException {
	Document doc = UJAXP.makeDocument();
	makeElement(doc);
	return doc;
    }

    public final String getContent() {
	return content_;
    }

    public final void setContent(String content) {
	this.content_ = content;
    }

    public String makeTextDocument() {
	StringBuffer buffer = new StringBuffer();
	makeTextElement(buffer);
	return new String(buffer);
    }

    /**
     * The content is escaped as character data rather than as an attribute value. The tag name
     * dc:language differs from the plain language name used by makeElement and isMatch. Mirror any
     * change here in the Writer and PrintWriter overloads.
     */
    public void makeTextElement(StringBuffer buffer) {
	buffer.append("<dc:language");
	buffer.append(">");
	buffer.append(URelaxer.escapeCharData(URelaxer.getString(getContent())));
	buffer.append("</dc:language>");
    }

    public void makeTextElement(Writer buffer) throws IOException {
	buffer.write("<dc:language");
	buffer.write(">");
	buffer.write(URelaxer.escapeCharData(URelaxer.getString(getContent())));
	buffer.write("</dc:language>");
    }

    /**
     * PrintWriter reports no IOException; failures are visible only through checkError.
     */
    public void makeTextElement(PrintWriter buffer) {
	buffer.print("<dc:language");
	buffer.print(">");
	buffer.print(URelaxer.escapeCharData(URelaxer.getString(getContent())));
	buffer.print("</dc:language>");
    }

    public void makeTextAttribute(StringBuffer buffer) {
    }

    public void makeTextAttribute(Writer buffer) throws IOException {
    }

    public void makeTextAttribute(PrintWriter buffer) {
    }

    public String getContentAsString() {
	return URelaxer.getString(getContent());
    }

    public void setContentByString(String string) {
	setContent(string);
    }

    /**
     * Falls back to Object.toString if a runtime exception escapes the text building.
     */
    public String toString() {
	try {
	    return makeTextDocument();
	} catch (Exception e) {
	    return super.toString();
	}
    }

    /**
     * Checks only the element name, then isEmptyElement on a stack built for this element; no
     * attribute is required.
     */
    public static boolean isMatch(Element element) {
	if (!URelaxer.isTargetElement(element, "language")) {
	    return false;
	}
	RStack target = new RStack(element);
	boolean $match$ = false;
	if (! target.isEmptyElement()) {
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
     * Pops only when isMatch succeeds, and leaves the stack untouched otherwise.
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

    /**
     * Holds the element's text; it stays null until setContent, a setup method or init assigns it.
     */
    private String content_;
}
