package mvc.web;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mvc.util.Ebics_Config;

/**
 * 
 * La classe ServerInfo fournit des informations sur la version ébics serveur et
 * sur la configuration.
 * 
 * 
 */
public class ServerInfo {

	/**
	 * Static, so each new instance overwrites the path and servlet shared by all instances.
	 */
	private static String _basePath;
	
	private static HttpServlet _servlet;
	private Ebics_Config _config;
	
	// -----------------------------
	// actions

	private static final String DALLAVIO_VERSION_TAG = "dallavio-version";
	private static final String DALLAVIO_CONFIG_TAG = "dallavio-config";
	private static final String DALLAVIO_CHANGELOG_TAG = "dallavio-changelog";

	private static final String ACT_UNKNOWN = "?";
	private static final String ACT_VERSION = "version";
	private static final String ACT_CONFIG = "config";
	private static final String ACT_CHANGELOG = "changelog";

	/**
	 * Placeholder values shown until setVersion is called; static, so shared by all instances.
	 */
	private static String _version = "0.00.000";
	private static String _version_date = "00/00/00 - 00:00";
	
	// ------------------------------
	// pour le rendu

	private String _action = "";

	private static final String HTML_HEADER = 	"<html><head><title>Exemplar Ebics Exploitant</title>"
										+ "<link rel=\"stylesheet\" href=\"../WEBCSS/cedricheck.css\" />"
										+ "<link rel=\"shortcut icon\" href=\"../favicon.ico\"/>"
										+ "</head><body>";

	private static final String PAGE_EXPLOITANT_HEADER = 	"<hr/><b>Exemplar : EBICS Exploitant</b><hr/><br/>";

	private static final String HTML_FOOTER = "</body></html>";
	
	public ServerInfo()
	{
	}

	// -----------------------------
	// constructeur

	/**
	 * Constructeur.
	 * 
	 * @param servlet
	 *            Servlet appelante
	 * @param config
	 *            Object Config récupéré du contexte
	 * @param basePath
	 *            Chemin réel du répertoire de la servlet
	 */
	public ServerInfo(HttpServlet servlet, Ebics_Config config, String basePath) 
	{
		// A null servlet makes changelog() return an empty string, which still counts as a handled
		// request.
		_servlet = servlet;
		_config = config;
		init(basePath);
	}

	/*
	 * Méthode de préparation d'une requête
	 * ------------------------------------------------------------
	 */

	/**
	 * Mémorise le chemin de base sans son suffixe "/." ou séparateur final
	 * 
	 * @param basePath
	 *            Chemin réel du répertoire de la servlet
	 */

	private void init(String basePath) 
	{
		// Throws StringIndexOutOfBoundsException when basePath is shorter than two characters, and
		// NullPointerException when it is null.
		String endPath = basePath.substring(basePath.length() - 2);
		_basePath = basePath;
		if ((endPath.compareTo("/.") == 0) || (endPath.compareTo("\\.") == 0)) {
			_basePath = basePath.substring(0, basePath.length() - 2);
		}
		// Tests the original basePath, not the trimmed value, so "dir/." loses only "/." here and
		// "dir/" loses only the separator; "dir//." ends with "/" after the first trim yet keeps
		// it.
		if (basePath.endsWith("/") || basePath.endsWith("\\")) {
			_basePath = basePath.substring(0, basePath.length() - 1);
		}
	}

	/**
	 * Retourne le code de l'action demandée
	 * 
	 * @return String Chaine action
	 */

	public String getAction() 
	{
		return _action;
	}

	/**
	 * Stocke le numéro de version dans une chaine globale de classe
	 * 
	 * @param version : numéro de version
	 *            
	 * @param date : date de compilation
	 */
	public static void setVersion(String version, String date) 
	{
		_version = version;
		_version_date = date;
	}

	/*
	 * Méthode de traitement/analyse d'une requête
	 * ------------------------------------------------------------
	 */

	/**
	 * Traitement de la requête HTTP.
	 * 
	 * @param request
	 *            Object requete HTTP
	 * @param response
	 *            Object réponse HTTP
	 * @return boolean indique si la requête a été traitée
	 */

