/*
 * Maps an "a" element to a plain object: it holds two attribute values, class and href, and the
 * text of the single "span" child. Every way of loading it (File, URI, URL, InputStream,
 * InputSource, Reader, Document, Element or RStack) ends in init, which reads the attributes and
 * the span text from one element. Output goes two ways: makeElement/makeDocument build DOM nodes,
 * and the makeTextElement overloads write markup text. The static isMatch methods check whether an
 * element has exactly this shape, and ButtonDiv uses them to find its child.
 */
package jp.dranetra.epub.xml.article.button;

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

public class A implements Serializable, Cloneable {
  /**
   * attribute
   */
  private String classValue_;
  /**
   * Holds the href attribute. Like classValue_, a null value leaves the attribute out of both
   * makeElement and makeTextElement, while an empty string still writes it as href="".
   */
  private String href_;
  /**
   * span
   */
  private String span_;

  /**
   * All three fields start as "" rather than null. So a fresh instance writes class="" and href=""
   * and an empty span, instead of leaving the attributes out.
   */
  public A() {
    super();
    classValue_ = "";
    href_ = "";
    span_ = "";
  }

  public A(final Document doc) {
    super();
    this.setup(doc);
  }

  public A(final Element element) {
    super();
    this.setup(element);
  }

  public A(final RStack stack) {
    super();
    this.setup(stack);
  }

  public A(final File file) throws IOException, SAXException, ParserConfigurationException {
    super();
    this.setup(file);
  }

  public A(final String uri) throws IOException, SAXException, ParserConfigurationException {
    super();
    this.setup(uri);
  }

  public A(final URL url) throws IOException, SAXException, ParserConfigurationException {
    super();
    this.setup(url);
  }

  public A(final InputStream in) throws IOException, SAXException, ParserConfigurationException {
    super();
    this.setup(in);
  }

  public A(final InputSource is) throws IOException, SAXException, ParserConfigurationException {
    super();
    this.setup(is);
  }

  public A(final Reader reader) throws IOException, SAXException, ParserConfigurationException {
    super();
    this.setup(reader);
  }

  /**
   * Strings are immutable, so copying the three references through setup(A) is enough for an
   * independent copy.
   */
  public A(final A source) {
    super();
    this.setup(source);
  }

  public void setup(final A source) {
    setClassValue(source.getClassValue());
    setHref(source.getHref());
    setSpan(source.getSpan());
  }

  public void setup(final Document doc) {
    this.setup(doc.getDocumentElement());
  }

  public void setup(final Element element) {
    this.init(element);
  }

  /**
   * Pops an element off the caller's stack before parsing it, so the caller's stack moves past
   * this element; ButtonDiv.init depends on this to take its child.
   */
  public void setup(final RStack stack) {
    this.init(stack.popElement());
  }

  /**
   * Does not check the element's name; isMatch is the check for that. The attributes are read from
   * the element itself. The span text comes from the first element popped off a new RStack built
   * over this element, so the caller's stack is not touched.
   */
  private void init(final Element element) {
    final RStack stack = new RStack(element);
    /**
     * get attribute, classValue_
     */
    classValue_ = URelaxer.getAttributePropertyAsString(element, "class");
    /**
     * get attribute, href_
     */
    href_ = URelaxer.getAttributePropertyAsString(element, "href");
    /**
     * get string property, span_
     */
    span_ = URelaxer.getElementPropertyAsString(stack.popElement());
  }

  /**
   * Builds the copy with the copy constructor instead of Object.clone, so no
   * CloneNotSupportedException can arise.
   */
  @Override
  public Object clone() {
    return new A(this);
  }

  /**
   * When parent is itself a Document, it is used directly, because a DOM Document's
   * getOwnerDocument returns null. The new element is appended only after its attributes and span
   * are in place.
   */
  public void makeElement(final Node parent) {
    Document doc;
    if (parent instanceof Document) {
      doc = (Document) parent;
    } else {
      doc = parent.getOwnerDocument();
    }
    final Element element = doc.createElement("a");

    if (classValue_ != null) {
      URelaxer.setAttributePropertyByString(element, "class", classValue_);
    }
    if (href_ != null) {
      URelaxer.setAttributePropertyByString(element, "href", href_);
    }
    // Unlike the two attributes, the span is passed on whether or not span_ is null.
    URelaxer.setElementPropertyByString(element, "span", span_);
    parent.appendChild(element);
  }

  public void setup(final File file) throws IOException, SAXException, ParserConfigurationException {
    // A File is turned into a URL and then follows the same path as setup(URL).
    this.setup(file.toURL());
  }

  public void setup(final String uri) throws IOException, SAXException, ParserConfigurationException {
    // Parses the source into a Document, then setup(Document) takes its root element into init.
    this.setup(UJAXP.getDocument(uri, 0));
  }

  public void setup(final URL url) throws IOException, SAXException, ParserConfigurationException {
    this.setup(UJAXP.getDocument(url, 0));
  }

  public void setup(final InputStream in) throws IOException, SAXException, ParserConfigurationException {
    this.setup(UJAXP.getDocument(in, 0));
  }

  public void setup(final InputSource is) throws IOException, SAXException, ParserConfigurationException {
    this.setup(UJAXP.getDocument(is, 0));
  }

  public void setup(final Reader reader) throws IOException, SAXException, ParserConfigurationException {
    this.setup(UJAXP.getDocument(reader, 0));
  }

  /**
   * Returns a new document whose root element is this "a".
   */
  public Document makeDocument() throws ParserConfigurationException {
    final Document doc = UJAXP.makeDocument();
    this.makeElement(doc);
    return doc;
  }

  /**
   * getClassValue_
   */
  public final String getClassValue() {
    return classValue_;
  }

