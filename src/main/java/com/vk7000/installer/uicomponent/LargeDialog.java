/*
 * Modal, undecorated, transparent dialog whose content is a LargeBackgroundPanel with absolute
 * layout. Callers place components on m_myPanel and then call SetDlgSize. ComponentMover handles
 * dragging, and every move of the dialog moves the owner frame to the same location. When
 * registered as a focus listener on child components, it chooses the Enter default button on each
 * focus gain and can redirect focus once through SetReqFocus.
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
import javax.swing.JRootPane;
import javax.swing.JTextField;

public class LargeDialog extends JDialog implements FocusListener, ComponentListener{

	private static final long serialVersionUID = -8408894844139464245L;
	public LargeBackgroundPanel m_myPanel;
	public boolean cancelled=false;
	/**
	 * Margins that SetDlgSize adds to the panel's preferred size. They are static, so every
	 * LargeDialog shares them.
	 */
	public static int Dlg_XMARGIN=0;
	public static int Dlg_YMARGIN=0;
	PrimarySettingButton m_defaultButton=null;
	Component m_reqFocus=null;
	Frame m_owner;
	
	public LargeDialog(Frame owner)
	{
		super(owner);

		// Read by componentMoved on every move, so a null owner would make that handler throw.
		m_owner = owner;
		
		// The form is built in the constructor, before the dialog becomes displayable, which
		// setUndecorated requires.
		show_form();
		
		setModal(true);
	}
	
	void show_form()
	{
		// create a panel
		m_myPanel = new LargeBackgroundPanel();
		// With a null layout, each child needs explicit bounds.
		m_myPanel.setLayout(null);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add("Center", m_myPanel);
		
		addComponentListener(this);
		
		//attempt to make the whole dialog transparent
		setUndecorated(true);
		getRootPane().setOpaque(false);
		getContentPane().setBackground(new Color(0,0,0,0));
		setBackground(new Color(0,0,0,0));
		
		ComponentMover cm = new ComponentMover();
		cm.registerComponent(this);
	}
	
	public void setDefaultButt(PrimarySettingButton defButt)
	{
		m_defaultButton = defButt;
	}
	
    public void SetDlgSize()
    {
		Dimension d = m_myPanel.getPreferredSize();
		// For example, a preferred size of 800 by 500 with both margins at 0 gives an 800 by 500
		// dialog.
		setSize(d.width + Dlg_XMARGIN, d.height + Dlg_YMARGIN);
    }
    
    public void SetReqFocus(Component component)
    {
    	m_reqFocus = component;
    }
    
    // ComponentListener methods
	public void componentResized(ComponentEvent e) {	
	}

	public void componentMoved(ComponentEvent e) {
         Point pp = getLocation();
         // Copies the dialog's top-left corner to the owner, so the owner follows the dialog while
         // it is dragged.
         m_owner.setLocation(pp);
	}

	public void componentShown(ComponentEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
	}
	
	// Focus listener methods
	public void focusGained(FocusEvent e) {
                    Component component = (Component) e.getSource();
					// A focused button becomes the Enter default. Any other component restores
					// m_defaultButton if one was given, and a text field selects its contents so
					// typing replaces them.
					if (component instanceof JButton){
						JRootPane re = getRootPane();
						JButton b = (JButton) component;
						re.setDefaultButton(b);
					}
					else{
						if (m_defaultButton != null){
							JRootPane re = getRootPane();	
							re.setDefaultButton(m_defaultButton);
						}
						// Highlight text in text box if applicable
						if (component instanceof JTextField) {
							JTextField j = (JTextField) component;
							j.selectAll();
						}
					}
					// A pending request is honoured on the next focus gain and then cleared. The
					// focus event it causes finds the field null, so the redirect happens only
					// once.
					if (m_reqFocus != null){
						m_reqFocus.requestFocus();
					}
					m_reqFocus = null;
	}

	public void focusLost(FocusEvent e) {
	}

}
