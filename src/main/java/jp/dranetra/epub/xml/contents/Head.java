package jp.dranetra.epub.xml.contents;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import jp.dranetra.epub.xml.base.RStack;
import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.base.URelaxer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * head 要素を担うクラスです。
 */
public class Head implements java.io.Serializable, Cloneable {

    /**
     * 要素 head のデフォルトのコンストラクタです。
     */
    public Head() {
        // A new Head has an empty title and no link or meta, and it still writes a title element.
        this.title_ = "";
    }

    /**
     * 要素 head のコンストラクタです。
     * @param source 要素 head の source
     */
    public Head(final Head source) {
        setup(source);
    }

    /**
     * 要素 head のコンストラクタです。
     * @param value 要素 head を含む RStack
     */
    public Head(final RStack value) {
        setup(value);
    }

    /** 要素 head のコンストラクタです。妥当性検査は行いません。*/
    public Head(final org.w3c.dom.Document value) {
        setup(value.getDocumentElement());
    }

    /** 要素 head のコンストラクタです。妥当性検査は行いません。*/
    public Head(final org.w3c.dom.Element value) {
        setup(value);
    }

    /** 要素 head のコンストラクタです。妥当性検査は行いません。*/
    public Head(final java.io.File source)
    throws java.io.IOException,
    org.xml.sax.SAXException,
    javax.xml.parsers.ParserConfigurationException {
        setup(source);
    }

    /** 要素 head のコンストラクタです。妥当性検査は行いません。*/
    public Head(final String source)
    throws java.io.IOException,
    org.xml.sax.SAXException,
    javax.xml.parsers.ParserConfigurationException {
        setup(source);
    }

    /** 要素 head のコンストラクタです。妥当性検査は行いません。*/
    public Head(final java.net.URL source)
    throws java.io.IOException,
    org.xml.sax.SAXException,
    javax.xml.parsers.ParserConfigurationException {
        setup(source);
    }

    /** 要素 head のコンストラクタです。妥当性検査は行いません。*/
    public Head(final java.io.InputStream source)
    throws java.io.IOException,
    org.xml.sax.SAXException,
    javax.xml.parsers.ParserConfigurationException {
        setup(source);
    }

    /** 要素 head のコンストラクタです。妥当性検査は行いません。*/
    public Head(final org.xml.sax.InputSource source)
    throws java.io.IOException,
    org.xml.sax.SAXException,
    javax.xml.parsers.ParserConfigurationException {
        setup(source);
    }

    /** 要素 head のコンストラクタです。妥当性検査は行いません。*/
    public Head(final java.io.Reader source)
    throws java.io.IOException,
    org.xml.sax.SAXException,
    javax.xml.parsers.ParserConfigurationException {
        setup(source);
    }

    /**
     * 要素の各属性を source からコピーします。
     *
     * @param value 要素 head の source
     */
    public void setup(final Head value) {
        // This is a deep copy. Each Link and Meta is cloned, so later edits to the copy leave the
        // source unchanged. The lists are cleared first so setup on an existing Head replaces its
        // entries rather than appending to them.
        setTitle(value.getTitle());

        this.link_.clear();
        final int linkSize = value.link_.size();
        for(int i=0; i<linkSize; i++) {
            addLink((Link) value.getLink(i).clone());
        }
        this.meta_.clear();
        final int metaSize = value.meta_.size();
        for(int i=0; i<metaSize; i++) {
            addMeta((Meta) value.getMeta(i).clone());
        }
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
        // This pops the element off the caller's stack, so the stack moves past this head.
        final Element element = value.popElement();
        init(element);
    }

    /**
     * 要素の初期化処理を行います。
     */
    private void init(final Element element) {
        // Children are read by position. The first child becomes the title without its name being
        // checked, then comes a run of link elements, then a run of meta. A link after a meta, or
        // anything after the last meta, is left unread, and no validation is done.
        final RStack r = new RStack(element);

        setTitle(URelaxer.getElementPropertyAsString(r.popElement()));

        // The lists are cleared so setup replaces earlier entries. Each loop ends only because new
        // Link(r) or new Meta(r) consumes the element that isMatch has just peeked at.
        this.link_.clear();
        while(Link.isMatch(r)) addLink(new Link(r));
        this.meta_.clear();
        while(Meta.isMatch(r)) addMeta(new Meta(r));

    }

