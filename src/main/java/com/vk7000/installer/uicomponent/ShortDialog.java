/*
 * Creates a modal, undecorated, transparent dialog whose content is a ShortBackgroundPanel with a
 * null layout, so callers place children on m_myPanel by absolute position. Moving the dialog
 * moves the owner frame to the same point. Callers attach the dialog as a focus listener to their
 * components; it then makes a focused button the Enter default, selects the text in focused text
 * fields and forwards focus once to a requested component.
 */
package com.vk7000.installer.uicomponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class ShortDialog extends JDialog implements FocusListener, ComponentListener {
	private static final long serialVersionUID = -1657260320661891352L;
	/**
	 * These margins are public, static and mutable, so a change applies to SetDlgSize in every
	 * dialog.
	 */
	public static int Dlg_XMARGIN = 0;
	public static int Dlg_YMARGIN = 0;
	
	public ShortBackgroundPanel m_myPanel;
	public boolean cancelled = false;
	
	PrimarySettingButton m_defaultButton = null;
	Component m_reqFocus = null;
	
	Frame m_owner;
	private boolean m_drawFrame = true;
	
	public ShortDialog(Frame owner, boolean bDrawFrame) {
		super(owner);
		m_owner = owner;
		
		m_drawFrame = bDrawFrame;
		show_form();
		
		setModal(true);
	}
	void show_form() {
		m_myPanel = new ShortBackgroundPanel(m_drawFrame);
		m_myPanel.setLayout(null);
		
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add("Center", m_myPanel);

		addComponentListener(this);

        // Undecorated must be set before the translucent backgrounds below, because a decorated
        // window rejects a background with alpha below 255.
        this.setUndecorated(true);
        this.getRootPane().setOpaque(false);

        this.getContentPane().setBackground(new Color(0, 0, 0, 0));
        this.setBackground(new Color(0, 0, 0, 0));
        
        ComponentMover cm = new ComponentMover();
        cm.registerComponent(this);
	}
	
	public void setDefaultButt(PrimarySettingButton defButt) {
		m_defaultButton = defButt;
	}

    public void SetDlgSize(){
    	Dimension d = m_myPanel.getPreferredSize();
       	// For example, a preferred size of 783 by 230 with margins of 10 and 0 gives a dialog of
       	// 793 by 230.
       	setSize(d.width+Dlg_XMARGIN, d.height+Dlg_YMARGIN);
    }
    
    public void SetReqFocus(Component component){
    	m_reqFocus = component;
    }
    
	public void componentResized(ComponentEvent ce) {

	}

	public void componentMoved(ComponentEvent ce) {
		Point pp = this.getLocation();
		// This keeps the owner's top-left corner on the dialog's top-left corner.
		m_owner.setLocation(pp);
	}

	public void componentShown(ComponentEvent ce) {

	}

	public void componentHidden(ComponentEvent ce) {

	}

	public void focusGained(FocusEvent e){
		Component source = (Component) e.getSource();
		// A focused button becomes the root pane's default, so Enter presses it.
		if(source instanceof JButton)
			getRootPane().setDefaultButton((JButton)source);
		else{
			// Any other focused component restores the button given to setDefaultButt, if there is
			// one.
			if(m_defaultButton != null)
				getRootPane().setDefaultButton(m_defaultButton);
			if(source instanceof JTextField){
				JTextField m_textField = (JTextField) source;
				m_textField.selectAll();
			}
		}
		
		if(m_reqFocus != null)
			m_reqFocus.requestFocus();
		// The request is cleared on every focus event, so the redirect happens only on the first
		// focus event after SetReqFocus.
		m_reqFocus = null;
	}
	public void focusLost(FocusEvent e){
	}
}
