/*
 * Maps a table cell element whose children are zero or more img elements followed by zero or more
 * div elements to two ordered lists of Img and Div objects, and back again. Each parsing or DOM
 * input (file, URL, stream, reader, document, element or stack) ends in init, which walks the
 * element with an RStack, first taking Img matches and then Div matches. makeElement and the
 * makeTextElement overloads write the lists back in the same order, images first. The static
 * isMatch and isMatchHungry methods let a parent such as Tr test the next element on its stack
 * before constructing a Td from it.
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
 *  <td> may contain img, then div tags.
 *
 */

public class Td implements Serializable, Cloneable {
    // img 
    private List img_ = new ArrayList();

    // div 
    private List div_ = new ArrayList();

    public Td() {
    }

    /**
     * setup(Td) clones each child, so the new cell shares no Img or Div objects with source.
     */
    public Td(final Td source) {
        setup(source);
    }


    /**
     * Pops the next element off the caller's stack and reads it, so the caller's stack advances by
     * one; the while loop in Tr.init depends on this to move forward.
     */
    public Td(final RStack stack) {
        setup(stack);
    }

    /**
     * Uses the root element directly; neither this path nor init checks that the root is named td.
     */
    public Td(final Document doc) {
        setup(doc.getDocumentElement());
    }

    public Td(final Element element) {
        setup(element);
    }

    public Td(final File file) throws java.io.IOException, SAXException, ParserConfigurationException {
        setup(file);
    }
    public Td(final String uri) throws java.io.IOException, SAXException, ParserConfigurationException {
        setup(uri);
    }
    public Td(final URL url) throws java.io.IOException, SAXException, ParserConfigurationException {
        setup(url);
    }
    public Td(final InputStream in) throws java.io.IOException, SAXException, ParserConfigurationException {
        setup(in);
    }
    public Td(final InputSource is) throws java.io.IOException, SAXException, ParserConfigurationException {
        setup(is);
    }
    public Td(final Reader reader) throws java.io.IOException, SAXException, ParserConfigurationException {
        setup(reader);
    }

