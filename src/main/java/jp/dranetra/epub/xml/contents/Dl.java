/*
 * Maps a dl element to and from Java objects; the element has an optional class attribute, one Dt
 * and any number of Dd entries. Parsing follows the same path as Div: each constructor creates the
 * Dd list and calls a setup overload, and parsing ends in init, which reads children from an
 * RStack. Div builds one Dl per matching child through the RStack constructor and writes each one
 * back through makeElement or makeTextElement. The Dt has to be set before any output method runs,
 * because each of them calls it without a null check.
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

public class Dl implements Serializable,Cloneable {

    private String classValue_;

    /**
     * The single term entry; it stays null after the default constructor until setDt is called or
     * a parse fills it.
     */
    private Dt dt_;

    /**
     * Dd entries in document order, cast back to Dd on every read.
     */
    private List dd_;

    /**
     * Leaves dt_ null, so makeElement and the text writers cannot run until a Dt is set.
     */
    public Dl() {
        dd_=new ArrayList();
        classValue_="";
    }

    /**
     * Deep copy; the list must exist before setup clears and refills it.
     */
    public Dl(Dl source) {
        dd_=new ArrayList();
        setup(source);
    }

    /**
     * Consumes the next element from the caller's stack; Div's init relies on this to advance past
     * each dl.
     */
    public Dl(RStack stack) {
        dd_=new ArrayList();
        setup(stack);
    }

    public Dl(Document doc) {
        dd_=new ArrayList();
        setup(doc.getDocumentElement());
    }

    public Dl(Element element) {
        dd_=new ArrayList();
        setup(element);
    }

    public Dl(File file) throws IOException,SAXException,ParserConfigurationException {
        dd_=new ArrayList();
        setup(file);
    }

    public Dl(String uri) throws IOException,SAXException,ParserConfigurationException {
        dd_=new ArrayList();
        setup(uri);
    }

    public Dl(java.net.URL url) throws IOException,SAXException,ParserConfigurationException {
        dd_=new ArrayList();
        setup(url);
    }

    public Dl(InputStream in) throws IOException,SAXException,ParserConfigurationException {
        dd_=new ArrayList();
        setup(in);
    }

    public Dl(InputSource is) throws IOException,SAXException,ParserConfigurationException {
        dd_=new ArrayList();
        setup(is);
    }

    public Dl(Reader reader) throws IOException,SAXException,ParserConfigurationException {
        dd_=new ArrayList();
        setup(reader);
    }

    /**
     * Clones the Dt only when the source has one; otherwise dt_ keeps whatever this instance
     * already held. Each Dd is cloned so the copy's entries are independent of the source.
     */
    public void setup(Dl source) {
        setClassValue(source.getClassValue());
        if (source.dt_!=null) {
            setDt((Dt)source.getDt().clone());
        }
        dd_.clear();
        int size=source.sizeDd();
        for(int i=0;i<size;i++) {
            addDd((Dd)source.getDd(i).clone());
        }
    }

    public void setup(Document doc) {
        setup(doc.getDocumentElement());
    }

    public void setup(Element element) {
        init(element);
    }

    /**
     * Pops the element, so the caller's stack moves past this dl.
     */
    public void setup(RStack stack) {
        init(stack.popElement());
    }

    /**
     * Reads the class attribute, then builds the Dt from the child stack before the Dd loop, so
     * the Dt is given the children ahead of any Dd. Unlike isMatch, this accepts zero Dd entries
     * and does not check for leftover children.
     */
    private void init(Element element) {
        RStack stack=new RStack(element);
        classValue_ =URelaxer.getAttributePropertyAsString(element,"class");
        setDt(new Dt(stack));
        dd_.clear();
        // The loop stops at the first child that does not match Dd.
        while(Dd.isMatch(stack)) {
            addDd(new Dd(stack));
        }
    }

    public Object clone() {
        return new Dl(this);
    }

    /**
     * Resolves the owner document so elements can be created under either a Document or a node
     * within one.
     */
    public void makeElement(org.w3c.dom.Node parent) {
        Document doc;
        if (parent instanceof Document) {
            doc=(Document)parent;
        } else {
            doc=parent.getOwnerDocument();
        }
        Element element=doc.createElement("dl");
        if(classValue_!=null) {
            URelaxer.setAttributePropertyByString(element,"class",classValue_);
        }
        // The Dt is written before the Dd entries, which is the order isMatch expects.
        dt_.makeElement(element);
        int size=sizeDd();
        for(int i=0;i<size;i++) {
            Dd value=getDd(i);
            value.makeElement(element);
        }
        // Appended only after its children are built, so the dl enters the parent complete.
        parent.appendChild(element);
    }

    public void setup(File file) throws IOException,SAXException,ParserConfigurationException {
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

    public final Dt getDt() {
        return dt_;
    }

    public final void setDt(Dt dt) {
        dt_=dt;
    }

    /**
     * Returns a new array; reordering it does not affect the list, though the Dd objects
     * themselves are shared.
     */
    public final Dd[] getDd() {
        Dd[] array=new Dd[dd_.size()];
        return (Dd[])dd_.toArray(array);
    }

    public final void setDd(Dd[] dd) {
        dd_.clear();
        for(int i=0;i<dd.length;i++) {
            addDd(dd[i]);
        }
    }

    /**
     * Replaces all existing entries with this single one.
     */
    public final void setDd(Dd dd) {
        dd_.clear();
        addDd(dd);
    }

    public final void addDd(Dd dd) {
        dd_.add(dd);
    }

    public final void addDd(Dd[] dd) {
        for(int i=0;i<dd.length;i++) {
            addDd(dd[i]);
        }
    }

    public final int sizeDd() {
        return dd_.size();
    }

    public final Dd getDd(int index) {
        return (Dd)dd_.get(index);
    }

    public final void setDd(int index,Dd dd) {
        dd_.set(index,dd);
    }

    public final void addDd(int index,Dd dd) {
        dd_.add(index,dd);
    }

    public final void removeDd(int index) {
        dd_.remove(index);
    }

    /**
     * Dd's own equality decides the match, and List.remove drops only the first equal entry.
     */
    public final void removeDd(Dd dd) {
        dd_.remove(dd);
    }

    public final void clearDd() {
        dd_.clear();
    }

    public String makeTextDocument() {
        StringBuffer buffer=new StringBuffer();
        makeTextElement(buffer);
        return new String(buffer);
    }

    /**
     * Writes the class attribute only when non-null, escaped for double quotes, then the Dt and
     * each Dd in order, mirroring makeElement.
     */
    public void makeTextElement(StringBuffer buffer) {
        buffer.append("<dl");
        if(classValue_!=null) {
            buffer.append(" ");
            buffer.append("class");
            buffer.append("=\"");
            buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getClassValue())));
            buffer.append("\"");
        }
        buffer.append(">");
        dt_.makeTextElement(buffer);
        int size=sizeDd();
        for(int i=0;i<size;i++) {
            Dd value=getDd(i);
            value.makeTextElement(buffer);
        }
        buffer.append("</dl>");
    }

    /**
     * Same output as the StringBuffer overload; IOExceptions from the Writer propagate to the
     * caller.
     */
    public void makeTextElement(Writer buffer) throws java.io.IOException {
        buffer.write("<dl");
        if(classValue_!=null) {
            buffer.write(" ");
            buffer.write("class");
            buffer.write("=\"");
            buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getClassValue())));
            buffer.write("\"");
        }
        buffer.write(">");
        dt_.makeTextElement(buffer);
        int size=sizeDd();
        for(int i=0;i<size;i++) {
            Dd value=getDd(i);
            value.makeTextElement(buffer);
        }
        buffer.write("</dl>");
    }

    /**
     * PrintWriter swallows write errors, so callers have to check the writer for failures.
     */
    public void makeTextElement(PrintWriter buffer) {
        buffer.print("<dl");
        if(classValue_!=null) {
            buffer.print(" ");
            buffer.print("class");
            buffer.print("=\"");
            buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getClassValue())));
            buffer.print("\"");
        }
        buffer.print(">");
        dt_.makeTextElement(buffer);
        int size=sizeDd();
        for(int i=0;i<size;i++) {
            Dd value=getDd(i);
            value.makeTextElement(buffer);
        }
        buffer.print("</dl>");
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

    public void setClassValueByString(String string) {
        setClassValue(string);
    }

    /**
     * Returns the default Object form if text generation throws, for example when no Dt has been
     * set.
     */
    public String toString() {
        try {
            return makeTextDocument();
        }
        catch(Exception e) {
        }
        return super.toString();
    }

    /**
     * Accepts a dl with or without a class attribute, then exactly one Dt, then zero or more Dd,
     * and no other children.
     */
    public static boolean isMatch(Element element) {
        // Unlike Div, a missing class attribute does not fail here, because the result of
        // hasAttributeHungry is only recorded. A dl with a matching Dt and no Dd children still
        // matches.
        if(!URelaxer.isTargetElement(element,"dl")) {
            return false;
        }
        RStack target=new RStack(element);
        boolean matched=false;
        if(URelaxer.hasAttributeHungry(target,"class")){
            matched=true;
        }
        if(Dt.isMatchHungry(target)==false) {
            return false;
        }
        else {
            matched=true;
        }
        // Consumes every following Dd so the emptiness test sees only the unmatched children.
        while(Dd.isMatchHungry(target)) {
            matched=true;
        }
        // Any child left after the Dt and Dd entries makes the whole dl fail.
        if(target.isEmptyElement()==false) {
            return false;
        }
        return true;
    }

    /**
     * Peeks only, so the stack is unchanged whatever the result; Div's init can therefore test
     * first and let the constructor pop.
     */
    public static boolean isMatch(RStack stack) {
        Element element=stack.peekElement();
        if(element==null) {
            return false;
        }
        return isMatch(element);
    }

    /**
     * Pops the element only on a match, which lets Div.isMatch consume repeated dl children.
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
