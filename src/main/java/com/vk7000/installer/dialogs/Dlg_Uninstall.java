/*
 * Asks whether to keep or remove the database during uninstall and exposes the choice through
 * isRemoveAll. The constructor builds the form, blocks the window's own close action and attaches
 * the OK listener, so OK is the only way the dialog closes. On OK, actionPerformed copies the
 * state of the remove radio button into m_removeAll and disposes, and the caller reads it
 * afterwards. Neither path sets cancelled.
 */
package com.vk7000.installer.dialogs;

import com.vk7000.installer.LocaleUtil;
import com.vk7000.installer.uicomponent.CloseButton;
import com.vk7000.installer.uicomponent.EventSink;
import com.vk7000.installer.uicomponent.MediumDialog;
import com.vk7000.installer.uicomponent.PrimarySettingButton;
import com.vk7000.installer.uicomponent.VKRadioButton;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

public class Dlg_Uninstall extends  MediumDialog  implements ActionListener, EventSink {

	private static final long serialVersionUID = 7301734786887908645L;
	PrimarySettingButton m_buttonOK;
	CloseButton m_closeButton;
	VKRadioButton m_buttonRemoveAll;
	VKRadioButton m_buttonKeepDB;
	private int dlgWidth = 488;
	private int dlgHeight = 330;
    Frame m_parent;
	UninstallerProxy m_uip = null;
	String m_OsName;
	public boolean cancelled = false;
	
	/**
	 * Stays false until OK is pressed, so it reflects the radio buttons only once the dialog has
	 * closed through OK.
	 */
	boolean m_removeAll = false;
	
	public boolean isRemoveAll() {
		return m_removeAll;
	}

	public void setRemoveAll(boolean removeAll) {
		this.m_removeAll = removeAll;
	}

	LocaleUtil m_localeUtils = null;

	/**
	 * With a null proxy, LocaleUtil gets a null locale name; the title text stays "Uninstall" in
	 * every locale.
	 */
	public Dlg_Uninstall(Frame parent, UninstallerProxy uip) {
    	super(parent);
    	if(uip !=null) {
    		String m_useLocale = uip.substitute("$INSTALLER_LOCALE$");
    		m_localeUtils = new LocaleUtil(m_useLocale);
    	}else {
    		 m_localeUtils = new LocaleUtil(null);
    	}
        m_parent = parent;
        m_uip = uip;
        m_OsName = System.getProperty("os.name");
        m_OsName = m_OsName.toUpperCase();
        showForm();

        this.setResizable(false);
        // The window's own close action is ignored, leaving OK as the only way out.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        m_buttonOK.addActionListener(this);
        setupFocusProcess();
    }

	void showForm() {
        JLabel titleLabel = new JLabel();
        
        Rectangle titleRect = new Rectangle(10,20,300,10);
        titleLabel.setBounds(titleRect);
        titleLabel.setText("Uninstall");
        titleLabel.setFont(m_localeUtils.getFont(Font.BOLD,14));
        titleLabel.setForeground(Color.WHITE);
        m_myPanel.add(titleLabel);

        
        // -- DB Prompt
        JLabel promptLabel = new JLabel(m_localeUtils.getString("db_uninstall_option"),JLabel.LEFT);
        m_myPanel.add(promptLabel);
        Rectangle promptLabelRect = new Rectangle(50,50,400,20);
        promptLabel.setBounds(promptLabelRect);
        promptLabel.setFont(m_localeUtils.getFont(Font.BOLD,14));
        

        // DB Keep
        m_buttonKeepDB = new VKRadioButton(m_localeUtils.getString("db_keep"));
        m_buttonKeepDB.setActionCommand(m_localeUtils.getString("db_keep"));
        // Both radio buttons are selected here. ButtonGroup.add deselects a selected button that
        // joins a group already holding a selection, so once the group is built only Keep is
        // selected, and keeping the database is the default.
        m_buttonKeepDB.setSelected(true);
        m_buttonKeepDB.setOpaque(false);
        m_buttonKeepDB.setFont(m_localeUtils.getFont(Font.BOLD,14));
        Rectangle keepDBRect =new Rectangle(50,100,300,20);
        m_buttonKeepDB.setBounds(keepDBRect);
        m_myPanel.add(m_buttonKeepDB);

        
        // DB remove
        m_buttonRemoveAll = new VKRadioButton(m_localeUtils.getString("db_remove"));
        m_buttonRemoveAll.setActionCommand(m_localeUtils.getString("db_remove"));
        m_buttonRemoveAll.setSelected(true);
        m_buttonRemoveAll.setFont(m_localeUtils.getFont(Font.BOLD,14));
        // Placed 30 pixels below the Keep button: y = 100 + 20 + 30 = 150.
        Rectangle removeAllRect =new Rectangle(keepDBRect.x, keepDBRect.y+keepDBRect.height + 30,300,20);
        m_buttonRemoveAll.setBounds(removeAllRect);
        m_myPanel.add(m_buttonRemoveAll);
        
        // The radio buttons share actionPerformed with OK, which ignores every source other than
        // OK.
        m_buttonKeepDB.addActionListener(this);
        m_buttonRemoveAll.addActionListener(this);
        
        ButtonGroup group = new ButtonGroup();
        group.add(m_buttonKeepDB);
        group.add(m_buttonRemoveAll);

        int okBtnWidth = 144;
		if(m_localeUtils.getUseLocale().getLanguage().equalsIgnoreCase("zh")
				|| m_localeUtils.getUseLocale().getLanguage().equalsIgnoreCase("en")) {
			okBtnWidth = 96;
		}     
        // Centred horizontally: (488 - 96) / 2 = 196 for the narrow button.
        Rectangle buttonRectOK = new Rectangle((dlgWidth-okBtnWidth)/2, dlgHeight-60, okBtnWidth, 35);
        m_buttonOK = new PrimarySettingButton(okBtnWidth, m_localeUtils.getUseLocale().toString());
        m_buttonOK.setBounds(buttonRectOK);

        Dimension d = new Dimension(dlgWidth,dlgHeight);
        m_myPanel.setSize(d);
        m_myPanel.setPreferredSize(d);
        SetDlgSize();

        m_myPanel.add(m_buttonOK);
        m_buttonOK.setText(m_localeUtils.getString("ok"));
	}
    public void callBackOnEvent(int eventID) {

    }

    
    private void setupFocusProcess() {
    	this.setDefaultButt(m_buttonOK);
    }


    public void actionPerformed(ActionEvent e) {
        Object from = e.getSource();

        // Radio clicks only change the selection; the choice is captured here, at the moment OK is
        // pressed.
        if(from == m_buttonOK){

        if(m_buttonRemoveAll.isSelected()) {
        	setRemoveAll(true);
        }else {
        	setRemoveAll(false);
        }
        this.dispose();
       }
    }


}
