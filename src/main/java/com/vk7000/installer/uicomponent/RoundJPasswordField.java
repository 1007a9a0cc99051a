/*
 * Draws a password field as a rounded rectangle, filling its background and a fixed-color border
 * with corner arcs equal to the column count. Hit testing is limited to a cached rounded shape
 * with a fixed arc of 15.
 */
package com.vk7000.installer.uicomponent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JPasswordField;

public class RoundJPasswordField extends JPasswordField {
	private static final long serialVersionUID = 7904576026612408810L;
	private Shape shape;
    private int m_size;
    private Color m_borderColor;

    public RoundJPasswordField(int size) {
        // The size serves both as the column count and, later, as the corner arc diameter.
        super(size);
        m_borderColor = new Color(197, 207, 217);

    	// The field is not opaque, so Swing leaves the square corners to the parent and only the
    	// filled rounded shape shows.
    	setOpaque(false);
        setMargin(new Insets(0 , 5, 0, 0)); 
        
        m_size = size;
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        // Width and height are reduced by one so the drawn shape stays inside the component's last
        // row and column of pixels.
        g.fillRoundRect(0, 0, getWidth()-1, getHeight()-1, m_size, m_size);
        super.paintComponent(g);
    }

    @Override
    protected void paintBorder(Graphics g) {
        g.setColor(m_borderColor);
        g.drawRoundRect(0, 0, getWidth()-1, getHeight()-1, m_size, m_size);
    }

    @Override
    public boolean contains(int x, int y) {
        // The cached shape is rebuilt only when its bounds no longer equal the component's bounds.
        if (shape == null || ! shape.getBounds().equals(getBounds())) {
            shape = new RoundRectangle2D.Float(0, 0, getWidth()-1, getHeight()-1, 15, 15);
        }
        return shape.contains(x, y);
    }
}