    /**
     * この要素のコピーを作成して返します。
     *
     * @return このオブジェクトのコピー
     */
    @Override public Object clone() {
        return new Head(this);
    }

    public void makeElement(final org.w3c.dom.Node parent) {
        org.w3c.dom.Document doc;
        if (parent instanceof Document ) {
            doc = (Document) parent;
        } else {
            doc = parent.getOwnerDocument();
        }
        final org.w3c.dom.Element element =  doc.createElement("head");
        // The output order is title, then links, then metas. This is the order init and isMatch
        // read, so a written head parses back.
        URelaxer.setElementPropertyByString(element, "title",  this.title_);

        int linkSize = this.link_.size();
        for( int i=0; i<linkSize; i++) {
            final Link link = (Link) this.link_.get(i);
            link.makeElement(element);
        }
        int metaSize = this.meta_.size();
        for( int i=0; i<metaSize; i++) {
            final Meta meta = (Meta) this.meta_.get(i);
            meta.makeElement(element);
        }

        parent.appendChild(element);
    }

    // ファイルから生成
    // file -> url -> Document -> Element -> Head

    public void setup(final File source)
    throws IOException, SAXException, ParserConfigurationException {
        setup( source.toURL());
    }

    public void setup(final String source)
    throws IOException, SAXException, ParserConfigurationException {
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
        final org.w3c.dom.Document doc = UJAXP.makeDocument();
        // The head becomes the root element of a new Document.
        makeElement(doc);
        return doc;
    }


    /**
     * element pcdata attribute title[#PCDATA] の value を与えます。
     */
    private String title_;
    /** element link を担う要素の List です。*/
    private List link_ = new ArrayList();
    /** element meta を担う要素の List です。*/
    private List meta_ = new ArrayList();

    /**
     * <p>
     * title (value) を返します。
     * </p>
     *
     * @return この要素の pcdata 属性 title
     */
    public final String getTitle() {
        return title_;
    }

    /**
     * <p>
     * title (value) を設定します。
     * </p>
     *
     * @param value
     *            この要素の pcdata 属性 title
     */
    public final void setTitle(final String value) {
        title_ = value;
    }
    /**
     * この要素の sub-element link[ <link ..*.. /> ] の配列形式を返します。
     *
     * @return sub-element link の要素配列
     */
    public final Link[] getLink() {
        // This returns a new array, but the Link objects in it are shared, so changing one changes
        // this Head.
        Link[] dest = new Link[link_.size()];
        dest = (Link []) link_.toArray(dest);
        return dest;
    }

    /**
     * link を設定します。
     *
     * @param value
     *            element <link ..*.. /> を担う配列
     */
    public final void setLink(final Link[] value) {
        // The list is cleared before value is read. A null array then throws NullPointerException
        // and leaves the list empty.
        link_.clear();
        for (int i = 0; i < value.length; ++i) {
            addLink(value[i]);
        }
    }

    /**
     * link を設定します。
     *
     * @param value
     *            element <link ..*.. /> を担う要素
     */
    public final void setLink(final Link value) {
        link_.clear();
        addLink(value);
    }

    /**
     * element <link ..*.. /> を担う要素を追加します。
     *
     * @param value
     *            element <link ..*.. /> を担う要素
     */
    public final void addLink(final Link value) {
        // This stores the object itself, not a copy, and the same Link may be added more than
        // once.
        link_.add(value);
    }

    /**
     * element <link ..*.. /> を担う要素配列を追加します。
     *
     * @param value
     *            element <link ..*.. /> を担う要素配列
     */
    public final void addLink(final Link[] value) {
        for (int i = 0; i < value.length; ++i) {
            addLink(value[i]);
        }
    }

    /**
     * element <link ..*.. /> を担う要素数を返します。
     *
     * @return element <link ..*.. /> を担う要素数
     */
    public final int sizeLink() {
        return link_.size();
    }

    /**
     * i 番目の element <link ..*.. ..> を担う要素を返します。
     *
     * @param index
     *            index 番目
     *
     * @return i 番目の element <link ..*.. /> を担う要素
     */
    public final Link getLink(final int index) {
        return (Link) link_.get(index);
    }

    /**
     * i 番目の element <link ..*.. /> を担う要素を設定します。
     */
    public final void setLink(final int index, final Link value) {
        // The index must lie in 0..size-1, otherwise IndexOutOfBoundsException is thrown.
        link_.set(index, value);
    }

