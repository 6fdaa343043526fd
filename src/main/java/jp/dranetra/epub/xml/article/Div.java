/*
 * Models a div element with optional class, style and id attributes, one content child, and an
 * optional ButtonDiv. The content child is a DivSequence, a nested Div or a Font. Parsing pops an
 * element, reads the three attributes from it, then tries the content alternatives in a fixed
 * order on a stack over its children. Text output writes the attributes and lets the content add
 * its own attributes to the start tag. It then writes the ButtonDiv markup ahead of the content
 * markup. The static isMatch methods check the same shape without creating objects, and
 * isMatchHungry also takes the matched element off the stack.
 */
package jp.dranetra.epub.xml.article;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import jp.dranetra.epub.xml.article.button.ButtonDiv;
import jp.dranetra.epub.xml.base.RStack;
import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.base.URelaxer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 
 * div element
 *
 */
public class Div implements Serializable,Cloneable,IDivChoice
{

	// ------- member variables -------
	private	String					classValue_;
	private	String					style_;
	private	String					id_;
	/**
	 * After parsing this holds a DivSequence, Div or Font. The output methods call it without a
	 * null check, so it must be set before any element or text is produced.
	 */
	private	IDivChoice				content_;
	/**
	 * Filled only through setButtonDiv or by copying; init never sets it, and only the text output
	 * methods write it out.
	 */
	private ButtonDiv bd;
	// ------- constructor -------
	public Div(){}
	public Div(Div source)		{setup(source);}
	public Div(RStack stack)	{setup(stack);}
	public Div(Document doc)	{setup(doc.getDocumentElement());}
	public Div(Element element)	{setup(element);}
	public Div(File file)		throws IOException,SAXException,ParserConfigurationException{setup(file);}
	public Div(String uri)		throws IOException,SAXException,ParserConfigurationException{setup(uri);}
	public Div(URL url)			throws IOException,SAXException,ParserConfigurationException{setup(url);}
	public Div(InputStream in)	throws IOException,SAXException,ParserConfigurationException{setup(in);}
	public Div(InputSource is)	throws IOException,SAXException,ParserConfigurationException{setup(is);}
	public Div(Reader reader)	throws IOException,SAXException,ParserConfigurationException{setup(reader);}

	// ------- public setup -------
	public void setup(Div source){
		setClassValue(source.getClassValue());
		setStyle(source.getStyle());
		setId(source.getId());
		// Content and button div are cloned, so the copy shares no mutable parts with the source.
		// The strings are shared because they cannot change.
		if(source.content_!=null)	{setContent((IDivChoice)source.getContent().clone());}
		if(source.bd!=null)		{setButtonDiv((ButtonDiv)source.bd.clone());}
	}
	public void setup(Document doc)	{setup(doc.getDocumentElement());}
	public void setup(Element element){init(element);}
	/**
	 * Pops this div off the caller's stack and parses it, so the caller's stack advances by one
	 * element.
	 */
	public void setup(RStack stack)	{init(stack.popElement());}
	private void init(Element element){
		RStack stack=new RStack(element);

		// The attributes come from the element itself, while the content comes from the stack over
		// its children.
		classValue_=URelaxer.getAttributePropertyAsString(element,"class");
		style_=URelaxer.getAttributePropertyAsString(element,"style");
		id_=URelaxer.getAttributePropertyAsString(element,"id");

		// Order settles overlaps: a child that matches DivSequence is never tried as Div or Font.
		// isMatch here is the static stack form and tests the first child for a nested div. A
		// child matching none of the three throws IllegalArgumentException.
		if		(DivSequence.isMatch(stack))	{setContent(new DivSequence(stack));}
		else if	(isMatch(stack))			{setContent(new Div(stack));}
		else if (Font.isMatch(stack))			{setContent(new Font(stack));}
		else							{throw new IllegalArgumentException();}
	}

	public Object clone(){
		return new Div(this);
	}

	public void makeElement(Node parent){
		Document doc;
		if(parent instanceof Document)
			 { doc= (Document)parent; }
		else { doc= parent.getOwnerDocument(); }
		Element	element = doc.createElement("div") ;
		// Only attributes that are set are written; a null value leaves that attribute out.
		if(classValue_!=null)
			{ URelaxer.setAttributePropertyByString(element,"class",classValue_); }
		if(style_!=null)
			{ URelaxer.setAttributePropertyByString(element,"style",style_); }
		if(id_!=null)
			{ URelaxer.setAttributePropertyByString(element,"id",id_); }
		// The content is built into the new element before that element joins the parent.
		content_.makeElement(element);
		parent.appendChild(element);
	}

	public void setup(File file)		 throws IOException,SAXException,ParserConfigurationException{setup(file.toURL());}
	public void setup(String uri)		 throws IOException,SAXException,ParserConfigurationException{setup(UJAXP.getDocument(uri,0));}
	public void setup(URL url)			 throws IOException,SAXException,ParserConfigurationException{setup(UJAXP.getDocument(url,0));}
	public void setup(InputStream in)	 throws IOException,SAXException,ParserConfigurationException{setup(UJAXP.getDocument(in,0));}
	public void setup(InputSource is)	 throws IOException,SAXException,ParserConfigurationException{setup(UJAXP.getDocument(is,0));}
	public void setup(Reader reader)	 throws IOException,SAXException,ParserConfigurationException{setup(UJAXP.getDocument(reader,0));}
	public Document makeDocument()		 throws ParserConfigurationException
	{
		Document doc=UJAXP.makeDocument();
		makeElement(doc);
		return doc;
	}

