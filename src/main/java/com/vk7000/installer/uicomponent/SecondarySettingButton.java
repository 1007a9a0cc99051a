/*
 * Builds a transparent JButton from images: a normal icon, and a hover icon that is also used when
 * pressed. Each icon comes from a wider variant when the large width exceeds 96. The text is
 * centered over the icon in a locale font and a fixed color.
 */
package com.vk7000.installer.uicomponent;

import com.vk7000.installer.LocaleUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class SecondarySettingButton extends JButton {
	private static final long serialVersionUID = 1851806664004762684L;

    private void init(int largeWidth, String localeStr) {
       try {
    	   BufferedImage normalImg = ImageIO.read(getClass().getClassLoader().getResource("btnSecondaryNormal.png"));
    	   // Any width above 96 picks the same variant, so 97, 144 and 192 all load the _144
    	   // image, while 96 keeps the base image.
    	   if(largeWidth > 96) normalImg = ImageIO.read(getClass().getClassLoader().getResource("btnSecondaryNormal_144.png"));
    	   // The icon is used at its native size, with no scaling to fit the text.
    	   ImageIcon normalImgIcon = new ImageIcon(normalImg);
    	   setIcon(normalImgIcon);
       } catch (IOException e) {
    	   // A failed read leaves the normal icon unset, and the hover load still runs.
    	   e.printStackTrace();
       }

       try {
    	   BufferedImage hoverImg = ImageIO.read(getClass().getClassLoader().getResource("btnSecondaryHover.png"));
    	   if(largeWidth > 96) hoverImg = ImageIO.read(getClass().getClassLoader().getResource("btnSecondaryHover_144.png"));
    	   ImageIcon hoverImgIcon = new ImageIcon(hoverImg);
    	   setRolloverIcon(hoverImgIcon);
    	   // No disabled icon is set, so Swing derives one from the normal icon when the button is
    	   // disabled.
    	   setPressedIcon(hoverImgIcon);

        } catch (IOException e) {
     	   e.printStackTrace();
        }
       
        // Because the button is transparent and unfilled, whatever lies behind it shows around the
        // icon.
        setOpaque(false);
        setContentAreaFilled(false);
        setBorderPainted(false);
        setHorizontalTextPosition(JButton.CENTER);
        LocaleUtil m_localeUtils = new LocaleUtil(localeStr);
        setFont(m_localeUtils.getFont(Font.PLAIN, 14));
        
        Color normalColor = new Color(44, 138, 170);
        setForeground(normalColor);
    }
 
    public SecondarySettingButton(int largeWidth, String localeStr) {
    	init(largeWidth, localeStr);
    }
}
