/*
 * Holds PostgreSQL's reserved key words in one fixed, upper-case set and answers, one word at a
 * time, whether a given word is in it.
 */
package com.vk7000.installer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * PostgreSQL's reserved key words, which the DB dialogs refuse as user name or password.
 */
public class ReservedKeywords
{
	/**
	 * The set is built once, when the class loads, and every entry is upper case, so a lookup must
	 * upper-case the word first. A lookup is a single hash probe, not a scan of the list.
	 */
	private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList(
			"ALL", "ANALYSE", "ANALYZE", "AND", "ANY", "ARRAY", "AS", "ASC", "ASYMMETRIC", "AUTHORIZATION",
			"BINARY", "BOTH", "CASE", "CAST", "CHECK", "COLLATE", "COLLATION", "COLUMN", "CONCURRENTLY",
			"CONSTRAINT", "CREATE", "CROSS", "CURRENT_CATALOG", "CURRENT_DATE", "CURRENT_ROLE",
			"CURRENT_SCHEMA", "CURRENT_TIME", "CURRENT_TIMESTAMP", "CURRENT_USER", "DEFAULT", "DEFERRABLE",
			"DESC", "DISTINCT", "DO", "ELSE", "END", "EXCEPT", "FALSE", "FETCH", "FOR", "FOREIGN", "FREEZE",
			"FROM", "FULL", "GRANT", "GROUP", "HAVING", "ILIKE", "IN", "INITIALLY", "INNER", "INTERSECT",
			"INTO", "IS", "ISNULL", "JOIN", "LATERAL", "LEADING", "LEFT", "LIKE", "LIMIT", "LOCALTIME",
			"LOCALTIMESTAMP", "NATURAL", "NOT", "NOTNULL", "NULL", "OFFSET", "ON", "ONLY", "OR", "ORDER",
			"OUTER", "OVERLAPS", "PLACING", "PRIMARY", "REFERENCES", "RETURNING", "RIGHT", "SELECT",
			"SESSION_USER", "SIMILAR", "SOME", "SYMMETRIC", "TABLE", "TABLESAMPLE", "THEN", "TO", "TRAILING",
			"TRUE", "UNION", "UNIQUE", "USER", "USING", "VARIADIC", "VERBOSE", "WHEN", "WHERE", "WINDOW",
			"WITH"));

	/**
	 * Case is ignored, so "select" and "Select" are both reserved.
	 */
	public static boolean isReservedKeyword(String word)
	{
		return KEYWORDS.contains(word.toUpperCase(Locale.ROOT));
	}
}