	public boolean info(HttpServletRequest request, HttpServletResponse response)
	{
		String strRtn = null;
		String remoteAddr = request.getRemoteAddr();
		String remoteHost = request.getRemoteHost();
		
		Enumeration<String> e = request.getParameterNames();

		_action = ACT_UNKNOWN;
		// Only the first parameter name is examined; any further parameters are ignored, and a
		// request with no parameters leaves the action as ACT_UNKNOWN.
		if (e.hasMoreElements())
		{
			
			String str = e.nextElement();
			
			if (str.compareTo(DALLAVIO_VERSION_TAG) == 0) 
			{
				_action = ACT_VERSION;
				strRtn = version(request);
			}
			else if (str.compareTo(DALLAVIO_CONFIG_TAG) == 0)
			{
				_action = ACT_CONFIG;
				strRtn = configCheck(request);
			}
			else if (str.compareTo(DALLAVIO_CHANGELOG_TAG) == 0)
			{
				_action = ACT_CHANGELOG;
				strRtn = changelog(request);
			}
			else
			{
				// action non reconnue
				_action = ACT_UNKNOWN;
				strRtn = null;
			}
		}

		// Only the config action is gated by the IP check; version and changelog are answered to
		// any caller. Either the remote address or the remote host name must be allowed.
		if ((_action.compareTo(ACT_UNKNOWN) != 0) && (_action.compareTo(ACT_VERSION) != 0)
				&& (_action.compareTo(ACT_CHANGELOG) != 0)) {
			if (_config != null)
			{
				if (!_config.isIpAllowed(remoteAddr) && !_config.isIpAllowed(remoteHost)) 
				{
					// A refused caller gets an empty string, not null, so an empty HTML page is
					// still written and true is returned; the caller sees the request as handled.
					strRtn = NullReturn(request);
				}
			}
		}

		if (strRtn != null) 
		{
			response.setContentType("text/html;charset=UTF-8");
			try 
			{
				PrintWriter out = response.getWriter();
				out.write(HTML_HEADER);
				out.write(strRtn);
				out.write(HTML_FOOTER);
				out.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		
		// si nous retournons true, c'est que la reponse a été traitée

		return (strRtn != null);
	}

	/*
	 * Méthodes de rendu html
	 * --------------------------------------------------------------------
	 */

	/**
	 * Retourne une chaine vide
	 * 
	 * @param request
	 *            Object requête HTTP
	 * @return String Chaine HTML
	 */

	private String NullReturn(HttpServletRequest request) 
	{
		String strHtml = "";

		return strHtml;
	}

	/**
	 * Retourne le numéro de version du serveur
	 * 
	 * @param request
	 *            Object requête HTTP
	 * @return String Chaine HTML
	 */

	private String version(HttpServletRequest request) 
	{
		String strHtml = "";

		strHtml += "server : " + _version + " (" + _version_date + ")";
		return strHtml;
	}

	/**
	 * Retourne le contenu du fichier de changelog
	 * 
	 * @param request
	 *            Object requête HTTP
	 * @return String Chaine HTML
	 */

	private String changelog(HttpServletRequest request) 
	{
		String strHtml = "";

		if (_servlet == null) 
		{
			return "";
		}

		String changelog_file = _servlet.getServletContext().getRealPath("/WEB-INF/classes/changelog.txt");

		File f = new File(changelog_file);
		if (!f.exists()) 
		{
			return "changelog file doesn't exist";
		}

		strHtml += PAGE_EXPLOITANT_HEADER;

		// Open the file
		try (FileInputStream fstream = new FileInputStream(changelog_file))
		{
			// Get the object of DataInputStream
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;

			strHtml += "<code>";

			// Read File Line By Line
			while ((strLine = br.readLine()) != null) 
			{
				int nTrim = 0;
				// Escapes angle brackets before output; ampersands and quotes are left as read.
				strLine = strLine.replaceAll("<", "&lt;");
				strLine = strLine.replaceAll(">", "&gt;");
				// Uses the platform default charset; only leading spaces and tabs are counted, so
				// for example "\t  x" gives four plus two non-breaking spaces then "x".
				byte[] bytes = strLine.getBytes();
				// indentation (espaces / tabulations) convertie en espaces insécables
				for (Byte b : bytes) 
				{
					if ((b != 0x20) && (b != 0x09))
						break;
					// A tab is rendered as four non-breaking spaces, a space as one.
					if (b == 0x09) 
					{
						strHtml += "&nbsp;&nbsp;&nbsp;&nbsp;";
					} 
					else {
						strHtml += "&nbsp;";
					}
					nTrim++;
				}
				// Lines without leading whitespace are shown bold and underlined as headings; an
				// empty line also gets this markup around its line break.
				if (nTrim == 0) strHtml += "<b><u>";
				strHtml += strLine.substring(nTrim) + "<br/>";
				if (nTrim == 0) strHtml += "</u></b>";
			}

			strHtml += "</code>";

			strHtml += "<br/>";
			strHtml += "<hr/>";
			
		} catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}

		return strHtml;
	}

	/**
	 * Retourne un vue de la configuration
	 * 
	 * @param request
	 *            Object requête HTTP
	 * @return String Chaine HTML
	 */

	private String configCheck(HttpServletRequest request) 
	{
		String strHtml = "";
		String strCss = "";

		String configPath = _basePath;

		try 
		{
			if (_config == null) 
			{
				configPath = _basePath + File.separator;
				// Only used to report where the configuration was expected; nothing is read from
				// this path.
				configPath += "../../../../../config/config.ini"; 
				strHtml += "<div>";
				strHtml += "config file's not found in '" + configPath + "' directory";
				strHtml += "</div>";
				return strHtml;
			}
			else
			{
				strHtml += "<table class=\"cdr_table_empty\" ><tr>";
				strHtml += "<tr class=\"cdr_table_title\"><td>paramètre</td><td>valeur lue</td></tr>";
				strHtml += "<tr><td class=\"cdr_colname\">servlet path:</td><td class=\"cdr_colvalue\"><code>" + configPath + "</code></td></tr>";
				strHtml += "<tr><td class=\"cdr_colname\">config file :</td><td class=\"cdr_colvalue\"><code>" + _config.getConfigPath() + "</code></td></tr>";
				strHtml += "</table>";
				strHtml +="<br/><hr/>";
				return strHtml;
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
			// A null return here means info() writes nothing and reports the request as not
			// handled.
			return null;
		}
	}
}