    /**
     * i 番目の element <link ..*.. /> を担う要素を挿入します。
     */
    public final void addLink(final int index, final Link value) {
        // The index may equal size, which appends. A larger index throws
        // IndexOutOfBoundsException.
        link_.add(index, value);
    }

    /**
     *
     * i 番目の element <link ..*.. /> を担う要素を除去します。
     */
    public final void removeLink(final int index) {
        link_.remove(index);
    }

    /**
     *
     * element <link ..*.. /> を担う要素を除去します。
     *
     */
    public final void removeLink(final Link value) {
        // This removes the first entry equal to value and changes nothing when there is none.
        link_.remove(value);
    }

    /**
     * element <link >を担うすべての要素を除去します。
     */
    public final void clearLink() {
        link_.clear();
    }

    /**
     * この要素の sub-element meta[ <meta ..*.. /> ] の配列形式を返します。
     *
     * @return sub-element meta の要素配列
     */
    public final Meta[] getMeta() {
        // This returns a new array, but the Meta objects in it are shared with this Head.
        Meta[] dest = new Meta[meta_.size()];
        dest = (Meta []) meta_.toArray(dest);
        return dest;
    }

    /**
     * meta を設定します。
     *
     * @param value
     *            element <meta ..*.. /> を担う配列
     */
    public final void setMeta(final Meta[] value) {
        meta_.clear();
        for (int i = 0; i < value.length; ++i) {
            addMeta(value[i]);
        }
    }

    /**
     * meta を設定します。
     *
     * @param value
     *            element <meta ..*.. /> を担う要素
     */
    public final void setMeta(final Meta value) {
        meta_.clear();
        addMeta(value);
    }

    /**
     * element <meta ..*.. /> を担う要素を追加します。
     *
     * @param value
     *            element <meta ..*.. /> を担う要素
     */
    public final void addMeta(final Meta value) {
        // This stores the object itself, not a copy, and duplicates are kept.
        meta_.add(value);
    }

    /**
     * element <meta ..*.. /> を担う要素配列を追加します。
     *
     * @param value
     *            element <meta ..*.. /> を担う要素配列
     */
    public final void addMeta(final Meta[] value) {
        for (int i = 0; i < value.length; ++i) {
            addMeta(value[i]);
        }
    }

    /**
     * element <meta ..*.. /> を担う要素数を返します。
     *
     * @return element <meta ..*.. /> を担う要素数
     */
    public final int sizeMeta() {
        return meta_.size();
    }

    /**
     * i 番目の element <meta ..*.. ..> を担う要素を返します。
     *
     * @param index
     *            index 番目
     *
     * @return i 番目の element <meta ..*.. /> を担う要素
     */
    public final Meta getMeta(final int index) {
        return (Meta) meta_.get(index);
    }

    /**
     * i 番目の element <meta ..*.. /> を担う要素を設定します。
     */
    public final void setMeta(final int index, final Meta value) {
        meta_.set(index, value);
    }

    /**
     * i 番目の element <meta ..*.. /> を担う要素を挿入します。
     */
    public final void addMeta(final int index, final Meta value) {
        meta_.add(index, value);
    }

    /**
     *
     * i 番目の element <meta ..*.. /> を担う要素を除去します。
     */
    public final void removeMeta(final int index) {
        meta_.remove(index);
    }

    /**
     *
     * element <meta ..*.. /> を担う要素を除去します。
     *
     */
    public final void removeMeta(final Meta value) {
        meta_.remove(value);
    }

    /**
     * element <meta >を担うすべての要素を除去します。
     */
    public final void clearMeta() {
        meta_.clear();
    }

