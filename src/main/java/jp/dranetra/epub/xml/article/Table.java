/*
 * Maps a table element with an align attribute and an ordered list of Tr rows to and from DOM
 * nodes, parsed XML sources and serialized text. Reading goes through init, which builds a stack
 * over the element's content and builds Tr objects for as long as the next item matches a row.
 * Writing emits the table tag and then hands the same parent element or output buffer to each row
 * in list order, so the output order of rows is the order of the list. The static isMatch methods
 * accept a table with an align attribute followed only by zero or more matching rows.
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

public class Table implements Serializable, Cloneable {
    /**
     * Align starts as an empty string, which is non-null, so a default table still writes an align
     * attribute; the row list starts empty.
     */
    public Table() {
        this.align_ = "";
    }

    public Table(Table source) {
        this.setup(source);
    }

    public Table(RStack stack) {
        this.setup(stack);
    }

    public Table(Document doc) {
        this.setup(doc.getDocumentElement());
    }

    public Table(Element element) {
        this.setup(element);
    }

    public Table(File file) throws IOException, SAXException, ParserConfigurationException {
        this.setup(file);
    }

    public Table(String uri) throws IOException, SAXException, ParserConfigurationException {
        this.setup(uri);
    }

    public Table(URL url) throws IOException, SAXException, ParserConfigurationException {
        this.setup(url);
    }

    public Table(InputStream in) throws IOException, SAXException, ParserConfigurationException {
        this.setup(in);
    }

    public Table(InputSource is) throws IOException, SAXException, ParserConfigurationException {
        this.setup(is);
    }

    public Table(Reader reader) throws IOException, SAXException, ParserConfigurationException {
        this.setup(reader);
    }

    /**
     * Rows are copied deeply: each source row is cloned, so changing a row of the copy does not
     * touch the source. The list is cleared first, so setup replaces any existing rows instead of
     * appending to them.
     */
    public void setup(Table source) {
        this.setAlign(source.getAlign());
        this.tr_.clear();
        int size = source.tr_.size();
        for (int i = 0; i < size; ++i) {
            this.addTr((Tr)source.getTr(i).clone());
        }
    }

    /**
     * The root element is read without checking its tag name.
     */
    public void setup(Document doc) {
        this.setup(doc.getDocumentElement());
    }

    public void setup(Element element) {
        this.init(element);
    }

    /**
     * Removes the table element from the caller's stack, so the caller moves on to the next
     * sibling.
     */
    public void setup(RStack stack) {
        Element element = stack.popElement();
        this.init(element);
    }

    /**
     * The loop ends only when the next stack item no longer matches a row, so each new Tr(stack)
     * must take its element off the stack; otherwise it would keep matching the same element.
     */
    private void init(final Element element) {
        final RStack stack = new RStack(element);
        this.align_ = URelaxer.getAttributePropertyAsString(element, "align");
        this.tr_.clear();
        while (Tr.isMatch(stack)) {
            this.addTr(new Tr(stack));
        }
    }

    /**
     * Builds a deep copy through the copy constructor, so rows are cloned as well.
     */
    public Object clone() {
        return new Table(this);
    }

    /**
     * The parent may be a Document, whose getOwnerDocument is null in DOM, hence the type check.
     * Rows are added under the new table element before the table is appended to the parent.
     */
    public void makeElement(Node parent) {
        Document doc = null;
        if (parent instanceof Document) {
            doc = (Document)parent;
        } else {
            doc = parent.getOwnerDocument();
        }
        Element element = doc.createElement("table");
        if (this.align_ != null) {
            URelaxer.setAttributePropertyByString(element, "align", this.align_);
        }
        int size = this.tr_.size();
        for (int i = 0; i < size; ++i) {
            Tr value = (Tr)this.tr_.get(i);
            value.makeElement(element);
        }
        parent.appendChild(element);
    }

    public void setup(File file) throws IOException, SAXException, ParserConfigurationException {
        // A file is turned into its URL, so file input uses the URL parse path.
        this.setup(file.toURL());
    }

    public void setup(String uri) throws IOException, SAXException, ParserConfigurationException {
        // The source is parsed into a whole Document, and the table is read from its root element.
        this.setup(UJAXP.getDocument(uri, 0));
    }

    public void setup(URL url) throws IOException, SAXException, ParserConfigurationException {
        this.setup(UJAXP.getDocument(url, 0));
    }

    public void setup(InputStream in) throws IOException, SAXException, ParserConfigurationException {
        this.setup(UJAXP.getDocument(in, 0));
    }

    public void setup(InputSource is) throws IOException, SAXException, ParserConfigurationException {
        this.setup(UJAXP.getDocument(is, 0));
    }

    public void setup(Reader reader) throws IOException, SAXException, ParserConfigurationException {
        this.setup(UJAXP.getDocument(reader, 0));
    }

    public Document makeDocument() throws ParserConfigurationException {
        // The table becomes the root element of a new document.
        Document doc = UJAXP.makeDocument();
        this.makeElement(doc);
        return doc;
    }

    public final String getAlign() {
        return this.align_;
    }

    public final void setAlign(final String align) {
        this.align_ = align;
    }

    /**
     * Returns a new array holding the current rows; resizing that array does not change the list,
     * but the Tr objects in it are shared.
     */
    public final Tr[] getTr() {
        Tr[] array = new Tr[this.tr_.size()];
        return (Tr[])this.tr_.toArray(array);
    }

    /**
     * Replaces all rows; a null array throws NullPointerException after the list has already been
     * cleared.
     */
    public final void setTr(final Tr[] tr) {
        this.tr_.clear();
        for (int i = 0; i < tr.length; ++i) {
            this.addTr(tr[i]);
        }
    }

    /**
     * Leaves exactly one row, the given one.
     */
    public final void setTr(final Tr tr) {
        this.tr_.clear();
        this.addTr(tr);
    }

    public final void addTr(final Tr tr) {
        this.tr_.add(tr);
    }

    public final void addTr(final Tr[] tr) {
        for (int i = 0; i < tr.length; ++i) {
            this.addTr(tr[i]);
        }
    }

    public final int sizeTr() {
        return this.tr_.size();
    }

    /**
     * The indexed accessors follow ArrayList rules, so an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public final Tr getTr(final int index) {
        return (Tr)this.tr_.get(index);
    }

    public final void setTr(final int index, Tr tr) {
        this.tr_.set(index, tr);
    }

    public final void addTr(final int index, Tr tr) {
        this.tr_.add(index, tr);
    }

    public final void removeTr(final int index) {
        this.tr_.remove(index);
    }

    /**
     * Removes only the first row that equals the given one, as ArrayList.remove(Object) does.
     */
    public final void removeTr(final Tr tr) {
        this.tr_.remove(tr);
    }

    public final void clearTr() {
        this.tr_.clear();
    }

    public String makeTextDocument() {
        StringBuffer buffer = new StringBuffer();
        this.makeTextElement(buffer);
        return new String(buffer);
    }

    /**
     * For example, align "center" with two rows gives <table align="center"> followed by each
     * row's own text and then </table>.
     */
    public void makeTextElement(StringBuffer buffer) {
        buffer.append("<table");
        if (this.align_ != null) {
            buffer.append(" align=\"");
            buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(this.getAlign())));
            buffer.append("\"");
        }
        buffer.append(">");
        int size = this.tr_.size();
        for (int i = 0; i < size; ++i) {
            Tr value = (Tr)this.tr_.get(i);
            value.makeTextElement(buffer);
        }
        buffer.append("</table>");
    }

    /**
     * Same output as the StringBuffer form; IOException from the writer or from a row goes to the
     * caller.
     */
    public void makeTextElement(Writer buffer) throws IOException {
        buffer.write("<table");
        if (this.align_ != null) {
            buffer.write(" align=\"");
            buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(this.getAlign())));
            buffer.write("\"");
        }
        buffer.write(">");
        int size = this.tr_.size();
        for (int i = 0; i < size; ++i) {
            Tr value = (Tr)this.tr_.get(i);
            value.makeTextElement(buffer);
        }
        buffer.write("</table>");
    }

    /**
     * PrintWriter reports write failures only through checkError, never by throwing.
     */
    public void makeTextElement(PrintWriter buffer) {
        buffer.print("<table");
        if (this.align_ != null) {
            buffer.print(" align=\"");
            buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(this.getAlign())));
            buffer.print("\"");
        }
        buffer.print(">");
        int size = this.tr_.size();
        for (int i = 0; i < size; ++i) {
            Tr value = (Tr)this.tr_.get(i);
            value.makeTextElement(buffer);
        }
        buffer.print("</table>");
    }

    /**
     * These three attribute-only writers write nothing; align is written inline by the element
     * writers.
     */
    public void makeTextAttribute(StringBuffer buffer) {
    }

    public void makeTextAttribute(Writer buffer) throws IOException {
    }

    public void makeTextAttribute(PrintWriter buffer) {
    }

    /**
     * Passes align through URelaxer.getString, as the text writers do before escaping.
     */
    public String getAlignAsString() {
        return URelaxer.getString(this.getAlign());
    }

    public void setAlignByString(final String string) {
        this.setAlign(string);
    }

    /**
     * Returns the serialized table text, or Object's default form if serializing throws.
     */
    public String toString() {
        try {
            return this.makeTextDocument();
        }
        catch (Exception e) {
            return super.toString();
        }
    }

    /**
     * The element must be named table and carry an align attribute. Then every consecutive
     * matching row is taken off the stack, so zero rows is accepted. Anything left afterwards,
     * such as a non-row child, makes the match fail.
     */
    public static boolean isMatch(final Element element) {
        RStack stack;
        if (!URelaxer.isTargetElement(element, "table")) {
            return false;
        }
        stack = new RStack(element);
        boolean matched = false;
        if (!URelaxer.hasAttributeHungry(stack, "align")) {
            return false;
        }
        matched = true;
        while (Tr.isMatchHungry(stack)) {
            matched = true;
        }
        if (!stack.isEmptyElement()) {
            return false;
        }
        return true;
    }

    /**
     * Peeks only and leaves the stack unchanged; a null top gives false.
     */
    public static boolean isMatch(final RStack stack) {
        Element element = stack.peekElement();
        if (element == null) {
            return false;
        }
        return Table.isMatch(element);
    }

    /**
     * Pops the table only when it matches, so a parent can take consecutive tables one by one.
     */
    public static boolean isMatchHungry(final RStack stack) {
        Element element = stack.peekElement();
        if (element == null) {
            return false;
        }
        if (Table.isMatch(element)) {
            stack.popElement();
            return true;
        }
        return false;
    }

    private String align_;
    /**
     * Holds Tr objects in document order; the raw List type is why the accessors cast each
     * element.
     */
    private List tr_ = new ArrayList();
}
