/*
 * Swing panel that edits a TextStyle with one row per field: combo boxes for font size, family,
 * style and alignment and a color chooser, each paired with a "Use base" checkbox. Widget changes
 * go to updateStyle, which writes the panel's working copy of the style and notifies listeners.
 * updateVisuals pushes that copy back into the widgets with myUpdateEnabled off, so the combo
 * events this causes do not loop back. The checkboxes stay hidden until setBase is called; after
 * that a ticked box means the field is null in the style and its widget shows the base's value.
 */
package org.elvitor.view.layout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import org.elvitor.tools.ColorChooserControl;
import org.elvitor.tools.IColorListener;

public class TextStyleOptionsPanel extends JPanel {
    private JComboBox myFontFamilyCombo = new JComboBox();
    private final JComboBox myFontSizeCombo = new JComboBox();
    private final JComboBox myAlignmentCombo = new JComboBox();
    private final JComboBox myFontStyleCombo = new JComboBox();
    private final ColorChooserControl myFontColor = new ColorChooserControl();

    private JCheckBox myFontFamilyCheck = new JCheckBox();
    private JCheckBox myFontSizeCheck = new JCheckBox();
    private JCheckBox myAlignmentCheck = new JCheckBox();
    private JCheckBox myFontStyleCheck = new JCheckBox();
    private JCheckBox myFontColorCheck = new JCheckBox();

