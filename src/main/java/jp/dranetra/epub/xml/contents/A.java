/*
 * Holds an "a" element as two strings, its text content and its href attribute, and converts
 * between that form and XML. Every setup path, whether from a DOM element, the top of an RStack,
 * or a document parsed from a file, URI, URL, stream, InputSource or reader, ends in init. Output
 * goes either into a DOM tree through makeElement and makeDocument or into text through three
 * makeTextElement overloads that write the same markup. The static isMatch methods test whether an
 * element has this shape before a caller builds an A from it, and isMatchHungry also pops that
 * element from the stack.
 */
package jp.dranetra.epub.xml.contents;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import jp.dranetra.epub.xml.base.RStack;
import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.base.URelaxer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Cloning goes through the copy constructor rather than Object.clone, so a clone is a new A with
 * the same two string values.
 */
public class A implements java.io.Serializable, Cloneable {


    //////////////////////////////////////////////////////////////////////
    //
    // Constructrors
    //


    public A() {
        // Only href_ gets a starting value here; content_ stays null until setContent or a setup
        // method assigns it.
        href_ = "";
    }
    
    public A(A source) {
        setup(source);
    }

    public A(RStack stack) {
        setup(stack);
    }

    public A(Document doc) {
        setup(doc.getDocumentElement());
    }
    
    public A(Element element) {
        setup(element);
    }

    public A(File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup(file);
    }
    
