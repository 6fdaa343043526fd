/*
 * Holds the ordered list of meta entries of an NCX head element and maps it to and from XML.
 * Parsing turns each input into a Document and builds an RStack over the root element.
 * Meta.isMatch then tests the next child and the Meta(RStack) constructor consumes it, stopping at
 * the first child that is not a matching meta. Writing wraps the entries in a head element and
 * hands each one, in list order, to Meta.makeElement or Meta.makeTextElement. Copying clones each
 * Meta, while the list accessors store the caller's own objects.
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
import java.util.ArrayList;
import java.util.List;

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
 * NCX 定義の head 要素をクラス化したものです。 
 * ルートエレメントとして利用できます。
 */
public class Head implements Serializable,Cloneable{
//  メンバー

    private final List meta_ = new ArrayList();

//  コンストラクタ

    public Head(){
        // The meta list starts empty; the field initializer has already created it.
        super();
    }

    public Head(Head source){
        super();
        setup(source);
    }

    public Head(Document doc){
        super();
        setup(doc);
    }

    public Head(Element element){
        super();
        setup(element);
    }

    public Head(RStack stack){
        super();
        setup(stack);
    }

    public Head(File file)
      throws IOException,SAXException,ParserConfigurationException{
        super();
        setup(file);
    }

    public Head(String uri)
      throws IOException,SAXException,ParserConfigurationException{
        super();
        setup(uri);
    }

    public Head(URL url)
      throws IOException,SAXException,ParserConfigurationException{
        super();
        setup(url);
    }

    public Head(InputStream in)
      throws IOException,SAXException,ParserConfigurationException{
        super();
        setup(in);
    }

    public Head(InputSource is)
      throws IOException,SAXException,ParserConfigurationException{
        super();
        setup(is);
    }

    public Head(Reader reader)
      throws IOException,SAXException,ParserConfigurationException{
        super();
        setup(reader);
    }

//  セットアップ
  
    public void setup(Head source){
        // The list is cleared first, so running setup on an object that is already filled replaces
        // its entries instead of appending to them.
        meta_.clear();
        int size = source.meta_.size();
        // Each entry is cloned, so the copy and the source share no Meta objects and editing one
        // does not change the other.
        for(int i = 0;i < size;i++)
            addMeta((Meta)source.getMeta(i).clone());
    }

    public void setup(Document doc){
        setup(doc.getDocumentElement());
    }

    public void setup(Element element){
        init(element);
    }

    private void init(Element element){
        // Parsing walks the head's children through a stack built over the head element.
        RStack stack = new RStack(element);
        meta_.clear();
        // The loop stops at the first child that is not a valid meta, and any children after it
        // are not read. For example, meta, meta, docTitle gives two entries. Unlike isMatch, this
        // accepts a head with no meta at all and leaves the list empty.
        while(Meta.isMatch(stack))
            addMeta(new Meta(stack));
    }

    public void setup(RStack stack){
        // Pops the head element, which moves the caller's stack past it, and then parses its
        // children.
        init(stack.popElement());
    }
  
//  クローン

    public Object clone(){
        // Gives a deep copy, because the copy constructor clones each Meta.
        return new Head(this);
    }

//  エレメント生成

    public void makeElement(Node parent){
        Document doc;
        // A Document creates the element itself; any other parent uses its owner document.
        if(parent instanceof Document){
            doc = (Document)parent;
        }else{
            doc = parent.getOwnerDocument();
        }
        Element element = doc.createElement("head");
        // xmlns is written only when head becomes the document root.
        if(parent instanceof Document){
            element.setAttribute("xmlns","http://www.daisy.org/z3986/2005/ncx/");
        }
        int size = meta_.size();
        Meta value; 
        // Each meta is appended under the new head in list order before head itself is attached to
        // the parent, so the output order follows the list.
        for(int i = 0;i < size;i++){
            value = (Meta)meta_.get(i);
            value.makeElement(element);
        }
        parent.appendChild(element);
    }

    public void setup(File file)
      throws IOException,SAXException,ParserConfigurationException{
        // The File is converted to a URL and then parsed by the URL overload.
        setup(file.toURL());
    }

    public void setup(String uri)
      throws IOException,SAXException,ParserConfigurationException{
        // Each parsing overload ends in setup(Document), which reads the root element as the head.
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
        // The new document's root is the head element, so it gets the namespace declaration.
        Document doc = UJAXP.makeDocument();
        makeElement(doc);
        return doc;
    }

//  アクセッサ