    /**
     * This is off while widgets are filled or set from code, so the action events they fire return
     * early from updateStyle.
     */
    private boolean myUpdateEnabled = false;
    /**
     * This is the working copy owned by the panel, and getSelectedStyle hands out this same
     * object.
     */
    private TextStyle myStyle = null;
    private TextStyle myBase = null;
    private LinkedList<IStyleChangedListener> myStyleListeners = new LinkedList<IStyleChangedListener>();
    private HashMap<JCheckBox,JComponent> myEnabledMap = new HashMap<JCheckBox, JComponent>();
    /**
     * These are the font family names installed on this machine, read once when the class loads
     * and shared by every panel. A family's position in this list is the item stored in the family
     * combo.
     */
    private static final LinkedList<String> myFontFamilyList;
    static{
        myFontFamilyList = new LinkedList<String>();
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] fontNames = ge.getAvailableFontFamilyNames();
        for(String ff:fontNames){
            myFontFamilyList.addLast(ff);
        }
    }
    public TextStyleOptionsPanel(TextStyle style){
        setLayout(new BoxLayout(this,BoxLayout.PAGE_AXIS));

        // The combos are filled while myUpdateEnabled is still false and myStyle is null, so the
        // events fired by adding their items return from updateStyle before touching any style.
        setupFontSizeCombo();
        setupFontFamilyCombo();
        setupFontStyleCombo();
        setupAlignmentCombo();

        myFontColor.addColorListener(new IColorListener() {
            public void colorChanged(ColorChooserControl control) {
                updateStyle();
            }
        });
        myFontFamilyCheck.setSelected(false);
        myFontSizeCheck.setSelected(false);
        myFontStyleCheck.setSelected(false);
        myAlignmentCheck.setSelected(false);
        myFontColorCheck.setSelected(false);

        myFontFamilyCheck.setVisible(false);
        myFontSizeCheck.setVisible(false);
        myFontStyleCheck.setVisible(false);
        myAlignmentCheck.setVisible(false);
        myFontColorCheck.setVisible(false);

        // The order of these calls sets the order of the rows from top to bottom.
        setupCombo(myFontSizeCombo,myFontSizeCheck,"Font size");
        setupCombo(myFontFamilyCombo,myFontFamilyCheck,"Font Family");
        setupCombo(myFontStyleCombo,myFontStyleCheck,"Font style");
        setupCombo(myFontColor,myFontColorCheck,"Font color");
        setupCombo(myAlignmentCombo,myAlignmentCheck,"Text alignment");

        // The style is copied so that edits never change the caller's object, and updates are
        // enabled only once this copy exists.
        myStyle = style.copy();
        myUpdateEnabled = true;
        updateVisuals();
    }
    /**
     * Each field equal to the base's is set to null so that it is inherited, which ticks its box
     * in updateVisuals. For example, a size of 16 over a base of size 16 becomes null and the size
     * editor is disabled. The base needs every compared field set, since its values are the
     * receivers of equals.
     */
    public void setBase(TextStyle base){
        myBase = base;
        myFontFamilyCheck.setVisible(true);
        myFontSizeCheck.setVisible(true);
        myFontStyleCheck.setVisible(true);
        myAlignmentCheck.setVisible(true);
        myFontColorCheck.setVisible(true);
        if(myBase.getFontFamily().equals(myStyle.getFontFamily()))
            myStyle.setFontFamily(null);
        if(myBase.getFontSize().equals(myStyle.getFontSize()))
            myStyle.setFontSize(null);
        if(myBase.getFontStyle().equals(myStyle.getFontStyle()))
            myStyle.setFontStyle(null);
        if(myBase.getAlign().equals(myStyle.getAlign()))
            myStyle.setAlign(null);
        if(myBase.getColor().equals(myStyle.getColor()))
            myStyle.setColor(null);
        updateVisuals();
    }
    /**
     * The checkbox-to-component mapping is registered here and later used by updateVisuals.
     * Ticking "Use base" disables that field's editor, and the style takes the base's value.
     */
    private void setupCombo(JComponent component,final JCheckBox checkBox,String name){
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        myEnabledMap.put(checkBox,component);
        checkBox.setHorizontalTextPosition(SwingConstants.LEFT);
        checkBox.setText("Use base");
        panel.add(checkBox);

        checkBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                myEnabledMap.get(checkBox).setEnabled(!checkBox.isSelected());
                updateStyle();
            }
        });
        panel.add(component);
        panel.add(new JLabel(name));
        // Fixed maximum sizes keep BoxLayout from stretching the rows and editors to the panel's
        // width.
        panel.setPreferredSize(new Dimension(350,50));
        panel.setMaximumSize(new Dimension(350,50));
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        component.setPreferredSize(new Dimension(150,25));
        component.setMaximumSize(new Dimension(150,25));
        component.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(panel);
    }
    private void setupAlignmentCombo(){
        myAlignmentCombo.addItem(TextStyle.Align.LEFT);
        myAlignmentCombo.addItem(TextStyle.Align.JUSTIFIED);
        myAlignmentCombo.addItem(TextStyle.Align.CENTER);
        myAlignmentCombo.setSelectedIndex(0);
        myAlignmentCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateStyle();
            }
        });
    }

    /**
     * The index of each item equals the AWT style constant it stands for (PLAIN 0, BOLD 1, ITALIC
     * 2, BOLD|ITALIC 3), so updateStyle stores the index directly as the font style.
     */
    private void setupFontStyleCombo(){
        myFontStyleCombo.addItem("None");
        myFontStyleCombo.addItem("Bold");
        myFontStyleCombo.addItem("Italic");
        myFontStyleCombo.addItem("ItalicBold");
        myFontStyleCombo.setSelectedIndex(0);
        myFontStyleCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateStyle();
            }
        });
    }

    /**
     * Item i-1 holds size i, so a size maps to index size-1; the initial index 15 is size 16, the
     * TextStyle default.
     */
    private void setupFontSizeCombo(){
        for(int i=1;i<=50;++i){
            myFontSizeCombo.addItem(String.valueOf(i));
        }
        myFontSizeCombo.setSelectedIndex(15);
        myFontSizeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateStyle();
            }
        });
    }
    private void setupFontFamilyCombo(){
        // combo items are indices into myFontFamilyList; each is rendered in its own font
        myFontFamilyCombo.setRenderer(new BasicComboBoxRenderer(){
            @Override
            public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {

                // Nothing is selected where the style's family is not installed.
                if (value == null)
                    return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // For example, item "3" is looked up as the fourth name in myFontFamilyList and
                // shown as that family's name, drawn at the combo's own font size.
                String f = myFontFamilyList.get(Integer.valueOf((String)value));
                Font tempFont = new Font(f,Font.PLAIN,myFontFamilyCombo.getFont().getSize());
                super.getListCellRendererComponent(list, tempFont.getFamily(), index, isSelected, cellHasFocus);
                setFont(tempFont);
                return this;
            }
        });
        myFontFamilyCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateStyle();
            }
        });
        // The items are added after the listener is registered, but during construction updates
        // are disabled, so their events change nothing.
        for(int i=0;i<myFontFamilyList.size();i++)
            myFontFamilyCombo.addItem(String.valueOf(i));
    }

    /**
     * Listeners are told before the widgets are refreshed; updateVisuals then runs with updates
     * off, so no second event follows.
     */
    public void setSelectedStyle(TextStyle style){
        myStyle = style.copy();
        fireStyleChangedEvent();
        updateVisuals();
    }
    public TextStyle getSelectedStyle(){
        return myStyle;
    }
    /**
     * Each checkbox follows whether its field is null, and each editor is enabled only while its
     * box is clear. A null field shows the base's value, except that font style shows None, and
     * with no base the widget is left as it is. A family missing from the installed list gives
     * indexOf -1, which clears the family selection.
     */
    private void updateVisuals(){
        if(myStyle==null)
            return;
        myUpdateEnabled = false;
        myFontFamilyCheck.setSelected(myStyle.getFontFamily()==null);
        myFontSizeCheck.setSelected(myStyle.getFontSize()==null);
        myFontStyleCheck.setSelected(myStyle.getFontStyle()==null);
        myAlignmentCheck.setSelected(myStyle.getAlign()==null);
        myFontColorCheck.setSelected(myStyle.getColor()==null);

        myEnabledMap.get(myFontFamilyCheck).setEnabled(!myFontFamilyCheck.isSelected());
        myEnabledMap.get(myFontSizeCheck).setEnabled(!myFontSizeCheck.isSelected());
        myEnabledMap.get(myFontStyleCheck).setEnabled(!myFontStyleCheck.isSelected());
        myEnabledMap.get(myAlignmentCheck).setEnabled(!myAlignmentCheck.isSelected());
        myEnabledMap.get(myFontColorCheck).setEnabled(!myFontColorCheck.isSelected());

        if(myStyle.getFontStyle()!=null){
            myFontStyleCombo.setSelectedIndex(myStyle.getFontStyle());
        }
        else if(myBase != null)
            myFontStyleCombo.setSelectedIndex(0);

        if(myStyle.getFontFamily()!=null){
            myFontFamilyCombo.setSelectedIndex(myFontFamilyList.indexOf(myStyle.getFontFamily()));
        }
        else if(myBase != null)
            myFontFamilyCombo.setSelectedIndex(myFontFamilyList.indexOf(myBase.getFontFamily()));


        if(myStyle.getFontSize()!=null)
            myFontSizeCombo.setSelectedIndex(myStyle.getFontSize()-1);
        else if(myBase != null)
            myFontSizeCombo.setSelectedIndex(myBase.getFontSize()-1);

        if(myStyle.getAlign()!=null){
            myAlignmentCombo.setSelectedIndex(myStyle.getAlign().ordinal());
        }
        else if(myBase != null)
            myAlignmentCombo.setSelectedIndex(myBase.getAlign().ordinal());

        if(myStyle.getColor()!=null)
            myFontColor.setColor(myStyle.getColor());
        else if(myBase != null)
            myFontColor.setColor(myBase.getColor());
        myUpdateEnabled = true;
    }
    /**
     * Every widget is read and each field is written, or set to null where its box is ticked.
     * Listeners are then notified, and the widgets are resynced so a field just handed to the base
     * shows the base's value.
     */
    private void updateStyle(){
        if (!myUpdateEnabled)
            return;
        // A family that is not installed selects nothing: the style keeps its own, or the base's.
        int family = myFontFamilyCombo.getSelectedIndex();
        String f = (family >= 0) ? myFontFamilyList.get(family)
                : (myStyle.getFontFamily() != null) ? myStyle.getFontFamily() : myBase.getFontFamily();
        // The size comes from the item text, so the item "16" gives 16 without relying on its
        // index.
        int size = Integer.valueOf(myFontSizeCombo.getSelectedItem().toString());
        int style = myFontStyleCombo.getSelectedIndex();
        int align = myAlignmentCombo.getSelectedIndex();
        // With no alignment selected, index 0 (LEFT) is used.
        align = align>=0?align:0;
        myStyle.setFontFamily(myFontFamilyCheck.isSelected()?null:f);
        myStyle.setFontSize(myFontSizeCheck.isSelected()?null:size);
        myStyle.setFontStyle(myFontStyleCheck.isSelected()?null:style);
        myStyle.setColor(myFontColorCheck.isSelected()?null:myFontColor.getColor());
        myStyle.setAlign(myAlignmentCheck.isSelected()?null:TextStyle.Align.values()[align]);
        fireStyleChangedEvent();
        updateVisuals();
    }
    public void addStyleChangedListener(IStyleChangedListener listener){
        myStyleListeners.add(listener);
    }
    /**
     * Listeners run in the order they were added, and each receives this panel so it can call
     * getSelectedStyle.
     */
    private void fireStyleChangedEvent(){
        for(IStyleChangedListener listener:myStyleListeners)
            listener.styleChanged(this);
    }
}
