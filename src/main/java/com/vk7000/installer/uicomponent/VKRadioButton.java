/*
 * Replaces the look-and-feel radio indicator with two images, one for unselected and one for
 * selected, and paints nothing else behind them. Both constructors run the same init.
 */
package com.vk7000.installer.uicomponent;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JRadioButton;

public class VKRadioButton extends JRadioButton{
	private static final long serialVersionUID = 4455819965341653493L;

	public VKRadioButton(){
		super();
		init();
	}
	
	public VKRadioButton(String text){
		super(text);
		init();
	}
	
	private void init(){
        try {
     	   // A failed read leaves the default indicator for this state, and the selected image
     	   // still loads.
     	   BufferedImage unselectImg = ImageIO.read(getClass().getClassLoader().getResource("radioButtonUnselected.png"));
     	   ImageIcon unselectImgIcon = new ImageIcon(unselectImg);
     	   setIcon(unselectImgIcon);
        } catch (IOException e) {
     	   e.printStackTrace();
        }
        
        try {
     	   BufferedImage selectImg = ImageIO.read(getClass().getClassLoader().getResource("radioButtonSelected.png"));
     	   ImageIcon selectImgIcon = new ImageIcon(selectImg);
     	   setSelectedIcon(selectImgIcon);
     	   // A disabled, selected button still shows as selected.
     	   setDisabledSelectedIcon(selectImgIcon);
        } catch (IOException e) {
     	   e.printStackTrace();
        }

        // The button is transparent with no border, so only the image and text show over the
        // parent.
        setOpaque(false);
        setContentAreaFilled(false);
        setBorderPainted(false);
	}
}