    public Meta[] getMeta(){
        // Returns a new array, so changing the array does not change the list. The Meta objects in
        // it are the same ones the list holds.
        Meta[] array;
        array = new Meta[meta_.size()];
        return (Meta[])meta_.toArray(array);
    }

    /**
     * Replaces all entries with the array's elements in order. A null array throws only after the
     * list has already been cleared.
     */
    public void setMeta(Meta[] meta){
        meta_.clear();
        for(int i = 0;i < meta.length;i++){
            addMeta(meta[i]);
        }
    }

    /**
     * Replaces all entries with this single one.
     */
    public void setMeta(Meta meta){
        meta_.clear();
        addMeta(meta);
    }

    /**
     * Stores the given object itself, with no null or duplicate check, so the same Meta added
     * twice is written twice.
     */
    public void addMeta(Meta meta){
        meta_.add(meta);
    }

    public void addMeta(Meta[] meta){
        for(int i = 0;i < meta.length;i++){
            addMeta(meta[i]);
        }
    }

    public int sizeMeta(){
        return meta_.size();
    }

    /**
     * Accepts indexes from 0 to sizeMeta()-1; ArrayList throws IndexOutOfBoundsException for any
     * other index.
     */
    public Meta getMeta(int index){
        return (Meta)meta_.get(index);
    }

    public void setMeta(int index,Meta meta){
        meta_.set(index,meta);
    }

    /**
     * Inserts at the index and shifts the later entries back by one. The index may equal
     * sizeMeta() to append.
     */
    public void addMeta(int index,Meta meta){
        meta_.add(index,meta);
    }

    public void removeMeta(int index){
        meta_.remove(index);
    }

    /**
     * Meta does not override equals, so this removes the first entry that is this same object, not
     * one that only has equal fields.
     */
    public void removeMeta(Meta meta){
        meta_.remove(meta);
    }

    public void clearMeta(){
        meta_.clear();
    }

//  シリアライズ

    public String makeTextDocument(){
        StringBuffer buffer = new StringBuffer();
        makeTextElement(buffer);
        return new String(buffer);
    }

    /**
     * The three makeTextElement overloads write the same markup to different sinks and must be
     * kept in step. None of them writes xmlns. An empty list gives <head></head>.
     */
    public void makeTextElement(StringBuffer buffer){
        buffer.append("<");
        buffer.append("head");
        buffer.append(">");
        int size = meta_.size();
        Meta value;
        for(int i = 0;i < size;i++){
            value = (Meta)meta_.get(i);
            value.makeTextElement(buffer);
        }
        buffer.append("</");
        buffer.append("head");
        buffer.append(">");
    }

    public void makeTextElement(Writer buffer)
      throws IOException{
        buffer.write("<");
        buffer.write("head");
        buffer.write(">");
        int size = meta_.size();
        Meta value;
        for(int i = 0;i < size;i++){
            value = (Meta)meta_.get(i);
            value.makeTextElement(buffer);
        }
        buffer.write("</");
        buffer.write("head");
        buffer.write(">");
    }

    public void makeTextElement(PrintWriter buffer){
        buffer.print("<");
        buffer.print("head");
        buffer.print(">");
        int size = meta_.size();
        Meta value;
        for(int i = 0;i < size;i++){
            value = (Meta)meta_.get(i);
            value.makeTextElement(buffer);
        }
        buffer.print("</");
        buffer.print("head");
        buffer.print(">");
    }

    public void makeTextAttribute(StringBuffer buffer){
    }

    public void makeTextAttribute(Writer buffer)
      throws IOException{
    }

    public void makeTextAttribute(PrintWriter buffer){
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
        // A head must contain at least one valid meta, and each one is consumed from the stack.
        // Anything left over makes the match fail. For example, <head><meta content="a"
        // name="b"/></head> matches, while an empty head fails here even though init accepts it.
        if(!URelaxer.isTargetElement(element,"head"))
            return false;
        RStack target = new RStack(element);
        boolean matched = false;
        if(!Meta.isMatchHungry(target))
            return false;
        matched = true;
        while(Meta.isMatchHungry(target)){
            matched = true;
        }
        if(!target.isEmptyElement())
            return false;
        return true;
    }

    public static boolean isMatch(RStack stack){
        // Only peeks, so the caller's stack is not moved.
        Element element = stack.peekElement();
        if(element == null)
            return false;
        return isMatch(element);
    }

    public static boolean isMatchHungry(RStack stack){
        Element element = stack.peekElement();
        if(element == null)
            return false;
        // Pops the head only after a match, so a failed test leaves the stack unchanged for the
        // caller's next alternative.
        if(isMatch(element)){
            stack.popElement();
            return(true);
        }
        return false;
    }

}
