/*
 * Swing button whose text turns blue while the pointer is over it and black once it leaves, with
 * an optional tooltip and icon. Every constructor ends in the three-argument one, which does the
 * setup.
 */
package com.vk7000.installer.uicomponent;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;

public class CBButton extends JButton {
	
    public CBButton(String text) {
        this(text, null, null);
        addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                setForeground(Color.blue);
            }
            public void mouseExited(MouseEvent e) {
                setForeground(Color.black);
            }
        });
    }
    
    public CBButton(String text, String tooltip) {
        this(text, tooltip, null);
    }

    public CBButton(String text, Icon icon) {
        this(text, "", icon);
    }

    public CBButton(String text, String tooltip, Icon icon) {
        super(text, icon);
        // A null tooltip leaves the tooltip unset. The text-and-icon constructor passes an empty
        // string instead, so it does call setToolTipText.
        if (tooltip != null)
            setToolTipText(tooltip);
        setContentAreaFilled(true);
        
        // The hover colour is fixed: blue on entry and black on exit, whatever foreground was set
        // before.
        addMouseListener(new MouseAdapter() {
        	public void mouseEntered(MouseEvent e) {
        		setForeground(Color.blue);
        	}
        	public void mouseExited(MouseEvent e) {
        		setForeground(Color.black);
        	}
        });
    }

}
