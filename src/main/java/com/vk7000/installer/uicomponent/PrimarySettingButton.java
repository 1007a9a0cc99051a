/*
 * Builds a JButton whose look comes from images. For each of the normal, hover and disabled
 * states, it loads a base picture, or a wider variant when the large width is 144 or 192, and sets
 * it as that state's icon. When the button has text, the icon is scaled to the button's preferred
 * width. The constructor runs everything once through init, and the button then shows only its
 * icon, with the text centered on top in white and in a locale font.
 */
package com.vk7000.installer.uicomponent;

import com.vk7000.installer.LocaleUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.UIManager;

public class PrimarySettingButton extends JButton {
	private static final long serialVersionUID = 1526013741222829640L;
	
	private void init(int largeWidth, String localeStr) {
    	// This goes into the shared UIManager defaults, so it also reaches other buttons whose
    	// look reads this key, not only this one.
    	UIManager.put("Button.disabledText", new Color(37, 116, 146));
    	
    	// This is measured before any icon or the locale font is set, so it reflects only the text
    	// and default font at this point.
    	int preferW = getPreferredSize().width;
    	
        try {
        	BufferedImage normalImg = ImageIO.read(getClass().getClassLoader().getResource("btnPrimaryNormal.png"));
        	// Only exact widths select a variant: 144 and 192 do, while a width such as 160 keeps
        	// the base image.
        	if(largeWidth == 144) normalImg = ImageIO.read(getClass().getClassLoader().getResource("btnPrimaryNormal_144.png"));
        	else if(largeWidth == 192) normalImg = ImageIO.read(getClass().getClassLoader().getResource("btnPrimaryNormal_192.png"));
        	
        	if(!getText().isEmpty()) {
            	// A height of -1 keeps the aspect ratio, so a 200-wide image scaled to a preferW
            	// of 100 also gets half its height.
            	ImageIcon normalImgIcon = new ImageIcon(normalImg.getScaledInstance(preferW, -1, Image.SCALE_SMOOTH));
            	setIcon(normalImgIcon);
        	}
        	else {
            	ImageIcon normalImgIcon = new ImageIcon(normalImg);
            	setIcon(normalImgIcon);
        	}
        } catch (IOException e) {
        	// Each state loads in its own try block, so a failed read leaves only that state's
        	// icon unset and the remaining states still load.
        	e.printStackTrace();
        }

        try {
            BufferedImage hoverImg = ImageIO.read(getClass().getClassLoader().getResource("btnPrimaryHover.png"));
        	if(largeWidth == 144) hoverImg = ImageIO.read(getClass().getClassLoader().getResource("btnPrimaryHover_144.png"));
        	else if(largeWidth == 192) hoverImg = ImageIO.read(getClass().getClassLoader().getResource("btnPrimaryHover_192.png"));

        	if(!getText().isEmpty()) {
        		ImageIcon hoverImgIcon = new ImageIcon(hoverImg.getScaledInstance(preferW, -1, Image.SCALE_SMOOTH));
        		setRolloverIcon(hoverImgIcon);
        		// Pressing shows the same image as hovering.
        		setPressedIcon(hoverImgIcon);
        	}
        	else {
        		ImageIcon hoverImgIcon = new ImageIcon(hoverImg);
        		setRolloverIcon(hoverImgIcon);
                setPressedIcon(hoverImgIcon);
        	}
        } catch (IOException e) {
        	e.printStackTrace();
        }
        
        try {
 		   BufferedImage disabledImg = ImageIO.read(getClass().getClassLoader().getResource("btnPrimaryDisable.png"));
 		   if(largeWidth == 144) disabledImg = ImageIO.read(getClass().getClassLoader().getResource("btnPrimaryDisable_144.png"));
 		   else if(largeWidth == 192) disabledImg = ImageIO.read(getClass().getClassLoader().getResource("btnPrimaryDisable_192.png"));

 		   if(!getText().isEmpty()) {
 			   ImageIcon disabledImgIcon = new ImageIcon(disabledImg.getScaledInstance(preferW, -1, Image.SCALE_SMOOTH));
 			   setDisabledIcon(disabledImgIcon);
 		   }
		   else {
 			   ImageIcon disabledImgIcon = new ImageIcon(disabledImg);
 			   setDisabledIcon(disabledImgIcon);
 		   }
        } catch (IOException e) {
     	   e.printStackTrace();
        }

        setOpaque(true);
        // The content area is not filled, so the icon's own art forms the button's background.
        setContentAreaFilled(false);
        setBorderPainted(false);
        // This centers the text over the icon instead of placing it beside the icon.
        setHorizontalTextPosition(JButton.CENTER);
        
        LocaleUtil m_localeUtils = new LocaleUtil(localeStr);
        setFont(m_localeUtils.getFont(Font.PLAIN, 14));
        setForeground(Color.WHITE);
    }
 
    public PrimarySettingButton(int largeWidth, String localeStr) {
    	init(largeWidth, localeStr);
    }
}
