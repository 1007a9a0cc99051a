package com.zerog.ia.customcode.util.miscutils;

import static org.junit.Assert.assertEquals;

import java.awt.Label;

import org.junit.Test;

public class MultilineLabelTest
{
	@Test
	public void showsOneLabelPerLine()
	{
		MultilineLabel label = new MultilineLabel("Hello\\nWorld.\nLine 3");

		assertEquals(3, label.getComponentCount());
		assertEquals("Hello", ((Label) label.getComponent(0)).getText());
		assertEquals("World.", ((Label) label.getComponent(1)).getText());
		assertEquals("Line 3", ((Label) label.getComponent(2)).getText());
	}
}
