/*
 * Shows an installer dialog that collects the HTTPS port and the database connection settings (IP,
 * port, username, password) and fills them first from stored preferences and then from installer
 * variables. Pressing OK runs checkFields, which checks the fields in a fixed order, stops at the
 * first failure and shows its localized message in a tooltip label. Values that pass are copied
 * into m_params. On success onOK opens the confirmation dialog with those params and takes over
 * its cancelled flag. Cancel, the close button and the window's close box all go through onCancel,
 * which asks the user to confirm.
 */
package com.vk7000.installer.dialogs;

import com.vk7000.installer.CryptoUtility;
import com.vk7000.installer.LocaleUtil;
import com.vk7000.installer.PreferenceManager;
import com.vk7000.installer.VK7000ConfigParams;
import com.vk7000.installer.uicomponent.CloseButton;
import com.vk7000.installer.uicomponent.LargeDialog;
import com.vk7000.installer.uicomponent.PrimarySettingButton;
import com.vk7000.installer.uicomponent.RoundJPasswordField;
import com.vk7000.installer.uicomponent.RoundJTextField;
import com.vk7000.installer.uicomponent.SecondarySettingButton;
import com.zerog.ia.api.pub.InstallerProxy;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.prefs.BackingStoreException;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;
import javax.xml.bind.DatatypeConverter;

public class Dlg_WebOnly extends LargeDialog implements ActionListener {
	private static final long serialVersionUID = 2520695807587153754L;
	/**
	 * actionPerformed beeps instead of acting when an event carries this action command, and that
	 * check runs before the source checks.
	 */
	protected static final String buttonString = "JButton";

	private int dlgWidth = 835;
	private int dlgHeight = 533;

	public final static int COAP_PORT = 5683; // CoAP
	public final static int SSDP_PORT = 1900;
	public final static int RPC_PORT = 1829;
	public final static int NFS_PORT = 2049;
	public final static int APPLE_SASL_PORT = 3659;
	public final static int LOCKD_PORT = 4045;
	public final static int X11_PORT = 6000;
	public final static int IRC_PORT1 = 6665;
	public final static int IRC_PORT2 = 6666;
	public final static int IRC_PORT3 = 6667;
	public final static int IRC_PORT4 = 6668;
	public final static int IRC_PORT5 = 6669;

	
	/**
	 * The HTTPS port must not equal any of these ports; checkFields compares the entered port
	 * against each entry and rejects a match with the internal_usage message.
	 */
	public static int []INTERNAL_PORT = {RPC_PORT, COAP_PORT, SSDP_PORT, NFS_PORT, APPLE_SASL_PORT, LOCKD_PORT, X11_PORT, 
		IRC_PORT1, IRC_PORT2, IRC_PORT3, IRC_PORT4, IRC_PORT5}; 	
	
	
	/**
	 * Defaults to "Web,DB" and is replaced by the installer's chosen feature list when a proxy
	 * exists; because the field is static, that replacement is seen by every instance.
	 */
	static String m_featureList = "Web,DB";
	RoundJTextField m_HttpsPort;
	RoundJTextField m_DBIp;
	RoundJTextField m_DBPort;
	RoundJTextField m_DBUser;
	RoundJPasswordField m_DBPwd;
	
	JLabel m_dbIpTitle;
	JLabel m_dbPwdTitle;

	PrimarySettingButton m_buttonOK;
	SecondarySettingButton m_buttonCancel;

	JLabel m_toolTipLabel;

	String m_OsName;

	public boolean cancelled = false;
	InstallerProxy m_ip = null;
	Frame m_parent;
	boolean mmm_Debug = false;
	JFileChooser fc;
	JFileChooser dataPathChooser;

	boolean m_CCASInstalledBefore = false;

	VK7000ConfigParams m_params = new VK7000ConfigParams();
	LocaleUtil m_localeUtils = null;
	
	/**
	 * Holds the server port read from preferences, or null if the stored key is absent.
	 * checkFields skips the bind test when the entered port equals it, so an unchanged port is not
	 * rejected just because it is already in use.
	 */
	String m_oldServerPort = "";

