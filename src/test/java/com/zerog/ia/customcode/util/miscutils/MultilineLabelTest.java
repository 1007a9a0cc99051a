/*
 * Checks that MultilineLabel splits its text into one AWT Label child per line, both when the text
 * is passed to the constructor and when it is set later, and that the lines are stacked from top
 * to bottom once laid out.
 */
package com.zerog.ia.customcode.util.miscutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Label;

import org.junit.Test;

public class MultilineLabelTest
{
	@Test
	public void showsOneLabelPerLine()
	{
		// The first break is the two characters backslash and n, the second is a real newline;
		// both split the text, which gives three labels.
		MultilineLabel label = new MultilineLabel("Hello\\nWorld.\nLine 3");

		assertEquals(3, label.getComponentCount());
		assertEquals("Hello", ((Label) label.getComponent(0)).getText());
		assertEquals("World.", ((Label) label.getComponent(1)).getText());
		assertEquals("Line 3", ((Label) label.getComponent(2)).getText());
	}

	@Test
	public void textSetLaterStacksLinesAndKeepsAFinalN()
	{
		MultilineLabel label = new MultilineLabel();
		label.setText("Hello\nOpen");
		Frame frame = new Frame();
		frame.add(label);
		// pack() lays out the label so the Y positions compared below are set; the frame is
		// disposed afterwards.
		frame.pack();
		frame.dispose();

		assertEquals(2, label.getComponentCount());
		assertEquals("Hello", ((Label) label.getComponent(0)).getText());
		assertEquals("Open", ((Label) label.getComponent(1)).getText());
		assertTrue(label.getComponent(1).getY() > label.getComponent(0).getY());
	}
}
