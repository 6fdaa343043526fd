/*
 * Maps a "div" element to an object: the div carries an id attribute and holds exactly one A as
 * its child. init reads the id, then passes a stack over the div's children to A, which pops the
 * "a" element from it. Output writes the div and calls the A's matching method for the inner part,
 * with makeElement nesting the A's DOM element and makeTextElement its markup. isMatch checks for
 * the id, uses A.isMatchHungry to take the child, and then requires nothing to remain.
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

public class ButtonDiv implements Serializable, Cloneable {
  /**
   * attribute
   */
  private String id_;
  /**
   * Holds the nested link. The default constructor leaves it null. makeElement and makeTextElement
   * call it directly, so it must be set before output.
   */
  private A a_;

  public ButtonDiv() {
    super();
    id_ = "";
  }

  public ButtonDiv(final Document doc) {
    super();
    this.setup(doc);
  }

  public ButtonDiv(final Element element) {
    super();
    this.setup(element);
  }

  public ButtonDiv(final RStack stack) {
    super();
    this.setup(stack);
  }

  public ButtonDiv(final File file) throws IOException, SAXException, ParserConfigurationException {
    super();
    this.setup(file);
  }

  public ButtonDiv(final String uri) throws IOException, SAXException, ParserConfigurationException {
    super();
    this.setup(uri);
  }

  public ButtonDiv(final URL url) throws IOException, SAXException, ParserConfigurationException {
    super();
    this.setup(url);
  }

  public ButtonDiv(final InputStream in) throws IOException, SAXException, ParserConfigurationException {
    super();
    this.setup(in);
  }

  public ButtonDiv(final InputSource is) throws IOException, SAXException, ParserConfigurationException {
    super();
    this.setup(is);
  }

  public ButtonDiv(final Reader reader) throws IOException, SAXException, ParserConfigurationException {
    super();
    this.setup(reader);
  }

  public ButtonDiv(final ButtonDiv source) {
    super();
    this.setup(source);
  }

  /**
   * Makes a deep copy: the A is cloned, so changing the copy's A through its setters does not
   * affect the source. A null A is left as it is in the target.
   */
  public void setup(final ButtonDiv source) {
    setId(source.getId());
    if (source.a_ != null) {
      setA((A) source.getA().clone());
    }
  }

  public void setup(final Document doc) {
    this.setup(doc.getDocumentElement());
  }

  public void setup(final Element element) {
    this.init(element);
  }

  public void setup(final RStack stack) {
    this.init(stack.popElement());
  }

  /**
   * Reads the id straight from the element. The A constructor pops the first element off the new
   * stack, so the first child element of the div becomes the link.
   */
  private void init(final Element element) {
    final RStack stack = new RStack(element);
    /**
     * get attribute, id_
     */
    id_ = URelaxer.getAttributePropertyAsString(element, "id");
    /**
     * get element, a_
     */
    setA(new A(stack));
  }

  @Override
  public Object clone() {
    return new ButtonDiv(this);
  }

  /**
   * The A's element is added inside the div before the div is appended to parent, so the nesting
   * comes out as div > a.
   */
  public void makeElement(final Node parent) {
    Document doc;
    if (parent instanceof Document) {
      doc = (Document) parent;
    } else {
      doc = parent.getOwnerDocument();
    }
    final Element element = doc.createElement("div");

    if (id_ != null) {
      URelaxer.setAttributePropertyByString(element, "id", id_);
    }
    a_.makeElement(element);
    parent.appendChild(element);
  }

  public void setup(final File file) throws IOException, SAXException, ParserConfigurationException {
    // A File is turned into a URL and then follows the same path as setup(URL).
    this.setup(file.toURL());
  }

  public void setup(final String uri) throws IOException, SAXException, ParserConfigurationException {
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
   * Returns a new document with this div as its root element.
   */
  public Document makeDocument() throws ParserConfigurationException {
    final Document doc = UJAXP.makeDocument();
    this.makeElement(doc);
    return doc;
  }

  /**
   * getId_
   */
  public final String getId() {
    return id_;
  }

  /**
   * setId_
   */
  public final void setId(final String id) {
    id_ = id;
  }

  /**
   * getA_
   */
  public final A getA() {
    return a_;
  }

  /**
   * setA_
   */
  public final void setA(final A a) {
    a_ = a;
  }

  public String makeTextDocument() {
    final StringBuffer buffer = new StringBuffer();
    this.makeTextElement(buffer);
    return new String(buffer);
  }

  public void makeTextElement(final StringBuffer buffer) {
    // Example: id "next" around the A above gives <div id="next"><a class="btn"
    // href="x.html"><span>Go</span></a></div>.
    buffer.append("<" + "div");
    if (id_ != null) {
      buffer.append(" " + "id" + "=" + "\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(this.getId())));
      buffer.append("\"");
    }
    buffer.append(">");
    /**
     * field, a
     */
    a_.makeTextElement(buffer);
    buffer.append("</" + "div" + ">");
  }

  public void makeTextElement(final Writer buffer) throws IOException {
    buffer.write("<" + "div");
    if (id_ != null) {
      buffer.write(" " + "id" + "=" + "\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(this.getId())));
      buffer.write("\"");
    }
    buffer.write(">");
    /**
     * field, a
     */
    a_.makeTextElement(buffer);
    buffer.write("</" + "div" + ">");
  }

  public void makeTextElement(final PrintWriter buffer) {
    buffer.print("<" + "div");
    if (id_ != null) {
      buffer.print(" " + "id" + "=" + "\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(this.getId())));
      buffer.print("\"");
    }
    buffer.print(">");
    /**
     * field, a
     */
    a_.makeTextElement(buffer);
    buffer.print("</" + "div" + ">");
  }

  public void makeTextAttribute(final StringBuffer buffer) {
  }

  public void makeTextAttribute(final Writer buffer) throws IOException {
  }

  public void makeTextAttribute(final PrintWriter buffer) {
  }

  public String getIdAsString() {
    return URelaxer.getString(this.getId());
  }

  public void setIdByString(final String string) {
    this.setId(string);
  }

  /**
   * If building the markup throws anything, falls back to Object.toString.
   */
  @Override
  public String toString() {
    try {
      return this.makeTextDocument();
    } catch (final Exception ex) {
      return super.toString();
    }
  }

  /**
   * Order matters: the id check comes first, then A.isMatchHungry takes the child from target only
   * if the child fully matches. The final empty check then rejects a div with any further
   * children.
   */
  static public boolean isMatch(final Element element) {
    if (URelaxer.isTargetElement(element, "div") == false) {
      return false;
    }
    final RStack target = new RStack(element);
    boolean $match$ = false;
    /**
     * must, id
     */
    if (URelaxer.hasAttributeHungry(target, "id") == false) {
      return false;
    }
    $match$ = true;
    /**
     * must, a
     */
    if (A.isMatchHungry(target) == false) {
      return false;
    }
    $match$ = true;

    if (target.isEmptyElement() == false) {
      return false;
    }
    return true;
  }

  /**
   * Only peeks; the stack is not changed.
   */
  static public boolean isMatch(final RStack stack) {
    final Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    return ButtonDiv.isMatch(element);
  }

  /**
   * Pops the div only when it matches, leaving the stack as it was after a failure.
   */
  static public boolean isMatchHungry(final RStack stack) {
    final Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    if (ButtonDiv.isMatch(element)) {
      stack.popElement();
      return true;
    } else {
      return false;
    }
  }
}