	/**
	 * Without an installer proxy the locale helper gets null and the installer defaults are
	 * skipped, so the fields hold only preference values.
	 */
	public Dlg_WebOnly(Frame parent, InstallerProxy ip) {
		super(parent);
		if(ip != null){
			String useLocale = ip.substitute("$INSTALLER_LOCALE$");
			
			m_localeUtils = new LocaleUtil(useLocale);
		}else{
			m_localeUtils = new LocaleUtil(null);
		}	     	
		setTitle("Config & Setup ATEN Unizon");

		m_parent = parent;
		m_ip = ip;

		m_OsName = System.getProperty("os.name");
		m_OsName = m_OsName.toUpperCase();

		if (m_ip != null) {
			m_featureList = ip.substitute("$CHOSEN_FEATURE_LIST$");
		}
		
		
		// showForm creates the buttons and fields, so it must run before the listeners are
		// attached and before the defaults below read the fields; otherwise those calls would hit
		// null references.
		showForm();

		m_buttonOK.addActionListener(this);
		m_buttonCancel.addActionListener(this);

		// Disabling the default close lets the window listener send the close box through
		// onCancel's confirmation prompt instead of closing at once.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				onCancel();
			}
		});
		
		//setup initial value
		if (m_ip != null) {
			String defaultHttpsPort = ip.substitute("$VK7000HttpsPort$");
			if (m_HttpsPort.getText().isEmpty()) {
				m_HttpsPort.setText(defaultHttpsPort);
			}

			String defaultDbPort = ip.substitute("$VK7000DBPort$");
			if (m_DBPort.getText().isEmpty()) {
				m_DBPort.setText(defaultDbPort);
			}
		}
		
		setDefaultButt(m_buttonOK);
	}

	/**
	 * Lays out every control with absolute bounds, each rectangle derived from the previous one.
	 * For example, the HTTPS field starts at x = 40+100+5 = 145 and the DB section title at y =
	 * 90+35+8+32 = 165. The IP row is then at y = 165+30+8+12 = 215, with its field at x = 70+80+9
	 * = 159.
	 */
	void showForm() {
		int xSpace = 9;
		int ySpace = 8;

		int HomeEditWidth = 350;
		int textHeight = 35;
		
		Font titleFont = m_localeUtils.getFont(Font.BOLD, 12);
		Font subTitleFont = m_localeUtils.getFont(Font.PLAIN, 12);
		
		JLabel titleLabel = new JLabel();
		Rectangle titleRect = new Rectangle(10, 20, 300, 20);
		titleLabel.setBounds(titleRect);
		titleLabel.setText(m_localeUtils.getString("configuration"));	

		titleLabel.setFont(m_localeUtils.getFont(Font.BOLD, 14));
		titleLabel.setForeground(Color.WHITE);
		
		m_myPanel.add(titleLabel);
	
		// Web
		JLabel httpsLabel = new JLabel(m_localeUtils.getString("https_port"), JLabel.LEFT);
		m_myPanel.add(httpsLabel);
		Rectangle httpsLabelRect = new Rectangle(40, 90, 100, textHeight);
		httpsLabel.setBounds(httpsLabelRect);
		httpsLabel.setFont(subTitleFont);

		Rectangle httpsFieldRect = new Rectangle(httpsLabelRect.x + httpsLabelRect.width + 5, httpsLabelRect.y, 100, textHeight);
		m_HttpsPort = new RoundJTextField(5);
		m_HttpsPort.setBounds(httpsFieldRect);
		m_HttpsPort.setFont(subTitleFont);
		m_myPanel.add(m_HttpsPort);

		// DB
		JLabel dbConfigTitle = new JLabel(m_localeUtils.getString("db_data_path"), JLabel.LEFT);
		Rectangle dbConfigTitleRect = new Rectangle(httpsLabelRect.x, httpsLabelRect.y + httpsLabelRect.height
				+ ySpace + 32, HomeEditWidth , 30);
		dbConfigTitle.setBounds(dbConfigTitleRect);
		dbConfigTitle.setFont(titleFont);
		m_myPanel.add(dbConfigTitle);
		
		//db ip
		m_dbIpTitle = new JLabel(m_localeUtils.getString("ip_addr"), JLabel.LEFT);
		Rectangle dbIpRect = new Rectangle(dbConfigTitleRect.x +30, dbConfigTitleRect.y + dbConfigTitleRect.height + ySpace + 12,
				80, textHeight);
		m_dbIpTitle.setBounds(dbIpRect);
		m_dbIpTitle.setFont(subTitleFont);
		m_myPanel.add(m_dbIpTitle);
		m_dbIpTitle.setVisible(true);
		
		Rectangle dbIpFieldRect = new Rectangle(dbIpRect.x + dbIpRect.width + xSpace, 
                dbIpRect.y, 360, textHeight);
		
		m_DBIp = new RoundJTextField(5);
		m_DBIp.setBounds(dbIpFieldRect);
		m_DBIp.setFont(subTitleFont);		
		m_myPanel.add(m_DBIp);
		m_DBIp.setVisible(true);
		
		// db port
		JLabel dbPortTitle = new JLabel(m_localeUtils.getString("port"), JLabel.RIGHT);
		// The port label sits right of the 360-wide IP field: x = 159+360+9 = 528, so the port
		// field starts at 528+50+10 = 588.
		Rectangle dbPortRect = new Rectangle(dbIpFieldRect.x + dbIpFieldRect.width + xSpace, dbIpFieldRect.y, 
				50, textHeight);
		dbPortTitle.setBounds(dbPortRect);
		dbPortTitle.setFont(subTitleFont);
		m_myPanel.add(dbPortTitle);
		
		Rectangle dbPortFieldRect = new Rectangle(dbPortRect.x + dbPortRect.width + 10, dbPortRect.y, 
				70, textHeight);
		m_DBPort = new RoundJTextField(5);
		m_DBPort.setBounds(dbPortFieldRect);
		m_DBPort.setFont(subTitleFont);
		m_myPanel.add(m_DBPort);
		
		// db username
		JLabel dbUserTitle = new JLabel(m_localeUtils.getString("db_username"), JLabel.LEFT);
		Rectangle dbUserRect = new Rectangle(dbIpRect.x, 
				dbIpRect.y + dbIpRect.height + 5, 130, textHeight);
		dbUserTitle.setBounds(dbUserRect);
		dbUserTitle.setFont(subTitleFont);
		m_myPanel.add(dbUserTitle);
		
		Rectangle dbUserFieldRect = new Rectangle(dbUserRect.x + dbUserRect.width + xSpace, 
				dbUserRect.y, 150, textHeight);
		m_DBUser = new RoundJTextField(5);
		m_DBUser.setBounds(dbUserFieldRect);
		m_DBUser.setFont(subTitleFont);
		m_DBUser.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {
				// The key is consumed once 63 characters are present, so typing stops at 63, which
				// matches the 63-character limit in checkFields.
				if(m_DBUser.getText().length() > 62){
					e.consume();
				}
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				// Lowercasing keeps the length unchanged, so restoring the saved caret position
				// stays within the text.
				int pos = m_DBUser.getCaretPosition();
				m_DBUser.setText(m_DBUser.getText().toLowerCase());
				m_DBUser.setCaretPosition(pos);
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				
			}
		});
		
		m_myPanel.add(m_DBUser);
		
		// db password
		m_dbPwdTitle = new JLabel(m_localeUtils.getString("password"), JLabel.RIGHT);
		Rectangle dbPwdRect = new Rectangle(dbUserFieldRect.x + dbUserFieldRect.width, dbUserFieldRect.y, 
				80, textHeight);
		m_dbPwdTitle.setBounds(dbPwdRect);
		m_dbPwdTitle.setFont(subTitleFont);
		m_myPanel.add(m_dbPwdTitle);
		
		Rectangle dbPwdFieldRect = new Rectangle(dbPwdRect.x + dbPwdRect.width + 10, dbPwdRect.y, 
				150, textHeight);
		m_DBPwd = new RoundJPasswordField(5);
		m_DBPwd.setBounds(dbPwdFieldRect);
		m_DBPwd.setFont(subTitleFont);
		m_DBPwd.setOpaque(false);
		m_DBPwd.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {
				// The key is consumed once 100 characters are present, which matches the
				// 100-character limit checked in checkFields.
				if(m_DBPwd.getText().length() > 99){
					e.consume();
				}
			}
			
			@Override
			public void keyReleased(KeyEvent e) {				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				
			}
		});
		m_myPanel.add(m_DBPwd);
		
		String installMode = m_ip != null ? m_ip.substitute("$INSTALL_MODE$") : null;
		// In update mode the database fields are disabled, but they still hold the preference
		// values and checkFields still validates them.
		if(installMode != null){
			if(installMode.equalsIgnoreCase("update")){				
				m_DBIp.setEnabled(false);
				m_DBPort.setEnabled(false);
				m_DBUser.setEnabled(false);
				m_DBPwd.setEnabled(false);	
			}
		}
		
      int toolTipWidth = 740;
      m_toolTipLabel = new JLabel();
      // The tooltip row is placed 60 px below the username row and uses the same left edge as the
      // DB section title.
      Rectangle noteRect = new Rectangle(dbConfigTitleRect.x, dbUserRect.y + 60, toolTipWidth, 21);
      m_toolTipLabel.setBounds(noteRect);
      try {
			// Only IOException is caught; if reading fails, the label is shown without its
			// background image.
			BufferedImage toolTipImg = ImageIO.read(getClass().getClassLoader().getResource("tooltips.png"));
			
			Image dimg = toolTipImg.getScaledInstance(toolTipWidth, 21,
			        Image.SCALE_SMOOTH);
			ImageIcon tooltipImgIcon = new ImageIcon(dimg);
			
			
			m_toolTipLabel.setIcon(tooltipImgIcon);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
      
      
      m_toolTipLabel.setOpaque(false);
      // The negative gap pulls the text back across the 740-wide icon, so the message draws over
      // the image starting 5 px from its left edge.
      m_toolTipLabel.setIconTextGap(-toolTipWidth + 5);
      m_toolTipLabel.setForeground(Color.WHITE);
      m_toolTipLabel.setFont(subTitleFont);
      // This placeholder is replaced by checkFields before the label is ever made visible.
      m_toolTipLabel.setText("Error message");
      m_toolTipLabel.setHorizontalTextPosition(JLabel.RIGHT);
      
      // The OK and Cancel buttons share this width. With 96, Cancel sits at x = 835-96-20 = 719
      // and OK at 719-96-10 = 613; with 144, they sit at 671 and 517.
      int cancelBtnWidth = 144;
      // Chinese and English labels fit a narrower button
      if(m_localeUtils.getUseLocale().getLanguage().equalsIgnoreCase("zh") 
      		|| m_localeUtils.getUseLocale().getLanguage().equalsIgnoreCase("en")){
      	cancelBtnWidth = 96;
      }     
      
      Rectangle buttonRectCancel = new Rectangle(dlgWidth - cancelBtnWidth - 20, dlgHeight - 30,
      		cancelBtnWidth, 35);
      m_buttonCancel =  new SecondarySettingButton(cancelBtnWidth, m_localeUtils.getUseLocale().toString());  
      m_buttonCancel.setBounds(buttonRectCancel);
      
      Rectangle buttonRectOK = new Rectangle(buttonRectCancel.x - cancelBtnWidth - 10, buttonRectCancel.y,
      		cancelBtnWidth, 35);
      m_buttonOK = new PrimarySettingButton(cancelBtnWidth, m_localeUtils.getUseLocale().toString());
      m_buttonOK.setBounds(buttonRectOK);
      
      CloseButton closeButton = new CloseButton();
      closeButton.setBounds(dlgWidth - 45, 10, 32, 32);
      closeButton.addActionListener(this);
     
      m_myPanel.add(closeButton);
      
      Dimension d = new Dimension(dlgWidth, dlgHeight);
      m_myPanel.setSize(d);
      m_myPanel.setPreferredSize(d);
      
    

      m_myPanel.add(m_buttonCancel);
      m_buttonCancel.setFont(subTitleFont);
      m_buttonCancel.setText(m_localeUtils.getString("cancel"));
      m_myPanel.add(m_buttonOK);
      
      m_buttonOK.setFont(subTitleFont);
      m_buttonOK.setText(m_localeUtils.getString("ok"));      
      
      // Runs after the panel's preferred size is set, because SetDlgSize derives the window size
      // from it.
      SetDlgSize();
		
      m_myPanel.add(m_toolTipLabel);
      // The label stays hidden until onNext finds a validation error.
      m_toolTipLabel.setVisible(false);
      
      setResizable(false);
      
      // load preference
      String root = "/aten/AtenUnizon";
      PreferenceManager prefManager = new PreferenceManager();
    
    // The server port comes from the root node and the database values from its Postgresql child.
    // A BackingStoreException skips every value not yet read.
    try {
		if(prefManager.isNodeExists(root)){
			m_oldServerPort = prefManager.getPreference(root, "serverPort");
			if(m_oldServerPort != null){
				m_HttpsPort.setText(m_oldServerPort);
			}
		}
		
		String dbRoot = root + "/Postgresql";
		if(prefManager.isNodeExists(dbRoot)){
			String dbIp = prefManager.getPreference(dbRoot, "ip");
			if(dbIp != null){
				m_DBIp.setText(dbIp);
			}
			
			String dbPwd = prefManager.getPreference(dbRoot, "password");
			if(dbPwd != null){
				String decryptStr = "";
				try{
					// The stored password is hex text of encrypted bytes. Malformed hex throws
					// IllegalArgumentException, which leaves decryptStr empty, so the password
					// field keeps its current text.
					byte[] enOUT = DatatypeConverter.parseHexBinary(dbPwd);
					if(enOUT != null){
						CryptoUtility cryptoUtility = new CryptoUtility();
						byte[] deOUT = cryptoUtility.decryptMemoryToMemory(enOUT);
						if(deOUT != null){
							decryptStr = new String(deOUT, StandardCharsets.UTF_8);
						}
					}
				}catch(IllegalArgumentException e){
					decryptStr = "";
				}
	    		
	    		if(!decryptStr.isEmpty()){
	    			m_DBPwd.setText(decryptStr);
	    		}
			}
			
			String dbPort = prefManager.getPreference(dbRoot, "port");
			if(dbPort != null){
				m_DBPort.setText(dbPort);
			}
			
			String dbUser = prefManager.getPreference(dbRoot, "username");
			if(dbUser != null){
				m_DBUser.setText(dbUser);
			}
		}			
		
	} catch (BackingStoreException e) {		
		e.printStackTrace();
	}
    
	}
	
	@Override
	public void SetDlgSize() {
		int titleHeight = 27;
      Dimension d = m_myPanel.getPreferredSize();
      this.setSize(d.width + Dlg_XMARGIN, d.height + titleHeight + Dlg_YMARGIN);
	}   

	/**
	 * Returns "" if the root node is missing or the store fails, and otherwise whatever the
	 * preference lookup yields for serverPort.
	 */
	public String getPreviousServerPort(){
		String root = "/aten/AtenUnizon";
		String port = "";
		PreferenceManager prefManager = new PreferenceManager();
		
		try {
			if(prefManager.isNodeExists(root)){
				port = prefManager.getPreference(root, "serverPort");		
			}
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
		
		return port;
	}
	
	/**
	 * Any source other than OK or Cancel, which here is the close button, is treated as a cancel
	 * request.
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		Object from = e.getSource();

		if (buttonString.equals(command)) {
			Toolkit.getDefaultToolkit().beep();
		} else if (from == m_buttonOK) {
			onNext();
		} else if (from == m_buttonCancel) {
			onCancel();
		} else {
			// the close button
			onCancel();
		}
	}

	/**
	 * Centers the confirmation dialog on the screen; for example, a 900 px wide dialog on a 1920
	 * px screen gets x = 510. This dialog is disposed afterward whatever the outcome, and the
	 * confirmation dialog's cancelled flag is copied over.
	 */
	private void onOK() {
		Dlg_Confirm confirmDialog = new Dlg_Confirm(m_parent, m_ip, m_params);

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		int x = (screenSize.width - confirmDialog.getWidth()) / 2;
		int y = (screenSize.height - confirmDialog.getHeight()) / 2;

		confirmDialog.setLocation(x, y);
		confirmDialog.setVisible(true);

		cancelled = confirmDialog.cancelled;

		this.dispose();
	}

	/**
	 * Only a Yes answer cancels; No or closing the prompt leaves this dialog open and cancelled
	 * unchanged.
	 */
	private void onCancel() {
		Toolkit.getDefaultToolkit().beep();
		int response = JOptionPane.showConfirmDialog(this, m_localeUtils.getString("abort_message"), m_localeUtils.getString("warning"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		if ((response != JOptionPane.NO_OPTION) && (response != JOptionPane.CLOSED_OPTION)) {
			cancelled = true;
			this.dispose();
		}
	}

	/**
	 * Returns true when an error is found, which is the reverse of what the name suggests. Checks
	 * run in the order HTTPS port, DB IP, DB port, username, password, and each failure focuses
	 * its field, sets the tooltip text and returns at once. The port and IP are written to
	 * m_params as they pass, so they may already be stored when a later check fails.
	 */
	private boolean checkFields() {
		boolean have_err = false;
		
		if (!m_HttpsPort.getText().isEmpty()) {
			// getint yields 0 for non-numeric text, so input such as "abc" falls into the
			// out-of-range branch.
			int httpsP = getint(m_HttpsPort.getText());
			if(httpsP >= 1024 && httpsP <= 65535){
				//check if port has occupied
				if(m_oldServerPort == null || !m_oldServerPort.equalsIgnoreCase(m_HttpsPort.getText())){
					if(listenPortConflictCheck(httpsP)){
						m_HttpsPort.requestFocus();
						m_toolTipLabel.setText(m_localeUtils.getString("https_port_been_occupied"));
						have_err = true;
						return have_err;
					}
				}
				
				for (int internalPort : INTERNAL_PORT) {					
					if (internalPort == httpsP) {
						m_HttpsPort.requestFocus();
						String internalUsageTip = m_localeUtils.getString("internal_usage");
						// The localized text marks the port's place with '@'. For "Port @
						// reserved" and 6000, the port is inserted before the '@', giving "Port
						// 6000@ reserved", and the '@' is then removed to give "Port 6000
						// reserved".
						int index = internalUsageTip.indexOf('@');
						internalUsageTip = internalUsageTip.substring(0, index) + httpsP + internalUsageTip.substring(index, internalUsageTip.length());
						internalUsageTip = internalUsageTip.replace("@", "");						
						m_toolTipLabel.setText(internalUsageTip);
						
						have_err = true;
						return have_err;
					}				
				} 
				
				m_params.setHttpsPort(Integer.toString(httpsP));				
			} else {
				m_HttpsPort.requestFocus();
				m_toolTipLabel.setText(m_localeUtils.getString("https_port_out_of_range"));
				have_err = true;
				return have_err;
			}
		} else {
			m_HttpsPort.requestFocus();
			m_toolTipLabel.setText(m_localeUtils.getString("https_port_empty"));
			have_err = true;
			return have_err;
		}

		
		if(m_DBIp.getText().isEmpty()){
			m_DBIp.requestFocus();
			m_toolTipLabel.setText(m_localeUtils.getString("db_ip_empty"));				
			have_err = true;
			return have_err;
		} else {//needs to check if it's a valid ip 
			final Pattern PATTERN = Pattern.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
			if (!PATTERN.matcher(m_DBIp.getText()).matches()) {
				m_DBIp.requestFocus();
				m_toolTipLabel.setText(m_localeUtils.getString("db_invalid_ip"));				
				have_err = true;
				return have_err;
			} else {
				m_params.setDbIp(m_DBIp.getText());
			}
		}
		
		if(!m_DBPort.getText().isEmpty()){
			// Non-numeric input becomes 0 and is rejected by the lower bound of 1.
			int dbPort = getint(m_DBPort.getText());
			if(dbPort < 1 || dbPort > 65535){
				m_DBPort.requestFocus();
				m_toolTipLabel.setText(m_localeUtils.getString("db_port_out_of_range"));
				have_err = true;
				return have_err;
			}else{
				m_params.setDbPort(m_DBPort.getText());
			}
				
		}else{
			m_DBPort.requestFocus();
			m_toolTipLabel.setText(m_localeUtils.getString("db_port_empty"));			
			have_err = true;
			return have_err;
		}
		
		// need to check db username
		if(m_DBUser.getText().isEmpty()){
			m_DBUser.requestFocus();
			m_toolTipLabel.setText(m_localeUtils.getString("db_invalid_username"));
			have_err = true;
			return have_err;						
		}else{
			// Must begin with a letter or an underscore (_).
			// Subsequent characters in a name can be letters, numbers, dollar sign ($), or underscore.
			// it must be at most 63 characters long
			boolean allLetters = m_DBUser.getText().matches("^[_a-zA-Z][a-zA-Z0-9_\\$]*");
			if(!allLetters){
				m_DBUser.requestFocus();
				m_toolTipLabel.setText(m_localeUtils.getString("db_invalid_username"));
				have_err = true;
				return have_err;
			}else{
				if(m_DBUser.getText().length() > 63){
					m_DBUser.requestFocus();
					m_toolTipLabel.setText(m_localeUtils.getString("db_invalid_username"));
					have_err = true;
					return have_err;
				}
			}
		}

		//need to check db password
		if(m_DBPwd.getText().isEmpty()){
			m_DBPwd.requestFocus();
			m_toolTipLabel.setText(m_localeUtils.getString("db_password_empty"));
			have_err = true;
			return have_err;						
		}else{
			// alphanumeric
			boolean allLetters = m_DBPwd.getText().matches("[a-zA-Z0-9]+");
			if(!allLetters){
				m_DBPwd.requestFocus();
				m_toolTipLabel.setText(m_localeUtils.getString("db_invalid_password"));
				have_err = true;
				return have_err;
			}else{
				if(m_DBPwd.getText().length() > 100){
					m_DBPwd.requestFocus();
					m_toolTipLabel.setText(m_localeUtils.getString("db_invalid_password"));
					have_err = true;
					return have_err;
				}
			}
		}
		
		//save all information
		m_params.setDbUsername(m_DBUser.getText());
		m_params.setDbPassword(m_DBPwd.getText());
		
		return have_err;
	}

	/**
	 * checkFields has already set the message text, so this method only toggles the label: it
	 * hides it before opening the confirmation and shows it on failure.
	 */
	void onNext() {
		
		if (!checkFields()) {			
			m_toolTipLabel.setVisible(false);
			
			onOK();
		} else { // check fail						
			m_toolTipLabel.setVisible(true);
						
			return;
		}
	}

	/**
	 * Returns 0 for empty or unparseable text, so "80a" gives 0, while "-5" parses to -5. The
	 * range checks in the callers reject both values.
	 */
	int getint(String tmpstr) {
		if (tmpstr.length() == 0) {
			return 0;
		}

		try {
			return Integer.parseInt(tmpstr);
		} catch (NumberFormatException e) {
		}

		// not a number
		return 0;
	}
	
	// true if the port cannot be bound, i.e. it is already in use
	boolean listenPortConflictCheck(int port) {
		ServerSocket ssocket = null;

		try {
			// Binds on all local interfaces and closes the socket at once. Any IOException counts
			// as a conflict, including a refusal for lack of permission.
			ssocket = new ServerSocket(port);
			ssocket.close();
		} catch (IOException e) {
			return true;
		}

		return false;
	}
	
	/**
	 * Also invalidates and repaints the content panel, so its absolutely positioned children are
	 * redrawn along with the dialog.
	 */
	@Override
	 public void repaint(long time, int x, int y, int width, int height)
    {
      super.repaint(time, x, y, width, height);
      m_myPanel.invalidate();
      m_myPanel.repaint();
    }

}
