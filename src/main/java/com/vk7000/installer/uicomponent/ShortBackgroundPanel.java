/*
 * Stretches one background image over the panel's whole area. When asked, it also outlines a
 * rounded rectangle at fixed coordinates on top of the image.
 */
package com.vk7000.installer.uicomponent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.RoundRectangle2D;
import java.net.URL;

import javax.swing.JPanel;

public class ShortBackgroundPanel extends JPanel {

	private static final long serialVersionUID = -3483922351757965645L;
	Image image;
	
	private boolean m_drawFrame = true;
	public ShortBackgroundPanel(boolean bDrawFrame) {
		m_drawFrame = bDrawFrame;
		
       try {

    	   // Resolving the file name against the resource's own URL yields that same resource
    	   // location.
    	   URL url = new URL(getClass().getClassLoader().getResource("popup_short.png"), "popup_short.png");

    	   // Toolkit loads the image lazily, and passing this as the observer in drawImage
    	   // repaints the panel as pixels arrive.
    	   image = Toolkit.getDefaultToolkit().getImage(url);
           // This is reached only when the URL resolves; an exception leaves the image null and
           // the panel opaque.
           setOpaque(false);
       }
       catch (Exception e) {
       }
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (image != null)
	       g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
		
        if(m_drawFrame) {
        	Graphics2D graphics2 = (Graphics2D)g;
            // The frame has a fixed position and a 743 by 103 size, independent of the panel's
            // actual size.
            RoundRectangle2D roundedRectangle = new RoundRectangle2D.Float(20f, 95f, 743, 103, 10, 10);
            graphics2.setColor(new Color(178, 189, 193));
            graphics2.draw(roundedRectangle);
        }
	}
}
