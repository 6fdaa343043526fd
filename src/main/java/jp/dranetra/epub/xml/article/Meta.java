/*
 * Maps a single meta element with three optional string attributes, content, http-equiv and name,
 * to and from DOM nodes, parsed XML sources and serialized text. All element, document and stack
 * inputs end in init, which reads the three attributes from one element. File, URI, URL, stream,
 * source and reader inputs are first parsed into a Document and then read from its root element.
 * Output goes either into a DOM tree through makeElement or into text through the makeTextElement
 * overloads, and each writes only the attributes that are non-null. The static isMatch methods
 * test whether an element has this shape before it is read.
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

import javax.xml.parsers.ParserConfigurationException;

import jp.dranetra.epub.xml.base.RStack;
import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.base.URelaxer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Meta implements Serializable, Cloneable {
    /**
     * Content starts as an empty string while http-equiv and name stay null, so a fresh instance
     * already writes a content attribute and omits the other two.
     */
    public Meta() {
        this.content_ = "";
    }

    /**
     * Copies the three string references through the setters; Java strings are immutable, so the
     * copy shares no mutable state with the source.
     */
    public Meta(Meta source) {
        this.setup(source);
    }

    public Meta(RStack stack) {
        this.setup(stack);
    }

    /**
     * No tag-name check happens on this path: the attributes are read from the root element
     * whatever its name is.
     */
    public Meta(Document doc) {
        this.setup(doc.getDocumentElement());
    }

    public Meta(Element element) {
        this.setup(element);
    }

    public Meta(File file) throws IOException, SAXException, ParserConfigurationException {
        this.setup(file);
    }

    public Meta(String uri) throws IOException, SAXException, ParserConfigurationException {
        this.setup(uri);
    }

    public Meta(URL url) throws IOException, SAXException, ParserConfigurationException {
        this.setup(url);
    }

    public Meta(InputStream in) throws IOException, SAXException, ParserConfigurationException {
        this.setup(in);
    }

    public Meta(InputSource is) throws IOException, SAXException, ParserConfigurationException {
        this.setup(is);
    }

    public Meta(Reader reader) throws IOException, SAXException, ParserConfigurationException {
        this.setup(reader);
    }

    public void setup(Meta source) {
        this.setContent(source.getContent());
        this.setHttpEquiv(source.getHttpEquiv());
        this.setName(source.getName());
    }

    public void setup(Document doc) {
        this.setup(doc.getDocumentElement());
    }

    public void setup(Element element) {
        this.init(element);
    }

    /**
     * Removes the element from the top of the stack as it reads it, so a caller walking a parent's
     * children moves past this meta.
     */
    public void setup(RStack stack) {
        Element element = stack.popElement();
        this.init(element);
    }

    /**
     * All three fields are overwritten, even when an attribute is absent, so a reused instance
     * keeps nothing from an earlier setup.
     */
    private void init(final Element element) {
        this.content_ = URelaxer.getAttributePropertyAsString(element, "content");
        this.httpEquiv_ = URelaxer.getAttributePropertyAsString(element, "http-equiv");
        this.name_ = URelaxer.getAttributePropertyAsString(element, "name");
    }

    /**
     * Builds the copy through the copy constructor instead of Object.clone, so no
     * CloneNotSupportedException handling is needed.
     */
    public Object clone() {
        return new Meta(this);
    }

    /**
     * The parent may itself be a Document, and DOM returns null from getOwnerDocument on a
     * Document, so the factory document is chosen by type; the new element is appended as the
     * parent's last child.
     */
    public void makeElement(Node parent) {
        Document doc = null;
        if (parent instanceof Document) {
            doc = (Document)parent;
        } else {
            doc = parent.getOwnerDocument();
        }
        Element element = doc.createElement("meta");
        // Only null skips an attribute; an empty string is still set.
        if (this.content_ != null) {
            URelaxer.setAttributePropertyByString(element, "content", this.content_);
        }
        if (this.httpEquiv_ != null) {
            URelaxer.setAttributePropertyByString(element, "http-equiv", this.httpEquiv_);
        }
        if (this.name_ != null) {
            URelaxer.setAttributePropertyByString(element, "name", this.name_);
        }
        parent.appendChild(element);
    }

    public void setup(File file) throws IOException, SAXException, ParserConfigurationException {
        // A file is turned into its URL, so file input uses the same parse path as URL input.
        this.setup(file.toURL());
    }

    public void setup(String uri) throws IOException, SAXException, ParserConfigurationException {
        // The source is parsed into a whole Document, and the attributes are then taken from its
        // root element.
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
        // The meta element becomes the root and only child of a new document.
        Document doc = UJAXP.makeDocument();
        this.makeElement(doc);
        return doc;
    }

    public final String getContent() {
        return this.content_;
    }

    public final void setContent(final String content) {
        this.content_ = content;
    }

    public final String getHttpEquiv() {
        return this.httpEquiv_;
    }

    public final void setHttpEquiv(final String httpEquiv) {
        this.httpEquiv_ = httpEquiv;
    }

    public final String getName() {
        return this.name_;
    }

    public final void setName(final String name) {
        this.name_ = name;
    }

    /**
     * For example, content "a" and name "b" with no http-equiv give <meta content="a"
     * name="b"></meta>.
     */
    public String makeTextDocument() {
        StringBuffer buffer = new StringBuffer();
        this.makeTextElement(buffer);
        return new String(buffer);
    }

    /**
     * Attributes are always written in the order content, http-equiv, name, and the element is
     * always written as an explicit open and close tag pair, never self-closing.
     */
    public void makeTextElement(StringBuffer buffer) {
        buffer.append("<meta");
        if (this.content_ != null) {
            buffer.append(" content=\"");
            buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(this.getContent())));
            buffer.append("\"");
        }
        if (this.httpEquiv_ != null) {
            buffer.append(" http-equiv=\"");
            buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(this.getHttpEquiv())));
            buffer.append("\"");
        }
        if (this.name_ != null) {
            buffer.append(" name=\"");
            buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(this.getName())));
            buffer.append("\"");
        }
        buffer.append(">");
        buffer.append("</meta>");
    }

    /**
     * Gives the same text as the StringBuffer form, but any write failure comes back as
     * IOException.
     */
    public void makeTextElement(Writer buffer) throws IOException {
        buffer.write("<meta");
        if (this.content_ != null) {
            buffer.write(" content=\"");
            buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(this.getContent())));
            buffer.write("\"");
        }
        if (this.httpEquiv_ != null) {
            buffer.write(" http-equiv=\"");
            buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(this.getHttpEquiv())));
            buffer.write("\"");
        }
        if (this.name_ != null) {
            buffer.write(" name=\"");
            buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(this.getName())));
            buffer.write("\"");
        }
        buffer.write(">");
        buffer.write("</meta>");
    }

    /**
     * PrintWriter does not throw on write failure; failures show only through its checkError
     * method.
     */
    public void makeTextElement(PrintWriter buffer) {
        buffer.print("<meta");
        if (this.content_ != null) {
            buffer.print(" content=\"");
            buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(this.getContent())));
            buffer.print("\"");
        }
        if (this.httpEquiv_ != null) {
            buffer.print(" http-equiv=\"");
            buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(this.getHttpEquiv())));
            buffer.print("\"");
        }
        if (this.name_ != null) {
            buffer.print(" name=\"");
            buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(this.getName())));
            buffer.print("\"");
        }
        buffer.print(">");
        buffer.print("</meta>");
    }

    /**
     * These three attribute-only writers write nothing; the element writers already put the
     * attributes inline.
     */
    public void makeTextAttribute(StringBuffer buffer) {
    }

    public void makeTextAttribute(Writer buffer) throws IOException {
    }

    public void makeTextAttribute(PrintWriter buffer) {
    }

    /**
     * These getters pass the value through URelaxer.getString, as the text writers do, so they
     * return the same value that is serialized before escaping.
     */
    public String getContentAsString() {
        return URelaxer.getString(this.getContent());
    }

    public String getHttpEquivAsString() {
        return URelaxer.getString(this.getHttpEquiv());
    }

    public String getNameAsString() {
        return URelaxer.getString(this.getName());
    }

    /**
     * These setters store the given string unchanged.
     */
    public void setContentByString(final String string) {
        this.setContent(string);
    }

    public void setHttpEquivByString(final String string) {
        this.setHttpEquiv(string);
    }

    public void setNameByString(final String string) {
        this.setName(string);
    }

    /**
     * Returns the serialized element text; if that throws, it falls back to Object's
     * class-and-hash form.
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
     * The element must be named meta and must carry a content attribute; http-equiv and name are
     * not checked. The content check runs on a stack built from the element, and the stack must
     * then be empty, so an element with anything left over fails.
     */
    public static boolean isMatch(final Element element) {
        RStack stack;
        if (!URelaxer.isTargetElement(element, "meta")) {
            return false;
        }
        stack = new RStack(element);
        boolean matched = false;
        if (!URelaxer.hasAttributeHungry(stack, "content")) {
            return false;
        }
        matched = true;
        if (!stack.isEmptyElement()) {
            return false;
        }
        return true;
    }

    /**
     * Only peeks, so the stack is left unchanged; an empty stack, with a null top, gives false.
     */
    public static boolean isMatch(final RStack stack) {
        Element element = stack.peekElement();
        if (element == null) {
            return false;
        }
        return Meta.isMatch(element);
    }

    /**
     * Pops the element only on a match, so repeated calls step through consecutive matching
     * siblings and stop at the first one that fails.
     */
    public static boolean isMatchHungry(final RStack stack) {
        Element element = stack.peekElement();
        if (element == null) {
            return false;
        }
        if (Meta.isMatch(element)) {
            stack.popElement();
            return true;
        }
        return false;
    }

    private String content_;
    private String httpEquiv_;
    private String name_;
}
