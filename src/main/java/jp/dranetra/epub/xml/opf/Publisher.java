/*
 * Holds the text content of a publisher element in a single string field and converts it to and
 * from XML. Every input overload ends in init, which reads the element's text. makeElement writes
 * the text back as a DOM child, and the makeTextElement overloads write it as a dc:publisher text
 * fragment. The static isMatch methods test an element's name and content without building an
 * object, and isMatchHungry also consumes the element from an RStack.
 */
package jp.dranetra.epub.xml.opf;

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

public class Publisher implements Serializable, Cloneable {

  /**
   * Null after the default constructor. The text writers and getContentAsString pass it through
   * URelaxer.getString before using it.
   */
  private String content_;

  /**
   * Default constructor.
   */
  public Publisher() {
  }

  /**
   * Copy constructor.
   */
  public Publisher(Publisher source) {
    setup(source);
  }

  /**
   * Pops the top element from the stack before reading, so the caller's stack advances past it.
   */
  public Publisher(RStack stack) {
    setup(stack);
  }

  public Publisher(Document doc) {
    setup(doc.getDocumentElement());
  }

  public Publisher(Element element) {
    setup(element);
  }

  public Publisher(File file) throws IOException, SAXException, ParserConfigurationException {
    setup(file);
  }

  public Publisher(String uri) throws IOException, SAXException, ParserConfigurationException {
    setup(uri);
  }
    
  public Publisher(URL url) throws IOException, SAXException, ParserConfigurationException {
    setup(url);
  }
    
  public Publisher(InputStream in) throws IOException, SAXException, ParserConfigurationException {
    setup(in);
  }
    
  public Publisher(InputSource is) throws IOException, SAXException, ParserConfigurationException {
    setup(is);
  }
    
  public Publisher(Reader reader) throws IOException, SAXException, ParserConfigurationException {
    setup(reader);
  }
    
  /**
   * Copy method.
   */
  public void setup(Publisher source) {
    // Shares the string reference, which is independent in practice because strings are immutable.
    setContent(source.getContent());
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
    // The element's text is the whole state. Neither the element's name nor its attributes are
    // checked here, so any element is accepted; call isMatch first to validate it.
    content_ = URelaxer.getElementPropertyAsString(element);
  }
     
  /**
   * @return New clone object.
   */
  public Object clone() {
    return new Publisher(this);
  }

  public void makeElement(Node parent) {
    Document doc;
    // A Document is used directly, because getOwnerDocument returns null for it. Any other node
    // supplies its owner document.
    if(parent instanceof Document) {
      doc = (Document)parent;
    }
    else {
      doc = parent.getOwnerDocument();
    }
    // DOM output uses the unprefixed name publisher, while the text writers emit dc:publisher.
    Element element = doc.createElement("publisher");
    URelaxer.setElementPropertyByString(element, content_);
    parent.appendChild(element);
  }

  public void setup(File file) throws IOException, SAXException, ParserConfigurationException {
    // Converts the file to a URL and reuses the URL overload.
    setup(file.toURL());
  }

  public void setup(String uri) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(uri, 0));
  }
    
  public void setup(URL url) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(url, 0));
  }
    
  public void setup(InputStream in) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(in, 0));
  }
    
  public void setup(InputSource is) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(is, 0));
  }
    
  public void setup(Reader reader) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(reader, 0));
  }

  public Document makeDocument() throws ParserConfigurationException {
    Document doc = UJAXP.makeDocument();
    makeElement(doc);
    return doc;
  }
    
  public final String getContent() {
    return content_;
  }

  public final void setContent(String content) {
    content_ = content;
  }

  public String makeTextDocument() {
    StringBuffer buffer = new StringBuffer();
    makeTextElement(buffer);
    return new String(buffer);
  }

  public void makeTextElement(StringBuffer buffer) {
    // Writes neither an XML declaration nor a namespace declaration, so the fragment depends on
    // the enclosing output to bind the dc prefix.
    buffer.append("<dc:publisher");
    buffer.append(">");
    // The stored string stays raw, and escaping as character data happens only on output.
    buffer.append(URelaxer.escapeCharData(URelaxer.getString(getContent())));
    buffer.append("</dc:publisher>");
  }

  public void makeTextElement(Writer buffer) throws IOException {
    buffer.write("<dc:publisher");
    buffer.write(">");
    buffer.write(URelaxer.escapeCharData(URelaxer.getString(getContent())));
    buffer.write("</dc:publisher>");
  }

  public void makeTextElement(PrintWriter buffer) {
    buffer.print("<dc:publisher");
    buffer.print(">");
    buffer.print(URelaxer.escapeCharData(URelaxer.getString(getContent())));
    buffer.print("</dc:publisher>");
  }

  public void makeTextAttribute(StringBuffer buffer) {
  }

  public void makeTextAttribute(Writer buffer) throws IOException {
  }

  public void makeTextAttribute(PrintWriter buffer) {
  }

  public String getContentAsString() {
    return URelaxer.getString(getContent());
  }

  public void setContentByString(String string) {
    setContent(string);
  }


  public String toString() {
    // Any exception while building the text falls back to Object's identity string.
    try {
      return makeTextDocument();
    }
    catch (Exception e) {
      return super.toString();
    }
  }

  /**
   * Accepts only a publisher element for which a new RStack over it reports empty, which matches
   * init reading nothing but text.
   */
  public static boolean isMatch(Element element) {
    if (!URelaxer.isTargetElement(element, "publisher"))
      return false;
    RStack target = new RStack(element);
    if (target.isEmptyElement())
      {}
    else {
      return false;
    }
    return true;
  }

  public static boolean isMatch(RStack stack) {
    Element element = stack.peekElement();
    if (element == null) return false;
    return isMatch(element);
  }

  /**
   * Pops only when the match succeeds, so a failed test leaves the stack in place.
   */
  public static boolean isMatchHungry(RStack stack) {
    Element element = stack.peekElement();
    if (element == null) return false;
    if (isMatch(element)) {
      stack.popElement();
      return true;
    }
    else {
      return false;
    }
  }


}
