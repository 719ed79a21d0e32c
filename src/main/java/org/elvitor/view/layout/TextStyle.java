/*
 * Holds the font, alignment, color and spacing used to draw text, where a null font, alignment or
 * color field means the value is inherited from a base style. merge fills those nulls from a base,
 * and copy duplicates the appearance fields. toString and fromString turn a style into an option
 * string and back through OptionsParser, in the order family, font style, size, alignment name and
 * RGB color.
 */
package org.elvitor.view.layout;

import java.awt.Color;
import java.awt.Font;

import org.elvitor.tools.OptionsParser;

public class TextStyle {
    public enum Align{
        LEFT,JUSTIFIED,CENTER,RIGHT
    }
    private Integer myVSpace = 0;
    private Integer myFirstVSpace = 5;
    private Integer myHSpace = 10;
    private Integer myFirstHSpace = 20;
    private String myFontFamily = "Arial";
    private Integer myFontSize = 16;
    private Integer myFontStyle = Font.PLAIN;
    private Align myAlign = Align.JUSTIFIED;
    private Color myColor = Color.BLACK;
    /**
     * Each null field of overlay is taken from base, so a sparse overlay over a full base gives a
     * full style. For font style, base Font.BOLD (1) with overlay Font.ITALIC (2) gives 1|2 = 3,
     * bold italic, and an overlay of Font.PLAIN (0) keeps the base's bold. Spacing is not merged,
     * so the result keeps the default spacing.
     */
    public static TextStyle merge(TextStyle base,TextStyle overlay){
        TextStyle res = new TextStyle();
        res.myAlign = (overlay.myAlign!=null)? overlay.myAlign:base.myAlign;
        res.myColor = (overlay.myColor!=null)? overlay.myColor:base.myColor;
        res.myFontFamily = (overlay.myFontFamily!=null)? overlay.myFontFamily:base.myFontFamily;
        res.myFontSize = (overlay.myFontSize!=null)? overlay.myFontSize:base.myFontSize;
        // font style flags are combined rather than replaced
        res.myFontStyle = (overlay.myFontStyle!=null)? overlay.myFontStyle | base.myFontStyle:base.myFontStyle;
        return res;
    }
    /**
     * Only the appearance fields are copied; the spacing fields keep their defaults, which no code
     * here changes.
     */
    public TextStyle copy(){
        TextStyle res = new TextStyle();
        res.myAlign = myAlign;
        res.myColor = myColor;
        res.myFontFamily = myFontFamily;
        res.myFontSize = myFontSize;
        res.myFontStyle = myFontStyle;
        return res;
    }
    public int getHSpace(){
        return myHSpace;
    }
    public int getFirstHSpace(){
        return myFirstHSpace;
    }
    public int getVSpace(){
        return myVSpace;
    }
    public int getFirstVSpace(){
        return myFirstVSpace;
    }
    public Color getColor(){
        return myColor;
    }
    public void setColor(Color color){
        myColor = color;
    }
    public Align getAlign(){
        return myAlign;
    }
    public void setAlign(Align align){
        myAlign = align;
    }
    /**
     * Style and size are unboxed here, so both must be set, as after a merge with a full base, or
     * a NullPointerException is thrown.
     */
    public Font getFont(){
        return new Font(myFontFamily,myFontStyle,myFontSize);
    }
    @Override
    public String toString(){
        return OptionsParser.createOptionsString(myFontFamily,
                myFontStyle,
                myFontSize,
                (myAlign!=null)?myAlign.toString():null,
                (myColor!=null)?myColor.getRGB():null);
    }
    /**
     * Values are read in the order toString writes them. An empty family or alignment string
     * becomes null, meaning inherit, and a name that is not an Align constant makes valueOf throw
     * IllegalArgumentException.
     */
    public static TextStyle fromString(String str){
        TextStyle res = new TextStyle();
        OptionsParser parser = new OptionsParser(str);
        String s = parser.getNextStringOption();
        res.setFontFamily((s.length()>0)?s:null);
        res.setFontStyle(parser.getNextIntegerOption());
        res.setFontSize(parser.getNextIntegerOption());
        s = parser.getNextStringOption();
        res.setAlign((s.length()>0)?Align.valueOf(s):null);
        Integer rgb = parser.getNextIntegerOption();
        res.setColor((rgb!=null)?new Color(rgb):null);
        return res;
    }

    public void setFontFamily(String fontFamily) {
        this.myFontFamily = fontFamily;
    }

    public void setFontSize(Integer fontSize) {
        this.myFontSize = fontSize;
    }

    public void setFontStyle(Integer fontStyle) {
        this.myFontStyle = fontStyle;
    }
    public String getFontFamily() {
        return myFontFamily;
    }

    public Integer getFontSize() {
        return myFontSize;
    }
    public Integer getFontStyle() {
        return myFontStyle;
    }
}
