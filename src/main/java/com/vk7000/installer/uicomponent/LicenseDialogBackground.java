/*
 * Transparent panel that paints a stretched background image, two small step images at fixed spots
 * and a 2-pixel rounded outline that encloses them.
 */
package com.vk7000.installer.uicomponent;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.RoundRectangle2D;
import java.net.URL;

import javax.swing.JPanel;

public class LicenseDialogBackground extends JPanel {
	
	private static final long serialVersionUID = 2790017234789947437L;
	Image image;
	Image infoImage;
	Image step1Image;
	Image step2Image;
	
	public LicenseDialogBackground()
	{
		try
		{
			// All four loads share one try. If the first resource is missing, the empty catch also
			// skips the step images, and paintComponent draws only what is non-null.
			URL url = new URL(getClass().getClassLoader().getResource("popup_large.png"), "popup_large.png");
			image = Toolkit.getDefaultToolkit().getImage(url);
			setOpaque(false);
			
			URL step1Url = new URL(getClass().getClassLoader().getResource("Step1.png"), "Step1.png");
			URL step2Url = new URL(getClass().getClassLoader().getResource("Step2.png"), "Step2.png");
			step1Image = Toolkit.getDefaultToolkit().getImage(step1Url);
			step2Image = Toolkit.getDefaultToolkit().getImage(step2Url);
		}
		catch(Exception e)
		{
		} 
	}
		
	public void paintComponent(Graphics g) 
	{
		super.paintComponent(g);
		if(image != null)
			g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
		
		// Step markers are scaled to 20 by 22 pixels at x 72, at y 170 and y 355. Both lie inside
		// the outline, which spans x 57 to 754 and y 165 to 464.
		if(step1Image != null) {
			//Draw step1 image
			g.drawImage(step1Image, 72, 170, 20, 22, this);
		}
		if(step2Image != null) {
			//Draw step2 image
			g.drawImage(step2Image, 72, 355, 20, 22, this);
		}
		
		float thickness = 2;
		
		Graphics2D graphics2 = (Graphics2D) g;
		// Fixed coordinates with 10-pixel arcs. They do not follow the panel size.
		RoundRectangle2D roundedRectangle = new RoundRectangle2D.Float(57, 165, 697, 299, 10, 10);
		graphics2.setStroke(new BasicStroke(thickness));
		graphics2.setColor(new Color(190,197,203));
		graphics2.draw(roundedRectangle);
	}
}
