/*
 * Maps a div element to and from Java objects; the element holds a class attribute, a fieldset
 * child with text and a list of Dl entries. Every constructor creates the Dl list and then calls a
 * setup overload. The file, URI, URL, stream and reader overloads parse through UJAXP into a
 * Document and end in init, which walks the element's children with an RStack. makeElement and
 * makeDocument rebuild a DOM tree, and the makeTextElement overloads write the same markup as
 * text. The static isMatch checks test an element's shape without changing anything, while
 * isMatchHungry also consumes a matching element from a stack.
 */
package jp.dranetra.epub.xml.contents;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import jp.dranetra.epub.xml.base.RStack;
import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.base.URelaxer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Div implements Serializable,Cloneable {

    /**
     * Value of the class attribute; only null leaves the attribute out when writing, so the
     * default constructor's empty string still writes class="".
     */
    private String classValue_;

    /**
     * Text content of the fieldset child, kept as a plain string rather than as an object.
     */
    private String fieldset_;

    /**
     * Dl children in document order; the list is untyped, so every read casts the entry back to
     * Dl.
     */
    private List dl_;

    /**
     * Starts with empty strings rather than null, so a fresh Div writes class="" and an empty
     * fieldset, and has no Dl entries.
     */
    public Div() {
        dl_=new ArrayList();
        classValue_="";
        fieldset_="";
    }

    /**
     * Deep copy; the list is created here because setup only clears and refills it.
     */
    public Div(Div source) {
        dl_=new ArrayList();
        setup(source);
    }

    /**
     * Consumes the next element from the caller's stack, which lets a parent parse several
     * siblings in turn.
     */
    public Div(RStack stack) {
        dl_=new ArrayList();
        setup(stack);
    }

    public Div(Document doc) {
        dl_=new ArrayList();
        setup(doc.getDocumentElement());
    }

    public Div(Element element) {
        dl_=new ArrayList();
        setup(element);
    }

    public Div(File file) throws IOException,SAXException,ParserConfigurationException {
        dl_=new ArrayList();
        setup(file);
    }

    public Div(String uri) throws IOException,SAXException,ParserConfigurationException {
        dl_=new ArrayList();
        setup(uri);
    }

    public Div(java.net.URL url) throws IOException,SAXException,ParserConfigurationException {
        dl_=new ArrayList();
        setup(url);
    }

    public Div(InputStream in) throws IOException,SAXException,ParserConfigurationException {
        dl_=new ArrayList();
        setup(in);
    }

    public Div(InputSource is) throws IOException,SAXException,ParserConfigurationException {
        dl_=new ArrayList();
        setup(is);
    }

    public Div(Reader reader) throws IOException,SAXException,ParserConfigurationException {
        dl_=new ArrayList();
        setup(reader);
    }

    /**
     * Strings are shared since they are immutable, but each Dl is cloned so edits to the copy do
     * not reach the source's entries.
     */
    public void setup(Div source) {
        setClassValue(source.getClassValue());
        setFieldset(source.getFieldset());
        dl_.clear();
        int size=source.sizeDl();
        for(int i=0;i<size;i++) {
            addDl((Dl)source.getDl(i).clone());
        }
    }

    public void setup(Document doc) {
        setup(doc.getDocumentElement());
    }

    public void setup(Element element) {
        init(element);
    }

    /**
     * Pops rather than peeks, so the caller's stack moves past this div.
     */
    public void setup(RStack stack) {
        init(stack.popElement());
    }

    /**
     * Reads children in order from a fresh RStack. The first popped child is taken as the fieldset
     * text without checking its name, and then Dl entries are added while the next child matches.
     * Unlike isMatch, this accepts zero Dl entries and ignores any children left over.
     */
    private void init(Element element) {
        RStack stack=new RStack(element);
        classValue_ =URelaxer.getAttributePropertyAsString(element,"class");
        fieldset_ =URelaxer.getElementPropertyAsString(stack.popElement());
        dl_.clear();
        // Dl.isMatch only peeks; the Dl(RStack) constructor does the pop, so each pass advances by
        // exactly one child.
        while(Dl.isMatch(stack)) {
            addDl(new Dl(stack));
        }
    }

    public Object clone() {
        return new Div(this);
    }

    /**
     * Resolves the owner document so elements can be created whether the parent is a Document or a
     * node inside one.
     */
    public void makeElement(org.w3c.dom.Node parent) {
        Document doc;
        if (parent instanceof Document) {
            doc=(Document)parent;
        } else {
            doc=parent.getOwnerDocument();
        }
        Element element=doc.createElement("div");
        if(classValue_!=null) {
            URelaxer.setAttributePropertyByString(element,"class",classValue_);
        }
        // The fieldset element is always written, even when its text is empty.
        URelaxer.setElementPropertyByString(element,"fieldset",fieldset_);
        int size=sizeDl();
        for(int i=0;i<size;i++) {
            Dl value=getDl(i);
            value.makeElement(element);
        }
        // Attached only after all its children are built, so the div enters the parent complete.
        parent.appendChild(element);
    }

    public void setup(File file) throws IOException,SAXException,ParserConfigurationException {
        // Converts to a URL so file input goes through the same parsing path as URL input.
        setup(file.toURL());
    }

    public void setup(String uri) throws IOException,SAXException,ParserConfigurationException {
        setup(UJAXP.getDocument(uri,0));
    }

    public void setup(java.net.URL url) throws IOException,SAXException,ParserConfigurationException {
        setup(UJAXP.getDocument(url,0));
    }

    public void setup(InputStream in) throws IOException,SAXException,ParserConfigurationException {
        setup(UJAXP.getDocument(in,0));
    }

    public void setup(InputSource is) throws IOException,SAXException,ParserConfigurationException {
        setup(UJAXP.getDocument(is,0));
    }

    public void setup(Reader reader) throws IOException,SAXException,ParserConfigurationException {
        setup(UJAXP.getDocument(reader,0));
    }

    public Document makeDocument() throws ParserConfigurationException {
        Document doc=UJAXP.makeDocument();
        makeElement(doc);
        return doc;
    }

    public final String getClassValue() {
        return classValue_;
    }

    public final void setClassValue(String classValue) {
        classValue_=classValue;
    }

    public final String getFieldset() {
        return fieldset_;
    }

    public final void setFieldset(String fieldset) {
        fieldset_=fieldset;
    }

    /**
     * Returns a new array on each call; changing the array does not change the list, though the Dl
     * objects themselves are shared.
     */
    public final Dl[] getDl() {
        Dl[] array=new Dl[dl_.size()];
        return (Dl[])dl_.toArray(array);
    }

    public final void setDl(Dl[] dl) {
        dl_.clear();
        for(int i=0;i<dl.length;i++) {
            addDl(dl[i]);
        }
    }

    /**
     * Replaces all existing entries with just this one.
     */
    public final void setDl(Dl dl) {
        dl_.clear();
        addDl(dl);
    }

    public final void addDl(Dl dl) {
        dl_.add(dl);
    }

    public final void addDl(Dl[] dl) {
        for(int i=0;i<dl.length;i++) {
            addDl(dl[i]);
        }
    }

    public final int sizeDl() {
        return dl_.size();
    }

    public final Dl getDl(int index) {
        return (Dl)dl_.get(index);
    }

    public final void setDl(int index,Dl dl) {
        dl_.set(index,dl);
    }

    public final void addDl(int index,Dl dl) {
        dl_.add(index,dl);
    }

    public final void removeDl(int index) {
        dl_.remove(index);
    }

    /**
     * Dl defines no equals, so this removes the first entry that is the very same object.
     */
    public final void removeDl(Dl dl) {
        dl_.remove(dl);
    }

    public final void clearDl() {
        dl_.clear();
    }

    public String makeTextDocument() {
        StringBuffer buffer=new StringBuffer();
        makeTextElement(buffer);
        return new String(buffer);
    }

    /**
     * Writes the same structure as makeElement. The class attribute appears only when non-null and
     * is escaped for double quotes, the fieldset text is escaped as character data, and each Dl
     * follows in order.
     */
    public void makeTextElement(StringBuffer buffer) {
        buffer.append("<div");
        if(classValue_!=null) {
            buffer.append(" ");
            buffer.append("class");
            buffer.append("=\"");
            buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getClassValue())));
            buffer.append("\"");
        }
        buffer.append(">");
        buffer.append("<fieldset>");
        buffer.append(URelaxer.escapeCharData(URelaxer.getString(getFieldset())));
        buffer.append("</fieldset>");
        int size=sizeDl();
        for(int i=0;i<size;i++) {
            Dl value=getDl(i);
            value.makeTextElement(buffer);
        }
        buffer.append("</div>");
    }

    /**
     * Same output as the StringBuffer overload, but IOExceptions from the Writer propagate to the
     * caller.
     */
    public void makeTextElement(Writer buffer) throws java.io.IOException {
        buffer.write("<div");
        if(classValue_!=null) {
            buffer.write(" ");
            buffer.write("class");
            buffer.write("=\"");
            buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getClassValue())));
            buffer.write("\"");
        }
        buffer.write(">");
        buffer.write("<fieldset>");
        buffer.write(URelaxer.escapeCharData(URelaxer.getString(getFieldset())));
        buffer.write("</fieldset>");
        int size=sizeDl();
        for(int i=0;i<size;i++) {
            Dl value=getDl(i);
            value.makeTextElement(buffer);
        }
        buffer.write("</div>");
    }

    /**
     * PrintWriter does not throw on write errors, so callers have to check the writer itself for
     * failures.
     */
    public void makeTextElement(PrintWriter buffer) {
        buffer.print("<div");
        if(classValue_!=null) {
            buffer.print(" ");
            buffer.print("class");
            buffer.print("=\"");
            buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getClassValue())));
            buffer.print("\"");
        }
        buffer.print(">");
        buffer.print("<fieldset>");
        buffer.print(URelaxer.escapeCharData(URelaxer.getString(getFieldset())));
        buffer.print("</fieldset>");
        int size=sizeDl();
        for(int i=0;i<size;i++) {
            Dl value=getDl(i);
            value.makeTextElement(buffer);
        }
        buffer.print("</div>");
    }

    public void makeTextAttribute(StringBuffer buffer) {
    }

    public void makeTextAttribute(Writer buffer) throws java.io.IOException {
    }

    public void makeTextAttribute(PrintWriter buffer) {
    }

    public String getClassValueAsString() {
        return URelaxer.getString(getClassValue());
    }

    public String getFieldsetAsString() {
        return URelaxer.getString(getFieldset());
    }

    public void setClassValueByString(String string) {
        setClassValue(string);
    }

    public void setFieldsetByString(String string) {
        setFieldset(string);
    }

    /**
     * Falls back to the default Object form if building the text throws.
     */
    public String toString() {
        try {
            return makeTextDocument();
        }
        catch(Exception e) {
        }
        return super.toString();
    }

    public static boolean isMatch(Element element) {
        if(!URelaxer.isTargetElement(element,"div")) {
            return false;
        }
        // This check is stricter than init: it requires a class attribute, a fieldset first child,
        // at least one Dl and nothing else. For example, a div with a class and a fieldset but no
        // dl fails at the first Dl check. A div with an extra child after its dl entries fails the
        // final emptiness test.
        RStack target=new RStack(element);
        boolean matched=false;
        if(URelaxer.hasAttributeHungry(target,"class")==false){
            return false;
        }
        else {
            matched=true;
        }
        Element child=target.popElement();
        if(child==null) {
            return false;
        }
        if(!URelaxer.isTargetElement(child,"fieldset")) {
            return false;
        }
        else {
            matched=true;
        }
        if(Dl.isMatchHungry(target)==false) {
            return false;
        }
        else {
            matched=true;
        }
        // Consumes every further Dl child so the emptiness test sees only what is left.
        while(Dl.isMatchHungry(target)) {
            matched=true;
        }
        if(target.isEmptyElement()==false) {
            return false;
        }
        return true;
    }

    /**
     * Peeks without popping, so the stack is unchanged whatever the result.
     */
    public static boolean isMatch(RStack stack) {
        Element element=stack.peekElement();
        if(element==null) {
            return false;
        }
        return isMatch(element);
    }

    /**
     * Pops the element only on a match, letting callers consume repeated children one call at a
     * time.
     */
    public static boolean isMatchHungry(RStack stack) {
        Element element=stack.peekElement();
        if(element==null) {
            return false;
        }
        if(isMatch(element)) {
            stack.popElement();
            return true;
        }
        return false;
    }
}
