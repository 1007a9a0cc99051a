/*
 * Stand-in for the installer host's API: the host is not rebuilt, only what this project calls.
 */
package com.zerog.ia.api.pub;

/**
 * The installer log service. log() prints the description and what was appended since the last
 * log() to standard output.
 */
public class CustomError
{
	private String m_description = "";
	private final StringBuilder m_text = new StringBuilder();

	public void setLogDescription(String description)
	{
		m_description = description;
	}

	public void appendMessage(String message)
	{
		m_text.append(message);
	}

	public void appendError(String message, int code)
	{
		m_text.append(message).append(" (error ").append(code).append(')');
	}

	public void log()
	{
		System.out.println(m_description + " " + m_text);
		m_text.setLength(0);
	}
}
