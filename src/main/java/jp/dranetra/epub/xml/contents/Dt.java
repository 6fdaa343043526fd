/*
 * Dt holds one dt element as a text content string plus an optional class attribute, and converts
 * it between DOM nodes, parsed XML input and escaped markup text. The File, String, URL, stream,
 * InputSource and Reader setups parse through UJAXP.getDocument and then take the document's root
 * element, so all of them end in init. Output runs the other way: makeElement appends a new dt
 * node to a DOM parent, makeDocument wraps that in a fresh document, and the three makeTextElement
 * overloads write the same markup to a StringBuffer, Writer or PrintWriter. The static isMatch and
 * isMatchHungry test whether an element, or the top of an RStack, has the dt shape; the hungry
 * form also consumes it.
 */
package jp.dranetra.epub.xml.contents;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import jp.dranetra.epub.xml.base.RStack;
import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.base.URelaxer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * dt 要素を担うクラスです。
 */
public class Dt implements java.io.Serializable, Cloneable {

    /**
     * 要素 dt のデフォルトのコンストラクタです。
     */
    public Dt() {
        // content_ stays null here while the class starts as "", so a fresh Dt already emits a
        // class attribute with an empty value in both makeElement and makeTextElement.
        this.classValue_ = "";
    }

    /**
     * 要素 dt のコンストラクタです。
     * @param source 要素 dt の source
     */
    public Dt(final Dt source) {
        // The copy shares the two String references, which is enough for an independent copy
        // because String is immutable.
        setup(source);
    }

    /**
     * 要素 dt のコンストラクタです。
     * @param value 要素 dt を含む RStack
     */
    public Dt(final RStack value) {
        // The element is taken off the stack, so a caller looping over an RStack moves past this
        // dt.
        setup(value);
    }

    /** 要素 dt のコンストラクタです。妥当性検査は行いません。*/
    public Dt(final org.w3c.dom.Document value) {
        // The root element is used as is, with no check that it is named dt.
        setup(value.getDocumentElement());
    }

    /** 要素 dt のコンストラクタです。妥当性検査は行いません。*/
    public Dt(final org.w3c.dom.Element value) {
        setup(value);
    }

    /** 要素 dt のコンストラクタです。妥当性検査は行いません。*/
    public Dt(final java.io.File source)
    throws java.io.IOException,
    org.xml.sax.SAXException,
    javax.xml.parsers.ParserConfigurationException {
        setup(source);
    }

    /** 要素 dt のコンストラクタです。妥当性検査は行いません。*/
    public Dt(final String source)
    throws java.io.IOException,
    org.xml.sax.SAXException,
    javax.xml.parsers.ParserConfigurationException {
        setup(source);
    }

    /** 要素 dt のコンストラクタです。妥当性検査は行いません。*/
    public Dt(final java.net.URL source)
    throws java.io.IOException,
    org.xml.sax.SAXException,
    javax.xml.parsers.ParserConfigurationException {
        setup(source);
    }

    /** 要素 dt のコンストラクタです。妥当性検査は行いません。*/
    public Dt(final java.io.InputStream source)
    throws java.io.IOException,
    org.xml.sax.SAXException,
    javax.xml.parsers.ParserConfigurationException {
        setup(source);
    }

    /** 要素 dt のコンストラクタです。妥当性検査は行いません。*/
    public Dt(final org.xml.sax.InputSource source)
    throws java.io.IOException,
    org.xml.sax.SAXException,
    javax.xml.parsers.ParserConfigurationException {
        setup(source);
    }

    /** 要素 dt のコンストラクタです。妥当性検査は行いません。*/
    public Dt(final java.io.Reader source)
    throws java.io.IOException,
    org.xml.sax.SAXException,
    javax.xml.parsers.ParserConfigurationException {
        setup(source);
    }

    /**
     * 要素の各属性を source からコピーします。
     *
     * @param value 要素 dt の source
     */
    public void setup(final Dt value) {
        // Both fields are copied through the public setters, so a null in the source stays null
        // here.
        setContent(value.getContent());
        setClassValue(value.getClassValue());
    }

    /**
     * Document のルート要素からこの要素を設定します。
     *
     * @param value 要素の Document
     */
    public void setup(final org.w3c.dom.Document value) {
        final org.w3c.dom.Element node = value.getDocumentElement();
        setup(node);
    }