    public A(String uri)  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup(uri);
    }
    
    public A(java.net.URL url)  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup(url);
    }
    
    public A(java.io.InputStream in)  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup(in);
    }
    
    public A(org.xml.sax.InputSource is)  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup(is);
    }
    
    public A(java.io.Reader reader)  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup(reader);
    }

    //////////////////////////////////////////////////////////////////////
    //
    // Methods for Setup
    //

    public void setup(A source) {
        // Strings are immutable, so copying the references through the getters is enough to make
        // the two objects independent.
        setContent(source.getContent());
        setHref(source.getHref());
    }

    public void setup(Document doc) {
        setup(doc.getDocumentElement());
    }
    
    public void setup(Element element) {
        init(element);
    }

    public void setup(RStack stack) {
        // Uses popElement, unlike isMatch(RStack) which only peeks, so building an A from a stack
        // changes that stack.
        init(stack.popElement());
    }

    private void init(Element element) {
        // Both values come from URelaxer helpers and replace whatever the object held before; the
        // element's text becomes content_ and its href attribute becomes href_.
        content_ = URelaxer.getElementPropertyAsString(element);
        href_ = URelaxer.getAttributePropertyAsString(element, "href");
    }


    //////////////////////////////////////////////////////////////////////
    //
    // Clone
    //
    
    @Override
    public Object clone() {
        return new A(this);
    }

    //////////////////////////////////////////////////////////////////////
    //
    // Methods for Make Element
    //

    public void makeElement(Node parent) {
        Document doc;

        // A Document node has no owner document of its own in DOM, so when building straight into
        // a new document the node itself must act as the factory.
        if (parent instanceof Document) {
            doc = (Document) parent;
        } else {
            doc = parent.getOwnerDocument();
        }
        org.w3c.dom.Element element = doc.createElement("a");

        URelaxer.setElementPropertyByString(element, content_);
        // The attribute is left out only when href_ is null; the empty string set by the
        // no-argument constructor still produces an href attribute.
        if (this.href_ != null) {
            URelaxer.setAttributePropertyByString(element, "href", href_);
        }
        
        // The element is filled before it is attached; when parent is a Document, the "a" element
        // becomes its root.
        parent.appendChild(element);
    }

    public void setup(File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup(file.toURL());
    }

    public void setup(String uri) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        // Parsing is done by UJAXP, and the parsed document's root element is then read through
        // setup(Document).
        setup( UJAXP.getDocument(uri, 0) );
    }
    
    public void setup(java.net.URL url) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup( UJAXP.getDocument(url, 0) );
    }
    
    public void setup(java.io.InputStream in) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup( UJAXP.getDocument(in, 0) );
    }
    
    public void setup(org.xml.sax.InputSource is) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup( UJAXP.getDocument(is, 0) );
    }
    
    public void setup(java.io.Reader reader) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup( UJAXP.getDocument(reader, 0) );
    }
    
    public Document makeDocument() throws javax.xml.parsers.ParserConfigurationException {
        // A fresh document takes the Document branch of makeElement, so the "a" element becomes
        // its root.
        Document doc = UJAXP.makeDocument();
        makeElement(doc);
        return doc;
    }

    //////////////////////////////////////////////////////////////////////
    //
    // Methods for Property Get/Set
    //

    public final String getContent() {
        return content_;
    }

    public final void setContent(String content) {
        content_ = content;
    }

    public final String getHref() {
        return href_;
    }

    public final void setHref(String href) {
        href_ = href;
    }


    //////////////////////////////////////////////////////////////////////
    //
    // Methods for Make Text Element
    //

    public java.lang.String makeTextDocument() {
        StringBuffer buffer = new StringBuffer();
        makeTextElement(buffer);
        return new String(buffer);
    }
    
    /**
     * Writes the same shape as makeElement: for href "p.xhtml" and content "Next" the result is <a
     * href="p.xhtml">Next</a>, provided the escaping leaves those characters unchanged. Both
     * values pass through URelaxer.getString before escaping, and the href uses the quote-escaping
     * helper because it sits inside double quotes.
     */
    public void makeTextElement(java.lang.StringBuffer buffer) {
        buffer.append("<a");
        if (this.href_ != null) {
            buffer.append(" href=\"");
            buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getHref())));
            buffer.append("\"");
        }
        buffer.append(">");
        buffer.append(URelaxer.escapeCharData(URelaxer.getString(getContent())));
        buffer.append("</a>");
    }
    
    /**
     * Matches the StringBuffer overload step for step, so a markup change must be made in all
     * three overloads; errors from the Writer surface as IOException.
     */
    public void makeTextElement(final java.io.Writer buffer) throws java.io.IOException {
        buffer.write("<a");
        if (this.href_ != null) {
            buffer.write(" href=\"");
            buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getHref())));
            buffer.write("\"");
        }
        buffer.write(">");
        buffer.write(URelaxer.escapeCharData(URelaxer.getString(getContent())));
        buffer.write("</a>");
    }
    
    /**
     * PrintWriter methods do not throw, so a failed write here can only be detected through the
     * writer's checkError.
     */
    public void makeTextElement(final java.io.PrintWriter buffer) {
        buffer.print("<a");
        if (this.href_ != null) {
            buffer.print(" href=\"");
            buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getHref())));
            buffer.print("\"");
        }
        buffer.print(">");
        buffer.print(URelaxer.escapeCharData(URelaxer.getString(getContent())));
        buffer.print("</a>");
    }

    /**
     * All three attribute writers emit nothing; makeTextElement writes the href attribute itself.
     */
    public void makeTextAttribute(StringBuffer buffer) {
    }

    public void makeTextAttribute(final Writer buffer) throws IOException {
    }

    public void makeTextAttribute(final PrintWriter buffer) {
    }

    /**
     * Applies the same URelaxer.getString conversion that the text writers use before escaping.
     */
    public String getContentAsString() {
        return URelaxer.getString(getContent());
    }
    
    public String getHrefAsString() {
        return URelaxer.getString(getHref());
    }
    
    /**
     * Stores the string as given, with no conversion.
     */
    public void setContentByString(String string) {
        setContent(string);
    }
    
    public void setHrefByString(String string) {
        setHref(string);
    }

    //////////////////////////////////////////////////////////////////////
    //
    // Methods for Object
    //

    @Override
    public java.lang.String toString() {
        // Any exception raised while building the text makes toString return Object's default form
        // instead of propagating.
        try {
            return makeTextDocument();
        } catch (Exception e) {
            return super.toString();
        }
    }

    //////////////////////////////////////////////////////////////////////
    //
    // Match
    //

    public static boolean isMatch(Element element) {
        // Rejects an element that URelaxer does not accept as an "a" element before any attribute
        // is looked at.
        if (!URelaxer.isTargetElement(element, "a")) return false;
        RStack target = new RStack(element);
boolean $match$ = false;

// An element without an href attribute fails here, before the stack is checked for leftovers.
if (!URelaxer.hasAttributeHungry(target, "href")) { return false; }
$match$ = true;

        // After the href check, the element is rejected unless target reports that it is empty.
        if (!target.isEmptyElement()) return false;

        return true;
    }

    public static boolean isMatch(RStack stack) {
        // peekElement leaves the stack unchanged, so a caller can test several alternatives at the
        // same position; a null top means nothing is left to match.
        Element element = stack.peekElement();
        if (element == null) return false;
        return isMatch(element);
    }

    public static boolean isMatchHungry(RStack stack) {
        Element element = stack.peekElement();
        if (element == null) return false;
        if (isMatch(element)) {
            // Pops only on success, so a failed match leaves the stack where it was; Dd relies on
            // this when it matches its child.
            stack.popElement();
            return true;
        } else {
            return false;
        }
    }

    //////////////////////////////////////////////////////////////////////
    //
    // Private Variables
    //

    private String content_;
    /**
     * May be null after setHref(null) or a setup call, and in that case both makeElement and the
     * text writers omit the attribute.
     */
    private String href_;

}
