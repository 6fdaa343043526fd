/*
 * Holds the ordered list of NavPoint children of a navMap element and converts it to and from XML.
 * Parsing funnels every input through setup(Element) into init, which reads consecutive matching
 * NavPoint elements from a stack. Both output routes, makeElement for DOM and makeTextElement for
 * text, visit the list in order and delegate each child's output to NavPoint. The static isMatch
 * methods require at least one navPoint and nothing else inside the element.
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
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import jp.dranetra.epub.xml.base.RStack;
import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.base.URelaxer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class NavMap implements Serializable, Cloneable {
/**
 * Order is document order and is kept on output; entries are cast to NavPoint when read, so only
 * NavPoint objects belong here. The final field means the list is never replaced, only its
 * contents.
 */
private final List navPoint_ = new ArrayList();
public NavMap() {
}
public NavMap(NavMap source) {
    setup(source);
}
public NavMap(RStack stack) {
    setup(stack);
}
public NavMap(Document doc) {
    setup(doc.getDocumentElement());
}
public NavMap(Element element) {
    setup(element);
}
public NavMap(File file)
 throws IOException, SAXException, ParserConfigurationException {
    setup(file);
}
public NavMap(String uri)
 throws IOException, SAXException, ParserConfigurationException {
    setup(uri);
}
public NavMap(URL url)
 throws IOException, SAXException, ParserConfigurationException {
    setup(url);
}
public NavMap(InputStream in)
 throws IOException, SAXException, ParserConfigurationException {
    setup(in);
}
public NavMap(InputSource is)
 throws IOException, SAXException, ParserConfigurationException {
    setup(is);
}
public NavMap(Reader reader)
 throws IOException, SAXException, ParserConfigurationException {
    setup(reader);
}
public void setup(NavMap source) {
    // Clearing first makes this replace, not append to, any existing children.
    navPoint_.clear();
    int size = source.navPoint_.size();
    for (int i = 0; i < size; ++i) {
        // Each child is added as its clone rather than as the source's reference, so the copy does
        // not hold the same NavPoint objects as the source.
        addNavPoint((NavPoint)source.getNavPoint(i).clone());
    }
}
public void setup(Document doc) {
    setup(doc.getDocumentElement());
}
public void setup(Element element) {
    init(element);
}
public void setup(RStack stack) {
    init(stack.popElement());
}
private void init(Element element) {
    RStack stack = new RStack(element);
    // Cleared so that repeated setup calls do not accumulate children from earlier parses.
    navPoint_.clear();
    // Stops at the first element that is not a navPoint, and later elements are not read. The loop
    // relies on NavPoint(RStack) removing the matched element; otherwise isMatch would keep seeing
    // the same one.
    while (NavPoint.isMatch(stack)) {
        addNavPoint(new NavPoint(stack));
    }
}
public Object clone() {
    return new NavMap(this);
}
public void makeElement(Node parent) {
    Document doc;
    if (parent instanceof Document) doc = (Document)parent;
    else                            doc = parent.getOwnerDocument();
    Element element = doc.createElement("navMap");
    if (parent instanceof Document) {
        // As in the other element builders, xmlns is set only when this element is the document
        // root.
        element.setAttribute("xmlns", "http://www.daisy.org/z3986/2005/ncx/");
    }
    {
        int size = navPoint_.size();
        for (int i = 0; i < size; ++i) {
            NavPoint value = (NavPoint)navPoint_.get(i);
            // Children are attached to this element before it is appended to the parent.
            value.makeElement(element);
        }
    }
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
public NavPoint[] getNavPoint() {
    // A new array of the exact size is filled by toArray, so changing the array does not affect
    // the list, although the NavPoint objects themselves are shared.
    NavPoint[] array = new NavPoint[navPoint_.size()];
    return (NavPoint[])navPoint_.toArray(array);
}
public void setNavPoint(NavPoint[] navPoint) {
    // Replaces all children; a null array throws NullPointerException at length, after the list
    // has already been cleared.
    navPoint_.clear();
    for (int i = 0; i < navPoint.length; ++i) {
        addNavPoint(navPoint[i]);
    }
}
public void setNavPoint(NavPoint navPoint) {
    navPoint_.clear();
    addNavPoint(navPoint);
}
public void addNavPoint(NavPoint navPoint) {
    navPoint_.add(navPoint);
}
public void addNavPoint(NavPoint[] navPoint) {
    for (int i = 0; i < navPoint.length; ++i) {
        addNavPoint(navPoint[i]);
    }
}
public int sizeNavPoint() {
    return navPoint_.size();
}
public NavPoint getNavPoint(int index) {
    return (NavPoint)navPoint_.get(index);
}
public void setNavPoint(int index, NavPoint navPoint) {
    // Index must be in 0..size-1, otherwise the List throws IndexOutOfBoundsException.
    navPoint_.set(index, navPoint);
}
public void addNavPoint(int index, NavPoint navPoint) {
    // Index may equal size, which appends; later entries shift one place right.
    navPoint_.add(index, navPoint);
}
public void removeNavPoint(int index) {
    navPoint_.remove(index);
}
public void removeNavPoint(NavPoint navPoint) {
    // Removes the first entry for which equals holds; nothing changes if no entry matches.
    navPoint_.remove(navPoint);
}
public void clearNavPoint() {
    navPoint_.clear();
}
public String makeTextDocument() {
    StringBuffer buffer = new StringBuffer();
    makeTextElement(buffer);
    return new String(buffer);
}
/**
 * Writes the same structure as makeElement, but without the xmlns attribute, even for the
 * outermost element.
 */
public void makeTextElement(StringBuffer buffer) {
    buffer.append("<navMap");
    buffer.append(">");
    {
        int size = navPoint_.size();
        for (int i = 0; i < size; ++i) {
            NavPoint value = (NavPoint)navPoint_.get(i);
            value.makeTextElement(buffer);
        }
    }
    buffer.append("</navMap>");
}
public void makeTextElement(Writer buffer) throws IOException {
    buffer.write("<navMap");
    buffer.write(">");
    {
        int size = navPoint_.size();
        for (int i = 0; i < size; ++i) {
            NavPoint value = (NavPoint)navPoint_.get(i);
            value.makeTextElement(buffer);
        }
    }
    buffer.write("</navMap>");
}
public void makeTextElement(PrintWriter buffer) {
    buffer.print("<navMap");
    buffer.print(">");
    {
        int size = navPoint_.size();
        for (int i = 0; i < size; ++i) {
            NavPoint value = (NavPoint)navPoint_.get(i);
            value.makeTextElement(buffer);
        }
    }
    buffer.print("</navMap>");
}
public void makeTextAttribute(StringBuffer buffer) {
}
public void makeTextAttribute(Writer buffer) throws IOException {
}
public void makeTextAttribute(PrintWriter buffer) {
}
public String toString() {
    try {
        return makeTextDocument();
    } catch (Exception e) {
        return super.toString();
    }
}
public static boolean isMatch(Element element) {
    if (!URelaxer.isTargetElement(element, "navMap")) return false;
    RStack target = new RStack(element);
    boolean matched = false;

    // at least one navPoint is required
    for (;;) {
        // Each successful hungry match pops one navPoint and marks the list non-empty; the first
        // failure either ends the loop or, with no match yet, rejects. For example, navPoint,
        // navPoint gives two pops and then a break; a first child that is not a navPoint returns
        // false at once.
        if (NavPoint.isMatchHungry(target)) {
            matched = true;
            continue;
        }
        if (matched) break;
        else {
            return false;
        }
    }
    // Rejects trailing non-navPoint children. For example, navPoint followed by pageList breaks
    // out of the loop with pageList still on the stack and returns false.
    if (!target.isEmptyElement()) return false;
    return true;
}
public static boolean isMatch(RStack stack) {
    Element element = stack.peekElement();
    if (element == null) return false;
    return isMatch(element);
}
/**
 * Pops the navMap only when it matches, leaving the stack untouched on failure.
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
