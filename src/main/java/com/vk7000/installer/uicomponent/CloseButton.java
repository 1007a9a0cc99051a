/*
 * Button drawn only by its icons: one image normally and another on hover and press, both read
 * from the classpath. Opacity, fill, border and focus ring are all turned off, so only the image
 * shows.
 */
package com.vk7000.installer.uicomponent;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class CloseButton extends JButton {

	private static final long serialVersionUID = -5994727309596812634L;
	
	private void init()
	{
		// The normal png image
		try 
        {
			// Only IOException is caught. A resource absent from the classpath gives a null URL,
			// which ImageIO.read rejects with IllegalArgumentException.
			BufferedImage normalImg = ImageIO.read(getClass().getClassLoader().getResource("closeNormal.png"));
			ImageIcon normalImgIcon = new ImageIcon(normalImg);
			setIcon(normalImgIcon);

        }
        catch(IOException e)
        {
			e.printStackTrace();
        }
		
		// The hover png image
		try 
        {
			// This load has its own try, so a failed read of the hover image still leaves the
			// normal icon in place.
			BufferedImage hoverImg = ImageIO.read(getClass().getClassLoader().getResource("closeHover.png"));
			ImageIcon hoverImgIcon = new ImageIcon(hoverImg);
			setRolloverIcon(hoverImgIcon);
			setPressedIcon(hoverImgIcon);
        }
        catch(IOException e)
        {
			e.printStackTrace();
        }

        setOpaque(false);
        setContentAreaFilled(false);
        setBorderPainted(false);
        setFocusPainted(false);
	}
	
	public CloseButton()
	{
		init();
	}
}
