/*
 * Holds the single text value of a navLabel element and converts it to and from XML. Every
 * source-based setup (file, URI, URL, stream, InputSource, reader) parses a DOM Document through
 * UJAXP and then reaches init by way of setup(Element). Output takes two routes that give the same
 * shape. makeElement builds DOM nodes under a given parent, while makeTextElement writes markup
 * text to a StringBuffer, Writer or PrintWriter. The static isMatch methods check structure only
 * and change nothing, except isMatchHungry, which also pops the element it accepts.
 */
package jp.dranetra.epub.xml.ncx;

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

public class NavLabel implements Serializable, Cloneable {
/**
 * Defaults to the empty string, so a new instance writes an empty text child; setText can replace
 * it with any value, including null.
 */
private String text_ = "";
public NavLabel() {
}
public NavLabel(NavLabel source) {
    setup(source);
}
public NavLabel(RStack stack) {
    setup(stack);
}
public NavLabel(Document doc) {
    setup(doc.getDocumentElement());
}
public NavLabel(Element element) {
    setup(element);
}
public NavLabel(File file)
 throws IOException, SAXException, ParserConfigurationException {
    setup(file);
}
public NavLabel(String uri)
 throws IOException, SAXException, ParserConfigurationException {
    setup(uri);
}
public NavLabel(URL url)
 throws IOException, SAXException, ParserConfigurationException {
    setup(url);
}
public NavLabel(InputStream in)
 throws IOException, SAXException, ParserConfigurationException {
    setup(in);
}
public NavLabel(InputSource is)
 throws IOException, SAXException, ParserConfigurationException {
    setup(is);
}
public NavLabel(Reader reader)
 throws IOException, SAXException, ParserConfigurationException {
    setup(reader);
}
public void setup(NavLabel source) {
    // Copying the reference is enough, because a String cannot be changed after creation.
    text_  = source.text_;
}
public void setup(Document doc) {
    setup(doc.getDocumentElement());
}
public void setup(Element element) {
    init(element);
}
public void setup(RStack stack) {
    // Consumes the next element from the caller's stack, so a parent parser can read sibling
    // elements one after another.
    init(stack.popElement());
}
/**
 * A fresh stack is built over the element and only the first child element it pops is read as the
 * text; any later children are never looked at here.
 */
private void init(Element element) {
    RStack stack = new RStack(element);
    text_ = URelaxer.getElementPropertyAsString(stack.popElement());
}
public Object clone() {
    return new NavLabel(this);
}
public void makeElement(Node parent) {
    Document doc;
    // A Document parent means this element becomes the root, so its owner document is the parent
    // itself rather than getOwnerDocument().
    if (parent instanceof Document) doc = (Document)parent;
    else                            doc = parent.getOwnerDocument();
    Element element = doc.createElement("navLabel");
    if (parent instanceof Document) {
        // The namespace is declared only on a root element; when nested, the element is placed
        // under an ancestor whose output declares it.
        element.setAttribute("xmlns", "http://www.daisy.org/z3986/2005/ncx/");
    }
    URelaxer.setElementPropertyByString(element, "text", text_);
    parent.appendChild(element);
}
public void setup(File file)
 throws IOException, SAXException, ParserConfigurationException {
    setup(file.toURL());
}
public void setup(String uri)
 throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(uri, 0));
}
public void setup(URL url)
 throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(url, 0));
}
public void setup(InputStream in)
 throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(in, 0));
}
public void setup(InputSource is)
 throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(is, 0));
}
public void setup(Reader reader)
 throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(reader, 0));
}
public Document makeDocument()
 throws ParserConfigurationException {
    Document doc = UJAXP.makeDocument();
    makeElement(doc);
    return doc;
}
public String getText() {
    return text_;
}
public void setText(String text) {
    text_ = text;
}
public String makeTextDocument() {
    StringBuffer buffer = new StringBuffer();
    makeTextElement(buffer);
    return new String(buffer);
}
public void makeTextElement(StringBuffer buffer) {
    buffer.append("<navLabel");
    // navLabel has no attributes, which is why the makeTextAttribute methods below write nothing
    // and are not called here.
    buffer.append(">");
    buffer.append("<text>");
    // The value is passed through URelaxer.escapeCharData before it is written, and the same call
    // is made in each of the three writer variants.
    buffer.append(URelaxer.escapeCharData(URelaxer.getString(getText())));
    buffer.append("</text>");
    buffer.append("</navLabel>");
}
public void makeTextElement(Writer buffer) throws IOException {
    buffer.write("<navLabel");
    buffer.write(">");
    buffer.write("<text>");
    buffer.write(URelaxer.escapeCharData(URelaxer.getString(getText())));
    buffer.write("</text>");
    buffer.write("</navLabel>");
}
public void makeTextElement(PrintWriter buffer) {
    buffer.print("<navLabel");
    buffer.print(">");
    buffer.print("<text>");
    buffer.print(URelaxer.escapeCharData(URelaxer.getString(getText())));
    buffer.print("</text>");
    buffer.print("</navLabel>");
}
public void makeTextAttribute(StringBuffer buffer) {
}
public void makeTextAttribute(Writer buffer) throws IOException {
}
public void makeTextAttribute(PrintWriter buffer) {
}
public String getTextAsString() {
    return URelaxer.getString(getText());
}
public void setTextByString(String string) {
    setText(string);
}
public String toString() {
    try {
        return makeTextDocument();
    } catch (Exception e) {
        // If building the markup throws, the default Object text is returned instead of an
        // exception.
        return super.toString();
    }
}
/**
 * Accepts only navLabel whose first child element is text with nothing after it. For example,
 * <navLabel><text>A</text></navLabel> matches; <navLabel/> fails at the null child; and
 * <navLabel><text/><x/></navLabel> fails at the final stack check.
 */
public static boolean isMatch(Element element) {
    if (!URelaxer.isTargetElement(element, "navLabel")) return false;
    RStack target = new RStack(element);
    boolean matched = false;

    {
        Element child = target.popElement();
        if (child == null) return false;
        if (!URelaxer.isTargetElement(child, "text")) return false;
    }
    matched = true;
    if (!target.isEmptyElement()) return false;
    return true;
}
/**
 * Peeks without consuming, so the caller's stack is unchanged whatever the result.
 */
public static boolean isMatch(RStack stack) {
    Element element = stack.peekElement();
    if (element == null) return false;
    return isMatch(element);
}
/**
 * Pops only on success, which lets a caller loop over consecutive navLabel siblings.
 */
public static boolean isMatchHungry(RStack stack) {
    Element element = stack.peekElement();
    if (element == null) return false;
    if (isMatch(element)) {
        stack.popElement();
        return true;
    }
    return false;
}
}