    /**
     * Element からこの要素を設定します。
     *
     * @param value 要素の Element
     */
    public void setup(final org.w3c.dom.Element value) {
        init(value);
    }

    public void setup(final RStack value) {
        // Popping rather than peeking is what lets a parent parser read sibling elements one after
        // another from the same stack.
        final Element element = value.popElement();
        init(element);
    }

    /**
     * 要素の初期化処理を行います。
     */
    private void init(final Element element) {
        // Both fields are overwritten from the element, replacing the defaults set by the
        // no-argument constructor.
        this.content_ = URelaxer.getElementPropertyAsString(element);
        this.classValue_ = URelaxer.getAttributePropertyAsString(element,"class");
    }

    /**
     * この要素のコピーを作成して返します。
     *
     * @return このオブジェクトのコピー
     */
    @Override public Object clone() {
        // Cloning goes through the copy constructor instead of Object.clone, so no
        // CloneNotSupportedException has to be handled.
        return new Dt(this);
    }

    public void makeElement(final org.w3c.dom.Node parent) {
        org.w3c.dom.Document doc;
        // A Document has no owner document under the DOM standard, so a Document parent must be
        // used directly; otherwise the dt would be created from null.
        if (parent instanceof Document ) {
            doc = (Document) parent;
        } else {
            doc = parent.getOwnerDocument();
        }
        final org.w3c.dom.Element element =  doc.createElement("dt");
        URelaxer.setElementPropertyByString(element, this.content_);
        // A null class leaves the attribute off entirely, while an empty string still writes it.
        if (this.classValue_ != null ) {
            URelaxer.setAttributePropertyByString(element,"class",this.classValue_);
        }

        // The node is attached only after its text and attribute are set, so the parent never
        // holds a half-built dt.
        parent.appendChild(element);
    }

    // ファイルから生成
    // file -> url -> Document -> Element -> Dt

    public void setup(final File source)
    throws IOException, SAXException, ParserConfigurationException {
        // The file is turned into a URL and parsed through the URL overload.
        setup( source.toURL());
    }

    public void setup(final String source)
    throws IOException, SAXException, ParserConfigurationException {
        // The parsed document's root element feeds setup(Document) and from there init.
        setup(UJAXP.getDocument(source, 0));
    }

    /**
     * この要素の source のURLを与えます。
     */
    public void setup(final java.net.URL source)
    throws java.io.IOException,
    org.xml.sax.SAXException,
    javax.xml.parsers.ParserConfigurationException  {
        setup(UJAXP.getDocument(source, 0));
    }

    /**
     * この要素の source の InputStream を与えます。
     */
    public void setup(final java.io.InputStream source)
    throws java.io.IOException,
    org.xml.sax.SAXException,
    javax.xml.parsers.ParserConfigurationException  {
        setup(UJAXP.getDocument(source, 0));
    }

    /**
     * この要素の source の InputSource を与えます。
     */
    public void setup(final org.xml.sax.InputSource source)
    throws java.io.IOException,
    org.xml.sax.SAXException,
    javax.xml.parsers.ParserConfigurationException  {
        setup(UJAXP.getDocument(source, 0));
    }

    /**
     * この要素の source の Reader を与えます。
     */
    public void setup(final java.io.Reader source)
    throws java.io.IOException,
    org.xml.sax.SAXException,
    javax.xml.parsers.ParserConfigurationException  {
        setup(UJAXP.getDocument(source, 0));
    }

    public org.w3c.dom.Document makeDocument()
    throws javax.xml.parsers.ParserConfigurationException {
        // Because the new document is passed as the parent, makeElement takes the Document branch
        // and the dt becomes the root element.
        final org.w3c.dom.Document doc = UJAXP.makeDocument();
        makeElement(doc);
        return doc;
    }


    /**
     * pcdata content の value を与えます。
     */
    private String content_;
    /**
     * attribute class の value を与えます。
     */
    private String classValue_;

    /**
     * content (value) を返します。
     *
     * @return この要素の pcdata 属性 content
     */
    public final String getContent() {
        return content_;
    }

    /**
     * content (value) を設定します。
     *
     * @param value この要素の pcdata 属性 content
     */
    public final void setContent(final String value) {
        content_ = value;
    }
    /**
     * class (value) を返します。
     *
     * @return この要素の属性 class
     */
    public final String getClassValue() {
        return classValue_;
    }

