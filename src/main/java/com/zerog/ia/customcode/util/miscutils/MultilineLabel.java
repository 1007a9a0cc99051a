/*
 * Shows text as a column of AWT Labels, one per line. setText stores the string, removes the old
 * labels and calls performLayout. performLayout splits the string on a real newline or on the two
 * characters backslash and n, and adds each line as its own row.
 */
package com.zerog.ia.customcode.util.miscutils;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.StringTokenizer;

/**
 * 自行開發的多行文字標籤類別.
 */
public class MultilineLabel extends Panel {
	/**
	 * StringTokenizer treats each character as a separate delimiter: backslash, the letter n and
	 * newline. An ordinary n therefore also splits words and has to be glued back.
	 */
	private static final String DELIMITER = "\\n\n";
	private String labelsAsString = "";

	public MultilineLabel(String text) {
		setLayout(new GridBagLayout());
		setText(text);
	}

	public MultilineLabel() {
		setLayout(new GridBagLayout());
	}

	public void setText(String labels) {
		this.labelsAsString = labels;

		this.removeAll();

		this.performLayout();
	}

	private void performLayout() {
		final StringTokenizer st = new StringTokenizer(labelsAsString, DELIMITER, true);

		String token = null;
		String lasttoken = "";

		boolean go = false;

		// True when os.name contains "win"; on such systems every row after the first gets a top
		// inset of -6, which closes the gap between labels.
		final boolean runningOnWindows = System.getProperty("os.name").toLowerCase().indexOf("win") > -1;
		
		int insetstop = 0;
		boolean esc = false;
		boolean flush = false;

		go = st.hasMoreTokens();

		while (go) {
			if (st.hasMoreTokens()) {
				token = st.nextToken();

				if (!st.hasMoreTokens()) {
					flush = true;
					go = false;
					lasttoken += token;
				}
			}

			if (token.equals("\\")) {
				esc = true;
				continue;
			}

			// A final 'n' was already appended above and only needs its flush.
			if (token.equals("n") && esc == false && !flush) {
				lasttoken += "n";
				continue;
			}

			if (token.equals("n") && esc == true) {
				esc = false;
				flush = true;
			}

			if (token.equals("\n")) {
				esc = false;
				flush = true;
			}

			if (flush) {
				flush = false;
				// gridy RELATIVE and gridwidth REMAINDER put each label on its own new row,
				// anchored bottom-left.
				add(new Label(lasttoken), gbc(0, -1, 0, 1, GridBagConstraints.NONE, GridBagConstraints.SOUTHWEST, 0, 0, 0, 0, insetstop, 0, 0, 0));
				
				if (runningOnWindows && insetstop == 0) {
					insetstop = -6;
				}
				lasttoken = "";
				continue;
			}

			lasttoken += token;
		}
	}
	
	private GridBagConstraints gbc(int gridx, int gridy, int gridwidth, int gridheight, int fill, int anchor, double weightx, double weighty, int ipadx, int ipady, int insetstop, int insetsleft, int insetsright, int insetsbottom)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.fill = fill;

		gbc.anchor = anchor;

		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.ipadx = ipadx;
		gbc.ipady = ipady;
		gbc.insets.top = insetstop;
		gbc.insets.left = insetsleft;
		gbc.insets.right = insetsright;
		gbc.insets.bottom = insetsbottom;

		return(gbc);
	}

	public static void main(String[] vargs) {
		final Frame f = new Frame("Test Frame");
		f.setLayout(new BorderLayout());

		// The backslash-n after Hello and each real newline end a row, so this text gives four
		// rows, one of them a single space used as spacing.
		final MultilineLabel mll = new MultilineLabel("Hello\\nWorld.\n \nThis is line 2! And it's cool, cause it's working the way I want!");

		f.add("Center", mll);

		f.pack();
		f.show();
		
		try {
			Thread.sleep(5000);
		}
		catch (Exception e) {
		}
		
		mll.setText("Ok!\n \nSo, this is the new one.\n \nAnd it's very interesting, because it's doing what it should be doing, so way cool!");
		
		f.pack();
	}
}