  /**
   * setClassValue_
   */
  public final void setClassValue(final String classValue) {
    classValue_ = classValue;
  }

  /**
   * getHref_
   */
  public final String getHref() {
    return href_;
  }

  /**
   * setHref_
   */
  public final void setHref(final String href) {
    href_ = href;
  }

  /**
   * getSpan_
   */
  public final String getSpan() {
    return span_;
  }

  /**
   * setSpan_
   */
  public final void setSpan(final String span) {
    span_ = span;
  }

  public String makeTextDocument() {
    // Only the element is written into the buffer; no XML declaration is added in front of it.
    final StringBuffer buffer = new StringBuffer();
    this.makeTextElement(buffer);
    return new String(buffer);
  }

  public void makeTextElement(final StringBuffer buffer) {
    // Example: class "btn", href "x.html" and span "Go" give <a class="btn"
    // href="x.html"><span>Go</span></a>. Attribute values go through escapeAttrQuot and the span
    // text through escapeCharData.
    buffer.append("<" + "a");
    if (classValue_ != null) {
      buffer.append(" " + "class" + "=" + "\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(this.getClassValue())));
      buffer.append("\"");
    }
    if (href_ != null) {
      buffer.append(" " + "href" + "=" + "\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(this.getHref())));
      buffer.append("\"");
    }
    buffer.append(">");
    /**
     * field, span
     */
    buffer.append("<" + "span" + ">");
    buffer.append(URelaxer.escapeCharData(URelaxer.getString(this.getSpan())));
    buffer.append("</" + "span" + ">");

    buffer.append("</" + "a" + ">");
  }

  /**
   * Writes the same markup as the StringBuffer version and passes any IOException from the writer
   * up to the caller.
   */
  public void makeTextElement(final Writer buffer) throws IOException {
    buffer.write("<" + "a");
    if (classValue_ != null) {
      buffer.write(" " + "class" + "=" + "\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(this.getClassValue())));
      buffer.write("\"");
    }
    if (href_ != null) {
      buffer.write(" " + "href" + "=" + "\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(this.getHref())));
      buffer.write("\"");
    }
    buffer.write(">");
    /**
     * field, span
     */
    buffer.write("<" + "span" + ">");
    buffer.write(URelaxer.escapeCharData(URelaxer.getString(this.getSpan())));
    buffer.write("</" + "span" + ">");

    buffer.write("</" + "a" + ">");
  }

  /**
   * Same markup again; no IOException is declared, because PrintWriter methods do not throw it and
   * record errors for checkError instead.
   */
  public void makeTextElement(final PrintWriter buffer) {
    buffer.print("<" + "a");
    if (classValue_ != null) {
      buffer.print(" " + "class" + "=" + "\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(this.getClassValue())));
      buffer.print("\"");
    }
    if (href_ != null) {
      buffer.print(" " + "href" + "=" + "\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(this.getHref())));
      buffer.print("\"");
    }
    buffer.print(">");
    /**
     * field, span
     */
    buffer.print("<" + "span" + ">");
    buffer.print(URelaxer.escapeCharData(URelaxer.getString(this.getSpan())));
    buffer.print("</" + "span" + ">");

    buffer.print("</" + "a" + ">");
  }

  public void makeTextAttribute(final StringBuffer buffer) {
  }

  public void makeTextAttribute(final Writer buffer) throws IOException {
  }

  public void makeTextAttribute(final PrintWriter buffer) {
  }

  public String getClassValueAsString() {
    return URelaxer.getString(this.getClassValue());
  }

  public String getHrefAsString() {
    return URelaxer.getString(this.getHref());
  }

  public String getSpanAsString() {
    return URelaxer.getString(this.getSpan());
  }

  public void setClassValueByString(final String string) {
    this.setClassValue(string);
  }

  public void setHrefByString(final String string) {
    this.setHref(string);
  }

  public void setSpanByString(final String string) {
    this.setSpan(string);
  }

  @Override
  public String toString() {
    // If building the markup throws anything, falls back to Object.toString so that toString
    // itself does not throw.
    try {
      return this.makeTextDocument();
    } catch (final Exception ex) {
      return super.toString();
    }
  }

  /**
   * Requires the name "a", then both class and href, then a first child element named span, and
   * then that target is empty afterwards. The checks work on target, a new stack over the element,
   * so what they take from it leaves any caller's stack unchanged. An element with anything extra
   * after the span fails the final check.
   */
  static public boolean isMatch(final Element element) {
    if (URelaxer.isTargetElement(element, "a") == false) {
      return false;
    }
    final RStack target = new RStack(element);
    boolean $match$ = false;
    /**
     * must, class
     */
    if (URelaxer.hasAttributeHungry(target, "class") == false) {
      return false;
    }
    $match$ = true;
    /**
     * must, href
     */
    if (URelaxer.hasAttributeHungry(target, "href") == false) {
      return false;
    }
    $match$ = true;
    Element child = null;
    /**
     * must, span
     */
    child = target.popElement();
    // No child element at all means the required span is missing.
    if (child == null) {
      return false;
    }
    if (URelaxer.isTargetElement(child, "span") == false) {
      return false;
    }
    $match$ = true;

    if (target.isEmptyElement() == false) {
      return false;
    }
    return true;
  }

  /**
   * Only peeks, so the stack is left the same whether or not the element matches.
   */
  static public boolean isMatch(final RStack stack) {
    final Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    return A.isMatch(element);
  }

  /**
   * Pops only on a match; after a failure the stack is unchanged, so the caller can test another
   * pattern at the same position.
   */
  static public boolean isMatchHungry(final RStack stack) {
    final Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    if (A.isMatch(element)) {
      stack.popElement();
      return true;
    } else {
      return false;
    }
  }
}
