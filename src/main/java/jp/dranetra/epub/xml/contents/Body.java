/*
 * Represents a "body" element whose single child is a Div, and converts it between DOM, text and
 * object form. Reading builds an RStack from the body element and passes it to Div's constructor,
 * so the child is parsed by Div; writing creates the body wrapper and asks div_ to write itself
 * inside it. isMatch checks the structure first: the element must be a body, Div.isMatchHungry
 * must accept its content, and nothing may be left over.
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
 * Cloning uses the copy constructor, which copies the child through Div.clone instead of sharing
 * the reference.
 */
public class Body implements java.io.Serializable, Cloneable {


    //////////////////////////////////////////////////////////////////////
    //
    // Constructrors
    //


    public Body() {
    }
    
    public Body(Body source) {
        // Passes the work to setup(Body), so the copy's Div comes from Div.clone.
        setup(source);
    }

    public Body(RStack stack) {
        setup(stack);
    }

    public Body(Document doc) {
        setup(doc.getDocumentElement());
    }
    
    public Body(Element element) {
        setup(element);
    }

    public Body(File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup(file);
    }
    
    public Body(String uri)  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup(uri);
    }
    
    public Body(java.net.URL url)  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup(url);
    }
    
    public Body(java.io.InputStream in)  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup(in);
    }
    
    public Body(org.xml.sax.InputSource is)  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup(is);
    }
    
    public Body(java.io.Reader reader)  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup(reader);
    }

    //////////////////////////////////////////////////////////////////////
    //
    // Methods for Setup
    //

    public void setup(Body source) {
        // When the source has no Div, div_ keeps its current value, which is null for a newly
        // constructed Body.
        if (source.div_ != null) {
            setDiv((Div) source.getDiv().clone());
        }
    }

    public void setup(Document doc) {
        setup(doc.getDocumentElement());
    }
    
    public void setup(Element element) {
        init(element);
    }

    public void setup(RStack stack) {
        // Pops the body element from the caller's stack; its children are then read from a
        // separate stack built in init.
        init(stack.popElement());
    }

    private void init(Element element) {
        // Div reads its child from this new stack built from the body element, not from the
        // caller's stack.
        RStack stack = new RStack(element);

        // Replaces any earlier Div; what happens when no suitable child exists is decided inside
        // Div's constructor.
        setDiv(new Div(stack));
    }


    //////////////////////////////////////////////////////////////////////
    //
    // Clone
    //
    
    @Override
    public Object clone() {
        return new Body(this);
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
        org.w3c.dom.Element element = doc.createElement("body");

        // The child is written into the new body element before that element is attached to
        // parent; div_ must be non-null here or a NullPointerException is thrown.
        div_.makeElement(element);

        parent.appendChild(element);
    }

    public void setup(File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        setup(file.toURL());
    }

    public void setup(String uri) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
        // Every parse-based setup ends in setup(Document), so the parsed document's root element
        // is treated as the body.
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
        // The body element becomes the root of the newly made document.
        Document doc = UJAXP.makeDocument();
        makeElement(doc);
        return doc;
    }

    //////////////////////////////////////////////////////////////////////
    //
    // Methods for Property Get/Set
    //

    public final Div getDiv() {
        return div_;
    }

    public final void setDiv(Div div) {
        this.div_ = div;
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
     * Body has no attributes, so the opening tag is closed at once; the output is <body>, then the
     * Div's own markup, then </body>.
     */
    public void makeTextElement(java.lang.StringBuffer buffer) {
        buffer.append("<body");
        buffer.append(">");
        div_.makeTextElement(buffer);
        buffer.append("</body>");
    }
    
    /**
     * Produces the same text as the StringBuffer overload; the three overloads must stay in step.
     */
    public void makeTextElement(final java.io.Writer buffer) throws java.io.IOException {
        buffer.write("<body");
        buffer.write(">");
        div_.makeTextElement(buffer);
        buffer.write("</body>");
    }
    
    /**
     * PrintWriter does not throw, so errors here are visible only through checkError.
     */
    public void makeTextElement(final java.io.PrintWriter buffer) {
        buffer.print("<body");
        buffer.print(">");
        div_.makeTextElement(buffer);
        buffer.print("</body>");
    }

    /**
     * Body carries no attributes, so all three attribute writers are empty.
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
            // Any exception while building the text, including one thrown from div_, falls back to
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
        if (!URelaxer.isTargetElement(element, "body")) return false;
        RStack target = new RStack(element);
boolean $match$ = false;
// Uses the hungry form so that an accepted Div is taken off target, which lets the next check
// reject anything extra.
if (!Div.isMatchHungry(target)) { return false; }
$match$ = true;

        // Anything left after the Div, such as a second child, makes the match fail.
        if (!target.isEmptyElement()) return false;

        return true;
    }

    public static boolean isMatch(RStack stack) {
        // Only peeks, so the caller's stack is unchanged whichever way the match goes.
        Element element = stack.peekElement();
        if (element == null) return false;
        return isMatch(element);
    }

    public static boolean isMatchHungry(RStack stack) {
        Element element = stack.peekElement();
        if (element == null) return false;
        if (isMatch(element)) {
            // The body element is removed only on success; a failed match leaves the stack where
            // it was.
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

    private Div div_;

}
