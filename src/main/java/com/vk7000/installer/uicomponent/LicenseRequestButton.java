/*
 * Image button with white 14-point Arial text centred over classpath images: one for normal, one
 * for hover and press, and one for disabled. Border and content fill are turned off.
 */
package com.vk7000.installer.uicomponent;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class LicenseRequestButton extends JButton {
	
    private static final long serialVersionUID = -6144098479101145137L;

    private void init()
	{
    	// This changes the look-and-feel default for disabled button text across the application,
    	// not only for this button, and each construction sets it again.
    	UIManager.put("Button.disabledText", new Color(37, 116, 146));
    	
		// Normal button image
		try 
        {
			// Each image loads in its own try, so a failed read leaves only that icon unset. A
			// resource missing from the classpath gives a null URL, which ImageIO.read rejects
			// with IllegalArgumentException, and that is not caught.
			BufferedImage normalImg = ImageIO.read(getClass().getClassLoader().getResource("normal.png"));
			ImageIcon normalImgIcon = new ImageIcon(normalImg);
			setIcon(normalImgIcon);
        }
        catch(IOException e)
        {
			e.printStackTrace();
        }
		
		// Hover button image
		try 
        {
			BufferedImage hoverImg = ImageIO.read(getClass().getClassLoader().getResource("hover.png"));
			ImageIcon hoverImgIcon = new ImageIcon(hoverImg);
			setRolloverIcon(hoverImgIcon);
			setPressedIcon(hoverImgIcon);
        }
        catch(IOException e)
        {
			e.printStackTrace();
        }
		
		// Disabled button image
		try 
        {
			BufferedImage disabledImg = ImageIO.read(getClass().getClassLoader().getResource("disable.png"));
			ImageIcon disabledImgIcon = new ImageIcon(disabledImg);
			setDisabledIcon(disabledImgIcon);
        }
        catch(IOException e)
        {
			e.printStackTrace();
        }
		
		setOpaque(true);
		setContentAreaFilled(false);
		setBorderPainted(false);
		// Horizontal centring puts the label on top of the image rather than beside it.
		setHorizontalTextPosition(SwingConstants.CENTER);
		setFont(new Font("Arial", Font.PLAIN, 14));
		setForeground(Color.WHITE);
	}
    
    public LicenseRequestButton(String text)
    {
    	// super(text) must come first, so init runs after the text is set.
    	super(text);
    	init();
    }
	
    public LicenseRequestButton()
    {
    	// No text is set, so this gives an image-only button.
    	init();
    }
}
