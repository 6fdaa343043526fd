/*
 * Maps a table row element whose children are td elements to an ordered list of Td objects, and
 * writes that list back as a DOM tr element or as markup text. Each parsing or DOM input ends in
 * init, which repeatedly asks Td.isMatch whether the next child is a valid cell and, if so, lets a
 * new Td pop and read it. The static matchers accept a tr only if all its children are valid
 * cells, delegating each cell's content check to Td.isMatchHungry.
 */
package jp.dranetra.epub.xml.article;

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

/**
 *  <tr> contains td tags.
 *
 */

public class Tr implements Serializable, Cloneable {
    // td 
    private List td_ = new ArrayList();

    public Tr() {
    }

    /**
     * Each Td is cloned, and Td cloning in turn clones its images and divs, so the copy does not
     * share cells with source.
     */
    public Tr(final Tr source) {
        setup(source);
    }


    /**
     * Takes the next element off the caller's stack, so repeated construction walks through that
     * stack.
     */
    public Tr(final RStack stack) {
        setup(stack);
    }

    /**
     * Reads the root element without checking that it is named tr.
     */
    public Tr(final Document doc) {
        setup(doc.getDocumentElement());
    }

    public Tr(final Element element) {
        setup(element);
    }

    public Tr(final File file) throws java.io.IOException, SAXException, ParserConfigurationException {
        setup(file);
    }
    public Tr(final String uri) throws java.io.IOException, SAXException, ParserConfigurationException {
        setup(uri);
    }
    public Tr(final URL url) throws java.io.IOException, SAXException, ParserConfigurationException {
        setup(url);
    }
    public Tr(final InputStream in) throws java.io.IOException, SAXException, ParserConfigurationException {
        setup(in);
    }
    public Tr(final InputSource is) throws java.io.IOException, SAXException, ParserConfigurationException {
        setup(is);
    }
    public Tr(final Reader reader) throws java.io.IOException, SAXException, ParserConfigurationException {
        setup(reader);
    }

    /**
     * Clears first, so setup on a populated row replaces its cells instead of adding to them.
     */
    public void setup(final Tr source) {
        td_.clear();
        for(int i = 0, size = source.td_.size(); i < size; i++) {
            addTd((Td)source.getTd(i).clone());
        }
    }

    public void setup(final Document doc) {
        setup(doc.getDocumentElement());
    }

    public void setup(final Element element) {
        init(element);
    }

    public void setup(final RStack stack) {
        init(stack.popElement());
    }

    /**
     * Td.isMatch checks a whole cell, including the order of its children, before new Td pops it.
     * Reading stops at the first child that is not a valid td: for children td, td, p the row gets
     * two cells and the p is ignored, whereas isMatch(Element) would reject the same row.
     */
    private void init(final Element element) {
        RStack stack = new RStack(element);
        
        td_.clear();
        while(Td.isMatch(stack)) {
            addTd(new Td(stack));
        }
    }

    public Object clone() {
        return new Tr(this);
    }

    /**
     * The cells are built inside the new tr before it is attached, and the tr is appended as the
     * last child of parent; each Td resolves its document from the tr's owner document.
     */
    public void makeElement(Node parent) {
        Document doc;
        if(parent instanceof Document) {
            doc = (Document)parent;
        } else {
            doc = parent.getOwnerDocument();
        }
        Element element = doc.createElement("tr");
        for(int i = 0, size = td_.size(); i < size; i++) {
            Td value = (Td)td_.get(i);
            value.makeElement(element);
        }
        parent.appendChild(element);
    }

