/*
 * Collects the database settings for an installer step in a dialog: data folder, port, user name,
 * password and, on Unix, a root password. showForm lays out the fields at fixed pixel positions,
 * then fills them from stored preferences under /aten/AtenUnizon/Postgresql and locks each field
 * that has a stored value. The constructor then falls back to the installer's default port.
 * Pressing OK runs checkFields, which stops at the first failing rule, puts its message in a
 * shared tooltip label and writes accepted values into m_params. When no rule fails, a
 * confirmation dialog receives m_params, and its cancelled flag becomes this dialog's result.
 */
package com.vk7000.installer.dialogs;

import com.vk7000.installer.CryptoUtility;
import com.vk7000.installer.LocaleUtil;
import com.vk7000.installer.OSValidator;
import com.vk7000.installer.PreferenceManager;
import com.vk7000.installer.ReservedKeywords;
import com.vk7000.installer.VK7000ConfigParams;
import com.vk7000.installer.uicomponent.CloseButton;
import com.vk7000.installer.uicomponent.PrimarySettingButton;
import com.vk7000.installer.uicomponent.RoundJPasswordField;
import com.vk7000.installer.uicomponent.RoundJTextField;
import com.vk7000.installer.uicomponent.SecondarySettingButton;
import com.vk7000.installer.uicomponent.ShortDialog;
import com.zerog.ia.api.pub.InstallerProxy;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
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
import javax.swing.SwingConstants;
import javax.xml.bind.DatatypeConverter;

/**
 * Handles the actions of its browse, OK, Cancel and close buttons itself; callers read the public
 * cancelled flag after it is disposed.
 */
public class Dlg_DbOnlyShort extends ShortDialog implements java.awt.event.ActionListener {
	private static final long serialVersionUID = 8130268895420213992L;
	PrimarySettingButton m_buttonOK;
	SecondarySettingButton m_buttonCancel;
	JLabel m_toolTipLabel;
	Frame m_parent;
	InstallerProxy m_ip = null;
	/**
	 * Fixed panel size in pixels that the OK, Cancel and close buttons are placed from, e.g.
	 * Cancel sits at 306 - 60 = 246 down.
	 */
	private int dlgWidth = 836;
	private int dlgHeight = 306;
	
	public static final int COAP_PORT = 5683, SSDP_PORT = 1900, RPC_PORT = 1829,  NFS_PORT = 2049, 
			APPLE_SASL_PORT = 3659, LOCKD_PORT = 4045, X11_PORT = 6000, IRC_PORT1 = 6665, IRC_PORT2 = 6666, IRC_PORT3 = 6667,
		IRC_PORT4 = 6668, IRC_PORT5 = 6669 ;
	/**
	 * Ports the database port may not take even when they are free; checkFields scans this list
	 * after the bind test.
	 */
	public static int[] INTERNAL_PORT = {RPC_PORT, COAP_PORT, SSDP_PORT, NFS_PORT , APPLE_SASL_PORT, LOCKD_PORT, X11_PORT,
		IRC_PORT1,	IRC_PORT2,	IRC_PORT3,	IRC_PORT4,	IRC_PORT5}; 
		
	
	RoundJTextField m_DBPort, m_DBUser;
	RoundJPasswordField m_DBPwd;
	RoundJTextField m_DBDataPath;
	RoundJPasswordField m_RootPwd;
	PrimarySettingButton m_dataPathButton;
	JLabel m_dbPwdTitle;
	JFileChooser dataPathChooser;
	String m_OsName;
	/**
	 * Set to true when the user confirms the abort prompt, or copied from the confirmation
	 * dialog's flag in onOK.
	 */
	public boolean cancelled = false;
	/**
	 * Filled by checkFields step by step as each value passes, so after a failed check the earlier
	 * values may already be set.
	 */
	VK7000ConfigParams m_params = new VK7000ConfigParams();
	LocaleUtil  m_localeUtils = null;
	/**
	 * Port read from stored preferences; empty means none was stored, and checkFields then treats
	 * the install as a first install.
	 */
	String m_oldDbPort = "";
	/**
	 * PUBLIC is a Windows environment variable; where it is unset, as on Unix, the user's home
	 * folder takes its place.
	 */
	private static final String m_defaultDbPath = (System.getenv("PUBLIC") != null ? System.getenv("PUBLIC")
			: System.getProperty("user.home")) + File.separator + "Documents"
			+ File.separator + "ATEN" + File.separator + "AtenUnizon" + File.separator + "Database";
	
