/*
 * Maps one itemref element, with idref and linear attributes, to a Java object and back. Every
 * supported input is parsed by UJAXP.getDocument and funnels through setup(Document) and
 * setup(Element) into init. makeElement and the three makeTextElement overloads write the two
 * attributes back out, either as a DOM node or as markup text. The static isMatch tests check an
 * element's name and attributes, and isMatchHungry also pops a matching element off an RStack.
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

public class Itemref implements Serializable, Cloneable {
    /**
     * Both attributes start as empty strings, so a default Itemref writes idref and linear rather
     * than omitting them.
     */
    public Itemref() {
	idref_ = "";
	linear_ = "";
    }

    /**
     * Copies through the getters and setters; a null source throws NullPointerException.
     */
    public Itemref(Itemref source) {
	setup(source);
    }

    public Itemref(RStack stack) {
	setup(stack);
    }

    public Itemref(Document doc) {
	setup(doc.getDocumentElement());
    }

    public Itemref(Element element) {
	setup(element);
    }

    public Itemref(File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(file);
    }

    public Itemref(String uri) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(uri);
    }

    public Itemref(URL url) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(url);
    }

    public Itemref(InputStream in) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(in);
    }

    public Itemref(InputSource is) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(is);
    }

    public Itemref(Reader reader) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	setup(reader);
    }

    public void setup(Itemref source) {
	setIdref(source.getIdref());
	setLinear(source.getLinear());
    }

    public void setup(Document doc) {
	setup(doc.getDocumentElement());
    }

    public void setup(Element element) {
	init(element);
    }

    /**
     * Pops the stack's top element before reading it, so the caller's stack advances past this
     * itemref.
     */
    public void setup(RStack stack) {
	init(stack.popElement());
    }

    /**
     * Reads both attributes with no presence check; isMatch is the method that requires idref and
     * linear to exist.
     */
    private void init(Element element) {
	idref_ = URelaxer.getAttributePropertyAsString(element, "idref");
	linear_ = URelaxer.getAttributePropertyAsString(element, "linear");
    }

    public Object clone() {
	return new Itemref(this);
    }

    /**
     * The element is created from the parent itself when the parent is a Document, and from the
     * parent's owner document otherwise. It is then appended as the last child. Null fields are
     * skipped, so no attribute is written for them.
     */
    public void makeElement(Node parent) {
	Document doc;
	if (parent instanceof Document) {
	    doc = (Document)parent;
	} else {
	    doc = parent.getOwnerDocument();
	}
	Element element = doc.createElement("itemref");
	if (idref_ != null) {
	    URelaxer.setAttributePropertyByString(element, "idref", idref_);
	}
	if (linear_ != null) {
	    URelaxer.setAttributePropertyByString(element, "linear", linear_);
	}
	parent.appendChild(element);
    }

    /**
     * Converts the file to a URL and reuses the URL path.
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
     * The new Document receives this itemref as its only, root element.
     */
    public Document makeDocument() throws javax.xml.parsers.ParserConfigurationException {
	Document doc = UJAXP.makeDocument();
	makeElement(doc);
	return doc;
    }

    public final String getIdref() {
	return idref_;
    }

    public final void setIdref(String idref) {
	this.idref_ = idref;
    }

    public final String getLinear() {
	return linear_;
    }

    public final void setLinear(String linear) {
	this.linear_ = linear;
    }

    public String makeTextDocument() {
	StringBuffer buffer = new StringBuffer();
	makeTextElement(buffer);
	return new String(buffer);
    }

    /**
     * Attribute order is idref then linear, matching makeElement. Values are escaped for double
     * quotes, and the element closes with an explicit end tag, giving the form <itemref
     * idref="..." linear="..."></itemref>. Keep the Writer and PrintWriter overloads in step with
     * this one.
     */
    public void makeTextElement(StringBuffer buffer) {
	buffer.append("<itemref");
	if (idref_ != null) {
	    buffer.append(" idref=\"");
	    buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getIdref())));
	    buffer.append("\"");
	}
	if (linear_ != null) {
	    buffer.append(" linear=\"");
	    buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getLinear())));
	    buffer.append("\"");
	}
	buffer.append(">");
	buffer.append("</itemref>");
    }

    /**
     * Any IOException from the Writer passes straight to the caller.
     */
    public void makeTextElement(Writer buffer) throws IOException {
	buffer.write("<itemref");
	if (idref_ != null) {
	    buffer.write(" idref=\"");
	    buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getIdref())));
	    buffer.write("\"");
	}
	if (linear_ != null) {
	    buffer.write(" linear=\"");
	    buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getLinear())));
	    buffer.write("\"");
	}
	buffer.write(">");
	buffer.write("</itemref>");
    }

    /**
     * PrintWriter reports no IOException; check checkError afterwards if write failures matter.
     */
    public void makeTextElement(PrintWriter buffer) {
	buffer.print("<itemref");
	if (idref_ != null) {
	    buffer.print(" idref=\"");
	    buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getIdref())));
	    buffer.print("\"");
	}
	if (linear_ != null) {
	    buffer.print(" linear=\"");
	    buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getLinear())));
	    buffer.print("\"");
	}
	buffer.print(">");
	buffer.print("</itemref>");
    }

    public void makeTextAttribute(StringBuffer buffer) {
    }

    public void makeTextAttribute(Writer buffer) throws IOException {
    }

    public void makeTextAttribute(PrintWriter buffer) {
    }

    public String getIdrefAsString() {
	return URelaxer.getString(getIdref());
    }

    public String getLinearAsString() {
	return URelaxer.getString(getLinear());
    }

    public void setIdrefByString(String string) {
	setIdref(string);
    }

    public void setLinearByString(String string) {
	setLinear(string);
    }

    /**
     * Only a runtime exception from building the text reaches the catch, which then returns
     * Object.toString.
     */
    public String toString() {
	try {
	    return makeTextDocument();
	} catch (Exception e) {
	    return super.toString();
	}
    }

    /**
     * Fails fast: a wrong element name, then a missing idref, then a missing linear each return
     * false. After both attribute checks, the local RStack must also pass isEmptyElement.
     */
    public static boolean isMatch(Element element) {
	if (!URelaxer.isTargetElement(element, "itemref")) {
	    return false;
	}
	RStack target = new RStack(element);
	boolean $match$ = false;
	if (!URelaxer.hasAttributeHungry(target, "idref")) {
	    return false;
	}
	$match$ = true;
	if (!URelaxer.hasAttributeHungry(target, "linear")) {
	    return false;
	}
	$match$ = true;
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
     * Only a successful match pops, so callers can try several types in turn on the same stack.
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
     * A null value means the attribute is omitted from output; the default constructor sets empty
     * strings instead.
     */
    private String idref_;
    private String linear_;
}