    /**
     * Converts the file to a URL and parses it through the URL overload.
     */
    public void setup(final File file) throws java.io.IOException, SAXException, ParserConfigurationException {
        setup(file.toURL());
    }
    /**
     * The parsing overloads read the root element of the document UJAXP builds; parse and
     * configuration errors reach the caller unchanged.
     */
    public void setup(final String uri) throws java.io.IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(uri, 0));
    }
    public void setup(final URL url) throws java.io.IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(url, 0));
    }
    public void setup(final InputStream in) throws java.io.IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(in, 0));
    }
    public void setup(final InputSource is) throws java.io.IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(is, 0));
    }
    public void setup(final Reader reader) throws java.io.IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(reader, 0));
    }

    public Document makeDocument() throws ParserConfigurationException {
        Document doc = UJAXP.makeDocument();
        makeElement(doc);
        return doc;
    }

    /**
     * Returns a new array, but the Td objects in it are the ones the row holds, so editing them
     * changes the row.
     */
    public final Td[] getTd() {
        Td[] array = new Td[td_.size()];
        return (Td[])td_.toArray(array);
    }
    /**
     * Clears before adding, so the old cells are dropped even if the array then turns out to be
     * null.
     */
    public final void setTd(final Td[] td) {
        td_.clear();
        for(int i = 0; i < td.length; i++) addTd(td[i]);
    }
    public final void setTd(final Td td) {
        td_.clear();
        addTd(td);
    }
    public final void addTd(final Td td) {
        td_.add(td);
    }
    public final void addTd(final Td[] td) {
        for(int i = 0; i < td.length; i++) addTd(td[i]);
    }
    public final int sizeTd() {
        return td_.size();
    }
    public final Td getTd(final int index) {
        return (Td)td_.get(index);
    }
    public final void setTd(final int index, final Td td) {
        td_.set(index, td);
    }
    public final void addTd(final int index, final Td td) {
        td_.add(index, td);
    }
    public final void removeTd(final int index) {
        td_.remove(index);
    }
    public final void removeTd(final Td td) {
        td_.remove(td);
    }
    public final void clearTd() {
        td_.clear();
    }

    public String makeTextDocument() {
        StringBuffer buffer = new StringBuffer();

        makeTextElement(buffer);
        return new String(buffer);
    }

    /**
     * Writes the opening tag, each cell's markup in list order, then the closing tag; a row with
     * no cells gives "<tr></tr>".
     */
    public void makeTextElement(StringBuffer buffer) {
        buffer.append("<tr");
        buffer.append(">");
        for(int i = 0, size = td_.size(); i < size; i++) {
            Td value = (Td)td_.get(i);
            value.makeTextElement(buffer);
        }
        buffer.append("</tr>");
    }

    /**
     * An IOException from the writer stops the output partway and propagates, with some text
     * possibly already written.
     */
    public void makeTextElement(Writer buffer) throws IOException {
        buffer.write("<tr");
        buffer.write(">");
        for(int i = 0, size = td_.size(); i < size; i++) {
            Td value = (Td)td_.get(i);
            value.makeTextElement(buffer);
        }
        buffer.write("</tr>");
    }

    public void makeTextElement(PrintWriter buffer) {
        buffer.print("<tr");
        buffer.print(">");
        for(int i = 0, size = td_.size(); i < size; i++) {
            Td value = (Td)td_.get(i);
            value.makeTextElement(buffer);
        }
        buffer.print("</tr>");
    }

    /**
     * A tr has no attributes here, so these methods write nothing.
     */
    public void makeTextAttribute(StringBuffer buffer) {
    }

    public void makeTextAttribute(Writer buffer) throws IOException {
    }

    public void makeTextAttribute(PrintWriter buffer) {
    }

    /**
     * Falls back to Object.toString if building the text throws.
     */
    public String toString() {
        try {
            return makeTextDocument();
        } catch(Exception e) {
            return super.toString();
        }
    }


    /*---- matching logic -----------------------------------------------------*/
    /**
     * <p>examine whether the element is a {@code tr} element.</p>
     * 
     * @param element element to examine.
     * @return true if the element matches.
     */
    public static boolean isMatch(final Element element) {
        // td*
        if(!URelaxer.isTargetElement(element, "tr")) return false;
        // The loop removes each child that is a complete, valid td, checked through
        // Td.isMatchHungry.
        RStack target = new RStack(element);
        boolean $match$ = false;
        while(Td.isMatchHungry(target)) $match$ = true;
        // Any child left over, such as a non-td element or a td whose contents fail Td.isMatch,
        // makes the whole row invalid.
        if(!target.isEmptyElement()) return false;
        return true;
    }
    /**
     * <p>examine the DOM.</p>
     * 
     * @param stack Stack of elements.
     * @return true if the next element matches.
     */
    public static boolean isMatch(final RStack stack) {
        // Peeks without consuming; returns false when the stack has nothing left to peek.
        Element element = stack.peekElement();
        if(element == null) return false;
        return isMatch(element);
    }
    /**
     * <p>reduce the DOM.</p>
     * 
     * @param stack Stack of elements.
     * @return true if the next element matched and was consumed.
     */
    public static boolean isMatchHungry(final RStack stack) {
        // Consumes the element only when it matches, so a failed test leaves the stack unchanged
        // for the next matcher.
        Element element = stack.peekElement();
        if(element == null) return false;
        if(isMatch(element) == false) return false;
        stack.popElement();
        return true;
    }

}
