/*
 * Asks in a modal AWT dialog whether to remove a shared file that no program uses any more, and
 * returns the answer as an int. showAndWait is the entry point: it builds the layout and puts the
 * file name and folder into the read-only fields. It then shows the dialog, which blocks until a
 * button handler hides it, reads the result, and disposes both the dialog and its hidden owner
 * Frame. The two buttons combined with the remember checkbox give four answers.
 */
package com.zerog.ia.customcode.win32.installshareddll;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DialogRemoveDLL extends Dialog implements ActionListener
{
    public static final int YES = 0;
    public static final int YESALL = 1;
    public static final int NO = 2;
    public static final int NOALL = 3;

    /**
     * -1 means no answer, and it stays so unless actionPerformed matches a Yes or No command.
     */
    private int result = -1;


    private Button b1 = new Button("Yes");
    private Button b2 = new Button("No");
    private Checkbox c1 = new Checkbox("Remember this choice for future questions and don't ask again.");
    /**
     * Default field texts, replaced by setFileName and setLocation before the dialog appears.
     */
    private TextField tf1 = new TextField("ActPanel.dll");
    private TextField tf2 = new TextField("C:\\WINDOWS\\SYSTEM\\");

    public DialogRemoveDLL()
    {
        super(new Frame());
    }

    /**
     * Must run before showDialog, because it adds the components and sets the dialog modal, which
     * is what makes show() block.
     */
    private void layoutDialog()
    {
        this.setTitle("Remove Shared File?");
        this.setLayout(new GridBagLayout());

        // setup command buttons
        b1.setActionCommand("Yes");
        b2.setActionCommand("No");

        Label m1 = new Label("The system indicates that the following shared file is no longer used by any programs.");
        Label m2 = new Label("If any programs are still using this file and it is removed, those programs may not function.");
        Label m3 = new Label("Are you sure you want to remove the shared file?");
        Label m4 = new Label("Keeping this file will not harm your system.  If you are not sure what to do, it is");
        Label m5 = new Label("suggested that you choose not to remove this shared component.");
        Label f1 = new Label("File name:");
        tf1.setEditable(false);
        Label f2 = new Label("Located in:");
        tf2.setEditable(false);

        // Every component takes the next row through gridy RELATIVE. A top inset of -6 pulls lines
        // of the same paragraph together, while 10 or 20 separates paragraphs.
        this.add(m1, gbc(0, -1, 0, 1, GridBagConstraints.NONE, GridBagConstraints.SOUTHWEST, 0, 0, 0, 0, 10, 10, 10, 0));
        this.add(m2, gbc(0, -1, 0, 1, GridBagConstraints.NONE, GridBagConstraints.SOUTHWEST, 0, 0, 0, 0, -6, 10, 10, 0));
        this.add(m3, gbc(0, -1, 0, 1, GridBagConstraints.NONE, GridBagConstraints.SOUTHWEST, 0, 0, 0, 0, -6, 10, 10, 0));
        this.add(m4, gbc(0, -1, 0, 1, GridBagConstraints.NONE, GridBagConstraints.SOUTHWEST, 0, 0, 0, 0, 10, 10, 10, 0));
        this.add(m5, gbc(0, -1, 0, 1, GridBagConstraints.NONE, GridBagConstraints.SOUTHWEST, 0, 0, 0, 0, -6, 10, 10, 0));
        // f1 lands in row 5 after the five message rows, so tf1 is placed in that same row with
        // gridx RELATIVE, to the right of its caption; f2 and tf2 pair up the same way in row 6.
        this.add(f1, gbc(0, -1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.SOUTHWEST, 0, 0, 0, 0, 20, 10, 0, 0));
        this.add(tf1, gbc(-1, 5, 0, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTHWEST, 0, 0, 0, 0, 0, 30, 10, 0));
        this.add(f2, gbc(0, -1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.SOUTHWEST, 0, 0, 0, 0, 10, 10, 0, 0));
        this.add(tf2, gbc(-1, 6, 0, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTHWEST, 0, 0, 0, 0, 0, 30, 10, 0));
        this.add(c1, gbc(0, -1, 0, 1, GridBagConstraints.NONE, GridBagConstraints.SOUTHWEST, 0, 0, 0, 0, 20, 10, 10, 0));

        Panel p = new Panel();
        // With one row set, GridLayout ignores the column count and splits the panel into two
        // equal cells for the two buttons, 8 pixels apart; the 100-pixel side insets keep the
        // panel narrower than the dialog.
        GridLayout gl = new GridLayout(1, 4, 8, 0);
        p.setLayout(gl);
        p.add(b1);
        p.add(b2);

        this.add(p, gbc(0, -1, 0, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTH, 0, 0, 0, 0, 20, 100, 100, 10));

        setResizable(false);
        setModal(true);

        //add action listeners
        b1.addActionListener(this);
        b2.addActionListener(this);

    }

    private void showDialog()
    {
        System.err.println("Beginning show dialog");
        this.pack();
        center();
        this.show();
        b1.requestFocus();
    }


    private void setFileName(String fileName)
    {
        tf1.setText(fileName);
    }

    /**
     * Sets the folder text; this overload takes a String, unlike the setLocation(int, int) that
     * center uses to move the window.
     */
    private void setLocation(String location)
    {
        tf2.setText(location);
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

    /**
     * Needs the size from pack first; a 600x300 dialog on a 1920x1080 screen moves to (660, 390).
     */
    private void center()
    {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((d.width - getSize().width) / 2, (d.height - getSize().height) / 2);
    }


    public void actionPerformed(ActionEvent e)
    {
        String ac = e.getActionCommand();

        // The checked box turns Yes into YESALL and No into NOALL.
        if(ac.equals("Yes") && !c1.getState())
        {
            System.err.println("Yes clicked");
            result = YES;
        }
        else if(ac.equals("Yes") && c1.getState())
        {
            System.err.println("YesToAll clicked");
            result = YESALL;
        }
        else if(ac.equals("No") && !c1.getState())
        {
            System.err.println("No clicked");
            result = NO;
        }
        else if(ac.equals("No") && c1.getState())
        {
            System.err.println("NoToAll clicked");
            result = NOALL;
        }
        else
            System.err.println("something else fired event: "+ac);

        // Hiding ends the blocking show() inside showAndWait, which then reads result.
        this.hide();
    }

    public int getResult()
    {
        return result;
    }

    public static int showAndWait(String fileToRemove, String location)
    {
        DialogRemoveDLL d = new DialogRemoveDLL();
        d.layoutDialog();
        d.setFileName(fileToRemove);
        d.setLocation(location);
        d.showDialog();

        int newResult = d.getResult();
        d.dispose();
        // The hidden owner frame from the constructor holds native resources of its own.
        d.getOwner().dispose();
        d = null;

        return newResult;
    }

    public static void main(String[] args)
    {

        int i = DialogRemoveDLL.showAndWait("mydll1.dll", "d:\\location");
        System.err.println("Dialog result: " + i);


    }
}
