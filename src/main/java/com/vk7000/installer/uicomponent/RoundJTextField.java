/*
 * Gives a text field the same rounded look. paintComponent fills a rounded background before the
 * normal text painting, paintBorder replaces the border with a rounded outline, and contains tests
 * points against a cached rounded rectangle.
 */
package com.vk7000.installer.uicomponent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JTextField;

public class RoundJTextField extends JTextField {
	private static final long serialVersionUID = 7507424549817725908L;
	private Shape shape;
    private int m_size;
    private Color m_borderColor;

    public RoundJTextField(int size) {
        super(size);
        m_borderColor = new Color(197, 207, 217);
    	setOpaque(false);
        // A left inset of 5 keeps the text off the rounded edge.
        setMargin(new Insets(0 , 5, 0, 0)); 
        
        m_size = size;
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        // The background is filled first so the text painted by super lands on top of it.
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
        if (shape == null || ! shape.getBounds().equals(getBounds())) {
            // The arc is fixed at 15 here, so the hit area's corners differ from the drawn ones
            // whenever the size is not 15; for example, 20 columns draws arcs of 20.
            shape = new RoundRectangle2D.Float(0, 0, getWidth()-1, getHeight()-1, 15, 15);
        }
        return shape.contains(x, y);
    }
}
