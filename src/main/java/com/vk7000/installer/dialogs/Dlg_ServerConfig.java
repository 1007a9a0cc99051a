/*
 * Runs the installer's server setup dialog. It lays out fields for the web HTTPS port, the
 * database data folder, database port, user name and password, plus a root password field on Unix,
 * and prefills them from saved preferences and installer variables. OK runs checkFields, which
 * checks the entries in a fixed order, stops at the first problem and shows its message in the
 * tooltip labels. Only when every check passes does onOK open the confirmation dialog with the
 * filled config params. Cancel, the close button and the window close box all go through onCancel,
 * and the public cancelled flag holds the outcome once the dialog is disposed.
 */
package com.vk7000.installer.dialogs;

import com.vk7000.installer.CryptoUtility;
import com.vk7000.installer.LocaleUtil;
import com.vk7000.installer.OSValidator;
import com.vk7000.installer.PreferenceManager;
import com.vk7000.installer.ReservedKeywords;
import com.vk7000.installer.VK7000ConfigParams;
import com.vk7000.installer.uicomponent.CloseButton;
import com.vk7000.installer.uicomponent.LargeDialog;
import com.vk7000.installer.uicomponent.PrimarySettingButton;
import com.vk7000.installer.uicomponent.RoundJPasswordField;
import com.vk7000.installer.uicomponent.RoundJTextField;
import com.vk7000.installer.uicomponent.SecondarySettingButton;
import com.vk7000.installer.uicomponent.ShadowLabel;
import com.zerog.ia.api.pub.InstallerProxy;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.prefs.BackingStoreException;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.xml.bind.DatatypeConverter;

/**
 * Serves as the action listener for OK, Cancel, Browse and the close button; actionPerformed tells
 * them apart by event source.
 */
public class Dlg_ServerConfig extends LargeDialog implements ActionListener {

	private static final long serialVersionUID = 4722959901857234610L;

	protected static final String buttonString = "JButton";
	/**
	 * These sizes set the panel's size and anchor the bottom-right OK and Cancel buttons, so
	 * changing them moves those buttons too.
	 */
	private int dlgWidth = 835;
	private int dlgHeight = 533;

	public static final int COAP_PORT = 5683;
	public static final int SSDP_PORT = 1900;
	public static final int RPC_PORT = 1829;
	public static final int UTILITIES_PORT = 1830;
	public static final int NFS_PORT = 2049;
	public static final int APPLE_SASL_PORT = 3659;
	public static final int LOCKD_PORT = 4045;
	public static final int X11_PORT = 6000;
	public static final int IRC_PORT1 = 6665;
	public static final int IRC_PORT2 = 6666;
	public static final int IRC_PORT3 = 6667;
	public static final int IRC_PORT4 = 6668;
	public static final int IRC_PORT5 = 6669;

	/**
	 * Ports the product uses itself. checkFields rejects either entered port if it appears here,
	 * even when the port is free to bind. All of them are at least 1024, so each one can get past
	 * the range check and be caught here.
	 */
	public static int INTERNAL_PORT[] = new int[] { RPC_PORT, COAP_PORT, SSDP_PORT, NFS_PORT, APPLE_SASL_PORT,
			LOCKD_PORT, X11_PORT, IRC_PORT1, IRC_PORT2, IRC_PORT3, IRC_PORT4, IRC_PORT5, UTILITIES_PORT };

	static String m_featureList = "Web,DB";

	RoundJTextField m_HttpsPort;
	RoundJTextField m_DBPort;
	RoundJTextField m_DBUser;
	RoundJPasswordField m_DBPwd;
	RoundJTextField m_DBDataPath;
	RoundJPasswordField m_RootPwd;
	PrimarySettingButton m_dataPathButton;
	JLabel m_dbIpTitle;
	JLabel m_dbPwdTitle;

	PrimarySettingButton m_buttonOK;
	SecondarySettingButton m_buttonCancel;

	JLabel m_toolTipLabel;
	ShadowLabel m_toolTipBgLabel;
	String m_OsName;

	/**
	 * Set only by a confirmed abort in onCancel or copied from the confirmation dialog in onOK, so
	 * it is meaningful after dispose.
	 */
	public boolean cancelled = false;

	InstallerProxy m_ip = null;

	Frame m_parent;
	boolean mmm_Debug = false;
	JFileChooser fc;
	JFileChooser dataPathChooser;