    /**
     * class (value) を設定します。
     *
     * @param value この要素の属性 class
     */
    public final void setClassValue(final String value) {
        classValue_ = value;
    }
    /**
     * この要素をテキストとして書き出します。
     *
     * @return テキストとしての要素 Dt
     */
    public String makeTextDocument() {
        // Builds the markup in a StringBuffer and returns it as a new String.
        StringBuffer buffer = new StringBuffer();
        makeTextElement(buffer);
        return new String(buffer);
    }
    public void makeTextElement(final StringBuffer buffer) {

        buffer.append("<dt");

        // make text attribute
        if (classValue_  != null) {
            buffer.append(" class=\"");
            buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getClassValue())));
            buffer.append("\"");
        }
        buffer.append(">");
        // make text pcdata
        buffer.append(URelaxer.escapeCharData(URelaxer.getString(getContent())));

        buffer.append("</dt>");
    }
    public void makeTextElement(final java.io.Writer buffer)
    throws java.io.IOException {

        // Mirrors the StringBuffer version byte for byte but writes to a Writer, so any I/O
        // failure propagates as IOException.
        buffer.write("<dt");

        // make text attribute
        if (classValue_  != null) {
            buffer.write(" class=\"");
            buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getClassValue())));
            buffer.write("\"");
        }
        buffer.write(">");
        // make text pcdata
        buffer.write(URelaxer.escapeCharData(URelaxer.getString(getContent())));

        buffer.write("</dt>");
    }

    public void makeTextElement(final java.io.PrintWriter buffer) {

        // Same markup again; PrintWriter swallows I/O errors, so this overload declares no
        // exception.
        buffer.print("<dt");

        // make text attribute
        if (classValue_  != null) {
            buffer.print(" class=\"");
            buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getClassValue())));
            buffer.print("\"");
        }
        buffer.print(">");
        // make text pcdata
        buffer.print(URelaxer.escapeCharData(URelaxer.getString(getContent())));

        buffer.print("</dt>");
    }

    public void makeTextAttribute(final StringBuffer buffer) {
    }
    public void makeTextAttribute(final java.io.Writer buffer)
    throws java.io.IOException{
    }
    public void makeTextAttribute(final java.io.PrintWriter buffer) {
    }

    /**
     * この要素の pcdata の content をStringで返します。
     *
     * @return この要素の pcdata content
     */

    public String getContentAsString() {
        // The raw content is passed through URelaxer.getString before being returned.
        return URelaxer.getString(getContent());
    }
    /**
     * この要素の属性 class をStringで返します。
     *
     * @return この要素の属性 class
     */

    public String getClassValueAsString() {
        return URelaxer.getString(getClassValue());
    }

    /**
     * この要素の pcdata の content をStringで設定します。
     */
    public void setContentByString(final String value) {
        setContent(value);
    }

    /**
     * この要素の属性 class をStringで設定します。
     */
    public void setClassValueByString(final String value) {
        setClassValue(value);
    }


    /** この要素を文字列化して返します。*/
    public String toString() {
        // makeTextDocument builds the text; if anything in it throws, the Object default string is
        // returned instead.
        try {
            return makeTextDocument();
        } catch(Exception ex) {
            return super.toString();
        }
    }

    /**
     * この要素を解析します。
     * エレメントが一致する場合にはtrueを返します。
     */
    public static boolean isMatch(final org.w3c.dom.Element value) {

        // The element name is checked first, so a non-dt element is rejected before any attribute
        // is examined.
        if (!URelaxer.isTargetElement(value, "dt")) return false;

        RStack r = new RStack(value);
        boolean match = false;

        // attribute class
        if (!URelaxer.hasAttributeHungry(r, "class")) return false;
        match = true;

        // else
        if (!r.isEmptyElement()) return false;
        return true;
    }


    public static boolean isMatch(final RStack r) {

        // Peeking leaves the stack unchanged; a null means no element remains to test.
        final org.w3c.dom.Element e = r.peekElement();
        if ( e == null) return false;
        return isMatch( e );

    }

    public static boolean isMatchHungry(final RStack r) {
        // The element is popped only after a successful match, so a failed test leaves the stack
        // as it was for the next candidate type.
        final org.w3c.dom.Element e = r.peekElement();
        if ( e == null) return false;
        if ( isMatch(e)) {
            r.popElement();
            return true;
        }
        return false;
    }
}
