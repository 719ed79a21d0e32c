/*
 * Draws one piece of text and keeps its reading-cursor memento. The text is measured with the page
 * viewer's font metrics whenever a style is assigned, and it is drawn at a position that its
 * caller supplies.
 */
package org.elvitor.view.layout;

import java.awt.FontMetrics;
import java.awt.Graphics2D;

import org.elvitor.model.IReadingCursorMemento;
import org.elvitor.view.AbstractDrawableContainer;
import org.elvitor.view.IPageViewer;

class Word extends AbstractDrawableContainer {
    private IReadingCursorMemento myMemento;
    private String myText;
    private int myWidth = 0;
    private int myHeight = 0;
    private int myAscent = 0;
    private IPageViewer myPageViewer;
    private TextStyle myStyle;

    public Word(String text, IReadingCursorMemento cursorMemento,IPageViewer pageViewer) {
        myMemento = cursorMemento;
        myPageViewer = pageViewer;
        myText = text;
    }
    /**
     * This must be called before draw, since width and height stay 0 until then and draw reads the
     * style; setting a new style measures the text again.
     */
    public void setStyle(TextStyle style){
        myStyle = style;
        setupStyle();
    }
    private void setupStyle(){
        FontMetrics metrics = myPageViewer.getGraphics2D().getFontMetrics(
                myStyle.getFont());
        myWidth = metrics.stringWidth(myText);
        myHeight = metrics.getHeight();
        myAscent = metrics.getAscent();
    }
    @Override
    public void draw(int posX,int posY,IPageViewer pageViewer){
        Graphics2D g = pageViewer.getGraphics2D();
        g.setColor(myStyle.getColor());
        g.setFont(myStyle.getFont());
        // drawString takes the baseline, so adding the ascent makes posY the top of the word's
        // box.
        g.drawString(myText,posX,posY+myAscent);
    }
    public IReadingCursorMemento getCursorMemento() {
        return myMemento;
    }

    @Override
    public int getWidth() {
        return myWidth;
    }

    @Override
    public int getHeight() {
        return myHeight;
    }
}