	/**
	 * Filled field by field in checkFields and handed to the confirmation dialog; a failed check
	 * can leave it partly filled.
	 */
	VK7000ConfigParams m_params = new VK7000ConfigParams();
	LocaleUtil m_localeUtils = null;
	
	/**
	 * Ports loaded from saved preferences. A port equal to its saved value skips the free-port
	 * test, and a non-empty saved database port also lets a non-empty data folder pass.
	 */
	String m_oldServerPort = "";
	String m_oldDbPort = "";
	/**
	 * Stays empty without an installer proxy; checkFields compares the data folder against it.
	 */
	String m_installDir = "";
	
	// The user's home folder stands in for PUBLIC where that is unset, as on Unix.
	private static final String m_defaultDbPath = 
			(System.getenv("PUBLIC") != null ? System.getenv("PUBLIC") : System.getProperty("user.home")) + File.separator +
			"Documents" + File.separator +
			"ATEN" + File.separator +
			"AtenUnizon" + File.separator +
			"Database";

	/**
	 * Builds the form first, then wires listeners and fills installer defaults. Without a proxy,
	 * the locale falls back to LocaleUtil(null) and no installer variables are read.
	 */
	public Dlg_ServerConfig(Frame parent, InstallerProxy ip) {

		super(parent);
		if (ip != null) {
			String m_useLocale = ip.substitute("$INSTALLER_LOCALE$");
			m_localeUtils = new LocaleUtil(m_useLocale);
		} else {
			m_localeUtils = new LocaleUtil(null);
		}
		setTitle("Config & Setup ATEN Unizon");

		m_parent = parent;
		m_ip = ip;

		m_OsName = System.getProperty("os.name");
		m_OsName = m_OsName.toUpperCase();

		if (m_ip != null)
		{
			m_featureList = ip.substitute("$CHOSEN_FEATURE_LIST$");
			m_installDir = ip.substitute("$USER_INSTALL_DIR$");
		}

		// Must run before the listener calls below, since it creates m_buttonOK and
		// m_buttonCancel.
		showForm();

		m_buttonOK.addActionListener(this);
		m_buttonCancel.addActionListener(this);

		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {

				onCancel();
			}
		});

		// showForm has already loaded saved preferences, so the installer defaults only fill ports
		// that are still empty and saved values win.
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
	 * Places every component by absolute bounds, each derived from the one above or to its left,
	 * then loads saved values. For example, the section title sits at y 20 with height 20, so
	 * webConsoleTitle lands at y 20+20+20 = 60, and the HTTPS label at 60+30+5+5 = 100.
	 */
	void showForm() {

		int xSpace = 9;
		int ySpace = 8;

		int xRef = 20;
		int yRef = 5;

		int HomeEditWidth = 350;
		int textHeight = 35;
		int LargeSpace = 20;

		Font titleFont = m_localeUtils.getFont(Font.BOLD, 12);
		Font subTitleFont = m_localeUtils.getFont(Font.PLAIN, 12);

		JLabel titleLabel = new JLabel();
		titleLabel.setBounds(new Rectangle(10, 20, 300, 20));
		titleLabel.setText(m_localeUtils.getString("configuration"));
		titleLabel.setFont(m_localeUtils.getFont(Font.BOLD, 14));
		titleLabel.setForeground(Color.WHITE);
		m_myPanel.add(titleLabel);

		JLabel webConsoleTitle;
		Rectangle webConsoleTitleRect;

		webConsoleTitle = new JLabel(m_localeUtils.getString("web_console"), SwingConstants.LEFT);
		webConsoleTitleRect = new Rectangle(xRef + 17, titleLabel.getBounds().y + titleLabel.getBounds().height + LargeSpace, HomeEditWidth,
				textHeight - 5);
		webConsoleTitle.setBounds(webConsoleTitleRect);
		webConsoleTitle.setFont(titleFont);
		m_myPanel.add(webConsoleTitle);

		JLabel httpsLabel;
		Rectangle httpsLabelRect;

		httpsLabel = new JLabel(m_localeUtils.getString("https_port"), SwingConstants.LEFT);
		m_myPanel.add(httpsLabel);
		httpsLabelRect = new Rectangle(xRef + 20, webConsoleTitleRect.y + webConsoleTitleRect.height + yRef + 5, 100,
				textHeight);
		httpsLabel.setBounds(httpsLabelRect);
		httpsLabel.setFont(subTitleFont);

		Rectangle httpsFieldRect = new Rectangle(httpsLabelRect.x + httpsLabelRect.width + 10, httpsLabelRect.y, 100,
				textHeight);
		m_HttpsPort = new RoundJTextField(5);
		m_HttpsPort.setBounds(httpsFieldRect);
		m_HttpsPort.setFont(subTitleFont);
		m_myPanel.add(m_HttpsPort);

		JLabel dbConfigTitle = new JLabel(m_localeUtils.getString("db_data_path"), SwingConstants.LEFT);
		Rectangle dbConfigTitleRect = new Rectangle(httpsLabelRect.x, httpsFieldRect.y + httpsFieldRect.height + ySpace + 20, HomeEditWidth,
				textHeight);
		dbConfigTitle.setBounds(dbConfigTitleRect);
		dbConfigTitle.setFont(titleFont);
		m_myPanel.add(dbConfigTitle);

		// The root password field exists only on Unix, so m_RootPwd stays null elsewhere;
		// checkFields reads it under the same test.
		if (OSValidator.isUnix()) {

			m_RootPwd = new RoundJPasswordField(5);
			Rectangle rootPwdRect = new Rectangle(dbConfigTitleRect.x+titleLabel.getWidth()+10, dbConfigTitleRect.y-10, 100, textHeight);
			m_RootPwd.setBounds(rootPwdRect);
			m_RootPwd.setFont(subTitleFont);
			m_RootPwd.setOpaque(false);
			m_RootPwd.setEditable(true);
			m_myPanel.add(m_RootPwd);
		}

		m_DBDataPath = new RoundJTextField(5);
		Rectangle dataPathRect = new Rectangle(dbConfigTitleRect.x + xRef + 10, dbConfigTitleRect.y + dbConfigTitleRect.height + ySpace + 12, 360, textHeight);
		m_DBDataPath.setBounds(dataPathRect);
		m_DBDataPath.setFont(subTitleFont);
		m_DBDataPath.setOpaque(false);
		// Not editable, so only Browse or saved preferences can change the path.
		m_DBDataPath.setEditable(false);
		m_myPanel.add(m_DBDataPath);
		// This default is overwritten below when a saved dataPath preference exists.
		m_DBDataPath.setText(m_defaultDbPath);

		dataPathChooser = new JFileChooser();
		dataPathChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		dataPathChooser.setAcceptAllFileFilterUsed(false);
		// Stops the chooser's file-name field from being typed in, so the folder must be picked.
		disableTF(dataPathChooser);
		int browseBtnWidth = 96;
		// Widens the Browse button for longer translated labels: 96 by default, 144 for Japanese
		// and 192 for German.
		if (m_localeUtils.getUseLocale().getLanguage().equalsIgnoreCase("ja")) {
			browseBtnWidth = 144;
		} else if (m_localeUtils.getUseLocale().getLanguage().equalsIgnoreCase("de")) {
			browseBtnWidth = 192;
		}
		m_dataPathButton = new PrimarySettingButton(browseBtnWidth, m_localeUtils.getUseLocale().toString());
		Rectangle dataPathButtonRect = new Rectangle(dataPathRect.x + dataPathRect.width + 10, dataPathRect.y, browseBtnWidth,
				textHeight);
		m_dataPathButton.setBounds(dataPathButtonRect);
		m_dataPathButton.addActionListener(this);
		m_myPanel.add(m_dataPathButton);
		m_dataPathButton.setFont(subTitleFont);
		m_dataPathButton.setText(m_localeUtils.getString("browse"));

		JLabel dbPortTitle;
		dbPortTitle = new JLabel(m_localeUtils.getString("port"), SwingConstants.LEFT);
		Rectangle dbPortRect;
		dbPortRect = new Rectangle(dataPathButtonRect.x + dataPathButtonRect.width + 10, dataPathButtonRect.y, 50, textHeight);
		dbPortTitle.setBounds(dbPortRect);
		dbPortTitle.setFont(subTitleFont);
		m_myPanel.add(dbPortTitle);

		Rectangle dbPortFieldRect = new Rectangle(dbPortRect.x + dbPortRect.width + 5, dbPortRect.y, 70, textHeight);
		m_DBPort = new RoundJTextField(5);
		m_DBPort.setBounds(dbPortFieldRect);
		m_DBPort.setFont(subTitleFont);
		m_myPanel.add(m_DBPort);

		JLabel dbUserTitle;
		Rectangle dbUserRect;
		dbUserTitle = new JLabel(m_localeUtils.getString("db_username"), SwingConstants.LEFT);
		dbUserRect = new Rectangle(dataPathRect.x, dataPathRect.y + dataPathRect.height + 5, 110, textHeight);
		dbUserTitle.setBounds(dbUserRect);
		dbUserTitle.setFont(subTitleFont);
		m_myPanel.add(dbUserTitle);

		Rectangle dbUserFieldRect = new Rectangle(dbUserRect.x + dbUserRect.width + xSpace, dbUserRect.y, 150, textHeight);
		m_DBUser = new RoundJTextField(5);
		m_DBUser.setBounds(dbUserFieldRect);
		m_DBUser.setFont(subTitleFont);
		AbstractDocument doc = (AbstractDocument) m_DBUser.getDocument();
		// Strips every non-alphanumeric character from typed or pasted text, so pasting "db_user"
		// leaves "dbuser".
		doc.setDocumentFilter(new DocumentFilter() {
			@Override
			public void replace(DocumentFilter.FilterBypass filterBypass, int offset, int length, String text,
					AttributeSet attrs) throws BadLocationException {
				super.replace(filterBypass, offset, length, text.replaceAll("[^0-9a-zA-Z]+", ""), attrs);
			}

			@Override
			public void insertString(DocumentFilter.FilterBypass filterBypass, int offset, String text,
					AttributeSet attrs) throws BadLocationException {
				super.insertString(filterBypass, offset, text.replaceAll("[^0-9a-zA-Z]+", ""), attrs);
			}
		});
		m_DBUser.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
				// Swallows typed keys once the text is past 62 characters, so typing stops at 63.
				// Pasted text bypasses this, and checkFields rejects anything over 63.
				if (m_DBUser.getText().length() > 62) {
					e.consume();
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
		});
		m_myPanel.add(m_DBUser);

		m_dbPwdTitle = new JLabel(m_localeUtils.getString("password"), SwingConstants.LEFT);
		Rectangle dbPwdRect = new Rectangle(dbUserFieldRect.x + dbUserFieldRect.width + 20, dbUserFieldRect.y, 80, textHeight);
		m_dbPwdTitle.setBounds(dbPwdRect);
		m_dbPwdTitle.setFont(subTitleFont);
		m_myPanel.add(m_dbPwdTitle);

		Rectangle dbPwdFieldRect = new Rectangle(dbPwdRect.x + dbPwdRect.width + 5, dbPwdRect.y, 150, textHeight);
		m_DBPwd = new RoundJPasswordField(5);
		m_DBPwd.setBounds(dbPwdFieldRect);
		m_DBPwd.setFont(subTitleFont);
		m_DBPwd.setOpaque(false);
		m_DBPwd.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
		});
		m_myPanel.add(m_DBPwd);

		// In update mode the database fields are disabled. checkFields still validates their
		// current values, which come from the saved preferences.
		String installMode = m_ip != null ? m_ip.substitute("$INSTALL_MODE$") : null;
		if ((installMode != null) && installMode.equalsIgnoreCase("update")) {

			m_DBDataPath.setEnabled(false);
			m_DBPort.setEnabled(false);
			m_DBUser.setEnabled(false);
			m_DBPwd.setEnabled(false);
		}

		// The message label and its shaded background share one rectangle; both are shown or
		// hidden together by onNext and the Browse handler.
		int toolTipWidth = 740;
		m_toolTipLabel = new JLabel();
		Rectangle noteRect = new Rectangle(dbConfigTitleRect.x, dbUserRect.y + 60, toolTipWidth, 40);
		m_toolTipLabel.setBounds(noteRect);
		m_toolTipLabel.setOpaque(false);;
		m_toolTipLabel.setFont(subTitleFont);
		m_toolTipLabel.setForeground(Color.WHITE);
		m_toolTipLabel.setVisible(false);
		m_toolTipLabel.setVerticalTextPosition(JLabel.TOP);
		m_myPanel.add(m_toolTipLabel);

		m_toolTipBgLabel = new ShadowLabel("", Color.GRAY, new Color(255, 128, 128));
		Rectangle toolTipBgRect = new Rectangle(dbConfigTitleRect.x, dbUserRect.y + 60, toolTipWidth, 40);
		m_toolTipBgLabel.setBounds(toolTipBgRect);
		m_toolTipBgLabel.setOpaque(true);
		m_toolTipBgLabel.setFont(subTitleFont);
		m_toolTipBgLabel.setVisible(false);
		m_myPanel.add(m_toolTipBgLabel);

		// With a 96-pixel width (English or Chinese), Cancel sits at x 835-96-20 = 719, OK at
		// 719-96-20 = 603, and both at y 533-30 = 503.
		int cancelBtnWidth = 144;
		if (m_localeUtils.getUseLocale().getLanguage().equalsIgnoreCase("zh")
				|| m_localeUtils.getUseLocale().getLanguage().equalsIgnoreCase("en")) {
			cancelBtnWidth = 96;
		}
		Rectangle buttonRectCancel = new Rectangle(dlgWidth - cancelBtnWidth - 20, dlgHeight - 30, cancelBtnWidth, 35);
		m_buttonCancel = new SecondarySettingButton(cancelBtnWidth, m_localeUtils.getUseLocale().toString());
		m_buttonCancel.setBounds(buttonRectCancel);

		Rectangle buttonRectOK = new Rectangle(buttonRectCancel.x - cancelBtnWidth - 20, buttonRectCancel.y, cancelBtnWidth, 35);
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

		SetDlgSize();
		setResizable(false);
		
		// Saved values from an earlier install override the defaults. A null preference leaves the
		// field as it is.
		String root = "/aten/AtenUnizon";
		String serverPort = "";
		String dataPath = "";
		String password = "";
		String dbPort = "";
		String dbUser = "";
		
		System.out.println("PreferenceManager before");
		PreferenceManager prefManager = new PreferenceManager();
		try {
			if (prefManager.isNodeExists(root)) {
				
				serverPort = prefManager.getPreference(root, "serverPort");
				if (serverPort != null) {
					
					m_HttpsPort.setText(serverPort);
					m_oldServerPort = serverPort;
				}
			}
				
			String dbRoot = root + "/Postgresql";
			if (prefManager.isNodeExists(dbRoot)) {
				
				dataPath = prefManager.getPreference(dbRoot, "dataPath");
				if (dataPath != null) {
					
					m_DBDataPath.setText(dataPath);
				}
				
				// The stored password is hex text of encrypted bytes. Bad hex throws
				// IllegalArgumentException and, like a null or empty decryption, leaves the
				// password field blank.
				password = prefManager.getPreference(dbRoot, "password");
				if (password != null) {
					
					String decryptStr = "";
					try {
						byte[] enOUT = DatatypeConverter.parseHexBinary(password);
						if (enOUT != null) {
							
							CryptoUtility cryptoUtility = new CryptoUtility();
							byte[] deOUT = cryptoUtility.decryptMemoryToMemory(enOUT);
							
							if (deOUT != null) {
								
								decryptStr = new String(deOUT, StandardCharsets.UTF_8);	
							}
						}
					} catch (IllegalArgumentException e) {
						
						decryptStr = "";
					}
					
					if (!decryptStr.isEmpty()) {
						
						m_DBPwd.setText(decryptStr);	
					}
				}
				
				dbPort = prefManager.getPreference(dbRoot, "port");
				if (dbPort != null) {
					
					m_DBPort.setText(dbPort);
					m_oldDbPort = dbPort;
				}
				
				dbUser = prefManager.getPreference(dbRoot, "username");
				if (dbUser != null) {
					
					m_DBUser.setText(dbUser);
				}
			}
		} catch (BackingStoreException e) {
			
			// A preference store failure is only printed; fields keep whatever was set before it.
			e.printStackTrace();
		}
		System.out.println("PreferenceManager after");
	}
	
	// Disables the first text field found, so a path can only be picked, not typed.
	public boolean disableTF(Container c) {
		
        // Searches depth-first through nested containers and stops at the first JTextField,
        // returning whether one was found.
        Component [] children = c.getComponents();

        for (Component cmp : children) {
        	
            if (cmp instanceof JTextField) {
            	
            	( (JTextField) cmp ).setEnabled(false);
            	return true;
            	
            } else if (cmp instanceof Container) {
            	
                if (disableTF((Container) cmp))
                    return true;
            }
        }
        return false;
    }

	@Override
	public void SetDlgSize() {

		final int titleHeight = 27;

		Dimension d = m_myPanel.getPreferredSize();
		// Adds the dialog margins and a 27-pixel title bar to the panel's preferred size, e.g. a
		// height of 533 + 27 + Dlg_YMARGIN.
		setSize(d.width + Dlg_XMARGIN, d.height + titleHeight + Dlg_YMARGIN);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		Object from = e.getSource();

		// An event whose action command is exactly "JButton" only beeps, before any source check.
		if (buttonString.equals(e.getActionCommand())) {
			Toolkit.getDefaultToolkit().beep();
		} else if (from == m_buttonOK) {

			onNext();
		} else if (from == m_buttonCancel) {

			onCancel();
		} else if (from == m_dataPathButton) {

			int returnVal = dataPathChooser.showOpenDialog(Dlg_ServerConfig.this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {

				File file = dataPathChooser.getSelectedFile();
				String folderPath = file.getAbsolutePath();
	
				if (OSValidator.isWindows()) {
					
					// Accepts an optional drive letter followed by one or more backslash segments
					// of letters, digits, space, underscore, dot or hyphen. "C:\Data\db" passes,
					// while a bare drive root like "D:\" or a name with accented letters fails.
					Pattern pattern = Pattern.compile("([a-zA-Z]:)?(\\\\[a-zA-Z0-9 _.-]+)+\\\\?");
					if (!pattern.matcher(folderPath).matches()) {
						
						m_toolTipBgLabel.setVisible(true);
						m_toolTipLabel.setVisible(true);
						m_toolTipLabel.setText(m_localeUtils.getString("db_invalid_path"));
						// The warning stays, and the field keeps its earlier path.
						return;
					}
				}
				
				// A valid pick clears any earlier warning before taking the new path.
				m_toolTipLabel.setVisible(false);
				m_toolTipBgLabel.setVisible(false);
				m_DBDataPath.setText(folderPath);
			}
		} else {
			// Reached by the close button, which has no field of its own here.
			onCancel();
		}
	}

	/**
	 * Centers the confirmation dialog on screen and copies its cancelled flag once setVisible
	 * returns. It disposes this dialog either way.
	 */
	private void onOK() {

		// Show the confirmation dialog
		Dlg_Confirm confirm = new Dlg_Confirm(m_parent, m_ip, m_params);

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		int x = (screenSize.width - confirm.getWidth()) / 2;
		int y = (screenSize.height - confirm.getHeight()) / 2;
		confirm.setLocation(x, y);

		confirm.setVisible(true);

		cancelled = confirm.cancelled;

		dispose();
	}

	private void onCancel() {
		// Only a Yes answer sets cancelled and closes; No or closing the prompt leaves the dialog
		// open with its entries intact.
		Toolkit.getDefaultToolkit().beep();
		int response = JOptionPane.showConfirmDialog(Dlg_ServerConfig.this, m_localeUtils.getString("abort_message"),
				m_localeUtils.getString("warning"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		// JOptionPane.NO_OPTION or the dialog was closed
		if (response == JOptionPane.NO_OPTION || response == JOptionPane.CLOSED_OPTION) {
			return;
		}

		cancelled = true;

		dispose();
	}

	/**
	 * Returns true when a check fails, after focusing the offending field and setting the message
	 * text; onNext makes the message visible. The order is HTTPS port, data folder, database port,
	 * user name, password.
	 */
	private boolean checkFields() {
		boolean have_err = false;

		if (!m_HttpsPort.getText().isEmpty()) {

			// getint turns empty or non-numeric text into 0, so "abc" fails as out of range rather
			// than throwing.
			int httpsP = getint(m_HttpsPort.getText());
			if (httpsP < 1024 || httpsP > 65535) {

				m_HttpsPort.requestFocus();
				m_toolTipLabel.setText(m_localeUtils.getString("https_port_out_of_range"));
				have_err = true;
				return have_err;
			}

			// An unchanged saved port is not test-bound, since an existing install may already
			// hold it.
			if (!m_oldServerPort.equalsIgnoreCase(m_HttpsPort.getText())) {
				
				if (listenPortConflictCheck(httpsP)) {
					
					m_HttpsPort.requestFocus();
					m_toolTipLabel.setText(m_localeUtils.getString("https_port_been_occupied"));
					have_err = true;
					return have_err;
				}
			}
			
			for (int internalPort : INTERNAL_PORT) {
				if ( internalPort == httpsP) {
					m_HttpsPort.requestFocus();
					
					// Put the port number in place of the '@' marker
					String internalUsageTip = m_localeUtils.getString("internal_usage");
					int index = internalUsageTip.indexOf('@');
					// Inserts the port just before the '@' and then deletes the marker, so a
					// template "port @ reserved" becomes "port 1900 reserved".
					internalUsageTip = internalUsageTip.substring(0, index) + httpsP + internalUsageTip.substring(index, internalUsageTip.length());
					internalUsageTip = internalUsageTip.replace("@", "");
					
					m_toolTipLabel.setText(internalUsageTip);
					have_err = true;
					return have_err;
				}
			}
			
			// Stored as the parsed number, so "08443" is saved as "8443".
			m_params.setHttpsPort(Integer.toString(httpsP));
		} else {

			m_HttpsPort.requestFocus();
			m_toolTipLabel.setText(m_localeUtils.getString("https_port_empty"));
			have_err = true;
			return have_err;
		}

		if (m_DBDataPath.getText().isEmpty()) {

			m_dataPathButton.requestFocus();
			m_toolTipLabel.setText(m_localeUtils.getString("db_path_empty"));
			have_err = true;
			return have_err;
		}
		
		String dataPath = m_DBDataPath.getText();
		File dbFolder = new File(dataPath);
		if (m_defaultDbPath.equalsIgnoreCase(dataPath)) {
			// Only the default folder is created, so it exists and, when empty, passes the folder
			// test below.
			dbFolder.mkdirs();
		}
		// A folder is accepted when it is missing, empty, or when a database port was already
		// saved (an existing install reusing its data). A non-empty folder on a fresh setup always
		// fails with db_folder_error, and so does one whose contents cannot be listed.
		File[] dbFiles = dbFolder.listFiles();
		if (!dbFolder.isDirectory() || (dbFiles != null && dbFiles.length <= 0) || !m_oldDbPort.isEmpty()) {
			
			// Rejects a data folder inside the install folder or containing it. Path.startsWith
			// compares whole name components, so with install dir C:\App both C:\App\Data and C:\
			// fail, but C:\AppData does not.
			Path dbPath = Paths.get(dbFolder.getAbsolutePath()).normalize();
			Path installPath = Paths.get(m_installDir).normalize();
			
			if (dbPath.startsWith(installPath) || installPath.startsWith(dbPath)) {
				
				m_DBDataPath.requestFocus();
				m_toolTipLabel.setText(m_localeUtils.getString("db_folder_error"));
				have_err = true;
				return have_err;
			}
		} else {
			
			m_DBDataPath.requestFocus();
			m_toolTipLabel.setText(m_localeUtils.getString("db_folder_error"));
			have_err = true;
			return have_err;
		}
		
		// Repeats the Browse pattern because a path loaded from preferences never went through
		// Browse.
		if (OSValidator.isWindows()) {
	
			Pattern pattern = Pattern.compile("([a-zA-Z]:)?(\\\\[a-zA-Z0-9 _.-]+)+\\\\?");
			if (!pattern.matcher(dataPath).matches()) {
				
				m_toolTipLabel.setText(m_localeUtils.getString("db_invalid_path"));
				have_err = true;
				return have_err;
			}
		}
		
		m_params.setDbDataPath(m_DBDataPath.getText());
		// The database address is always set to the local host; the user cannot change it.
		m_params.setDbIp("127.0.0.1");

		if (!m_DBPort.getText().isEmpty()) {

			int dbPort = getint(m_DBPort.getText());
			if (dbPort < 1024 || dbPort > 65535) {

				m_DBPort.requestFocus();
				m_toolTipLabel.setText(m_localeUtils.getString("db_port_out_of_range"));
				have_err = true;
				return have_err;
			}
			
			// Compares the parsed number with the saved text, so "05432" matches a saved "5432"
			// only if that text was saved with the same digits.
			if (!m_oldDbPort.equalsIgnoreCase(String.valueOf(dbPort))) {
			
				if (listenPortConflictCheck(dbPort)) {
					m_DBPort.requestFocus();
					m_toolTipLabel.setText(m_localeUtils.getString("db_port_been_occupied"));
					have_err = true;
					return have_err;
				}
			}
			
			for (int internalPort : INTERNAL_PORT) {
				if ( internalPort == dbPort) {
					m_DBPort.requestFocus();
					
					String internalUsageTip = m_localeUtils.getString("internal_usage");
					int index = internalUsageTip.indexOf('@');
					internalUsageTip = internalUsageTip.substring(0, index) + dbPort + internalUsageTip.substring(index, internalUsageTip.length());
					internalUsageTip = internalUsageTip.replace("@", "");
					
					m_toolTipLabel.setText(internalUsageTip);
					have_err = true;
					return have_err;
				}
			}
			
			// Unlike the HTTPS port, the database port is stored as the raw text.
			m_params.setDbPort(m_DBPort.getText());
		} else {

			m_DBPort.requestFocus();
			m_toolTipLabel.setText(m_localeUtils.getString("db_port_empty"));
			have_err = true;
			return have_err;
		}

		if (m_DBUser.getText().isEmpty()) {

			m_DBUser.requestFocus();
			m_toolTipLabel.setText(m_localeUtils.getString("db_invalid_username"));
			have_err = true;
			return have_err;
		} else {

			// A reserved keyword is rejected before the pattern check, with the word itself in the
			// message.
			if (ReservedKeywords.isReservedKeyword(m_DBUser.getText())) {

				m_DBUser.requestFocus();
				m_toolTipLabel.setText(m_DBUser.getText() + " " + m_localeUtils.getString("db_reserved_keyword"));
				have_err = true;
				return have_err;
			}

			// The user name must start with a letter or underscore, so "1admin" fails.
			boolean allLetters = m_DBUser.getText().matches("^[_a-zA-Z][a-zA-Z0-9_\\$]*");
			if (!allLetters) {
				m_DBUser.requestFocus();
				m_toolTipLabel.setText(m_localeUtils.getString("db_invalid_username"));
				have_err = true;
				return have_err;
			}

			if (m_DBUser.getText().length() > 63) {

				m_DBUser.requestFocus();
				m_toolTipLabel.setText(m_localeUtils.getString("db_invalid_username"));
				have_err = true;
				return have_err;
			}
		}

		// The password must be 1 to 100 letters or digits and not a reserved keyword.
		String dbPwd = String.valueOf(m_DBPwd.getPassword());
		if (dbPwd.isEmpty()) {

			m_DBPwd.requestFocus();
			m_toolTipLabel.setText(m_localeUtils.getString("db_password_empty"));
			have_err = true;
			return have_err;
		} else {

			if (ReservedKeywords.isReservedKeyword(dbPwd)) {

				m_DBPwd.requestFocus();
				m_toolTipLabel.setText(dbPwd + " " + m_localeUtils.getString("db_reserved_keyword"));
				have_err = true;
				return have_err;
			}

			boolean allLetters = dbPwd.matches("[a-zA-Z0-9]+");
			if (!allLetters) {
				m_DBPwd.requestFocus();
				m_toolTipLabel.setText(m_localeUtils.getString("db_invalid_password"));
				have_err = true;
				return have_err;
			}

			if (dbPwd.length() > 100) {

				m_DBPwd.requestFocus();
				m_toolTipLabel.setText(m_localeUtils.getString("db_invalid_password"));
				have_err = true;
				return have_err;
			}
		}

		// The user name is saved lower-cased, so "DbAdmin" becomes "dbadmin".
		m_params.setDbUsername(m_DBUser.getText().toLowerCase());
		m_params.setDbPassword(dbPwd);

		if (OSValidator.isUnix()) {
			
			// Copied as-is with no checks; it may be empty.
			m_params.setRootPassword(String.valueOf(m_RootPwd.getPassword()));
		}

		// Reached only when every check has passed, so it returns false.
		return have_err;
	}

	/**
	 * Hides the message on success and moves to confirmation. On failure it shows the message that
	 * checkFields set, and the dialog stays open.
	 */
	void onNext() {

		if (!checkFields()) {

			m_toolTipBgLabel.setVisible(false);
			m_toolTipLabel.setVisible(false);

			onOK();
		} else {

			m_toolTipBgLabel.setVisible(true);
			m_toolTipLabel.setVisible(true);
		}

		return;
	}

	/**
	 * Returns 0 for empty text or anything Integer.parseInt rejects, such as "12a" or a number
	 * beyond int range.
	 */
	int getint(String tmpstr) {
		if (tmpstr.length() == 0) {
			return 0;
		}
		try {
			return Integer.parseInt(tmpstr);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Reports a conflict when a ServerSocket cannot bind the port, whether because it is in use or
	 * because binding is refused. A successful bind is closed at once.
	 */
	boolean listenPortConflictCheck(int port) {

		try {
			ServerSocket ssocket = new ServerSocket(port);
			ssocket.close();
			return false;

		} catch (IOException e) {

			return true;
		}
	}
	
	@Override
    public void repaint(long time, int x, int y, int width, int height) {
        super.repaint(time, x, y, width, height);
        m_myPanel.invalidate();
        m_myPanel.repaint();
    }
}
