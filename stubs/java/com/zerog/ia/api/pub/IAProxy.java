/*
 * Stand-in for the installer host's API: the host is not rebuilt, only what this project calls.
 */
package com.zerog.ia.api.pub;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the installer and uninstaller proxies share: the installer variables and the services. A
 * variable name means the same with or without its surrounding '$'.
 */
public class IAProxy
{
	private static final Pattern VARIABLE = Pattern.compile("\\$([^$\\s]+)\\$");

	private final Map<String, Object> m_variables = new HashMap<String, Object>();
	private final CustomError m_error = new CustomError();

	private static String name(String variable)
	{
		return variable.replaceAll("^\\$(.*)\\$$", "$1");
	}

	/**
	 * Replaces each $NAME$ in text with the variable's value, and an unset one with "".
	 */
	public String substitute(String text)
	{
		Matcher matcher = VARIABLE.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find())
		{
			Object value = m_variables.get(matcher.group(1));
			matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value.toString()));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/**
	 * Returns null for an unset variable.
	 */
	public Object getVariable(String variable)
	{
		return m_variables.get(name(variable));
	}

	public void setVariable(String variable, Object value)
	{
		m_variables.put(name(variable), value);
	}

	/**
	 * CustomError is the only service: one per proxy.
	 */
	public Object getService(Class<?> service)
	{
		return service == CustomError.class ? m_error : null;
	}
}
