package com.vk7000.installer.uicomponent;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.JPanel;

// Background panel for the borderless medium dialog
public class MediumBackgroundPanel extends JPanel {

	private static final long serialVersionUID = -5184061337254618826L;
	Image image;

	public MediumBackgroundPanel()
	{
		// A missing resource leaves image null and the panel opaque, as in the other background
		// panels.
		URL url = getClass().getClassLoader().getResource("popup_medium.png");
		if (url != null)
		{
			image = Toolkit.getDefaultToolkit().getImage(url);
			setOpaque(false);
		}
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (image != null)
			g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
	}
}