    /**
     * この要素をテキストとして書き出します。
     *
     * @return テキストとしての要素 Head
     */
    public String makeTextDocument() {
        StringBuffer buffer = new StringBuffer();
        makeTextElement(buffer);
        return new String(buffer);
    }
    public void makeTextElement(final StringBuffer buffer) {

        // The title element is written even when empty, because isMatch rejects a head without it.
        // The Writer and PrintWriter versions repeat this and must stay in step.
        buffer.append("<head");
        buffer.append(">");
        // make text pcdata
        buffer.append("<title>");
        buffer.append(URelaxer.escapeCharData(URelaxer.getString(getTitle())));
        buffer.append("</title>");

        int linkSize = this.link_.size();
        for( int i=0; i<linkSize; i++) {
            final Link link = (Link) this.link_.get(i);
            link.makeTextElement(buffer);
        }

        int metaSize = this.meta_.size();
        for( int i=0; i<metaSize; i++) {
            final Meta meta = (Meta) this.meta_.get(i);
            meta.makeTextElement(buffer);
        }
        buffer.append("</head>");
    }
    public void makeTextElement(final java.io.Writer buffer)
    throws java.io.IOException {

        buffer.write("<head");
        buffer.write(">");
        // make text pcdata
        buffer.write("<title>");
        buffer.write(URelaxer.escapeCharData(URelaxer.getString(getTitle())));
        buffer.write("</title>");

        int linkSize = this.link_.size();
        for( int i=0; i<linkSize; i++) {
            final Link link = (Link) this.link_.get(i);
            link.makeTextElement(buffer);
        }

        int metaSize = this.meta_.size();
        for( int i=0; i<metaSize; i++) {
            final Meta meta = (Meta) this.meta_.get(i);
            meta.makeTextElement(buffer);
        }

        buffer.write("</head>");
    }

    public void makeTextElement(final java.io.PrintWriter buffer) {

        buffer.print("<head");
        buffer.print(">");
        // make text pcdata
        buffer.print("<title>");
        buffer.print(URelaxer.escapeCharData(URelaxer.getString(getTitle())));
        buffer.print("</title>");

        int linkSize = this.link_.size();
        for( int i=0; i<linkSize; i++) {
            final Link link = (Link) this.link_.get(i);
            link.makeTextElement(buffer);
        }

        int metaSize = this.meta_.size();
        for( int i=0; i<metaSize; i++) {
            final Meta meta = (Meta) this.meta_.get(i);
            meta.makeTextElement(buffer);
        }

        buffer.print("</head>");
    }

    /**
     * head has no attributes, so nothing is written.
     */
    public void makeTextAttribute(final StringBuffer buffer) {
    }
    public void makeTextAttribute(final java.io.Writer buffer)
    throws java.io.IOException{
    }
    public void makeTextAttribute(final java.io.PrintWriter buffer) {
    }

    /**
     * この要素の pcdata の title をStringで返します。
     *
     * @return この要素の pcdata title
     */

    public String getTitleAsString() {
        return URelaxer.getString(getTitle());
    }

    /**
     * この要素の pcdata の title をStringで設定します。
     */
    public void setTitleByString(final String value) {
        setTitle(value);
    }


    /** この要素を文字列化して返します。*/
    public String toString() {
        try {
            // Any Exception from text building falls back to Object.toString, so toString does not
            // pass it on.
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
        // A head matches when its first child element is title, followed by zero or more link,
        // then zero or more meta, and nothing else. The title's own content is not checked.
        if (!URelaxer.isTargetElement(value,"head")) return false;
        RStack r = new RStack(value);
        boolean match = false;

        // element pcdata attribute "title"
        // pcdata
        final Element e = r.popElement();
        // A head with no child element lacks its required title and does not match.
        if ( e == null) return false;
        if (!URelaxer.isTargetElement(e, "title")) return false;
        // The order is fixed. A link after a meta stays in the stack and fails the empty check
        // below.
        match = true;

        // sub-element
        while (Link.isMatchHungry(r)) match =true;
        while (Meta.isMatchHungry(r)) match =true;

        // else
        if (!r.isEmptyElement()) return false;
        return true;
    }


    /**
     * RStack から一致する条件のエレメントがあるかを調べます。
     * 存在する場合においても RStack から要素を取り出すことはしません。
     * boolean は一致する場合にtrue.
     */


    public static boolean isMatch(final RStack r) {

        // It only peeks, so the stack is unchanged whatever the result.
        final org.w3c.dom.Element e = r.peekElement();
        if ( e == null) return false;
        return isMatch( e );

    }

    /**
     * RStack から一致する条件のエレメントがあるかを調べます。
     * 存在する場合においてはもし条件と一致すればRStackから取り出します。
     * boolean は一致する場合にtrue.
     */
    public static boolean isMatchHungry(final RStack r) {
        final org.w3c.dom.Element e = r.peekElement();
        if ( e == null) return false;
        if ( isMatch(e)) {
            // It pops only on a match, so a failed test leaves the element in place.
            r.popElement();
            return true;
        }
        return false;
    }
}
