package org.elvitor.tools;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * Button showing a colour; a click opens the colour chooser, and a colour picked there is shown
 * and told to the listeners.
 */
public class ColorChooserControl extends JButton {
	private Color myColor = Color.BLACK;
	private LinkedList<IColorListener> myColorListeners = new LinkedList<IColorListener>();

	public ColorChooserControl() {
		setBackground(myColor);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser gives null when the user cancels; then the colour stays and no
				// listener is told.
				Color color = JColorChooser.showDialog(ColorChooserControl.this, "Choose color", myColor);
				if (color == null)
					return;
				setColor(color);
				// The colour is set before the listeners run, so getColor() already gives the new
				// one.
				for (IColorListener listener : myColorListeners)
					listener.colorChanged(ColorChooserControl.this);
			}
		});
	}

	public void addColorListener(IColorListener listener) {
		myColorListeners.add(listener);
	}

	public Color getColor() {
		return myColor;
	}

	/**
	 * Shows the colour without telling the listeners.
	 */
	public void setColor(Color color) {
		myColor = color;
		setBackground(color);
	}
} // ColorChooserControl