	public Dlg_DbOnlyShort(Frame parent,  InstallerProxy ip) {
		super(parent, true);
		// Without an installer proxy, LocaleUtil gets null instead of the installer locale.
		if (ip != null)
		{
			String m_useLocale = ip.substitute("$INSTALLER_LOCALE$");
			m_localeUtils = new LocaleUtil (m_useLocale);
		}
		else
		{
			m_localeUtils = new LocaleUtil (null);
		}
		
		m_parent = parent;
		m_ip = ip;
		m_OsName = System.getProperty("os.name");
		m_OsName = m_OsName.toUpperCase();
		// showForm must run before the listeners are added because it creates the buttons; it also
		// loads stored preferences, so the empty-port test below sees any stored port.
		showForm();  
		this.m_buttonOK.addActionListener(this);
		this.m_buttonCancel.addActionListener(this);
		
		if (m_ip != null)
		{
			String defaultDbPort = ip.substitute("$VK7000DBPort$");
			// Fall back to the installer's default port when no stored port was loaded
			if (m_DBPort.getText().isEmpty())
			m_DBPort.setText(defaultDbPort);
		}
		setDefaultButt(m_buttonOK);
	}

	/**
	 * Builds every control with absolute bounds, each derived from the one placed before it, then
	 * loads stored preferences and applies the update-mode locks. For example, the title sits at y
	 * 20 with height 20, so the data path heading lands at 20 + 20 + 8 + 15 = 63 and the path
	 * field at 63 + 30 + 8 + 5 = 106.
	 */
	void showForm() {
		int xSpace = 9;
		int ySpace = 8;
		int textHeight = 35;

		java.awt.Font titleFont = m_localeUtils.getFont(Font.BOLD, 12);
		java.awt.Font subTitleFont = m_localeUtils.getFont(Font.PLAIN, 12);

		JLabel titleLabel = new JLabel();
		{
			Rectangle titleRect = new Rectangle(10, 20, 300, 20);
			titleLabel.setBounds(titleRect);
			titleLabel.setText(m_localeUtils.getString("configuration"));
			titleLabel.setFont(m_localeUtils.getFont(Font.BOLD, 14));
			titleLabel.setForeground(Color.WHITE);
			m_myPanel.add(titleLabel);
		}


		JLabel dbConfigTitle;
		{

			dbConfigTitle = new JLabel(m_localeUtils.getString("db_data_path"),
					SwingConstants.LEFT);
			Rectangle dbConfigTitleRect = new Rectangle(20,
					titleLabel.getBounds().y + titleLabel.getBounds().height + ySpace + 15, 300, 30);
			dbConfigTitle.setBounds(dbConfigTitleRect);
			dbConfigTitle.setFont(titleFont);
			m_myPanel.add(dbConfigTitle);
		}

		{// start root password
			// The root password field exists only on Unix; elsewhere m_RootPwd stays null, and
			// checkFields reads it only on Unix.
			if ( OSValidator.isUnix())
			{
			m_RootPwd = new RoundJPasswordField(5);
			// Placed to the right of the 300-pixel heading at x = 20 + 300 + 10 = 330, and 10
			// pixels above it.
			Rectangle rootPwdRect = new Rectangle(dbConfigTitle.getBounds().x + dbConfigTitle.getBounds().width
					 + 10,
					dbConfigTitle.getBounds().y - 10, 100,
					textHeight);
			m_RootPwd.setBounds(rootPwdRect);
			m_RootPwd.setFont(subTitleFont);
			m_RootPwd.setOpaque(false);
			m_RootPwd.setEditable(true);
			m_myPanel.add(m_RootPwd);
			}

		} // end root password

		{// start Database Data Path
			m_DBDataPath = new RoundJTextField(5);
			Rectangle dataPathRect = new Rectangle(dbConfigTitle.getBounds().x + 30,
					dbConfigTitle.getBounds().y + dbConfigTitle.getBounds().height + ySpace + 5,
					360, textHeight);
			m_DBDataPath.setBounds(dataPathRect);
			m_DBDataPath.setFont(subTitleFont);
			m_DBDataPath.setOpaque(false);
			// Not editable, so the path changes only through the browse button's folder chooser.
			m_DBDataPath.setEditable(false);
			m_DBDataPath.setText(m_defaultDbPath);
			m_myPanel.add(m_DBDataPath);

			dataPathChooser = new JFileChooser();
			dataPathChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			dataPathChooser.setAcceptAllFileFilterUsed(false);

			// Japanese and German labels get a wider browse button, and the port label and field
			// to its right shift with it. With 96 the button starts at 50 + 360 + 10 = 420 and the
			// port label at 420 + 96 + 9 = 525.
			int browseBtnWidth = 96;
			if (m_localeUtils.getUseLocale().getLanguage().equalsIgnoreCase("ja"))
				browseBtnWidth = 144;
			else if (m_localeUtils.getUseLocale().getLanguage().equalsIgnoreCase("de"))
				browseBtnWidth = 192;

			m_dataPathButton = new PrimarySettingButton(browseBtnWidth, m_localeUtils.getUseLocale().toString());
			Rectangle dataPathButtonRect = new Rectangle(
					dataPathRect.x + dataPathRect.width + 10,
					dataPathRect.y, browseBtnWidth, textHeight);
			m_dataPathButton.setBounds(dataPathButtonRect);
			m_dataPathButton.addActionListener(this);
			m_myPanel.add(m_dataPathButton);
			m_dataPathButton.setText(m_localeUtils.getString("browse"));
		} // end Database Data Path

		{// start DB Port number
			JLabel dbPortTitle = new JLabel(m_localeUtils.getString("port"),
					SwingConstants.RIGHT);
			Rectangle dbPortRect = new Rectangle(
					m_dataPathButton.getBounds().x + m_dataPathButton.getBounds().width + xSpace,
					m_dataPathButton.getBounds().y,
					50, textHeight);
			dbPortTitle.setBounds(dbPortRect);
			dbPortTitle.setFont(subTitleFont);
			m_myPanel.add(dbPortTitle);

			Rectangle dbPortFieldRect = new Rectangle(dbPortRect.x + dbPortRect.width + 5,
					dbPortRect.y, 70, textHeight);
			m_DBPort = new RoundJTextField(5);
			m_DBPort.setBounds(dbPortFieldRect);
			m_DBPort.setFont(subTitleFont);
			m_myPanel.add(m_DBPort);
		} // end DB Port number

		{// start Db Username
			JLabel dbUserTitle = new JLabel(m_localeUtils.getString("db_username"),
					SwingConstants.LEFT);
			Rectangle dbUserRect = new Rectangle(m_DBDataPath.getBounds().x,
					m_DBDataPath.getBounds().y + m_DBDataPath.getBounds().height + 5, 110,
					textHeight);
			dbUserTitle.setBounds(dbUserRect);
			dbUserTitle.setFont(subTitleFont);
			m_myPanel.add(dbUserTitle);

			Rectangle dbUserFieldRect = new Rectangle(dbUserRect.x + dbUserRect.width + xSpace,
					dbUserRect.y, 150, textHeight);
			m_DBUser = new RoundJTextField(5);
			m_DBUser.setBounds(dbUserFieldRect);
			m_DBUser.setFont(subTitleFont);
			// Typing is blocked once the text exceeds 62 characters, so at most 63 can be typed;
			// checkFields repeats the 63-character limit for text that arrives any other way.
			m_DBUser.addKeyListener(new java.awt.event.KeyListener() {
				public void keyTyped(java.awt.event.KeyEvent e) {
					if (m_DBUser.getText().length() > 62)
						e.consume();

				}

				public void keyPressed(java.awt.event.KeyEvent e) {

				}

				// Lowercases the whole name after each key and puts the caret back, since
				// replacing the text would otherwise move it.
				public void keyReleased(java.awt.event.KeyEvent e) {
					int pos = m_DBUser.getCaretPosition();
					m_DBUser.setText(m_DBUser.getText().toLowerCase());
					m_DBUser.setCaretPosition(pos);

				}

			});
			m_myPanel.add(m_DBUser);
		} // end Db Username

		{// start Db Password
			m_dbPwdTitle = new JLabel(m_localeUtils.getString("password"),
					SwingConstants.RIGHT);
			Rectangle dbPwdRect = new Rectangle(m_DBUser.getBounds().x + m_DBUser.getBounds().width + xSpace,
					m_DBUser.getBounds().y, 80, textHeight);
			m_dbPwdTitle.setBounds(dbPwdRect);
			m_dbPwdTitle.setFont(subTitleFont);
			m_myPanel.add(m_dbPwdTitle);

			Rectangle dbPwdFieldRect = new Rectangle(dbPwdRect.x + dbPwdRect.width + xSpace,
					dbPwdRect.y, 150, textHeight);
			m_DBPwd = new RoundJPasswordField(5);
			m_DBPwd.setBounds(dbPwdFieldRect);
			m_DBPwd.setFont(subTitleFont);
			m_DBPwd.setOpaque(false);

			// Typing is blocked past 99 characters, which allows 100, the same cap that
			// checkFields enforces.
			m_DBPwd.addKeyListener(new java.awt.event.KeyListener() {
				public void keyTyped(java.awt.event.KeyEvent e) {
					if (m_DBPwd.getPassword().length > 99)
						e.consume();

				}

				public void keyPressed(java.awt.event.KeyEvent e) {

				}

				public void keyReleased(java.awt.event.KeyEvent e) {

				}

			});
			m_myPanel.add(m_DBPwd);
		} // end Db Password

		// Shared error tooltips used for most of input box's warning messages
		int toolTipWidth = m_DBDataPath.getBounds().width + m_dataPathButton.getBounds().width + 250;
		m_toolTipLabel = new JLabel();
		Rectangle noteRect = new Rectangle(20, m_DBUser.getBounds().y + m_DBUser.getBounds().height + ySpace + 20, toolTipWidth, 21);
		m_toolTipLabel.setBounds(noteRect);

		BufferedImage img;
		try {
			img = ImageIO.read(getClass().getClassLoader().getResource("tooltips.png"));
			java.awt.Image dimg = img.getScaledInstance(toolTipWidth, 21, java.awt.Image.SCALE_SMOOTH);
			ImageIcon tooltipImgIcon = new ImageIcon(dimg);
			m_toolTipLabel.setIcon(tooltipImgIcon);
		} catch (IOException e) {
			e.printStackTrace();
		}
		m_toolTipLabel.setOpaque(false);
		// A negative gap of the width minus 5 pulls the text back over the scaled image, so the
		// message is drawn on the image starting 5 pixels in.
		m_toolTipLabel.setIconTextGap(-toolTipWidth+5);
		m_toolTipLabel.setForeground(Color.WHITE);
		m_toolTipLabel.setFont(subTitleFont);
		m_toolTipLabel.setText("Error message");
		m_toolTipLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		{// start OK, Cancel and Close buttons
			
		// OK and Cancel share one width: 96 for Chinese and English, 144 otherwise. With 96,
		// Cancel sits at x 836 - 96 - 20 = 720 and OK at 720 - 96 - 10 = 614.
		int	cancelBtnWidth = 144;
			if (m_localeUtils.getUseLocale().getLanguage().equalsIgnoreCase("zh") ||
				m_localeUtils.getUseLocale().getLanguage().equalsIgnoreCase("en"))
				cancelBtnWidth = 96;
		
			
				Rectangle buttonRectCancel = new Rectangle(dlgWidth - cancelBtnWidth - 20, 
					dlgHeight - 60, cancelBtnWidth, 35);
		
			m_buttonCancel = new SecondarySettingButton(cancelBtnWidth, m_localeUtils.getUseLocale().toString());
			m_buttonCancel.setBounds(buttonRectCancel);
			
			Rectangle buttonRectOK = new Rectangle(buttonRectCancel.x - cancelBtnWidth - 10,
					buttonRectCancel.y, cancelBtnWidth, 35);
			
			m_buttonOK = new PrimarySettingButton(cancelBtnWidth,m_localeUtils.getUseLocale().toString());
			m_buttonOK.setBounds(buttonRectOK);


			// The close button reports to actionPerformed, which sends any source other than
			// browse, OK and Cancel to onCancel.
			CloseButton closeButton = new CloseButton();
			closeButton.setBounds(dlgWidth - 45, 10, 32, 32);
			closeButton.addActionListener(this);
			m_myPanel.add(closeButton);
		} 
		Dimension d = new Dimension(dlgWidth, dlgHeight);
		m_myPanel.setSize(d);
		m_myPanel.setPreferredSize(d);
		m_myPanel.add(m_buttonCancel);
		m_buttonCancel.setFont(subTitleFont);
		m_buttonCancel.setText(m_localeUtils.getString("cancel"));
		m_myPanel.add(m_buttonOK);
		m_buttonOK.setText(m_localeUtils.getString("ok"));
		m_buttonOK.setFont(subTitleFont);
		SetDlgSize();
		m_myPanel.add(m_toolTipLabel);
		// The tooltip stays hidden until onNext or the browse handler shows a message.
		m_toolTipLabel.setVisible(false);
		this.setResizable(false);
		String root="/aten/AtenUnizon", dataPath = "", password = "", dbPort = "", dbUser="";
		
		
		// Each stored value fills its field and disables it, so an existing installation's
		// settings are shown as they are and cannot be retyped.
		PreferenceManager prefManager = new PreferenceManager();
		try {
			String dbRoot = root + "/Postgresql";
			if (prefManager.isNodeExists(dbRoot)){
				
				dataPath = prefManager.getPreference(dbRoot, "dataPath");
				if (dataPath != null) {
					m_DBDataPath.setText(dataPath);
					m_DBDataPath.setEnabled(false);
					m_dataPathButton.setEnabled(false);
				}
				password = prefManager.getPreference(dbRoot, "password");
				if (password != null){
					String decryptStr = "";
					try {
						// The stored password is hex text of encrypted bytes. Bad hex throws
						// IllegalArgumentException, which leaves decryptStr empty, so the field
						// stays editable.
						byte[] enOUT = DatatypeConverter.parseHexBinary(password);

						if (enOUT != null) {
							CryptoUtility cryptoUtility = new CryptoUtility();							
						    byte[] deOUT = cryptoUtility.decryptMemoryToMemory(enOUT);

							if (deOUT != null) {
								decryptStr = new String(deOUT, StandardCharsets.UTF_8);
							}
						}
					}
					catch (IllegalArgumentException e)
					{
						decryptStr = "";
					}
					if (!decryptStr.isEmpty()) {
						m_DBPwd.setText(decryptStr);
						m_DBPwd.setEnabled(false);
					}
				}
				dbPort = prefManager.getPreference(dbRoot, "port");
				if (dbPort != null) {
					m_DBPort.setText(dbPort);
					m_DBPort.setEnabled(false);
					// Remembering the stored port lets checkFields accept that port without the
					// bind test and skip the non-empty folder check.
					m_oldDbPort =  dbPort;
				}
				dbUser = prefManager.getPreference(dbRoot, "username");
				if (dbUser != null) {
					m_DBUser.setText(dbUser);
					m_DBUser.setEnabled(false);
				}
				
				}
			} catch (BackingStoreException e) {
			e.printStackTrace();
		}
		
		// In update mode all four fields are locked, whatever the preferences held.
		String installMode = m_ip != null ? m_ip.substitute("$INSTALL_MODE$") : null;
		if (installMode != null && installMode.equalsIgnoreCase("update"))
		{
			m_DBDataPath.setEnabled(false);
			m_DBPort.setEnabled(false);
			m_DBUser.setEnabled(false);
			m_DBPwd.setEnabled(false);
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		Object from = e.getSource();
		if (from == m_dataPathButton) {
			// opendialogbox
			int returnVal = dataPathChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = dataPathChooser.getSelectedFile();
				String folderPath = file.getAbsolutePath();
				if ( OSValidator.isWindows() )
				{
					// Accepts an optional drive letter followed by backslash-separated names made
					// of letters, digits, spaces, underscores, dots and hyphens, e.g.
					// C:\Users\Public\Documents. A name with any other character, such as an
					// accented letter, fails.
					Pattern pattern = Pattern.compile("([a-zA-Z]:)?(\\\\[a-zA-Z0-9 _.-]+)+\\\\?");  
					if (!pattern.matcher(folderPath).matches()) {
						m_toolTipLabel.setVisible(true);
						m_toolTipLabel.setText(m_localeUtils.getString("db_invalid_path"));
						// The warning stays, and the field keeps its earlier path.
						return;
					}
				}
				m_toolTipLabel.setVisible(false);
				m_DBDataPath.setText(folderPath); 
			}
		} // open folder
     	else if (from == m_buttonOK) {
			onNext();
		} 
		else if (from == m_buttonCancel) {
			onCancel();
		} 
		else {

			// Reached by the close button, which is treated like Cancel.
			onCancel();
		}
	}

