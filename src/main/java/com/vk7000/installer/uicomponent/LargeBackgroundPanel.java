/*
 * Transparent panel that stretches a classpath background image over its whole area and outlines a
 * fixed rounded rectangle on top of it.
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

// Background panel for the borderless large dialog
public class LargeBackgroundPanel extends JPanel {

    private static final long serialVersionUID = 6621189814334797319L;
    Image image;
    
    public LargeBackgroundPanel()
    {
        try
        {
            // The name is resolved against the URL returned by getResource. If that resource is
            // absent, the null context makes the URL constructor throw. The empty catch then
            // leaves image null and the panel opaque, because setOpaque is never reached.
            URL url = new URL(getClass().getClassLoader().getResource("popup_large.png"), "popup_large.png");
            image = Toolkit.getDefaultToolkit().getImage(url);
            setOpaque(false);
        }
        catch(Exception e)
        {
        } 
    }
    
    public void paintComponent(Graphics g) 
    {
        super.paintComponent(g);
        // Toolkit images load asynchronously; passing this as the observer repaints the panel as
        // image data arrives.
        if(image != null)
        	g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
        Graphics2D graphics2 = (Graphics2D) g;
        // Fixed outline at x 40, y 200, 743 by 103 pixels, with 10-pixel corner arcs. It does not
        // scale with the panel size.
        RoundRectangle2D roundedRectangle = new RoundRectangle2D.Float(40, 200, 743, 103, 10, 10);  
        graphics2.setColor(new Color(178,189,193));  
        graphics2.draw(roundedRectangle);
    }
}