    /**
     * Both lists are cleared before copying, so calling this on a populated Td replaces its
     * content rather than appending to it.
     */
    public void setup(final Td source) {
        img_.clear();
        for(int i = 0, size = source.img_.size(); i < size; i++) {
            addImg((Img)source.getImg(i).clone());
        }
        div_.clear();
        for(int i = 0, size = source.div_.size(); i < size; i++) {
            addDiv((Div)source.getDiv(i).clone());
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
     * Children are taken greedily in order: the img loop runs until Img.isMatch rejects the next
     * element, then the div loop runs the same way with Div.isMatch. Each new Img(stack) or new
     * Div(stack) pops what it reads, which is what moves each loop forward. If Img and Div match
     * by tag as this class does, children img, img, div give two images and one div. Unlike
     * isMatch(Element), anything left on the stack afterwards is ignored, not rejected.
     */
    private void init(final Element element) {
        RStack stack = new RStack(element);
        
        img_.clear();
        while(Img.isMatch(stack)) {
            addImg(new Img(stack));
        }
        div_.clear();
        while(Div.isMatch(stack)) {
            addDiv(new Div(stack));
        }
    }

    /**
     * Builds the copy through the copy constructor rather than Object.clone, so the copy gets its
     * own lists and cloned children.
     */
    public Object clone() {
        return new Td(this);
    }

    /**
     * Resolves the owner document whether parent is a Document or an ordinary node, lets each Img
     * and then each Div append itself under the new td, and only then appends the finished td as
     * the last child of parent.
     */
    public void makeElement(Node parent) {
        Document doc;
        if(parent instanceof Document) {
            doc = (Document)parent;
        } else {
            doc = parent.getOwnerDocument();
        }
        Element element = doc.createElement("td");
        for(int i = 0, size = img_.size(); i < size; i++) {
            Img value = (Img)img_.get(i);
            value.makeElement(element);
        }
        for(int i = 0, size = div_.size(); i < size; i++) {
            Div value = (Div)div_.get(i);
            value.makeElement(element);
        }
        parent.appendChild(element);
    }

    /**
     * Turns the file into a URL and parses it through the URL overload.
     */
    public void setup(final File file) throws java.io.IOException, SAXException, ParserConfigurationException {
        setup(file.toURL());
    }
    /**
     * Each parsing overload builds a DOM document with UJAXP and reads its root element;
     * IOException, SAXException and ParserConfigurationException reach the caller unchanged.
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
     * Fills a new array of exact size, so changing the array does not change the cell, although
     * the Img objects in it are the ones the cell holds.
     */
    public final Img[] getImg() {
        Img[] array = new Img[img_.size()];
        return (Img[])img_.toArray(array);
    }
    /**
     * The list is cleared before the loop, so the old images are gone even if the loop then fails,
     * for example on a null array.
     */
    public final void setImg(final Img[] img) {
        img_.clear();
        for(int i = 0; i < img.length; i++) addImg(img[i]);
    }
    public final void setImg(final Img img) {
        img_.clear();
        addImg(img);
    }
    public final void addImg(final Img img) {
        img_.add(img);
    }
    public final void addImg(final Img[] img) {
        for(int i = 0; i < img.length; i++) addImg(img[i]);
    }
    public final int sizeImg() {
        return img_.size();
    }
    public final Img getImg(final int index) {
        return (Img)img_.get(index);
    }
    public final void setImg(final int index, final Img img) {
        img_.set(index, img);
    }
    public final void addImg(final int index, final Img img) {
        img_.add(index, img);
    }
    public final void removeImg(final int index) {
        img_.remove(index);
    }
    /**
     * Removes only the first entry equal to img, leaving any later duplicates in place.
     */
    public final void removeImg(final Img img) {
        img_.remove(img);
    }
    public final void clearImg() {
        img_.clear();
    }

    public final Div[] getDiv() {
        Div[] array = new Div[div_.size()];
        return (Div[])div_.toArray(array);
    }
    public final void setDiv(final Div[] div) {
        div_.clear();
        for(int i = 0; i < div.length; i++) addDiv(div[i]);
    }
    public final void setDiv(final Div div) {
        div_.clear();
        addDiv(div);
    }
    public final void addDiv(final Div div) {
        div_.add(div);
    }
    public final void addDiv(final Div[] div) {
        for(int i = 0; i < div.length; i++) addDiv(div[i]);
    }
    public final int sizeDiv() {
        return div_.size();
    }
    public final Div getDiv(final int index) {
        return (Div)div_.get(index);
    }
    public final void setDiv(final int index, final Div div) {
        div_.set(index, div);
    }
    public final void addDiv(final int index, final Div div) {
        div_.add(index, div);
    }
    public final void removeDiv(final int index) {
        div_.remove(index);
    }
    public final void removeDiv(final Div div) {
        div_.remove(div);
    }
    public final void clearDiv() {
        div_.clear();
    }

    public String makeTextDocument() {
        StringBuffer buffer = new StringBuffer();

        makeTextElement(buffer);
        return new String(buffer);
    }

    /**
     * Writes the same structure as makeElement as markup text, with no attributes and images
     * before divs; an empty cell yields "<td></td>".
     */
    public void makeTextElement(StringBuffer buffer) {
        buffer.append("<td");
        buffer.append(">");
        for(int i = 0, size = img_.size(); i < size; i++) {
            Img value = (Img)img_.get(i);
            value.makeTextElement(buffer);
        }
        for(int i = 0, size = div_.size(); i < size; i++) {
            Div value = (Div)div_.get(i);
            value.makeTextElement(buffer);
        }
        buffer.append("</td>");
    }

    /**
     * Same output as the StringBuffer overload, but an IOException from the writer stops the
     * output and propagates.
     */
    public void makeTextElement(Writer buffer) throws IOException {
        buffer.write("<td");
        buffer.write(">");
        for(int i = 0, size = img_.size(); i < size; i++) {
            Img value = (Img)img_.get(i);
            value.makeTextElement(buffer);
        }
        for(int i = 0, size = div_.size(); i < size; i++) {
            Div value = (Div)div_.get(i);
            value.makeTextElement(buffer);
        }
        buffer.write("</td>");
    }

    /**
     * PrintWriter does not throw on write errors, so failures here show only through the writer's
     * own error state.
     */
    public void makeTextElement(PrintWriter buffer) {
        buffer.print("<td");
        buffer.print(">");
        for(int i = 0, size = img_.size(); i < size; i++) {
            Img value = (Img)img_.get(i);
            value.makeTextElement(buffer);
        }
        for(int i = 0, size = div_.size(); i < size; i++) {
            Div value = (Div)div_.get(i);
            value.makeTextElement(buffer);
        }
        buffer.print("</td>");
    }

    /**
     * A td has no attributes here, so these three methods write nothing.
     */
    public void makeTextAttribute(StringBuffer buffer) {
    }

    public void makeTextAttribute(Writer buffer) throws IOException {
    }

    public void makeTextAttribute(PrintWriter buffer) {
    }

    /**
     * Falls back to Object.toString if building the markup throws, so printing a Td does not fail.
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
     * <p>examine whether the element is a {@code td} element.</p>
     * 
     * @param element element to examine.
     * @return true if the element matches.
     */
    public static boolean isMatch(final Element element) {
        // img* div*
        if(!URelaxer.isTargetElement(element, "td")) return false;
        // A fresh RStack over the candidate lets the loops below consume its children without
        // touching any caller's stack; they take each leading img and then each following div that
        // the child classes accept.
        RStack target = new RStack(element);
        boolean $match$ = false;
        while(Img.isMatchHungry(target)) $match$ = true;
        while(Div.isMatchHungry(target)) $match$ = true;
        // Anything still unconsumed means a child out of order or of another kind, for example an
        // img after a div, so the element is not a valid td.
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
        // Peeks without removing, so the caller can test first and let the Td constructor do the
        // pop; a null peek means nothing is left and gives false.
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
        // Pops only after a full match, so a failed test leaves the stack as it was for the next
        // matcher.
        Element element = stack.peekElement();
        if(element == null) return false;
        if(isMatch(element) == false) return false;
        stack.popElement();
        return true;
    }

}
