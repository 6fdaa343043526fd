/*
 * Contract for element bindings that can be built from an RStack, cloned, turned into DOM nodes,
 * and written as text to a StringBuffer, Writer or PrintWriter.
 */
package jp.dranetra.epub.xml.article;

import jp.dranetra.epub.xml.base.RStack;

public interface IDivChoice {

  void makeElement(org.w3c.dom.Node parent);

  void makeTextElement(StringBuffer buffer);

  void makeTextElement(java.io.Writer buffer)
  throws java.io.IOException;

  void makeTextElement(java.io.PrintWriter buffer);

  void makeTextAttribute(StringBuffer buffer);

  void makeTextAttribute(java.io.Writer buffer)
  throws java.io.IOException;

  void makeTextAttribute(java.io.PrintWriter buffer);

  void setup(RStack stack);

  Object clone();

  String makeTextDocument();

  String toString();

}