	// ------- set/get -------
	public final String getClassValue()				{return classValue_;}
	public final void setClassValue(String classValue)	{classValue_=classValue;}
	public final String getStyle()					{return style_;}
	public final void setStyle(String style)		{style_=style;}
	public final String getId()						{return id_;}
	public final void setId(String id)				{id_=id;}
	public final IDivChoice getContent()						{return content_;}
	public final void setContent(IDivChoice content)			{content_=content;}
	public final void setButtonDiv(ButtonDiv bd) {this.bd = bd;}

	// ------- other methods -------
	public String makeTextDocument(){
		StringBuffer buffer = new StringBuffer();
		makeTextElement( buffer);
		return new String(buffer);
	}

	public void makeTextElement(StringBuffer buffer) {
		buffer.append("<div");
		if(classValue_!=null){
			buffer.append(" class=\"");
			// Each value goes through getString and then escapeAttrQuot before it is placed
			// between the double quotes.
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getClassValue())));
			buffer.append("\"");
		}
		if(style_!=null){
			buffer.append(" style=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getStyle())));
			buffer.append("\"");
		}
		if(id_!=null){
			buffer.append(" id=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
			buffer.append("\"");
		}
		// The content may add attributes to the div's start tag, so this call must come before the
		// closing '>'.
		content_.makeTextAttribute(buffer);
		buffer.append(">");
		
		// When present, the button div's markup comes first inside the div, ahead of the content.
		if (bd != null) {
			buffer.append(this.bd.makeTextDocument());
		}
		
		content_.makeTextElement(buffer);

		buffer.append("</div>");
	}
	
	/**
	 * Same output as the StringBuffer form, written to a Writer, so write failures propagate as
	 * IOException.
	 */
	public void makeTextElement(java.io.Writer buffer) throws java.io.IOException {
		buffer.write("<div");
		if(classValue_!=null){
			buffer.write(" class=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getClassValue())));
			buffer.write("\"");
		}
		if(style_!=null){
			buffer.write(" style=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getStyle())));
			buffer.write("\"");
		}
		if(id_!=null){
			buffer.write(" id=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
			buffer.write("\"");
		}
		content_.makeTextAttribute(buffer);
		buffer.write(">");

		if (bd != null) {
			buffer.write(this.bd.makeTextDocument());
		}

		content_.makeTextElement(buffer);

		buffer.write("</div>");
	}
	/**
	 * Same output again for a PrintWriter, whose print calls raise no IOException.
	 */
	public void makeTextElement(java.io.PrintWriter buffer) {
		buffer.print("<div");
		if(classValue_!=null){
			buffer.print(" class=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getClassValue())));
			buffer.print("\"");
		}
		if(style_!=null){
			buffer.print(" style=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getStyle())));
			buffer.print("\"");
		}
		if(id_!=null){
			buffer.print(" id=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
			buffer.print("\"");
		}
		content_.makeTextAttribute(buffer);
		buffer.print(">");

		if (bd != null) {
			buffer.print(this.bd.makeTextDocument());
		}
		
		content_.makeTextElement(buffer);

		buffer.print("</div>");
	}

	public void makeTextAttribute(StringBuffer buffer){}
	public void makeTextAttribute(Writer buffer) throws IOException {}
	public void makeTextAttribute(PrintWriter buffer){}

	/**
	 * The string getters pass values through URelaxer.getString, while the ByString setters store
	 * the given string as it is.
	 */
	public String getClassValueAsString(){
		return URelaxer.getString(getClassValue());
	}
	public String getStyleAsString(){
		return URelaxer.getString(getStyle());
	}
	public String getIdAsString(){
		return URelaxer.getString(getId());
	}
	public void setClassValueByString(String string){
		setClassValue(string);
	}
	public void setStyleByString(String string){
		setStyle(string);
	}
	public void setIdByString(String string){
		setId(string);
	}

	public String toString(){
		// If building the markup throws, the default Object text is returned instead of passing
		// the exception on.
		try {return makeTextDocument();}
		catch(Exception e){return super.toString();}
	}

	// -------- static methods --------

	public static boolean isMatch(Element element)
	{
		// Any element not targeted as div is rejected before its children are examined.
		if(!(	URelaxer.isTargetElement(element	,"div"))) return false;
		RStack target=new RStack(element);
		boolean matched=false;

		// One content child must be taken, tried as DivSequence, then div, then Font, in the same
		// order init uses. The hungry forms pop the child only when it matches.
		if		(DivSequence.isMatchHungry(target))	{matched=true;}
		else if (isMatchHungry(target))			{matched=true;}
		else if (Font.isMatchHungry(target))		{matched=true;}
		else								{return false;}
		// After the content is taken, the stack must satisfy isEmptyElement(); otherwise this div
		// does not match.
		if(!(target.isEmptyElement())) return false;
		return true;
	}
	public static boolean isMatch(RStack stack)
	{
		Element element=stack.peekElement();
		if(element==null) return false;
		return isMatch(element);
	}
	public static boolean isMatchHungry(RStack stack)
	{
		boolean matched=false;
		Element element=stack.peekElement();
		if(element==null) return matched;
		// The element is popped only when it matches, so a failed test leaves the stack unchanged
		// and the caller can try another type.
		if(isMatch(element)) {
			stack.popElement();
			matched=true;
		}
		return matched;
	}

}
