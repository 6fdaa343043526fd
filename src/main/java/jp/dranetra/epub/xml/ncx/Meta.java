/*
 * Holds the content and name attribute values of an NCX meta element and converts them between XML
 * and object form. Each parse path ends in init, which reads both attributes directly from the
 * element. makeElement and the makeTextElement overloads write each attribute only when its field
 * is non-null. makeElement builds a DOM tree, and the text writers produce literal markup with
 * attribute-quote escaping. The static isMatch methods require both attributes, and Head uses
 * isMatch together with the Meta(RStack) constructor to consume meta children one by one.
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
 * NCX 定義の meta 子要素をクラス化したものです。 
 * ルートエレメントとして利用できます。
 */
public class Meta implements Serializable,Cloneable{
//  メンバー

    private String content_;
    /**
     * Either field can become null through a setter, and a null field means the attribute is left
     * out when writing. The no-argument constructor sets both to empty strings, so both attributes
     * are written, with empty values.
     */
    private String name_;

//  コンストラクタ

    public Meta(){
        super();
        // Starting both fields as empty strings rather than null means a new Meta writes
        // content="" and name="".
        content_ = "";
        name_ = "";
    }

    public Meta(Meta source){
        super();
        setup(source);
    }

    public Meta(Document doc){
        super();
        setup(doc);
    }

    public Meta(Element element){
        super();
        setup(element);
    }

    public Meta(RStack stack){
        super();
        setup(stack);
    }

    public Meta(File file)
      throws IOException,SAXException,ParserConfigurationException{
        super();
        setup(file);
    }

    public Meta(String uri)
      throws IOException,SAXException,ParserConfigurationException{
        super();
        setup(uri);
    }

    public Meta(URL url)
      throws IOException,SAXException,ParserConfigurationException{
        super();
        setup(url);
    }

    public Meta(InputStream in)
      throws IOException,SAXException,ParserConfigurationException{
        super();
        setup(in);
    }

    public Meta(InputSource is)
      throws IOException,SAXException,ParserConfigurationException{
        super();
        setup(is);
    }

    public Meta(Reader reader)
      throws IOException,SAXException,ParserConfigurationException{
        super();
        setup(reader);
    }

//  セットアップ
  
    public void setup(Meta source){
        // Both values are immutable strings, so copying the references gives a fully independent
        // copy.
        content_ = source.content_;
        name_ = source.name_;
    }

    public void setup(Document doc){
        // The root element is taken to be the meta element itself; its name is not checked here.
        setup(doc.getDocumentElement());
    }

    public void setup(Element element){
        init(element);
    }

    private void init(Element element){
        // Both values are read from attributes on the element itself, so unlike DocTitle there is
        // no child stack to walk.
        content_ = URelaxer.getAttributePropertyAsString(element,"content");
        name_ = URelaxer.getAttributePropertyAsString(element,"name");
    }

    public void setup(RStack stack){
        // Pops the meta from the caller's stack, and this is how Head.init moves forward one child
        // on each iteration of its loop.
        init(stack.popElement());
    }
  
//  クローン

    public Object clone(){
        // Clones through the copy constructor, which copies both fields.
        return new Meta(this);
    }

//  エレメント生成

    public void makeElement(Node parent){
        Document doc;
        // A Document creates the element directly; any other parent uses its owner document.
        if(parent instanceof Document){
            doc = (Document)parent;
        }else{
            doc = parent.getOwnerDocument();
        }
        Element element = doc.createElement("meta");
        // xmlns is added only when meta becomes the document root.
        if(parent instanceof Document){
            element.setAttribute("xmlns","http://www.daisy.org/z3986/2005/ncx/");
        }
        // The null checks test the fields, so an empty string is still written as an attribute and
        // only null leaves the attribute out.
        if(content_ != null){
            URelaxer.setAttributePropertyByString(element,"content",content_);
        }
        if(name_ != null){
            URelaxer.setAttributePropertyByString(element,"name",name_);
        }
        parent.appendChild(element);
    }

    public void setup(File file)
      throws IOException,SAXException,ParserConfigurationException{
        // The File goes through its URL and then the URL overload.
        setup(file.toURL());
    }

    public void setup(String uri)
      throws IOException,SAXException,ParserConfigurationException{
        // Each stream overload ends in setup(Document) and reads the root element.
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
        // The new document's root is this meta element, which gets the namespace declaration.
        Document doc = UJAXP.makeDocument();
        makeElement(doc);
        return doc;
    }

//  アクセッサ

