/*
 * Maps one item element, with href, id and media-type attributes, to a Java object and back. Every
 * input form (file, URI, URL, stream, InputSource, Reader) is parsed to a Document by
 * UJAXP.getDocument and passes through setup(Document) and setup(Element) to init, which reads the
 * three attributes. For output, makeElement builds a DOM element under a given node, and the three
 * makeTextElement overloads write the same element as markup text. The static isMatch methods test
 * an element's shape without building an object, and isMatchHungry also pops a matching element
 * off an RStack.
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

public class Item implements Serializable, Cloneable {
    /**
     * Every attribute starts as an empty string rather than null, so a default Item still emits
     * all three attributes from makeElement and makeTextElement.
     */
    public Item() {
	href_ = "";
	id_ = "";
	mediaType_ = "";
    }

    /**
     * Copies field values through the getters and setters; a null source throws
     * NullPointerException.
     */
    public Item(Item source) {
	setup(source);
    }

    public Item(RStack stack) {
	setup(stack);
    }

    public Item(Document doc) {
	setup(doc.getDocumentElement());
    }

    public Item(Element element) {
	setup(element);
    }

    public Item(File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(file);
    }

    public Item(String uri) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(uri);
    }

    public Item(URL url) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(url);
    }

    public Item(InputStream in) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(in);
    }

    public Item(InputSource is) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(is);
    }

    public Item(Reader reader) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(reader);
    }

    public void setup(Item source) {
	setHref(source.getHref());
	setId(source.getId());
	setMediaType(source.getMediaType());
    }

    public void setup(Document doc) {
	setup(doc.getDocumentElement());
    }

    public void setup(Element element) {
	init(element);
    }

    /**
     * Pops the element, so the stack moves past it. To test before consuming, use isMatch(RStack),
     * which only peeks.
     */
    public void setup(RStack stack) {
	init(stack.popElement());
    }

    /**
     * Each attribute is read on its own, and the fields keep whatever URelaxer returns. No
     * presence check happens here; isMatch is where the attributes are required.
     */
    private void init(Element element) {
	href_ = URelaxer.getAttributePropertyAsString(element, "href");
	id_ = URelaxer.getAttributePropertyAsString(element, "id");
	mediaType_ = URelaxer.getAttributePropertyAsString(element, "media-type");
    }

    public Object clone() {
	return new Item(this);
    }

    /**
     * A Document parent serves as its own factory; any other node uses its owner document. The new
     * element is appended as the parent's last child. If the parent is a Document that already has
     * a root element, the DOM rejects the second root with a HIERARCHY_REQUEST_ERR DOMException.
     */
    public void makeElement(Node parent) {
	Document doc;
	if (parent instanceof Document) {
	    doc = (Document)parent;
	} else {
	    doc = parent.getOwnerDocument();
	}
	Element element = doc.createElement("item");
	// Null fields are left out of the element, but an empty string still produces an attribute.
	if (href_ != null) {
	    URelaxer.setAttributePropertyByString(element, "href", href_);
	}
	if (id_ != null) {
	    URelaxer.setAttributePropertyByString(element, "id", id_);
	}
	if (mediaType_ != null) {
	    URelaxer.setAttributePropertyByString(element, "media-type", mediaType_);
	}
	parent.appendChild(element);
    }

    /**
     * Converts the file to a URL so that file input and URL input share one parsing path.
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

    public Document makeDocument() throws javax.xml.parsers.ParserConfigurationException {
	Document doc = UJAXP.makeDocument();
	makeElement(doc);
	return doc;
    }

    public final String getHref() {
	return href_;
    }

    public final void setHref(String href) {
	this.href_ = href;
    }

    public final String getId() {
	return id_;
    }

    public final void setId(String id) {
	this.id_ = id;
    }

    public final String getMediaType() {
	return mediaType_;
    }

    public final void setMediaType(String mediaType) {
	this.mediaType_ = mediaType;
    }

    public String makeTextDocument() {
	StringBuffer buffer = new StringBuffer();
	makeTextElement(buffer);
	return new String(buffer);
    }

    /**
     * Writes the attributes in the same order as makeElement: href, id, then media-type. Each
     * value is escaped for a double-quoted attribute, and the element is closed with an explicit
     * end tag. For example, with id set to null the output has the form <item href="..."
     * media-type="..."></item>. The Writer and PrintWriter overloads repeat this logic, so any
     * change must be made in all three.
     */
    public void makeTextElement(StringBuffer buffer) {
	buffer.append("<item");
	if (href_ != null) {
	    buffer.append(" href=\"");
	    buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getHref())));
	    buffer.append("\"");
	}
	if (id_ != null) {
	    buffer.append(" id=\"");
	    buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
	    buffer.append("\"");
	}
	if (mediaType_ != null) {
	    buffer.append(" media-type=\"");
	    buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getMediaType())));
	    buffer.append("\"");
	}
	buffer.append(">");
	buffer.append("</item>");
    }

    /**
     * Produces the same output as the StringBuffer overload; any IOException from the writer
     * propagates to the caller.
     */
    public void makeTextElement(Writer buffer) throws IOException {
	buffer.write("<item");
	if (href_ != null) {
	    buffer.write(" href=\"");
	    buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getHref())));
	    buffer.write("\"");
	}
	if (id_ != null) {
	    buffer.write(" id=\"");
	    buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
	    buffer.write("\"");
	}
	if (mediaType_ != null) {
	    buffer.write(" media-type=\"");
	    buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getMediaType())));
	    buffer.write("\"");
	}
	buffer.write(">");
	buffer.write("</item>");
    }

    /**
     * PrintWriter throws no IOException, so write failures here show up only through its
     * checkError method.
     */
    public void makeTextElement(PrintWriter buffer) {
	buffer.print("<item");
	if (href_ != null) {
	    buffer.print(" href=\"");
	    buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getHref())));
	    buffer.print("\"");
	}
	if (id_ != null) {
	    buffer.print(" id=\"");
	    buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
	    buffer.print("\"");
	}
	if (mediaType_ != null) {
	    buffer.print(" media-type=\"");
	    buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getMediaType())));
	    buffer.print("\"");
	}
	buffer.print(">");
	buffer.print("</item>");
    }

    public void makeTextAttribute(StringBuffer buffer) {
    }

    public void makeTextAttribute(Writer buffer) throws IOException {
    }

    public void makeTextAttribute(PrintWriter buffer) {
    }

    public String getHrefAsString() {
	return URelaxer.getString(getHref());
    }

    public String getIdAsString() {
	return URelaxer.getString(getId());
    }

    public String getMediaTypeAsString() {
	return URelaxer.getString(getMediaType());
    }

    public void setHrefByString(String string) {
	setHref(string);
    }

    public void setIdByString(String string) {
	setId(string);
    }

    public void setMediaTypeByString(String string) {
	setMediaType(string);
    }

    /**
     * makeTextDocument declares no checked exception, so only runtime exceptions reach the catch,
     * which falls back to Object.toString.
     */
    public String toString() {
	try {
	    return makeTextDocument();
	} catch (Exception e) {
	    return super.toString();
	}
    }

    /**
     * The element must be named item and carry href, id and media-type. These are checked in that
     * order, and the first one missing returns false. The final isEmptyElement test runs on an
     * RStack built locally for this check, so no caller's stack is touched.
     */
    public static boolean isMatch(Element element) {
	if (!URelaxer.isTargetElement(element, "item")) {
	    return false;
	}
	RStack target = new RStack(element);
	boolean $match$ = false;
	if (!URelaxer.hasAttributeHungry(target, "href")) {
	    return false;
	}
	$match$ = true;
	if (!URelaxer.hasAttributeHungry(target, "id")) {
	    return false;
	}
	$match$ = true;
	if (!URelaxer.hasAttributeHungry(target, "media-type")) {
	    return false;
	}
	$match$ = true;
	if (! target.isEmptyElement()) {
	    return false;
	}
	return true;
    }

    /**
     * Peeks without popping, so the stack is unchanged whatever the result. A null top element
     * gives false.
     */
    public static boolean isMatch(RStack stack) {
	Element element = stack.peekElement();
	if (element == null) {
	    return false;
	}
	return isMatch(element);
    }

    /**
     * Pops only on a match, so a failed test leaves the stack as it was for the next candidate
     * type.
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
     * Assigned only by the constructors, the setup methods and the setters. A null value means the
     * attribute is omitted on output.
     */
    private String href_;
    private String mediaType_;
    private String id_;
}
