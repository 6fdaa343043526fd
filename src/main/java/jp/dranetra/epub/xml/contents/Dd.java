/*
 * Represents a "dd" element holding one A child, a link with text and an href, and converts it
 * between DOM, text and object form. init passes an RStack built from the dd element to A's RStack
 * constructor, which pops the first element and reads its text and href. Output wraps the A's own
 * output in dd tags. isMatch confirms the name, lets A.isMatchHungry take the child and requires
 * nothing to remain, so a caller can check a dd before constructing one from the same stack.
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
 * Cloning uses the copy constructor, which gives the copy its own A.
 */
public class Dd implements java.io.Serializable, Cloneable {


    //////////////////////////////////////////////////////////////////////
    //
    // Constructrors
    //


    public Dd() {
    }
    
    public Dd(Dd source) {
        // Goes through setup(Dd), which clones the A rather than sharing it.
        setup(source);
    }

    public Dd(RStack stack) {
        setup(stack);
    }

    public Dd(Document doc) {
        setup(doc.getDocumentElement());
    }
    
    public Dd(Element element) {
        setup(element);
    }

    public Dd(File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup(file);
    }
    
    public Dd(String uri)  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup(uri);
    }
    
    public Dd(java.net.URL url)  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup(url);
    }
    
    public Dd(java.io.InputStream in)  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup(in);
    }
    
    public Dd(org.xml.sax.InputSource is)  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup(is);
    }
    
    public Dd(java.io.Reader reader)  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup(reader);
    }

    //////////////////////////////////////////////////////////////////////
    //
    // Methods for Setup
    //

    public void setup(Dd source) {
        // When the source has no A, a_ keeps its current value, which is null for a newly
        // constructed Dd.
        if (source.a_ != null) {
            // A.clone returns new A(source), which copies the content and href strings, so a later
            // setHref on one Dd's link leaves the other unchanged.
            setA((A) source.getA().clone());
        }
    }

    public void setup(Document doc) {
        setup(doc.getDocumentElement());
    }
    
    public void setup(Element element) {
        init(element);
    }

    public void setup(RStack stack) {
        // Pops the dd element from the caller's stack; the child is read from a separate stack
        // built in init.
        init(stack.popElement());
    }

    private void init(Element element) {
        RStack stack = new RStack(element);

        // A(RStack) pops the first element from this stack without checking its name, so whatever
        // element comes first inside the dd becomes the link; the name check happens only in
        // isMatch.
        setA(new A(stack));
    }


    //////////////////////////////////////////////////////////////////////
    //
    // Clone
    //
    
    @Override
    public Object clone() {
        return new Dd(this);
    }

    //////////////////////////////////////////////////////////////////////
    //
    // Methods for Make Element
    //

    public void makeElement(Node parent) {
        Document doc;

        if (parent instanceof Document) {
            doc = (Document) parent;
        } else {
            doc = parent.getOwnerDocument();
        }
        org.w3c.dom.Element element = doc.createElement("dd");

        // a_ must be non-null here; the A appends its "a" element under the new dd before the dd
        // is attached to parent.
        a_.makeElement(element);

        parent.appendChild(element);
    }

    public void setup(File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup(file.toURL());
    }

    public void setup(String uri) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        // Parsing is done by UJAXP, and the root of the parsed document is treated as the dd
        // element.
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
        // The dd element becomes the root of the newly made document.
        Document doc = UJAXP.makeDocument();
        makeElement(doc);
        return doc;
    }

    //////////////////////////////////////////////////////////////////////
    //
    // Methods for Property Get/Set
    //

    public final A getA() {
        return a_;
    }

    public final void setA(A a) {
        this.a_ = a;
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
     * For an A with href "p.xhtml" and content "Next", the output is <dd><a
     * href="p.xhtml">Next</a></dd>, provided the escaping leaves those characters unchanged.
     */
    public void makeTextElement(java.lang.StringBuffer buffer) {
        buffer.append("<dd");
        buffer.append(">");
        a_.makeTextElement(buffer);
        buffer.append("</dd>");
    }
    
    /**
     * Produces the same text as the StringBuffer overload; IOException from the Writer propagates,
     * including one raised while the A is written.
     */
    public void makeTextElement(final java.io.Writer buffer) throws java.io.IOException {
        buffer.write("<dd");
        buffer.write(">");
        a_.makeTextElement(buffer);
        buffer.write("</dd>");
    }
    
    public void makeTextElement(final java.io.PrintWriter buffer) {
        buffer.print("<dd");
        buffer.print(">");
        a_.makeTextElement(buffer);
        buffer.print("</dd>");
    }

    /**
     * Dd carries no attributes, so all three attribute writers are empty.
     */
    public void makeTextAttribute(StringBuffer buffer) {
    }

    public void makeTextAttribute(final Writer buffer) throws IOException {
    }

    public void makeTextAttribute(final PrintWriter buffer) {
    }


    //////////////////////////////////////////////////////////////////////
    //
    // Methods for Object
    //

    @Override
    public java.lang.String toString() {
        try {
            // Any exception while building the text, including one thrown from a_, falls back to
            // Object's default string.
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
        if (!URelaxer.isTargetElement(element, "dd")) return false;
        RStack target = new RStack(element);
boolean $match$ = false;
// Uses the hungry form so that a matched A is popped from target; A's own check requires that
// child to carry an href.
if (!A.isMatchHungry(target)) { return false; }
$match$ = true;

        // Anything left after the A, such as a second link, makes the match fail.
        if (!target.isEmptyElement()) return false;

        return true;
    }

    public static boolean isMatch(RStack stack) {
        // Only peeks, so the stack is unchanged whichever way the match goes.
        Element element = stack.peekElement();
        if (element == null) return false;
        return isMatch(element);
    }

    public static boolean isMatchHungry(RStack stack) {
        Element element = stack.peekElement();
        if (element == null) return false;
        if (isMatch(element)) {
            // The dd element is removed only on success, so a failed match leaves the stack for
            // the caller to try another alternative.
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

    private A a_;

}
