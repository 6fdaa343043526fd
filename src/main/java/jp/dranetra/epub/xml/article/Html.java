/*
 * Binds an html element to Java fields: two language attributes plus one Head child and one Body
 * child. It converts between that form, a DOM tree and serialized text. Every parsing entry point
 * (file, URI, URL, stream, InputSource, Reader) goes through UJAXP.getDocument into
 * setup(Document), then setup(Element) and init, which reads the attributes and builds Head and
 * then Body from one shared RStack over the element. Output goes to DOM through makeElement, or to
 * text through three makeTextElement overloads that emit the same markup to different sinks. The
 * static isMatch methods test whether an element has this shape without building an object.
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

public class Html
  implements Serializable, Cloneable {
  /**
   * Value of the xml:lang attribute. Null leaves the attribute out of both DOM and text output,
   * while an empty string is still written.
   */
  private String                       lang1_;
  /**
   * Value of the plain lang attribute, with the same null-versus-empty rule as lang1_.
   */
  private String                       lang2_;

  /**
   * Both children must be non-null before makeElement or any makeTextElement call, since those
   * dereference them without a check; the no-argument constructor leaves them null.
   */
  private Head                         head_;
  private Body                         body_;

  /**
   * Both language attributes start as empty strings, so text output writes xml:lang="" and lang=""
   * unless they are changed or set to null.
   */
  public Html() {
    lang1_ = "";
    lang2_ = "";
  }

  public Html(Html source) {
    setup(source);
  }

  /**
   * Consumes the top element of the caller's stack through setup(RStack), so the stack is one
   * element shorter afterward.
   */
  public Html(RStack stack) {
    setup(stack);
  }

  /**
   * Reads from the document's root element.
   */
  public Html(org.w3c.dom.Document doc) {
    setup(doc.getDocumentElement());
  }

  public Html(org.w3c.dom.Element element) {
    setup(element);
  }


  // ファイルからの生成
  public Html(File file)
  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(file);
  }

  // ＵＲＬからの生成
  public Html(String uri)
  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(uri);
  }

  // ＵＲＬからの生成
  public Html(URL url)
  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(url);
  }


  // インプットストリームからの生成
  public Html(InputStream in)
  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(in);
  }


  // インプットソースからの生成
  public Html(InputSource is)
  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(is);
  }


  // リーダーからの生成
  public Html(Reader reader)
  throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(reader);
  }


  // 初期化
  public void setup(Html source) {

    // The language strings are shared by reference, which is enough because strings are immutable.
    // The children below are cloned instead, so the two objects share no mutable child. If the
    // source lacks a Head or Body, the one already held here is left as it is.
    setLang1(source.getLang1());

    setLang2(source.getLang2());

    // 子要素の生成 
    if (source.head_ != null) {
      // 子要素をクローンで設定
      setHead((Head) source.getHead().clone());
    }

    // 子要素の生成 
    if (source.body_ != null) {
      // 子要素をクローンで設定
      setBody((Body) source.getBody().clone());
    }

  }

  public void setup(org.w3c.dom.Document doc) {
    setup(doc.getDocumentElement());
  }

  public void setup(org.w3c.dom.Element element) {
    init(element);
  }

  /**
   * Pops rather than peeks, so the caller's stack advances past this element.
   */
  public void setup(RStack stack) {
    init(stack.popElement());
  }


  private void init(org.w3c.dom.Element element) {
    // A fresh stack over this element's content. Head and Body read from it in turn, so the order
    // of the two constructor calls below decides which part of the content each one sees.
    RStack stack = new RStack(element);

    // Attributes are read straight from the element, not from the stack.
    lang1_ = URelaxer.getAttributePropertyAsString(element, "xml:lang");

    lang2_ = URelaxer.getAttributePropertyAsString(element, "lang");

    // 子要素の生成 
    setHead(new Head(stack));

    // 子要素の生成 
    setBody(new Body(stack));
  }

  /**
   * Goes through the copy constructor, so the returned Html holds clones of Head and Body rather
   * than the same objects.
   */
  public Object clone() {
    return new Html(this);
  }

  public void makeElement(org.w3c.dom.Node parent) {
    // A Document parent is used directly because getOwnerDocument returns null for a Document
    // node; any other node supplies its owner document.
    org.w3c.dom.Document doc = (parent instanceof org.w3c.dom.Document) ? (org.w3c.dom.Document) parent
        : parent.getOwnerDocument();
    org.w3c.dom.Element element = doc.createElement("html");

    if (lang1_ != null)
      URelaxer.setAttributePropertyByString(element, "xml:lang", lang1_);

    if (lang2_ != null)
      URelaxer.setAttributePropertyByString(element, "lang", lang2_);

    // 子要素の生成 
    head_.makeElement(element);

    // 子要素の生成 
    body_.makeElement(element);

    // The element is attached only after both children are filled in, so if a child throws, no
    // partly built element is attached to parent.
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
    // The html element becomes the root of this new document through makeElement.
    org.w3c.dom.Document doc = UJAXP.makeDocument();
    makeElement(doc);
    return doc;
  }


  public final String getLang1() {
    return lang1_;
  }

  public final void setLang1(String lang1) {
    this.lang1_ = lang1;
  }

  public final String getLang2() {
    return lang2_;
  }

  public final void setLang2(String lang2) {
    this.lang2_ = lang2;
  }

  public final Head getHead() {
    return head_;
  }

  public final void setHead(Head head) {
    this.head_ = head;
  }

  public final Body getBody() {
    return body_;
  }

  public final void setBody(Body body) {
    this.body_ = body;
  }

  public String makeTextDocument() {
    StringBuffer buffer = new StringBuffer();
    makeTextElement(buffer);
    return new String(buffer);
  }

  public void makeTextElement(StringBuffer buffer) {

    // Text output always begins with an XML declaration and the XHTML 1.1 DOCTYPE, so the result
    // is a whole document rather than a fragment to embed.
    buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

    buffer.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">");

    buffer.append("<html");
    // Only text output declares the XHTML namespace; makeElement uses createElement with no
    // namespace.
    buffer.append(" xmlns=\"http://www.w3.org/1999/xhtml\"");

    // Example: lang1_ = "ja" and lang2_ = null give an opening tag ending in xml:lang="ja">, with
    // no lang attribute at all. Values pass through escapeAttrQuot because they sit inside double
    // quotes.
    if (lang1_ != null) {
      buffer.append(" xml:lang=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getLang1())));
      buffer.append("\"");
    }

    if (lang2_ != null) {
      buffer.append(" lang=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getLang2())));
      buffer.append("\"");
    }

    buffer.append(">");
    // Children write their own markup between the opening and closing tags, Head first.
    head_.makeTextElement(buffer);
    body_.makeTextElement(buffer);
    buffer.append("</html>");
  }

  /**
   * Same markup as the StringBuffer overload, written to a Writer; an IOException from the writer
   * propagates to the caller.
   */
  public void makeTextElement(java.io.Writer buffer)
  throws java.io.IOException {

    buffer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

    buffer.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">");

    buffer.write("<html");
    buffer.write(" xmlns=\"http://www.w3.org/1999/xhtml\"");

    if (lang1_ != null) {
      buffer.write(" xml:lang=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getLang1())));
      buffer.write("\"");
    }

    if (lang2_ != null) {
      buffer.write(" lang=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getLang2())));
      buffer.write("\"");
    }

    buffer.write(">");
    head_.makeTextElement(buffer);
    body_.makeTextElement(buffer);
    buffer.write("</html>");
  }

  /**
   * Same markup for a PrintWriter, which records errors instead of throwing them, so this overload
   * declares no IOException.
   */
  public void makeTextElement(java.io.PrintWriter buffer) {

    buffer.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

    buffer.print("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">");

    buffer.print("<html");
    buffer.print(" xmlns=\"http://www.w3.org/1999/xhtml\"");

    if (lang1_ != null) {
      buffer.print(" xml:lang=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getLang1())));
      buffer.print("\"");
    }

    if (lang2_ != null) {
      buffer.print(" lang=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getLang2())));
      buffer.print("\"");
    }

    buffer.print(">");
    head_.makeTextElement(buffer);
    body_.makeTextElement(buffer);
    buffer.print("</html>");
  }

  /**
   * Writes nothing; the html element's attributes are emitted inline by makeTextElement.
   */
  public void makeTextAttribute(StringBuffer buffer) {

  }

  public void makeTextAttribute(java.io.Writer buffer)
  throws java.io.IOException {

  }

  public void makeTextAttribute(java.io.PrintWriter buffer) {

  }

  public String getLang1AsString() {
    return URelaxer.getString(getLang1());
  }

  public String getLang2AsString() {
    return URelaxer.getString(getLang2());
  }

  public void setLang1ByString(String string) {
    setLang1(string);
  }

  public void setLang2ByString(String string) {
    setLang2(string);
  }

  public String toString() {
    // If building the text throws, for example a NullPointerException when head or body is unset,
    // this falls back to Object.toString.
    try {
      return makeTextDocument();
    }
    catch (Exception e) {
      return super.toString();
    }
  }

  public static boolean isMatch(org.w3c.dom.Element element) {
    // The element name must be html before any further check runs.
    if (!URelaxer.isTargetElement(element, "html")) {
      return false;
    }
    // All checks below run in order against this one stack over the element, with head matched
    // before body. The element matches only when every check passes and isEmptyElement then
    // returns true.
    RStack target = new RStack(element);
    boolean matched = false;
    if (!URelaxer.hasAttributeHungry(target, "xml:lang")) {
      return false;
    }
    matched = true;
    if (!URelaxer.hasAttributeHungry(target, "lang")) {
      return false;
    }
    matched = true;
    if (!Head.isMatchHungry(target)) {
      return false;
    }
    matched = true;
    if (!Body.isMatchHungry(target)) {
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
    return Html.isMatch(element);
  }

  public static boolean isMatchHungry(RStack stack) {
    org.w3c.dom.Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    // Pops the element only on a match, so a failed test leaves the stack as it was for the next
    // candidate.
    if (Html.isMatch(element)) {
      stack.popElement();
    } 
    else {
      return false;
    }
    return true;
  }

}
