/*
 * Holds the single text value of an NCX docTitle element and converts it both ways between XML and
 * a Java object. Each stream, file, URI or URL overload parses into a Document, whose root element
 * reaches init. init takes the first element popped from an RStack built over the root, which
 * isMatch expects to be a text child, and reads the value from it. Output goes either into a DOM
 * tree through makeElement or out as literal markup through the three makeTextElement overloads.
 * The static isMatch methods only check the element's shape and never read the value, so a parser
 * can test an element before it consumes it.
 */
package jp.dranetra.epub.xml.ncx;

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

/**
 * NCX 定義の docTitle 子要素の PCデータをクラス化したものです。 
 * ルートエレメントとして利用できます。
 */
public class DocTitle implements Serializable,Cloneable{
//  メンバー

    private String text_;

//  コンストラクタ

    public DocTitle(){
        super();
        // The object starts with an empty string rather than null, so a fresh instance still has a
        // value to write.
        text_ = "";
    }

    public DocTitle(DocTitle source){
        super();
        setup(source);
    }

    public DocTitle(Document doc){
        super();
        setup(doc);
    }

    public DocTitle(Element element){
        super();
        setup(element);
    }

    public DocTitle(RStack stack){
        super();
        setup(stack);
    }

    public DocTitle(File file)
      throws IOException,SAXException,ParserConfigurationException{
        super();
        setup(file);
    }

    public DocTitle(String uri)
      throws IOException,SAXException,ParserConfigurationException{
        super();
        setup(uri);
    }

    public DocTitle(URL url)
      throws IOException,SAXException,ParserConfigurationException{
        super();
        setup(url);
    }

    public DocTitle(InputStream in)
      throws IOException,SAXException,ParserConfigurationException{
        super();
        setup(in);
    }

    public DocTitle(InputSource is)
      throws IOException,SAXException,ParserConfigurationException{
        super();
        setup(is);
    }

    public DocTitle(Reader reader)
      throws IOException,SAXException,ParserConfigurationException{
        super();
        setup(reader);
    }

//  セットアップ
  
    public void setup(DocTitle source){
        // Strings are immutable, so sharing the reference cannot let the copy and the source
        // change each other.
        text_ = source.text_;
    }

    public void setup(Document doc){
        // The root element is taken to be docTitle itself; its name is not checked here, since
        // that is the job of isMatch.
        setup(doc.getDocumentElement());
    }

    public void setup(Element element){
        init(element);
    }

    private void init(Element element){
        // The stack is built over the docTitle element, so popElement yields its child, the text
        // element that isMatch requires, and not docTitle itself.
        RStack stack = new RStack(element);
        text_ = URelaxer.getElementPropertyAsString(stack.popElement());
    }

    public void setup(RStack stack){
        // The caller's stack is positioned at a docTitle element; popping it moves that stack past
        // this element before the element is parsed.
        init(stack.popElement());
    }
  
//  クローン

    public Object clone(){
        // Copies through the copy constructor instead of Object.clone, so the result is built the
        // same way as any other copy.
        return new DocTitle(this);
    }

//  エレメント生成

    public void makeElement(Node parent){
        Document doc;
        // A Document has no owner document, so it creates the element itself; any other parent
        // uses its owner to create it.
        if(parent instanceof Document){
            doc = (Document)parent;
        }else{
            doc = parent.getOwnerDocument();
        }
        Element element = doc.createElement("docTitle");
        // The namespace declaration is added only when docTitle becomes the document root; when
        // nested, it is left to an ancestor element.
        if(parent instanceof Document){
            element.setAttribute("xmlns","http://www.daisy.org/z3986/2005/ncx/");
        }
        // The value is stored under the child name text, which is the same name the text
        // serializers write and isMatch looks for.
        URelaxer.setElementPropertyByString(element,"text",text_);
        parent.appendChild(element);
    }

    public void setup(File file)
      throws IOException,SAXException,ParserConfigurationException{
        // A File is turned into a URL and then read through the URL overload.
        setup(file.toURL());
    }

    public void setup(String uri)
      throws IOException,SAXException,ParserConfigurationException{
        // This overload and the other stream overloads all end in setup(Document), so each input
        // form is read in the same way.
        setup(UJAXP.getDocument(uri,0));
    }

