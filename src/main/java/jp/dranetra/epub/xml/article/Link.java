/*
 * Binds a link element with href, rel and type attributes and no child content. It converts
 * between that form, a DOM tree and serialized text. Every parsing entry point reaches
 * UJAXP.getDocument, then setup(Document) and init, which copies the three attributes from the
 * root element. makeElement and the three makeTextElement overloads write only the attributes
 * whose fields are non-null. The static isMatch methods check an element's shape without building
 * an object.
 */
package jp.dranetra.epub.xml.article;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.net.URL;

import jp.dranetra.epub.xml.base.RStack;
import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.base.URelaxer;

import org.xml.sax.InputSource;

public class Link
  implements Serializable, Cloneable {
  /**
   * For each of these attribute fields, null drops the attribute from both DOM and text output,
   * while an empty string is still written.
   */
  private String                       href_;
  private String                       rel_;
  private String                       type_;

  /**
   * All three attributes start as empty strings, so default text output is <link href="" rel=""
   * type=""></link>.
   */
  public Link() {
    href_ = "";
    rel_ = "";
    type_ = "";
  }

  public Link(Link source) {
    setup(source);
  }

  public Link(RStack stack) {
    setup(stack);
  }

  public Link(org.w3c.dom.Document doc) {
    setup(doc.getDocumentElement());
  }

  public Link(org.w3c.dom.Element element) {
    setup(element);
  }


  // ファイルからの生成
  public Link(File file)
  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(file);
  }

  // ＵＲＬからの生成
  public Link(String uri)
  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(uri);
  }

  // ＵＲＬからの生成
  public Link(URL url)
  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(url);
  }


  // インプットストリームからの生成
  public Link(InputStream in)
  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(in);
  }


  // インプットソースからの生成
  public Link(InputSource is)
  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(is);
  }


  // リーダーからの生成
  public Link(Reader reader)
  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(reader);
  }


  // 初期化
  public void setup(Link source) {

    // Strings are shared by reference, which leaves the copy independent because strings are
    // immutable.
    setHref(source.getHref());

    setRel(source.getRel());

    setType(source.getType());

  }

  public void setup(org.w3c.dom.Document doc) {
    setup(doc.getDocumentElement());
  }

  public void setup(org.w3c.dom.Element element) {
    init(element);
  }

  public void setup(RStack stack) {
    // Pops rather than peeks, so the caller's stack advances past this element.
    init(stack.popElement());
  }


  private void init(org.w3c.dom.Element element) {
    // Unlike Html.init, no stack is built here, because only attributes are read.
    href_ = URelaxer.getAttributePropertyAsString(element, "href");

    rel_ = URelaxer.getAttributePropertyAsString(element, "rel");

    type_ = URelaxer.getAttributePropertyAsString(element, "type");

  }

  /**
   * Goes through the copy constructor, so the new Link holds the same three attribute strings.
   */
  public Object clone() {
    return new Link(this);
  }

  public void makeElement(org.w3c.dom.Node parent) {
    // A Document parent is used as it is, since getOwnerDocument returns null for a Document node.
    org.w3c.dom.Document doc = (parent instanceof org.w3c.dom.Document) ? (org.w3c.dom.Document) parent
        : parent.getOwnerDocument();
    org.w3c.dom.Element element = doc.createElement("link");

    if (href_ != null)
      URelaxer.setAttributePropertyByString(element, "href", href_);

    if (rel_ != null)
      URelaxer.setAttributePropertyByString(element, "rel", rel_);

    if (type_ != null)
      URelaxer.setAttributePropertyByString(element, "type", type_);


    // Attached to parent only after all attributes are set.
    parent.appendChild(element);
  }


  // ファイルからの生成
  public void setup(File file)
  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    // Converts the file to a URL and parses through the URL overload.
    setup(file.toURL());
  }


  // ＵＲＬからの生成
  public void setup(String uri)
  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(UJAXP.getDocument(uri, 0));
  }


  // ＵＲＬからの生成
  public void setup(URL url)
  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(UJAXP.getDocument(url, 0));
  }


  // インプットストリームからの生成
  public void setup(InputStream in)
  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(UJAXP.getDocument(in, 0));
  }


  // インプットソースからの生成
  public void setup(InputSource is)
  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(UJAXP.getDocument(is, 0));
  }


  // リーダーからの生成
  public void setup(Reader reader)
  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(UJAXP.getDocument(reader, 0));
  }

  public org.w3c.dom.Document makeDocument()
  throws javax.xml.parsers.ParserConfigurationException {
    // The link element becomes the root of this new document.
    org.w3c.dom.Document doc = UJAXP.makeDocument();
    makeElement(doc);
    return doc;
  }


  public final String getHref() {
    return href_;
  }

  public final void setHref(String href) {
    this.href_ = href;
  }

  public final String getRel() {
    return rel_;
  }

  public final void setRel(String rel) {
    this.rel_ = rel;
  }

  public final String getType() {
    return type_;
  }

  public final void setType(String type) {
    this.type_ = type;
  }

  /**
   * Returns only the link element's text, with no XML declaration, unlike Html.makeTextDocument.
   */
  public String makeTextDocument() {
    StringBuffer buffer = new StringBuffer();
    makeTextElement(buffer);
    return new String(buffer);
  }

  public void makeTextElement(StringBuffer buffer) {

    buffer.append("<link");

    // Example: href_ = "a.css", rel_ = "stylesheet" and type_ = null give <link href="a.css"
    // rel="stylesheet"></link>. Values are escaped for double-quoted attributes.
    if (href_ != null) {
      buffer.append(" href=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getHref())));
      buffer.append("\"");
    }

    if (rel_ != null) {
      buffer.append(" rel=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getRel())));
      buffer.append("\"");
    }

    if (type_ != null) {
      buffer.append(" type=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getType())));
      buffer.append("\"");
    }

    buffer.append(">");
    // An explicit closing tag is written rather than a self-closing form.
    buffer.append("</link>");
  }

  /**
   * Same markup as the StringBuffer overload; an IOException from the writer propagates to the
   * caller.
   */
  public void makeTextElement(java.io.Writer buffer)
  throws java.io.IOException {

    buffer.write("<link");

    if (href_ != null) {
      buffer.write(" href=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getHref())));
      buffer.write("\"");
    }

    if (rel_ != null) {
      buffer.write(" rel=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getRel())));
      buffer.write("\"");
    }

    if (type_ != null) {
      buffer.write(" type=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getType())));
      buffer.write("\"");
    }

    buffer.write(">");
    buffer.write("</link>");
  }

  /**
   * Same markup for a PrintWriter, which records errors instead of throwing, so no IOException is
   * declared.
   */
  public void makeTextElement(java.io.PrintWriter buffer) {

    buffer.print("<link");

    if (href_ != null) {
      buffer.print(" href=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getHref())));
      buffer.print("\"");
    }

    if (rel_ != null) {
      buffer.print(" rel=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getRel())));
      buffer.print("\"");
    }

    if (type_ != null) {
      buffer.print(" type=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getType())));
      buffer.print("\"");
    }

    buffer.print(">");
    buffer.print("</link>");
  }

  /**
   * Writes nothing; the link's attributes are emitted by makeTextElement.
   */
  public void makeTextAttribute(StringBuffer buffer) {

  }

  public void makeTextAttribute(java.io.Writer buffer)
  throws java.io.IOException {

  }

  public void makeTextAttribute(java.io.PrintWriter buffer) {

  }

  public String getHrefAsString() {
    return URelaxer.getString(getHref());
  }

  public String getRelAsString() {
    return URelaxer.getString(getRel());
  }

  public String getTypeAsString() {
    return URelaxer.getString(getType());
  }

  public void setHrefByString(String string) {
    setHref(string);
  }

  public void setRelByString(String string) {
    setRel(string);
  }

  public void setTypeByString(String string) {
    setType(string);
  }

  public String toString() {
    try {
      // Falls back to Object.toString if building the text throws.
      return makeTextDocument();
    }
    catch (Exception e) {
      return super.toString();
    }
  }

  public static boolean isMatch(org.w3c.dom.Element element) {
    // The element name must be link before any further check runs.
    if (!URelaxer.isTargetElement(element, "link")) {
      return false;
    }
    // The three attribute checks run in order on this one stack. The element matches only if all
    // three pass and isEmptyElement then returns true.
    RStack target = new RStack(element);
    boolean matched = false;
    if (!URelaxer.hasAttributeHungry(target, "href")) {
      return false;
    }
    matched = true;
    if (!URelaxer.hasAttributeHungry(target, "rel")) {
      return false;
    }
    matched = true;
    if (!URelaxer.hasAttributeHungry(target, "type")) {
      return false;
    }
    matched = true;
    if (!target.isEmptyElement()) {
      return false;
    }
    return true;
  }

  public static boolean isMatch(RStack stack) {
    // Peeks only, so the stack is unchanged whatever the result; an empty stack yields false.
    org.w3c.dom.Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    return Link.isMatch(element);
  }

  public static boolean isMatchHungry(RStack stack) {
    org.w3c.dom.Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    // Pops the element only on a match, so a failed test leaves the stack as it was.
    if (Link.isMatch(element)) {
      stack.popElement();
    } 
    else {
      return false;
    }
    return true;
  }

}
