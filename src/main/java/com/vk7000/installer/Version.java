package com.vk7000.installer;

/**
 * A dotted product version such as "1.2.3". Parts are compared as numbers, and a missing or empty
 * part counts as 0, so "1.2" equals "1.2.0" and "1.10" is above "1.9". A null version stands for
 * none installed: it comes before every given version and equals none of them.
 */
public class Version implements Comparable<Version>
{
	private final int[] m_parts;

	public Version(String version)
	{
		if (version == null)
		{
			m_parts = null;
			return;
		}
		String[] tokens = version.trim().split("\\.");
		m_parts = new int[tokens.length];
		for (int i = 0; i < tokens.length; i++)
		{
			m_parts[i] = tokens[i].isEmpty() ? 0 : Integer.parseInt(tokens[i].trim());
		}
	}

	@Override
	public int compareTo(Version other)
	{
		if (m_parts == null || other.m_parts == null)
			return (m_parts == null ? 0 : 1) - (other.m_parts == null ? 0 : 1);

		for (int i = 0; i < Math.max(m_parts.length, other.m_parts.length); i++)
		{
			int part = i < m_parts.length ? m_parts[i] : 0;
			int otherPart = i < other.m_parts.length ? other.m_parts[i] : 0;
			if (part != otherPart)
				return part < otherPart ? -1 : 1;
		}
		return 0;
	}
}