    public void setup(URL url)
      throws IOException,SAXException,ParserConfigurationException{
        setup(UJAXP.getDocument(url,0));
    }

    public void setup(InputStream in)
      throws IOException,SAXException,ParserConfigurationException{
        setup(UJAXP.getDocument(in,0));
    }

    public void setup(InputSource is)
      throws IOException,SAXException,ParserConfigurationException{
        setup(UJAXP.getDocument(is,0));
    }

    public void setup(Reader reader)
      throws IOException,SAXException,ParserConfigurationException{
        setup(UJAXP.getDocument(reader,0));
    }

    public Document makeDocument()
      throws ParserConfigurationException{
        // Because the parent here is a new Document, the docTitle element becomes its root and
        // gets the namespace declaration.
        Document doc = UJAXP.makeDocument();
        makeElement(doc);
        return doc;
    }

//  アクセッサ

    public String getText(){
        return text_;
    }

    public void setText(String text){
        text_ = text;
    }

//  シリアライズ

    public String makeTextDocument(){
        StringBuffer buffer = new StringBuffer();
        makeTextElement(buffer);
        return new String(buffer);
    }

    /**
     * The three makeTextElement overloads write the same markup to different sinks, so a change to
     * one must be made in all three. Unlike makeElement, they write no xmlns attribute. The value
     * goes through getString and escapeCharData before it is written.
     */
    public void makeTextElement(StringBuffer buffer){
        buffer.append("<");
        buffer.append("docTitle");
        buffer.append(">");
        buffer.append("<text>");
        buffer.append(URelaxer.escapeCharData(URelaxer.getString(getText())));
        buffer.append("</text>");
        buffer.append("</");
        buffer.append("docTitle");
        buffer.append(">");
    }

    public void makeTextElement(Writer buffer)
      throws IOException{
        buffer.write("<");
        buffer.write("docTitle");
        buffer.write(">");
        buffer.write("<text>");
        buffer.write(URelaxer.escapeCharData(URelaxer.getString(getText())));
        buffer.write("</text>");
        buffer.write("</");
        buffer.write("docTitle");
        buffer.write(">");
    }

    public void makeTextElement(PrintWriter buffer){
        buffer.print("<");
        buffer.print("docTitle");
        buffer.print(">");
        buffer.print("<text>");
        buffer.print(URelaxer.escapeCharData(URelaxer.getString(getText())));
        buffer.print("</text>");
        buffer.print("</");
        buffer.print("docTitle");
        buffer.print(">");
    }

    public void makeTextAttribute(StringBuffer buffer){
    }

    public void makeTextAttribute(Writer buffer)
      throws IOException{
    }

    public void makeTextAttribute(PrintWriter buffer){
    }

//  テキスト値
  
    public String getTextAsString(){
        // Passes the value through the same URelaxer.getString step that the serializers apply
        // before escaping.
        return URelaxer.getString(getText());
    }

//  テキスト値

    public void setTextByString(String string){
        setText(string);
    }

    /**
     * Returns the serialized markup. If serialization throws, it falls back to Object's default
     * identity string.
     */
    public String toString(){
        try{
            return makeTextDocument();
        }catch(Exception e){
        }
        return super.toString();
    }

//  エレメントマッチング

    public static boolean isMatch(Element element){
        // Matches only a docTitle with exactly one child, named text. With no child, popElement
        // yields null and the method returns false. A second child leaves the stack non-empty,
        // which also fails the check.
        if(!URelaxer.isTargetElement(element,"docTitle"))
            return false;
        RStack target = new RStack(element);
        boolean matched = false;
        Element child;
        child = target.popElement();
        if(child == null)
            return false;
        if(!URelaxer.isTargetElement(child,"text"))
            return false;
        matched = true;
        if(!target.isEmptyElement())
            return false;
        return true;
    }

    public static boolean isMatch(RStack stack){
        // peekElement looks at the next element without removing it, so this overload leaves the
        // caller's stack where it was.
        Element element = stack.peekElement();
        if(element == null)
            return false;
        return isMatch(element);
    }

    public static boolean isMatchHungry(RStack stack){
        Element element = stack.peekElement();
        if(element == null)
            return false;
        // The element is popped only after a match, so a failed test leaves the stack in place for
        // whatever the caller tries next.
        if(isMatch(element)){
            stack.popElement();
            return(true);
        }
        return false;
    }

}
