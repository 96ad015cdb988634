package mvc.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lecteur de fichier INI : [SECTION] puis cle=valeur ; les lignes commencant par ';' ou '#' sont
 * des commentaires. La valeur garde tout ce qui suit le premier '='.
 */
public class Ebics_IniFile
{
	private String _fileName;
	private Map<String, Map<String, String>> _sections = new LinkedHashMap<String, Map<String, String>>();
	private Map<String, String> _section = null;

	public Ebics_IniFile(String pPath, String pFichierIni) throws IOException
	{
		_fileName = pPath + "/" + pFichierIni;
		Map<String, String> section = null;
		// Reads the whole file as UTF-8; a missing file surfaces as IOException from the
		// constructor.
		for (String line : Files.readAllLines(Paths.get(_fileName), StandardCharsets.UTF_8))
		{
			line = line.trim();
			// pos > 0 drops lines with no key. For example "=y" is ignored, while "a=b=c" stores a
			// -> "b=c".
			int pos = line.indexOf('=');
			// A header starts a new map. A repeated section name replaces the earlier map but
			// keeps its first position. Lines before any header are dropped.
			if (line.startsWith("[") && line.endsWith("]"))
			{
				section = new LinkedHashMap<String, String>();
				_sections.put(line.substring(1, line.length() - 1).trim(), section);
			}
			else if (section != null && pos > 0 && !line.startsWith(";") && !line.startsWith("#"))
				section.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
		}
	}

	public String getFileName()
	{
		return _fileName;
	}

	public void setSection(String pSection)
	{
		// An unknown section sets _section to null, so getProperty then answers null for every
		// key.
		_section = _sections.get(pSection);
	}

	/**
	 * Valeur de la cle dans la section courante, null si elle n'y est pas.
	 */
	public String getProperty(String pKey)
	{
		return _section != null ? _section.get(pKey) : null;
	}

	/**
	 * Les lignes de la section, chacune en tableau { cle, valeur }.
	 */
	public Enumeration<String[]> getPropList(String pSection)
	{
		// An unknown section gives an empty enumeration, never null.
		Map<String, String> section = _sections.getOrDefault(pSection, Collections.<String, String>emptyMap());
		return Collections.enumeration(section.entrySet().stream()
				.map(e -> new String[] { e.getKey(), e.getValue() }).toList());
	}
}