	private void onCancel() {
		Toolkit.getDefaultToolkit().beep();
		int response = JOptionPane.showConfirmDialog(this, m_localeUtils.getString("abort_message"),
				m_localeUtils.getString("warning"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Only an explicit Yes aborts; No or closing the prompt leaves the dialog open and
		// cancelled unchanged.
		if (response == JOptionPane.NO_OPTION || response == JOptionPane.CLOSED_OPTION) {
			// Do nothing
		} else {
			cancelled = true;
			dispose();
		}
	}

	/**
	 * Centers the confirmation dialog on the screen and hands it m_params as filled by
	 * checkFields. For example, a 500-pixel-wide dialog on a 1920-pixel screen starts at x (1920 -
	 * 500) / 2 = 710.
	 */
	private void onOK() {
		Dlg_Confirm confirm = new Dlg_Confirm(m_parent, m_ip, m_params);
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		int x = (screenSize.width - confirm.getWidth()) / 2;
		int y = (screenSize.height - confirm.getHeight()) / 2;
		confirm.setLocation(x, y);
		confirm.setVisible(true);
		// Copies the confirmation dialog's flag once setVisible returns, and disposes this dialog
		// in either case.
		cancelled = confirm.cancelled;
		this.dispose();
	}

	/**
	 * checkFields returns true on error and has already set the tooltip text, so this method only
	 * decides whether to show the tooltip or move on to confirmation.
	 */
	void onNext() {
		if(!this.checkFields()) {
			m_toolTipLabel.setVisible(false);
			this.onOK();
		}else {
			m_toolTipLabel.setVisible(true);

		}
	}

	/**
	 * Checks the path, port, user name and password in that order. At the first failure it focuses
	 * the control concerned, sets the message and returns true; it returns false only when every
	 * check passes.
	 */
	private boolean checkFields() {
		boolean have_err = false;
  
		if(m_DBDataPath.getText().isEmpty())
		{
			this.m_dataPathButton.requestFocus();
			this.m_toolTipLabel.setText(m_localeUtils.getString("db_path_empty"));
			have_err = true;
			return have_err;			
		}
		String dataPath = m_DBDataPath.getText();
		File dbFolder;
		dbFolder = new File(dataPath);
		// Only the default folder is created here; a chosen folder that does not exist is not a
		// directory, so it skips the emptiness check.
		if (m_defaultDbPath.equalsIgnoreCase(dataPath))
			dbFolder.mkdirs();
		
		// A non-empty folder is rejected only when no port was loaded from stored preferences,
		// which is how a first install is told apart from an existing database. Without that test,
		// reusing an existing data folder would always fail. A folder whose contents cannot be
		// listed counts as non-empty.
		File[] dbFiles = dbFolder.listFiles();
		if (dbFolder.isDirectory() && (dbFiles == null || dbFiles.length > 0) && m_oldDbPort.isEmpty()) {		
			this.m_DBDataPath.requestFocus();
			this.m_toolTipLabel.setText(m_localeUtils.getString("db_folder_error"));
			have_err = true;
			return have_err;
		}
		
		// check if path is correct for windows path.
		
		if ( OSValidator.isWindows() )
		{
		// Check if path is correct or not.
		Pattern pattern = Pattern.compile("([a-zA-Z]:)?(\\\\[a-zA-Z0-9 _.-]+)+\\\\?");  
		if(!pattern.matcher(dataPath).matches()){
			this.m_toolTipLabel.setText(m_localeUtils.getString("db_invalid_path"));
			have_err = true;
			return have_err;
		}	
		}
		m_params.setDbDataPath(m_DBDataPath.getText());
		// The database address is always the local loopback address.
		m_params.setDbIp("127.0.0.1");
		
		//check portno
		if (!m_DBPort.getText().isEmpty()) {
			// Non-numeric text parses to 0 and so fails the range check; e.g. "abc" gives 0 and
			// the out-of-range message.
			int dbPort = getint(m_DBPort.getText());
			if (dbPort < 1024 || dbPort > 65535) {
				this.m_DBPort.requestFocus();
				this.m_toolTipLabel.setText(m_localeUtils.getString("db_port_out_of_range"));
				have_err = true;
				return have_err;
							
			}
			else
			{
				// A port equal to the stored one skips the bind test, and any other port must be
				// free. Either way it must then not be in INTERNAL_PORT; e.g. 6667 passes the bind
				// test when free but is rejected here.
				if ( m_oldDbPort.equalsIgnoreCase(String.valueOf(dbPort)) ||
					listenPortConflictCheck(dbPort) == false )
				{
					for (int internalPort : INTERNAL_PORT)
						if (internalPort == dbPort)
						{
							this.m_DBPort.requestFocus();
							String internalUsageTip = m_localeUtils.getString("internal_usage");					
							// The message marks the port's place with '@': the port is inserted
							// before it and the '@' is then removed. For example, "Port @ is
							// reserved" with 6000 becomes "Port 6000 is reserved".
							int index = internalUsageTip.indexOf('@');
							
							internalUsageTip = internalUsageTip.substring(0, index) + 
										dbPort + internalUsageTip.substring(index, internalUsageTip.length());
							internalUsageTip = internalUsageTip.replace("@","");
							this.m_toolTipLabel.setText(internalUsageTip);
							have_err = true;
							return have_err;
						}							
				}
				else
				{
					this.m_DBPort.requestFocus();
					this.m_toolTipLabel.setText(m_localeUtils.getString("db_port_been_occupied"));
					have_err = true;
					return have_err;
				}
			}			
		} else {
			this.m_DBPort.requestFocus();
			this.m_toolTipLabel.setText(m_localeUtils.getString("db_port_empty"));
			have_err = true;
			return have_err;
		}
		m_params.setDbPort(m_DBPort.getText());

		if (m_DBUser.getText().isEmpty()) {
			this.m_DBUser.requestFocus();
			this.m_toolTipLabel.setText(m_localeUtils.getString("db_invalid_username"));
			have_err = true;
			return have_err;
		}//check_dbUserName			
		else
		{
			if (ReservedKeywords.isReservedKeyword(m_DBUser.getText()))
			{
				this.m_DBUser.requestFocus();
				this.m_toolTipLabel.setText(m_DBUser.getText() + " " + m_localeUtils.getString("db_reserved_keyword"));
				have_err = true;
				return have_err;
			}
			else
			{
				// The name must start with a letter or underscore and continue with letters,
				// digits, underscores or dollar signs, so "1admin" fails.
				boolean allLetters = m_DBUser.getText().matches("^[_a-zA-Z][a-zA-Z0-9_\\$]*");
				if (!allLetters) {
					this.m_DBUser.requestFocus();
					this.m_toolTipLabel.setText(m_localeUtils.getString("db_invalid_username"));

					have_err = true;
					return have_err;
				}
				if (m_DBUser.getText().length() > 63) {
					this.m_DBUser.requestFocus();
					this.m_toolTipLabel.setText(m_localeUtils.getString("db_invalid_username"));

					have_err = true;
					return have_err;
				}
			}
		}
		
		String dbPwd = String.valueOf(this.m_DBPwd.getPassword());
		if (dbPwd.isEmpty()) {
			this.m_DBPwd.requestFocus();
			this.m_toolTipLabel.setText(m_localeUtils.getString("db_password_empty"));

			have_err = true;
			return have_err;
		}// check_db_pwd
		else{
		if (ReservedKeywords.isReservedKeyword(dbPwd))
			{
				this.m_DBPwd.requestFocus();
				this.m_toolTipLabel.setText(dbPwd + " " + m_localeUtils.getString("db_reserved_keyword"));
				have_err = true;
				return have_err;
			}
		// Only ASCII letters and digits are allowed, so "pass_1" fails.
		boolean allLetters = dbPwd.matches("[a-zA-Z0-9]+");
		if (!allLetters) {
			this.m_DBPwd.requestFocus();
			this.m_toolTipLabel.setText(m_localeUtils.getString("db_invalid_password"));

			have_err = true;
			return have_err;
		}
		if (dbPwd.length() > 100) {
			this.m_DBPwd.requestFocus();
			this.m_toolTipLabel.setText(m_localeUtils.getString("db_invalid_password"));

			have_err = true;
			return have_err;
		}
		}
		// Lowercased again here, which also covers names loaded from preferences that never went
		// through the key listener.
		m_params.setDbUsername(m_DBUser.getText().toLowerCase());
		m_params.setDbPassword(dbPwd);
		if ( OSValidator.isUnix()  )
		{
			m_params.setRootPassword(String.valueOf(m_RootPwd.getPassword()));	
		}
		return have_err;
	}

	/**
	 * Returns 0 for empty text, for non-numeric text and for values beyond int range; all of these
	 * fail the range check in checkFields.
	 */
	int getint(String tmpstr) {
		if (tmpstr.length() == 0) {
			return 0;
		}
		try {
			// the String to int conversion happens here
			return Integer.parseInt(tmpstr);
		} catch (NumberFormatException e) {
			return 0;
		}

	}

	/**
	 * Looks for a conflict by binding a server socket on the port. Any IOException, such as the
	 * port already being in use, returns true; a successful bind is closed at once and returns
	 * false.
	 */
	boolean listenPortConflictCheck(int port) {
		boolean ret = false;
		try {
			ServerSocket ssocket = new ServerSocket(port);
			ssocket.close();
		} catch (IOException e) {
			ret = true;
		}
		return ret;
	}

	
	/*
	 * {@inheritDoc}
	 *
	 * @see java.awt.Component#repaint(long, int, int, int, int)
	 */
	public void repaint(long time, int x, int y, int width, int height) {
		// Each repaint of the dialog also invalidates and repaints the content panel, so the panel
		// is redrawn with it.
		super.repaint(time, x, y, width, height);
		m_myPanel.invalidate();
		m_myPanel.repaint();
	}

	
}