    public String getContent(){
        return content_;
    }

    /**
     * Accepts null, which makes makeElement and makeTextElement leave the content attribute out.
     */
    public void setContent(String content){
        content_ = content;
    }

    public String getName(){
        return name_;
    }

    /**
     * Accepts null, which leaves the name attribute out of the output.
     */
    public void setName(String name){
        name_ = name;
    }

//  シリアライズ

    public String makeTextDocument(){
        StringBuffer buffer = new StringBuffer();
        makeTextElement(buffer);
        return new String(buffer);
    }

    /**
     * content is always written before name, and the element is written as a start and end tag
     * pair. For example, content "3" and name "depth" give <meta content="3" name="depth"></meta>.
     * The Writer and PrintWriter overloads write the same markup and must be kept in step.
     */
    public void makeTextElement(StringBuffer buffer){
        buffer.append("<");
        buffer.append("meta");
        if(content_ != null){
            buffer.append(" ");
            buffer.append("content");
            buffer.append("=");
            buffer.append("\"");
            buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getContent())));
            buffer.append("\"");
        }
        if(name_ != null){
            buffer.append(" ");
            buffer.append("name");
            buffer.append("=");
            buffer.append("\"");
            buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getName())));
            buffer.append("\"");
        }
        buffer.append(">");
        buffer.append("</");
        buffer.append("meta");
        buffer.append(">");
    }

    public void makeTextElement(Writer buffer)
      throws IOException{
        buffer.write("<");
        buffer.write("meta");
        if(content_ != null){
            buffer.write(" ");
            buffer.write("content");
            buffer.write("=");
            buffer.write("\"");
            buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getContent())));
            buffer.write("\"");
        }
        if(name_ != null){
            buffer.write(" ");
            buffer.write("name");
            buffer.write("=");
            buffer.write("\"");
            buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getName())));
            buffer.write("\"");
        }
        buffer.write(">");
        buffer.write("</");
        buffer.write("meta");
        buffer.write(">");
    }

    public void makeTextElement(PrintWriter buffer){
        buffer.print("<");
        buffer.print("meta");
        if(content_ != null){
            buffer.print(" ");
            buffer.print("content");
            buffer.print("=");
            buffer.print("\"");
            buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getContent())));
            buffer.print("\"");
        }
        if(name_ != null){
            buffer.print(" ");
            buffer.print("name");
            buffer.print("=");
            buffer.print("\"");
            buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getName())));
            buffer.print("\"");
        }
        buffer.print(">");
        buffer.print("</");
        buffer.print("meta");
        buffer.print(">");
    }

    public void makeTextAttribute(StringBuffer buffer){
    }

    public void makeTextAttribute(Writer buffer)
      throws IOException{
    }

    public void makeTextAttribute(PrintWriter buffer){
    }

//  属性値
  
    public String getContentAsString(){
        // Runs the value through URelaxer.getString, the same step the serializers apply before
        // escaping.
        return URelaxer.getString(getContent());
    }

    public String getNameAsString(){
        return URelaxer.getString(getName());
    }

//  属性値

    public void setContentByString(String string){
        // Stores the string without conversion, so it behaves the same as setContent.
        setContent(string);
    }

    public void setNameByString(String string){
        setName(string);
    }

    /**
     * Returns the serialized markup, or Object's identity string if serialization throws.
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
        // The element must be named meta and have both a content and a name attribute. Each
        // attribute test is hungry and consumes from the stack, and the stack must then report
        // empty. For example, a meta with only a name attribute fails at the content test.
        if(!URelaxer.isTargetElement(element,"meta"))
            return false;
        RStack target = new RStack(element);
        boolean matched = false;
        if(!URelaxer.hasAttributeHungry(target,"content"))
            return false;
        matched = true;
        if(!URelaxer.hasAttributeHungry(target,"name"))
            return false;
        matched = true;
        if(!target.isEmptyElement())
            return false;
        return true;
    }

    public static boolean isMatch(RStack stack){
        // Peeks only, leaving the caller's stack unchanged.
        Element element = stack.peekElement();
        if(element == null)
            return false;
        return isMatch(element);
    }

    public static boolean isMatchHungry(RStack stack){
        Element element = stack.peekElement();
        if(element == null)
            return false;
        // Pops only on a match, so Head.isMatch can stop at the first non-meta child with the
        // stack still in place.
        if(isMatch(element)){
            stack.popElement();
            return(true);
        }
        return false;
    }

}
