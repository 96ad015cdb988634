/*
 * Runs a web console for searching and viewing archived proofs held by a remote SOAP proof
 * service, and keeps a background sender thread alive that pushes proofs to that service. init
 * loads the configuration, reads the view paths from servlet init parameters and schedules a timer
 * task, and destroy stops both the timer and the sender. Every request goes through doGet, which
 * reloads the screen id, host id and bank code from the HTTP session into instance fields,
 * reconnects to the bank's database, optionally checks the client certificate, and then dispatches
 * on the last screen and the path info. Handlers put attributes on the request and forward to a
 * JSP, or they write XML or a file download straight to the response.
 */
package mvc.web;

import dallavio.utils.BaseCnxString;

import com.dallavio.preuves.client.ProofSender;
import com.dallavio.preuves.soap.ws.client.ProofActor;
import com.dallavio.preuves.soap.ws.client.ProofCert;
import com.dallavio.preuves.soap.ws.client.ProofDetail;
import com.dallavio.preuves.soap.ws.client.ProofExchangeResponse;
import com.dallavio.preuves.soap.ws.client.ProofFileDescr;
import com.dallavio.preuves.soap.ws.client.ProofFileResponse;
import com.dallavio.preuves.soap.ws.client.ProofLine;
import com.dallavio.preuves.soap.ws.client.ProofListResponse;
import com.dallavio.preuves.soap.ws.client.ProofParam;
import com.dallavio.preuves.soap.ws.client.ProofServer;
import com.dallavio.preuves.soap.ws.client.ProofVersionResponse;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextAttributeEvent;
import javax.servlet.ServletContextAttributeListener;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;

import mvc.dao.DaoException;
import mvc.dao.IDao;
import mvc.dao.factory.DAOFactory;
import mvc.dao.factory.impl.MySqlDAOFactory;
import mvc.dao.impl.DaoOperation;
import mvc.entites.Authentification;
import mvc.entites.Operation;
import mvc.service.IService;
import mvc.service.impl.ServiceAuthentification;
import mvc.service.impl.ServiceOperation;
import mvc.util.Ebics_Config;
import mvc.util.Ebics_Utility;
import mvc.util.UtilityDate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts both as the servlet and as a context listener. Per-request state such as SCR_ID, _HostID,
 * _CbnCode, the DAO factory and the JDBC connection lives in instance fields, so doGet and doPost
 * are synchronized and one instance serves one request at a time.
 */
public class Application extends HttpServlet
    implements ServletContextListener, ServletContextAttributeListener {

	/**
	 * Shared by every instance: the Period task creates and restarts the sender, init creates the
	 * timer, and destroy clears both fields so a later init starts again from nothing.
	 */
	private static ProofSender _sender   = null;
	private static Timer       _sendTimer = null;
    private static final boolean bPRODUCTION = true;
    private static final boolean bCERT_CTRL = false;
    
	/**
	 * When this is the first parameter name of a GET, doGet answers with the plain-text version
	 * string and skips all routing.
	 */
	private static final String DALLAVIO_VERSION_TAG = "dallavio-version";
    private static final String SERVER_VERSION = "v.1.00.001";
    /**
     * Sent to ServerInfo, to the version reply, to the login view and to the page footer that
     * setIHM builds.
     */
    private static final String PRODUCTION_VERSION = "v.2.00.005";
    private static final String SERVER_DATE = "27/04/2016 - 17:45";
    
    private static final boolean DBG_FILE = false;
    
    /**
     * Set by init to the web root plus a relative climb to the config directory, and handed to
     * ServerInfo on each GET.
     */
    private static String _configFilename = "";
    private static final String DEVEL_CONFIG_DIR = "D:\\ACME\\PMF_Exploitant";
    
       private static final String MARK_BEGIN_REQUEST = "<<<<<<<<<<<<< ";
       private static final String MARK_END_REQUEST   = ">>>>>>>>>>>>> ";

    private static final String SERVER_PATH = "/ebics";
    
    static Logger logger = LoggerFactory.getLogger(Application.class);
    
    /**
     * Static bank code, so every instance sees the same value. doGet overwrites it from the
     * session on each request, and databaseConnect replaces it when the login form names a bank.
     */
    private static String cbn_codestatic 		= null;
	/**
	 * Stays true until the first request reaches routing. On that request, a session not sitting
	 * on the login screen gets an error screen, so a session that was open before a restart has to
	 * log in again.
	 */
	private boolean bInit 						= true;
	private String urlErreurs 					= null;
	private int    HOST_ID 						= 0;
    /**
     * Copies of the session attributes, reloaded at the start of every GET and used by later
     * helpers such as setBreadcrumb and editPreuve.
     */
    private String _HostID 						= null;
    private String _CbnCode						= null;
	private String SCR_ID						= null;

    /**
     * Null when init could not load the configuration. doGet then shows _lastError and goes no
     * further.
     */
    private Ebics_Config _config;
    private String      _lastError = null;
    /**
     * Replaced by databaseConnect, which closes the previous connection first. getFileType and the
     * DAO services both use it.
     */
    private Connection  connection ;
    private DAOFactory 	daoFactory = null;
	/**
	 * Session keys that hold the user's position and bank between requests. doPost and scrLogin
	 * reset all three to null.
	 */
	private static final String SESSION_ATTR_SCR_ID			= "SCR_ID";
	private static final String SESSION_ATTR_HOST_ID		= "HOST_ID";
	private static final String SESSION_ATTR_CBN_CODE		= "CBN_CODE";
	private static final String SESSION_ATTR_CAB_ID			= "CAB_ID";

	/**
	 * Request attributes that the JSP views read. doGet resets title, error and info before any
	 * handler runs.
	 */
	private static final String REQSCR_ATTR_TITLE			= "pageTitle";
	private static final String REQSCR_ATTR_ERROR			= "appError";
	private static final String REQSCR_ATTR_INFO			= "appInfo";
	private static final String REQSCR_ATTR_BACK			= "uiBack";
	private static final String REQSCR_ATTR_BREADCRUMB 		= "breadcrumb";
	private static final String REQSCR_ATTR_VERSION 		= "version";

	/**
	 * Path-info values that the screen handlers switch on. A request with no path info is treated
	 * as ACTION_LOGIN.
	 */
	private static final String ACTION_LOGIN			= "/Login";
	private static final String ACTION_LIST_PREUVES		= "/listPreuves";
	private static final String ACTION_EDIT_PREUVE		= "/editPreuve";
	private static final String ACTION_LIST_PROOF_FILES	= "/ProofFiles";
	private static final String ACTION_LOAD_PROOF		= "/LoadProof";
	private static final String ATTRIBUTE_VERSION 		= "version";
	private static final String ATTRIBUTE_HOST_ID		= "hostid";
	private static final String ATTRIBUTE_CBN_CODE		= "cbn_code";
    private static final String ATTRIBUTE_ERREURS_INIT  = "erreurs";
    private static final String ATTRIBUTE_LISTBNK       = "siListBnk";
	private static final String ATTRIBUTE_PREUVES 		= "preuves";
	private static final String ATTRIBUTE_FILTRE_USERID  	= "siUserID";
	private static final String ATTRIBUTE_FILTRE_SIGN1ID  	= "siSign1ID";
	private static final String ATTRIBUTE_FILTRE_SIGN2ID  	= "siSign2ID";
	private static final String ATTRIBUTE_FILTRE_PARTNERID  = "siPartnerID";
	private static final String ATTRIBUTE_LISTFONCTION      = "listfonction";
	private static final String ATTRIBUTE_LISTTYPE			= "listtype";
	private static final String ATTRIBUTE_PROOF_SERVER		= "prfSrv";
	private static final String PARAMETER_ID 				= "id";
	private static final String PARAMETER_LIST_FONC			= "listfonction";
	private static final String PARAMETER_LIST_ETAT 		= "siListetat";
	private static final String PARAMETER_FILTRE_DATEDEB	= "siDateDeb";
	private static final String PARAMETER_FILTRE_DATEFIN  	= "siDateFin";
	private static final String PARAMETER_FILTRE_PARTNERID  = "siPartnerID";
	private static final String PARAMETER_FILTRE_TYPE       = "siType";
	private static final String PARAMETER_FILTRE_FILEFORMAT = "siFichierFormat";
	private static final String PARAMETER_SIGN1_ID 			= "sign1Id";
	private static final String PARAMETER_SIGN2_ID 			= "sign2Id";
    /**
     * Names of servlet init parameters whose values are the JSP paths used for forwarding. params
     * maps each name to its path.
     */
    private static final String URL_LOGIN               	= "urlLogin";
    private static final String URL_ERREUR              	= "urlErreur";
    private static final String URL_ERREURS           		= "urlErreurs";
    private static final String URL_LIST_PREUVES           	= "urlListPreuves";
    private static final String URL_EDIT_PREUVE           	= "urlEditPreuve";
    private static final String URL_LOAD_PROOF           	= "urlLoadProof";
    
    private static final String URL_LOGIN_PMF         		= "urlLoginPmf";
    private static final String URL_LIST_PREUVES_PMF        = "urlListPreuvesPmf";
    private static final String URL_EDIT_PREUVE_PMF       	= "urlEditPreuvePmf";
    private static final String URL_ERREUR_PMF              = "urlErreurPmf";
    
    /**
     * Screen ids stored under SESSION_ATTR_SCR_ID. The one stored at the end of a request picks
     * the handler for the next request.
     */
    private static final String SCR_ERROR			= "Scr-ERROR";
	private static final String SCR_LOGIN       	= "Scr-LOGIN";
	private static final String SCR_LIST_PREUVES	= "Scr-LIST_PREUVES";
	private static final String SCR_EDIT_PREUVE		= "Scr-EDIT_PREUVE";

    /**
     * Every name here is looked up in init. Missing ones are listed in erreursInitialisation and
     * found ones are stored in params.
     */
    private String[] parametres =
    {
	    URL_LOGIN,
	    URL_LIST_PREUVES,
	    URL_EDIT_PREUVE,
	    URL_LOAD_PROOF,
	    URL_ERREUR,
	    URL_ERREURS,
	    URL_LOGIN_PMF,
	    URL_LIST_PREUVES_PMF,
	    URL_EDIT_PREUVE_PMF,
    	URL_ERREUR_PMF
    };

    private Map<String, String> params = new HashMap<String, String>();
    
    /**
     * While this list has entries, each GET that gets past the config and version checks forwards
     * to the urlErreurs page with the list.
     */
    private List<String> erreursInitialisation = new ArrayList<String>();

    /**
     * Page size sent to the proof service and also exposed to the list view as nbrElement.
     */
    private static final int PROOF_TABLE_NBLINES = 10;

    /**
     * Timer task that keeps one proof-sender thread running. Each run builds a new sender from the
     * current config whenever none exists or the previous thread has ended.
     */
    class Period extends TimerTask
	{
		private @SuppressWarnings("unused") Date _dt;
		private DateFormat _format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		private Logger _logger;

		/**
		 * init calls this before scheduling the task. run uses _logger without a null check.
		 */
		private void setLogger(Logger logger)
		{
			_logger = logger;
		}

		boolean _bStart = false;

		public void run()
		{
			_logger.info("<<< PERIOD "+_format.format(new Date()));

			// The sender's start date is set five seconds before now. For example, a run at
			// 10:00:05 formats 10:00:00 as the last date.
			Date dt = new Date();
			long tps = dt.getTime();
			tps -= 5000;
			dt.setTime(tps);

			// A sender created here is never started, so isAlive() is false. The next block
			// therefore replaces it with a started sender during the same run.
			if (_sender == null)
			{
				_sender = new ProofSender(_config.getProofCache(),_config.getProofUrl(),_config.getProofExchangeDir());

				_sender.setPeriod(_config.getProofDelay());
				_sender.setGroupSize(_config.getProofGroupSize());
				_sender.setDateLast(_format.format(dt));
			}
			// Thread.isAlive() is false before start and after the thread ends, so this block also
			// restarts a sender whose run method has returned.
			if (_sender != null && !_sender.isAlive())
			{
				_sender = new ProofSender(_config.getProofCache(), _config.getProofUrl(), _config.getProofExchangeDir());

				_sender.setPeriod(_config.getProofDelay());
				_sender.setGroupSize(_config.getProofGroupSize());
				_sender.setDateLast(_format.format(dt));
				_sender.start();
			}
		}
	}

	/**
	 * Builds the config path, loads config.ini, sets the temp directory, collects the init
	 * parameters and starts the periodic task. If the config fails to load, the method returns
	 * early, so no timer is started and _config stays null.
	 */
	public void init() throws ServletException
	{
		System.out.println("Init....");

	    dbgInit();
	    dbgTrace("\n<<<<<<<< INIT ...");
	    dbgTrace("Initialisation ....");
        logger.info("Servlet starting...");

		System.out.println("  Production: "+bPRODUCTION);
		ServerInfo.setVersion(PRODUCTION_VERSION, SERVER_DATE);
       
        ServletConfig config = getServletConfig();

        ServletContext context      	= getServletContext();
        if ( context == null )
        {
        	logger.error("SERVER REINIT");
        	System.out.println("  ERR: Context is NULL !!!");
        }       
        _configFilename = getServletContext().getRealPath("/");
        System.out.println("Rep config: " + _configFilename);
        // Climbs five directory levels above the web root and then enters config. For example, a
        // real path of /a/b/c/d/e/app/ resolves to /a/config.
        _configFilename += "/../../../../../config";        
        System.out.println("   configPath: " + _configFilename);
                                      
        try 
        {
        	// Any exception leaves _config null and saves its message in _lastError, and every
        	// later GET shows that message on the error page.
        	_config = new Ebics_Config(_configFilename, "config.ini");
        } 
        catch (Exception e) 
        {
        	System.out.println("Config Exception: " + e.getMessage());
        	_lastError = e.getMessage();
            dbgError (e.getMessage());
            _config 	= null;
            return;
        }
        System.out.println("   temp dir. : "+_config.getRepertoireTmp());
		// The temp directory is pushed into the static utility before any handler runs, so later
		// file helpers can use it.
		Ebics_Utility.setRep(_config.getRepertoireTmp());
        
        System.out.println("... Initialisation Servlet ... ");
        logger.info("Initialisation Servlet");
        String valeur = null;
        // A parameter that is missing does not stop init. It is only recorded, and doGet reports
        // it on each request.
        for (int i = 0; i < parametres.length; i++)
        {
            valeur = config.getInitParameter(parametres[i]);
            if (valeur == null)
                erreursInitialisation.add("Le paramètre ["+parametres[i]+"] n'a pas été initialisé");
            else
                params.put(parametres[i], valeur);
        }
        // This parameter is required because doGet forwards init errors to it. Throwing
        // ServletException makes init fail, so the container does not put the servlet into
        // service.
        urlErreurs = config.getInitParameter(URL_ERREURS);
        if ( urlErreurs == null )
           throw new ServletException("Le paramètre ["+URL_ERREURS+"] n'a pas été initialisé");
        
		Date dt = new Date();
		SimpleDateFormat format1 = new SimpleDateFormat("HH:mm:ss.SSS");
		System.out.println("BEGIN : "+format1.format(new Date()));
        
		// First run is aligned on the next multiple of the period
		long period = _config.getProofPeriod();
		_sendTimer = new Timer();
		Period periodtask = new Period();
		periodtask.setLogger(logger);
		// The first delay is the time left until the next multiple of the period. For example,
		// with a period of 60000 ms and now % period = 15000, the first run starts after 45000 ms
		// and then repeats every 60000 ms. A period of zero makes the modulo throw
		// ArithmeticException.
		_sendTimer.scheduleAtFixedRate(periodtask, period-(dt.getTime() % period), period);
    }

	/**
	 * Cancels the timer first so no further Period run can create a sender, then interrupts the
	 * current sender thread. Nulling the static fields lets a new init start fresh.
	 */
	public void destroy()
	{
		System.out.println("<<< destroy...");
		if (_sendTimer != null)
		{
			_sendTimer.cancel();
			_sendTimer.purge();
			_sendTimer = null;
		}
		if (_sender != null)
		{
			_sender.interrupt();
			_sender = null;
		}
	}

	/**
	 * Checks only the first name returned by getParameterNames. A request carrying the tag as a
	 * later parameter is not treated as a version query.
	 */
	private boolean version(HttpServletRequest request) throws ServletException, IOException
	{
		Enumeration<String> e = request.getParameterNames();
		if (e.hasMoreElements())
		{
			String str = e.nextElement();
			if (str.compareTo(DALLAVIO_VERSION_TAG) == 0)
				return true;
		}
		return false;
	}
	
	/**
	 * Returns true without touching the connection when neither the form nor the static field
	 * names a bank. Otherwise it remembers the bank, takes the database info for that bank from
	 * the config table, reopens the connection with auto-commit on, and returns false only on
	 * SQLException.
	 */
	private boolean  databaseConnect(String bankID)
	{
		if (bankID == null && cbn_codestatic == null)
			return true;
		
		// This is where daoFactory first becomes non-null. ctrlExploitCert skips the certificate
		// check while it is null.
		daoFactory = DAOFactory.getDAOFactory(DAOFactory.MYSQL);
		 
		if ( bankID != null )
			cbn_codestatic = bankID;

		_config.setCbnCode(cbn_codestatic);

        _config.setInfoBase(_config.getInstanceBaseTab(_config.getCbnCode()));
		logger.info("bddConnect : " + _config.getInfoBase());
        try
        {
	        if (connection != null)
	        	MySqlDAOFactory.closeConnection(connection);
	        connection = MySqlDAOFactory.createConnection(_config);
	        // Auto-commit is forced on because nothing in this class calls commit.
	        if (!connection.getAutoCommit())
	        	connection.setAutoCommit(true);
	        return true;
        }
        catch ( SQLException e)
        {
			logger.error(e.getMessage());
	        return false;
        }
	}

	/**
	 * synchronized like doGet. A POST with siAction=index (any case) clears the session's screen,
	 * host and bank, then redirects to ebics/Login relative to the current URL. Every other POST,
	 * including all POSTs made while the config is missing, goes through doGet.
	 */
	public synchronized void doPost(HttpServletRequest request,
	                   HttpServletResponse response)
	throws IOException, ServletException
	{
		dbgTrace("\n<<<<<<<< POST ...");
        logger.info(" ");
        logger.info("POST Remote: @:" + request.getRemoteAddr() + ", host:" +
                request.getRemoteHost() + ", user:" + request.getRemoteUser());
        logger.info("POST Remote: path:" + request.getPathInfo() +
                ", translated:" + request.getPathTranslated());

        if ( _config != null )
    	{
        	if (request.getParameter("siAction") != null && request.getParameter("siAction").equalsIgnoreCase("index"))
        	{
        		logger.info(" ");
        		logger.info("<<< POST");

        		HttpSession session	= request.getSession(true);

    			session.setAttribute(SESSION_ATTR_SCR_ID,		null);
        		session.setAttribute(SESSION_ATTR_HOST_ID, 		null);
        		session.setAttribute(SESSION_ATTR_CBN_CODE,		null);
        	
        		dbgTrace("   >>>>> ebics/Login");
        		response.sendRedirect("ebics/Login");
        		return;
        	}
    	}

        dbgTrace("   >>>>> " + "GET");

        doGet(request, response);
    }

	/**
	 * Steps in order: missing config, ServerInfo, version query, init errors, session reload, the
	 * login shortcut when no host or bank is known, database connect, the one-time reset after a
	 * restart, the certificate check, and screen dispatch. Any path that ends without a handler
	 * returning true falls through to the error screen.
	 */
	public synchronized void doGet(HttpServletRequest request,
	                  HttpServletResponse response)
	throws IOException, ServletException
	{
		dbgTrace("\n<<<<<<<< GET ...");

		if ( _config == null )
		{
            request.setAttribute(REQSCR_ATTR_ERROR,_lastError);
            setError(request, _lastError);
			scrError(request, response, null);
			return;
		}


		String uri = request.getRequestURI();

        logger.info(" ");
        logger.info(" ");
        logger.info("<<<<<<<< GET " + uri);

        logger.info("GET Remote: @:" + request.getRemoteAddr() + ", host:" +
                request.getRemoteHost() + ", user:" + request.getRemoteUser());

        dbgTrace("GET Remote: @:" + request.getRemoteAddr() + ", host:" +
                request.getRemoteHost() + ", user:" + request.getRemoteUser());
        
        
		ServerInfo info = new ServerInfo(this, _config, _configFilename);
		// ServerInfo gets the first chance at the request. When it reports that it handled the
		// request, nothing below runs.
		if ( info.info(request,response) )
		{
	        logger.info(">>>>>>>>>>>>> " + info.getAction());
			return;
		}
		request.setAttribute(REQSCR_ATTR_TITLE,			"&nbsp;");
		request.setAttribute(REQSCR_ATTR_ERROR, 		null);
		request.setAttribute(REQSCR_ATTR_INFO,			null);

		if (version(request))
		{
			logger.info(">>>>>>>>>>>>> version");
	        response.setContentType("text/plain;charset=UTF-8");
	        PrintWriter out = response.getWriter();
			out.write( "serverExploitant : " + PRODUCTION_VERSION +
    					" (" + SERVER_DATE + ")");
	    	out.close();		
			return;
		}
		
        // Forwarded with the list of missing init parameters, so the application stays unusable
        // until they are configured.
        if (erreursInitialisation.size() != 0)
        {
            request.setAttribute(ATTRIBUTE_ERREURS_INIT, erreursInitialisation);
            getServletContext().getRequestDispatcher(urlErreurs).forward(request, response);
            return;
        }
        HttpSession session = request.getSession(true);

		String action 	= request.getParameter("siAction"); 
        String mode		= request.getParameter("siMode");
        String id     	= request.getParameter(PARAMETER_ID);

        // Session values are copied into fields for this request. The bank code also goes into the
        // static field and the config so that databaseConnect and the DAOs use it.
        SCR_ID		= (String) session.getAttribute(SESSION_ATTR_SCR_ID);
        _HostID 	= (String) session.getAttribute(SESSION_ATTR_HOST_ID);
        _CbnCode 	= (String) session.getAttribute(SESSION_ATTR_CBN_CODE);
        cbn_codestatic = _CbnCode;
        _config.setCbnCode(cbn_codestatic);

        logger.info("["+(_config.isTSsupported()? "TS" : "T")+"] SCR_ID:"+SCR_ID+", Req: id:"+id+", HOST_ID: "+HOST_ID);
        logger.info("["+(_config.isTSsupported()? "TS" : "T")+"] HostID:"+_HostID);
        logger.info("["+(_config.isTSsupported()? "TS" : "T")+"] Banque: "+request.getParameter(ATTRIBUTE_LISTBNK)+" (curr:"+cbn_codestatic+")");
        dbgTrace("["+(_config.isTSsupported()? "TS" : "T")+"] SCR_ID:"+SCR_ID+", Req: id:"+id+", HOST_ID: "+HOST_ID);
        dbgTrace("["+(_config.isTSsupported()? "TS" : "T")+"] HostID:"+_HostID);
        dbgTrace("["+(_config.isTSsupported()? "TS" : "T")+"] Banque: "+request.getParameter(ATTRIBUTE_LISTBNK)+" (curr:"+cbn_codestatic+")");
        String siList = request.getParameter(ATTRIBUTE_LISTBNK);
        // With no host in the session and no bank chosen in the form, the request always gets the
        // login page. An SQLException from scrLogin is dropped here.
        if ( _HostID == null && (siList == null || siList.length() <= 0 ))
        {
        	try
        	{
        		scrLogin(request,response,null);
        	}
        	catch( SQLException e)
        	{
        	}
        	return;
        }
	    
		try{
			// Passing null reuses the bank code just loaded from the session, so a session that
			// already chose a bank reconnects to the same base on every request.
			if ( ! databaseConnect(request.getParameter(ATTRIBUTE_LISTBNK)) )
			{
				request.setAttribute(REQSCR_ATTR_ERROR, "Probl\u00e8me d'acc\u00e8s \u00e0 la base");
				session.setAttribute(SESSION_ATTR_SCR_ID, SCR_ERROR);
				SCR_ID = "";
				scrError(request, response, null);
				logger.info(">>> response " + "ERROR");
				return;
			}
			
		}
		catch( Exception e )
		{
			logger.error(e.getMessage());
			// An exception without a message is shown as a server reinitialisation.
			if ( e.getMessage() == null )
	            request.setAttribute(REQSCR_ATTR_ERROR,"Serveur Reinitialis\u00e9");
			else
	            request.setAttribute(REQSCR_ATTR_ERROR,e.getMessage());
			scrError(request, response, null);
			return;
		}
        
        String method = request.getMethod();
        String view	  = request.getPathInfo();
        if (view == null) view = ACTION_LOGIN; 
        logger.info("Req: "+ method + ' ' + view + (action != null? " > "+action : "") + (mode != null? "("+mode+")":""));
        dbgTrace("Req: "+ method + ' ' + view + (action != null? " > "+action : "") + (mode != null? "("+mode+")":""));

		// Runs once per servlet instance. Setting SCR_ID to an empty string sends this request
		// down the non-login branch, where no screen matches, so it ends on the error screen with
		// the message set here.
		if(bInit)
		{ 
			bInit = false;
			if(!SCR_LOGIN.equals(SCR_ID))
			{
				request.setAttribute(REQSCR_ATTR_ERROR, "Reinitialisation Serveur");
				session.setAttribute(SESSION_ATTR_SCR_ID, SCR_ERROR);
				SCR_ID = "";
			}
		}
	    
        // When the check fails, ctrlExploitCert or setError has already put the reason in the
        // error attribute, and control drops to scrError.
        if ( certVerif(request) )
        {
        	try
        	{
        		// A null screen or the login screen goes to scrLogin. The list and edit screens go
        		// to their own handlers, which also accept paths for nearby screens, for example
        		// /Login or /editPreuve from the list.
        		if ( SCR_ID != null && SCR_ID != SCR_LOGIN)
        		{
        			if( SCR_ID == SCR_LIST_PREUVES )
        			{
        				if ( scrListPreuves (request,response,view))
        				{
        					logger.info(">>> response " + session.getAttribute(SESSION_ATTR_SCR_ID));
        					return;
        				}
        			}
        			else
        			if( SCR_ID == SCR_EDIT_PREUVE )
        			{
        				if ( scrEditPreuve (request,response,view))
        				{
        					logger.info(">>> response " + session.getAttribute(SESSION_ATTR_SCR_ID));
        					return;
        				}
			}
        		}
        		else
        			if ( scrLogin (request,response,view))
        			{
        				logger.info(">>> response " + session.getAttribute(SESSION_ATTR_SCR_ID));
        				return;
        			}
        		// shortCuts is tried only when no handler has set an error, and it only knows
        		// /Login.
        		if(request.getAttribute(REQSCR_ATTR_ERROR) == null)
        			if (shortCuts(request,response,view))
        				return;
        	}
        	catch (SQLException e)
        	{
				logger.error(e.getMessage());
	            request.setAttribute(REQSCR_ATTR_ERROR,e.getMessage());

        	}
			catch (Exception e)
			{
				String str = e.getMessage();
				if ( str == null || str.length() <= 0 ) str = e.toString();
				logger.error(str);
	            request.setAttribute(REQSCR_ATTR_ERROR,str);
			}
        }
        scrError(request,response,null);
		logger.info(">>> response " + "ERROR");
	}

	/**
	 * For a non-null view other than /Login, it stores the host and bank from the config into the
	 * session, then shows the list only for /listPreuves and returns false for anything else.
	 * Otherwise it resets the session, builds the bank choice list, checks the proof service and
	 * forwards to the login view.
	 */
	private boolean scrLogin(HttpServletRequest request,
							 HttpServletResponse response,
							 String view) throws ServletException, IOException, SQLException
	{
        String siListBnk="";
        HttpSession session = request.getSession(true);
        
        if ( view != null && ! view.equals(ACTION_LOGIN) )
        {
           	if ( view.equals(ACTION_LOGIN) )
           	{
         	   return scrLogin(request,response,view);
           	}
			_HostID = getAccueil(request,response);
			if ( view.equals(ACTION_LIST_PREUVES) )
			{
				return scrListPreuves(request,response,view);
			}
			else
				return false;
        }
        session.setAttribute(SESSION_ATTR_SCR_ID,null);
        session.setAttribute(SESSION_ATTR_HOST_ID,null);
        session.setAttribute(SESSION_ATTR_CBN_CODE,null);
        
        // Expects at least one configured connection, because tab[0] is read when the table has
        // one entry or fewer. A single bank is preselected. For example, code 001 with institute X
        // gives the label "001 - X".
        BaseCnxString[] tab = _config.GetTableauConnection();
        siListBnk = "<option value=\"\">---------- Choix ----------</option>";
        if ( tab.length <= 1 )
        	siListBnk += "<option value=\""+tab[0].GetCbnCode()+"\" selected=\"selected\">"+tab[0].GetCbnCode() + (tab[0].getInstitute() != null ? " - "+tab[0].getInstitute() : "") +"</option>";
        else
        {
		    for (int i=0;i<tab.length;i++)
		    	siListBnk += "<option value=\""+tab[i].GetCbnCode()+"\" >"+tab[i].GetCbnCode() + (tab[i].getInstitute() != null ? " - "+tab[i].getInstitute() : "")+"</option>";
        }
	    request.setAttribute(ATTRIBUTE_LISTBNK,siListBnk);

        request.setAttribute(ATTRIBUTE_VERSION, PRODUCTION_VERSION);

        System.out.println("   checkProofServer...");
        // Shows the proof-service state as the text "-1", "0" or "1": no URL configured, no
        // answer, or answered.
        request.setAttribute(ATTRIBUTE_PROOF_SERVER,""+checkProofServer());
    	logger.info("-> vue Login ... " + _config.getTemplate());
        
        if ( _config.getTemplate().compareTo("PMF") == 0 )
        {
            getServletContext().getRequestDispatcher(params.get(URL_LOGIN_PMF)).forward(request, response);
        }
        else
        {
            getServletContext().getRequestDispatcher(params.get(URL_LOGIN)).forward(request, response);
        }
        // The screen id is set after the forward returns, so the next request is routed as coming
        // from the login screen.
        session.setAttribute(SESSION_ATTR_SCR_ID,SCR_LOGIN);

        return true;
	}

	/**
	 * Serves the list screen. /listPreuves fills and forwards the list, /Login and /editPreuve are
	 * handed to their screens, and any other path returns false.
	 */
	private boolean scrListPreuves(HttpServletRequest request,
			   HttpServletResponse response,
			   String view) throws ServletException, IOException, SQLException
	{
		HttpSession session = request.getSession(true);

		// Views read tmpl as a folder prefix. For example, template PMF gives tmpl_PMF/.
		request.setAttribute("tmpl","tmpl_"+_config.getTemplate()+"/");
		if ( view.equals(ACTION_LIST_PREUVES) )
		{
			request.setAttribute(REQSCR_ATTR_TITLE,"Liste des Preuves");
			request.setAttribute(REQSCR_ATTR_BACK, "/ebics/Login");
			if ( showListPreuves(request,response))
			{
				// The session screen changes only after the list has been fetched and forwarded. A
				// failed fetch returns false and leaves the previous screen in the session.
				setIHM(request,response, _config.getTemplate().compareTo("PMF") == 0 ? URL_LIST_PREUVES_PMF : URL_LIST_PREUVES);
				session.setAttribute(SESSION_ATTR_SCR_ID,SCR_LIST_PREUVES);
				return true;
			}
		}
		else
			if ( view.equals(ACTION_LOGIN) )
			{
				return scrLogin(request,response,ACTION_LOGIN);
			}
			else
				if ( view.equals(ACTION_EDIT_PREUVE) )
				{
					return scrEditPreuve(request,response,ACTION_EDIT_PREUVE);
				}
		return false;
	}

	/**
	 * Serves the detail screen and its AJAX-style sub-requests. /ProofFiles writes an XML file
	 * list, /LoadProof streams a file, and /listPreuves goes back to the list.
	 */
	private boolean scrEditPreuve(HttpServletRequest request,
           HttpServletResponse response,
           String view) throws ServletException, IOException, SQLException
	{
		HttpSession session = request.getSession(true);

		request.setAttribute("tmpl","tmpl_"+_config.getTemplate()+"/");
		if ( view.equals(ACTION_EDIT_PREUVE) )
		{
			request.setAttribute(REQSCR_ATTR_TITLE,"Détails d'une Preuve");
			request.setAttribute(REQSCR_ATTR_BACK, "/ebics/listPreuves");
			if ( editPreuve(request,response))
			{
				setIHM(request,response, _config.getTemplate().compareTo("PMF") == 0 ? URL_EDIT_PREUVE_PMF : URL_EDIT_PREUVE);

				session.setAttribute(SESSION_ATTR_SCR_ID,SCR_EDIT_PREUVE);
				return true;
			}
		}
		if ( view.equals(ACTION_LIST_PROOF_FILES) )
		{
			return getProofFileList(request,response);
		}
		if ( view.equals(ACTION_LOAD_PROOF) )
		{
			return loadProofFile(request,response);
		}

		if ( view.equals(ACTION_LIST_PREUVES) )
		{
			return scrListPreuves(request,response,ACTION_LIST_PREUVES);
		}
		return false;
	}

	/**
	 * Column names sent to the proof service. The table tag's sort parameter is an index into this
	 * array, and an index outside 0..5 falls back to DateBegin.
	 */
	private static final String[] PROOF_TABLE_FIELDS = new String[] {
		"DateBegin",
		"Ref",
		"Group",
		"User",
		"Signer#0",
		"Signer#1"
	};
		/**
		 * Takes the filters from the request when the Filtrer button was pressed and from the
		 * session otherwise, stores them back in both, builds the operation choice list, turns the
		 * non-empty filters into ProofParams and asks the proof service for one page. It returns
		 * false on a DAO error or a null reply.
		 */
		private boolean showListPreuves(HttpServletRequest request,
								  HttpServletResponse response) throws ServletException, IOException
	{
    	logger.info("");
    	logger.info("<<< SHOW - ListPreuves() ...");
    	
    	String DateBegin = null;
    	String DateEnd 	= null;
    	String PartnerID = null;
    	String UserID = null;
    	String Sign1ID = null;
    	String Sign2ID = null;
    	String fileFormat = null;
    	String fileType = null;
    	HttpSession session = request.getSession(true);

    	// Used only to mark the selected option in the operation list. It falls back to the value
    	// saved in the session and ends up as an empty string when neither is present.
    	String siFileFormat = request.getParameter(PARAMETER_LIST_FONC);
    	if ( siFileFormat == null )
    	{
    		siFileFormat = (String)session.getAttribute("MessFileFormat");
    	}
    	else
    	{
    		session.setAttribute("MessFileFormat", siFileFormat);
    	}
    	if ( siFileFormat != null )
    		siFileFormat = siFileFormat.trim();
    	else
    		siFileFormat = "";

		// Without Filtrer the filters come from the session, so returning from the detail screen
		// shows the same search. siClearNav tells the view whether navigation state should be
		// reset.
		if( ! "Filtrer".equalsIgnoreCase(request.getParameter("btFiltrer")) ) {
    		logger.error("Mode retour");
    		request.setAttribute("siClearNav", "false");
			DateBegin  = (String) session.getAttribute(PARAMETER_FILTRE_DATEDEB);
			DateEnd    = (String) session.getAttribute(PARAMETER_FILTRE_DATEFIN);
			PartnerID  = (String) session.getAttribute(PARAMETER_FILTRE_PARTNERID);
			logger.error("PartnerID: " + PartnerID);
			UserID	   = (String) session.getAttribute(ATTRIBUTE_FILTRE_USERID);
			Sign1ID	   = (String) session.getAttribute(ATTRIBUTE_FILTRE_SIGN1ID);
			Sign2ID	   = (String) session.getAttribute(ATTRIBUTE_FILTRE_SIGN2ID);
			fileType   = (String) session.getAttribute("MessFileFormat");
	} else {
		request.setAttribute("siClearNav", "true");
		DateBegin  = request.getParameter(PARAMETER_FILTRE_DATEDEB);
		DateEnd    = request.getParameter(PARAMETER_FILTRE_DATEFIN);
		PartnerID  = request.getParameter(PARAMETER_FILTRE_PARTNERID);
		UserID	   = request.getParameter(ATTRIBUTE_FILTRE_USERID);
		Sign1ID	   = request.getParameter(ATTRIBUTE_FILTRE_SIGN1ID);
		Sign2ID	   = request.getParameter(ATTRIBUTE_FILTRE_SIGN2ID);
		fileType   = request.getParameter(PARAMETER_LIST_FONC);
	}
	
	request.setAttribute(PARAMETER_FILTRE_DATEDEB,  DateBegin);
	session.setAttribute(PARAMETER_FILTRE_DATEDEB,  DateBegin);
	request.setAttribute(PARAMETER_FILTRE_DATEFIN,  DateEnd);
	session.setAttribute(PARAMETER_FILTRE_DATEFIN,  DateEnd);
	request.setAttribute(PARAMETER_FILTRE_PARTNERID,PartnerID);
	session.setAttribute(PARAMETER_FILTRE_PARTNERID,PartnerID);
	request.setAttribute(ATTRIBUTE_FILTRE_USERID,   UserID);
	session.setAttribute(ATTRIBUTE_FILTRE_USERID,   UserID);
	request.setAttribute(ATTRIBUTE_FILTRE_SIGN1ID,  Sign1ID);
	session.setAttribute(ATTRIBUTE_FILTRE_SIGN1ID,  Sign1ID);
	request.setAttribute(ATTRIBUTE_FILTRE_SIGN2ID,  Sign2ID);
	session.setAttribute(ATTRIBUTE_FILTRE_SIGN2ID,  Sign2ID);
	// Zero defaults stay in place when the service call fails further down.
	request.setAttribute("listSize",0);
	request.setAttribute("listIndex",0);

	String listtype = "<option value=\"FUL\">FUL</option>";
	request.setAttribute(ATTRIBUTE_LISTTYPE,listtype);

    // Uses the factory set by databaseConnect, so a database connection must have been made for
    // this session's bank beforehand.
    DaoOperation daoop = daoFactory.getOperationDAO();
    ServiceOperation serviceOP = new ServiceOperation();
		daoop.setConfig(_config);
    serviceOP.setDao(daoop);

	ArrayList<Operation> listOp = null;  
	try {
		listOp = (ArrayList<Operation>) serviceOP.getAll(connection);
	} catch (DaoException daoException) {
		setError(request, daoException.getMessage());
		return false;
	} catch (SQLException e) {
		setError(request, e.getMessage());
		return false;
	}
	boolean viFirstEmission = false;
	String listfonc = "<option value=\"\">---------- TOUS ----------</option>";
	// Only operations whose direction is "A" are offered. When the chosen type matches an
	// operation, its EBICS name becomes the FileFormat filter.
	for (Operation op : listOp)
	{
		if ( !viFirstEmission && op.getSens().equals("A") ) {
			listfonc += "<option value=\"" + op.getType() + "\" >" + op.getcse_lib() + "</OPTION>";

			if( fileType != null && fileType.compareTo(op.getType()) == 0 )
				fileFormat = op.getNomEbics();
		}
	}  
	listfonc = fonctionselected(listfonc,siFileFormat);
	request.setAttribute(ATTRIBUTE_LISTFONCTION,listfonc);
	session.setAttribute(ATTRIBUTE_LISTFONCTION,listfonc);

	ArrayList<ProofParam> proofParams = new ArrayList<ProofParam>();
	// The bank is always a filter. Each date keeps its first ten characters, gets a start-of-day
	// or end-of-day time added, and is converted by SQL_Date, so a dd/MM/yyyy value becomes
	// yyyy-MM-dd 00:00:00 or yyyy-MM-dd 23:59:59. A non-blank date shorter than ten characters
	// throws StringIndexOutOfBoundsException.
	proofParams.add(new com.dallavio.preuves.server.ProofParam("Bank", cbn_codestatic));
	if ( DateBegin != null && DateBegin.trim().length() > 0 ) proofParams.add(new com.dallavio.preuves.server.ProofParam("DateBegin", SQL_Date(DateBegin.substring(0,10)+" 00:00:00") ));
	if ( DateEnd != null && DateEnd.trim().length() > 0 ) proofParams.add(new com.dallavio.preuves.server.ProofParam("DateEnd", SQL_Date(DateEnd.substring(0,10)+" 23:59:59") ));
	logger.error("PartnerID filtre : " + PartnerID);
	if ( PartnerID != null && PartnerID.trim().length() > 0 ) proofParams.add(new com.dallavio.preuves.server.ProofParam("Group", PartnerID));
	if ( UserID != null && UserID.trim().length() > 0 ) proofParams.add(new com.dallavio.preuves.server.ProofParam("User", UserID));
	// Signer ids are trimmed, or set to empty when null, so only non-blank ones become Signer#0
	// and Signer#1 filters.
	if ( Sign1ID != null ) Sign1ID = Sign1ID.trim(); else Sign1ID="";
	if ( Sign2ID != null ) Sign2ID = Sign2ID.trim(); else Sign2ID="";
	if ( Sign1ID.length() > 0 ) proofParams.add(new com.dallavio.preuves.server.ProofParam("Signer#0", Sign1ID));
	if ( Sign2ID.length() > 0 ) proofParams.add(new com.dallavio.preuves.server.ProofParam("Signer#1", Sign2ID));
	if ( fileType != null && fileType.trim().length() > 0 ) proofParams.add(new com.dallavio.preuves.server.ProofParam("FileType", fileType));
	if ( fileFormat != null && fileFormat.trim().length() > 0 ) proofParams.add(new com.dallavio.preuves.server.ProofParam("FileFormat", fileFormat));

	// Paging and sorting parameters of the table tag: d-<id>-p, d-<id>-o, d-<id>-s
	int pageNum = -1;
	int nbEltPage = PROOF_TABLE_NBLINES;
	int sortFieldIdx = 0;
	String  sortOrder = "asc";
	// The table tag counts pages from 1 and the service counts from 0. For example, d-42-p=3 gives
	// pageNum 2, and d-42-o=1 means descending order. A non-numeric page or sort value throws
	// NumberFormatException.
	Enumeration<String> e = request.getParameterNames();
	while (e.hasMoreElements())
	{
		String name = e.nextElement();
		String value;
		if ((name != null) && name.startsWith("d-") && name.endsWith("-p"))
			if ((value = request.getParameter(name)) != null)
				pageNum = Integer.parseInt(value)-1;
		if ((name != null) && name.startsWith("d-") && name.endsWith("-o"))
			if ((value = request.getParameter(name)) != null)
				sortOrder = value.compareTo("1") == 0 ? "desc" : "asc";

		if ((name != null) && name.startsWith("d-") && name.endsWith("-s"))
			if ((value = request.getParameter(name)) != null)
				sortFieldIdx = Integer.parseInt(value);
	}
    // With no page parameter, the page saved in the session is reused unless Filtrer was pressed,
    // in which case the list restarts at page 0.
    if ( pageNum == -1 )
    {
	    if ( session.getAttribute("PAGE_INDICE") != null && ! "Filtrer".equalsIgnoreCase(request.getParameter("btFiltrer"))  )
        pageNum = (Integer)session.getAttribute("PAGE_INDICE");
        else
        {
        pageNum = 0;
        session.setAttribute("PAGE_INDICE",pageNum);
  	}
    }
    else
        session.setAttribute("PAGE_INDICE",pageNum);

    if ((sortFieldIdx < 0) || (sortFieldIdx >= PROOF_TABLE_FIELDS.length))
		sortFieldIdx = 0;
	String sortField = PROOF_TABLE_FIELDS[sortFieldIdx];

	String url = _config.getProofUrl();
	logger.info("WSProof url: '"+url+"'");
	ProofListResponse rsp = null;

	URL viurl = null;
	try
	{
		// A malformed URL is ignored and leaves viurl null, and Service.create then receives null
		// as the WSDL location.
		viurl = new URL(url+"?wsdl");
	}
	catch (MalformedURLException eurl)
	{
	}
	               
	Service service = Service.create(viurl, new QName("http://server.preuves.dallavio.com/","ProofServerService"));
	ProofServer port = service.getPort(new QName("http://server.preuves.dallavio.com/","ProofServerPort"), ProofServer.class);


	// Each call builds a new JAX-WS Service from the WSDL, so every list request fetches the WSDL
	// again.
	rsp = port.getArchList(proofParams, Arrays.asList(PROOF_TABLE_FIELDS), sortField, sortOrder, pageNum, nbEltPage);
	if (rsp == null)
	{
		logger.error("WebService '" + url + "' inaccessible");
		request.setAttribute(REQSCR_ATTR_ERROR,"Le Serveur de Preuve est inaccessible");
		return false;
	}
	// The total count and the page count feed the view's paging.
	request.setAttribute("listSize",(int)rsp.getNbElt());
	request.setAttribute("listIndex",rsp.getNbPage());

	logger.info("response: "+rsp.getRtnCode()+":"+rsp.getRtnText());
	
	logger.info("response: "+rsp.getRtnCode()+":"+rsp.getRtnText());

	ProofLine[] listElt = rsp.getProofs().toArray(new ProofLine[0]);
	if (listElt != null)
	{
		for( ProofLine line : listElt )
		{
			// Dates come back in SQL form and are converted to French display form in place before
			// they reach the view.
			line.setDate( UtilityDate.sqlToFR(line.getDate()) );
		}
	}
	else
	{
		listElt = new ProofLine[0];
	}
	
	request.setAttribute(ATTRIBUTE_PREUVES,listElt);
	request.setAttribute("nbrElement",PROOF_TABLE_NBLINES);

	return true;
}

	/**
	 * Copies the host id and bank code from the config into the fields, the request and the
	 * session. Concatenating with "" stores a null value as the text "null", which later counts as
	 * a non-null host.
	 */
	private String getAccueil(HttpServletRequest request,
							  HttpServletResponse response) throws IOException, ServletException
	{
		logger.info("");
		logger.info("<<< SHOW - Accueil() ...");
		_HostID 	= _config.gethostID();
		_CbnCode 	= _config.getCbnCode();
		request.setAttribute(ATTRIBUTE_HOST_ID,			_config.gethostID());
		request.setAttribute(ATTRIBUTE_CBN_CODE,		_config.getCbnCode());

    	HttpSession session = request.getSession(true);
    	session.setAttribute(SESSION_ATTR_HOST_ID,  	""+_HostID);
    	session.setAttribute(SESSION_ATTR_CBN_CODE,  	""+_CbnCode);
    	return _config.gethostID();
	}

	/**
	 * Loads one archived proof by its numeric id, so a missing or non-numeric id throws
	 * NumberFormatException. It exposes the header fields, up to two signers with their first
	 * certificate, and the exchanged messages paired request by request, and returns false when
	 * the service returns null.
	 */
	private boolean editPreuve(HttpServletRequest request,
		                    HttpServletResponse response) throws ServletException, IOException, SQLException
	{
	  	String id     = request.getParameter(PARAMETER_ID);
		logger.info("EditPreuve("+id+")...");

		String url = _config.getProofUrl();
		logger.info("WSProof url: '"+url+"'");
		ProofDetail proof = null;

		URL viurl = null;
		try
		{
			viurl = new URL(url+"?wsdl");
		}
		catch (MalformedURLException eurl)
		{
		}
		
		Service service = Service.create(viurl, new QName("http://server.preuves.dallavio.com/","ProofServerService"));
		ProofServer port = service.getPort(new QName("http://server.preuves.dallavio.com/","ProofServerPort"), ProofServer.class);

		proof = port.getArchive(Long.parseLong(id));
		if (proof == null)
		{
			logger.error("WebService '" + url + "' inaccessible");
			request.setAttribute(REQSCR_ATTR_ERROR,"Le Serveur de Preuve est inaccessible");
			return false;
		}
		request.setAttribute("archId",			id);
		// The display label comes from the bank's database, using the bank code stored in the
		// session.
		request.setAttribute("type",			getFileType(_CbnCode, proof.getFileType()));
		request.setAttribute("fileformat",		proof.getFileType());
		request.setAttribute("daterequest",		proof.getDate() );
		request.setAttribute("transactionid",	proof.getRef());
		request.setAttribute("nbrsegments",		"???");
		request.setAttribute("taillefichier",	proof.getDataSize());
		request.setAttribute("chpartnerID",		proof.getUser() != null ? proof.getUser().getGroup() : null);
		if (proof.getUser() != null)
			request.setAttribute("chuserID",	proof.getUser().getName());
		else
			request.setAttribute("chuserID", "undefined !");

		List<ProofActor> signers = proof.getSigners();

		// Defaults so the view shows empty signers when the proof has fewer than two.
		request.setAttribute("signer1",       "");
		request.setAttribute("signer2",       "");

		if(signers != null)
		{
			if (signers.size() >= 1)
			{
				ProofActor viCurrentActor = signers.get(0);
				request.setAttribute("signer1",viCurrentActor.getName());
				if ( viCurrentActor.getCerts().size() > 0 )
				{
					ProofCert cert = viCurrentActor.getCerts().get(0);
					String strCert = "";
					// Only non-empty certificate fields are kept. For example, AC and CN alone
					// give "AC=CA1; CN=user1; ".
					if ( cert.getAC() != null && cert.getAC().length() > 0 ) { strCert += "AC=" + cert.getAC() + "; "; }
					if ( cert.getCN() != null && cert.getCN().length() > 0 ) { strCert += "CN=" + cert.getCN() + "; "; }
					if ( cert.getOU() != null && cert.getOU().length() > 0 ) { strCert += "OU=" + cert.getOU() + "; "; }
					if ( cert.getEmail() != null && cert.getEmail().length() > 0 ) { strCert += "Email=" + cert.getEmail() + "; "; }
					request.setAttribute("cert1", strCert);
					request.setAttribute("cert1serial", cert.getSerial());
				}
			}
			if(signers.size() >= 2)
			{
				ProofActor viCurrentActor = signers.get(1);
				request.setAttribute("signer2",viCurrentActor.getName());
				if ( viCurrentActor.getCerts().size() > 0 )
				{
					ProofCert cert = viCurrentActor.getCerts().get(0);
					String strCert = "";
					if ( cert.getAC() != null && cert.getAC().length() > 0 ) { strCert += "AC=" + cert.getAC() + "; "; }
					if ( cert.getCN() != null && cert.getCN().length() > 0 ) { strCert += "CN=" + cert.getCN() + "; "; }
					if ( cert.getOU() != null && cert.getOU().length() > 0 ) { strCert += "OU=" + cert.getOU() + "; "; }
					if ( cert.getEmail() != null && cert.getEmail().length() > 0 ) { strCert += "Email=" + cert.getEmail() + "; "; }
					request.setAttribute("cert2", strCert);
					request.setAttribute("cert2serial", cert.getSerial());
				}
			}
		}
		ProofExchangeResponse rsp = port.getExchanges(proof.getId());
		if ( rsp == null ) 
		{
			logger.error( "WebService '" + url + "' inaccessible" );
			request.setAttribute(REQSCR_ATTR_ERROR, "Le Serveur de Preuve est inaccessible");
			return false;
		}
		if (rsp.getNbMsg() > 0)
		{
			ProofFileDescr[] sequences = rsp.getMsgList().toArray(new ProofFileDescr[0]);

			// Requests come first, then responses: interleave each request with its response
			ProofFileDescr[] seq2 = new ProofFileDescr[sequences.length];
			int iRsp = 0;
			// Stops at the first message of type response, so iRsp is both that index and the
			// number of requests. For example, types [request, request, response, response] give
			// iRsp=2 and seq2 = [req0, rsp2, req1, rsp3].
			for (iRsp = 0; iRsp < sequences.length && sequences[iRsp].getType().compareTo("response") != 0; iRsp++);
			int iMsg = 0;
			for(int iReq = 0; iReq < iRsp; iReq++)
			{
				seq2[iMsg]   = sequences[iReq];
				if (iRsp+iReq < sequences.length)
					seq2[iMsg+1] = sequences[iRsp+iReq];
				iMsg += 2;
			}
			request.setAttribute("segments",seq2);
		}
		else
		{
			ProofFileDescr[] seq2 = new ProofFileDescr[0];
			request.setAttribute("segments",seq2);
		}
		// Integer division of the message count. For example, 4 messages give 2 segments and 5
		// give 2.
		request.setAttribute("nbrsegments",rsp.getNbMsg()/2);

		// Shows whether the exchange directory used by /LoadProof is readable: -1 when none is
		// configured, 0 when it is unusable and 1 when it is readable.
		request.setAttribute("proofServer",""+checkProofDir());
		return true;
	}
	

	/**
	 * Adds selected after every occurrence of the quoted value. For example, "X1" becomes "X1"
	 * selected. An empty type matches value="", which selects the TOUS option. If the replace
	 * throws, the list comes back unchanged.
	 */
	public static String fonctionselected(String liste, String type)
	{
		String temp = "";
		try
		{
			String selected = "selected";
			temp = liste.replace("\""+type+"\"", "\""+type+"\" "+selected);
			return temp;
		}
		catch (Exception e)
		{
			logger.error("Exception :" + e);
			return liste;
		}
	}


	/**
	 * & is replaced first so that the entities added afterwards are not escaped a second time.
	 * Single quotes are left as they are because the XML written here puts attribute values in
	 * double quotes.
	 */
	private static String escapeXml(String value)
	{
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Rewrites a "+0N:00" offset as "+0N00", for example +02:00 to +0200. It then tries each
	 * pattern in DateFormats in order and returns the first successful parse as yyyy-MM-dd
	 * HH:mm:ss, or an empty string after logging when no pattern fits.
	 */
	private static String SQL_Date(String dateValue)
	{
		String strDate = dateValue.replaceAll("\\+0([0-9]){1}\\:00", "+0$100");
		Date dt = null;
		for (String format : DateFormats)
			if ((dt = parseDate(format, strDate)) != null) break;

		if (dt != null)
		{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			strDate = formatter.format(dt);
			return strDate;
		}
		logger.error("Format de date non reconnu: "+ dateValue);
		return "";
	}

	/**
	 * Order matters. SimpleDateFormat.parse ignores trailing text, so a shorter pattern placed
	 * before a longer one would accept the input and drop its time part.
	 */
	public static String[] DateFormats =
	{
			"dd/MM/yyyy'T'HH:mm:ss",
			"dd/MM/yyyy HH:mm:ss",
			"dd/MM/yy",
			"dd/MM/yyyy",
			"dd/MM/yy  HH:mm:ss"
	};

	private static final       String DBGFILE_PATH = "D:\\Acme";
	private static final       String DBGFILE_NAME = DBGFILE_PATH + "\\" + "EbicsExploitant.txt";

	/**
	 * A new SimpleDateFormat is built on each call because the class is not thread-safe, and this
	 * static method can run outside the synchronized handlers. Parsing is lenient by default, so
	 * out-of-range fields roll over instead of failing. Any exception gives null.
	 */
	public static Date parseDate(String format, String value)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try
		{
			return sdf.parse(value);
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * Finds the service label for a file format within one bank. The four LIKE patterns match the
	 * format as the whole code, or as the first, last or a middle item of a comma list. For
	 * example, code "A,B,C" matches format B through "%,B,%". The label of the first row is
	 * returned, or an empty string when there are no rows.
	 */
	private String getFileType(String cbnCode, String fileformat) throws SQLException
	{
		String libelle = "";

		String request = "SELECT cbfs_libelle, cbfs_code, cse_lib FROM ced_bnk_flux_srv cbfs LEFT JOIN ced_service cs ON cs.cse_type=cbfs.cse_type WHERE cfu_code='EBICS' AND cbn_code=? AND ( " +
				"(cbfs.cbfs_code LIKE ?) OR " +
				"(cbfs_code LIKE ?) OR " +
				"(cbfs_code LIKE ?) OR " +
				"(cbfs_code LIKE ?) )";

		PreparedStatement statement = connection.prepareStatement(request);
		statement.setString(1, cbnCode);
		statement.setString(2, fileformat);
		statement.setString(3, fileformat + ",%");
		statement.setString(4, "%," + fileformat);
		statement.setString(5, "%," + fileformat + ",%");
		logger.info("SQL: {}", request);
		ResultSet resultSet = statement.executeQuery();
		logger.info("sql: -> " + (resultSet != null ? "ok" : "null"));

		if ( resultSet != null && resultSet.next() )
			libelle = resultSet.getString("cse_lib");
		// Closing the statement also closes its ResultSet under JDBC.
		statement.close();

		return libelle;
	}

	/**
	 * Returns -1 when no URL is configured, 0 when the version call returns null or throws
	 * WebServiceException, and 1 when it answers. Other runtime exceptions reach the caller.
	 */
	private int checkProofServer()
	{
		System.out.println("checkProofServer()...");
		String url = _config.getProofUrl();
		System.out.println("   url = '"+url+"'");
		if (url == null || url.length() <= 0)
			return -1;
		
		ProofVersionResponse rsp = null;

		URL viurl = null;
		try
		{
			viurl = new URL(url+"?wsdl");
		}
		catch (MalformedURLException eurl)
		{
		}
		           
		try
		{
			Service service = Service.create(viurl, new QName("http://server.preuves.dallavio.com/","ProofServerService"));
			ProofServer port = service.getPort(new QName("http://server.preuves.dallavio.com/","ProofServerPort"), ProofServer.class);

			rsp = port.version();
		}
		catch (WebServiceException ews)
		{
		}
		if (rsp == null)
		{
			logger.error("Proof WebService " + url + " is unavailable");
		}

		return rsp != null ? 1 : 0;
	}

	/**
	 * Returns -1 when no directory is configured, 1 only when the path exists, is a directory and
	 * is readable, and 0 otherwise.
	 */
	private int checkProofDir()
	{
		String path = _config.getProofExchangeDir();
		if (path == null || path.length() <= 0)
			return -1;
		
		File dir = new File(path);
		return  dir.exists() && dir.isDirectory() && dir.canRead() ? 1 : 0;
	}

	/**
	 * Writes the proof's files as XML, grouped as <FileList><FileGroup id=…><File id name
	 * descr/>…. Groups with no members are skipped. Signer entries appear only for signing
	 * certificates and transport entries only for authentication or encryption certificates.
	 * Entries without info get a description derived from their type. It always returns true, so
	 * routing stops after the XML.
	 */
	private boolean getProofFileList(HttpServletRequest request,
									 HttpServletResponse response) throws ServletException, IOException, SQLException
	{
		String id   = request.getParameter(PARAMETER_ID);
		logger.info("getProofFilesList("+id+")...");

		String url = _config.getProofUrl();
		logger.info("WSProof url: '"+url+"'");
		
		URL viurl = null;
		try
		{
			viurl = new URL(url+"?wsdl");
		}
		catch (MalformedURLException eurl)
		{
		}
		           
		Service service = Service.create(viurl, new QName("http://server.preuves.dallavio.com/","ProofServerService"));
		ProofServer port = service.getPort(new QName("http://server.preuves.dallavio.com/","ProofServerPort"), ProofServer.class);

		ProofFileDescr[] groups = port.getFiles(Long.parseLong(id)).toArray(new ProofFileDescr[0]);

		response.setContentType("text/xml");
		PrintWriter out = response.getWriter();
		String info = "";
		out.println("<?xml version=\"1.0\"?>");
		out.println("<FileList>");
		for( ProofFileDescr grp : groups )
		{
			if (grp.getGroup() != null && grp.getGroup().size() > 0)
			{
				out.println("<FileGroup id=\"" + escapeXml(grp.getName()) + "\">");
				for( ProofFileDescr fdescr : grp.getGroup())
				{
					info = fdescr.getInfo();
					if (info != null)
					{
						if (fdescr.getInfo().contains("role:signer"))
						{
							if (fdescr.getInfo().contains("cert:sign"))
								out.println("<File id=\"" + fdescr.getId() + "\" name=\"" + escapeXml(fdescr.getName()) + "\" descr=\"" + escapeXml(fdescr.getInfo()) + "\" />");
						}
						else
						if (fdescr.getInfo().contains("role:transp"))
						{
							if (fdescr.getInfo().contains("cert:auth") || fdescr.getInfo().contains("cert:encr"))
								out.println("<File id=\"" + fdescr.getId() + "\" name=\"" + escapeXml(fdescr.getName()) + "\" descr=\"" + escapeXml(fdescr.getInfo()) + "\" />");
						}
						else
							out.println("<File id=\"" + fdescr.getId() + "\" name=\"" + escapeXml(fdescr.getName()) + "\" descr=\"" + escapeXml(fdescr.getInfo()) + "\" />");
					}
					else
					{
						info = "";
						if (fdescr.getType().compareTo("request") == 0)	info = "request";
						if (fdescr.getType().compareTo("response") == 0)	info = "response";
						if (fdescr.getType().compareTo("data") == 0)	info = "userdata";
						out.println("<File id=\"" + fdescr.getId() + "\" name=\"" + escapeXml(fdescr.getName()) + "\" descr=\"" + info + "\" />");
					}
				}
				out.println("</FileGroup>");
			}
		}
		out.println("</FileList>");
		out.close();

		return true;
	}

	/**
	 * The list of file ids uses slashes in the request and commas for the service, so "3/7/9" is
	 * sent as "3,7,9". On return code 0 the packaged file is read whole from the exchange
	 * directory, sent as an attachment and then deleted. Any other code writes nothing and still
	 * returns true.
	 */
	private boolean loadProofFile(HttpServletRequest request,
								  HttpServletResponse response) throws ServletException, IOException, SQLException
	{
		String id       = request.getParameter("id");
		String flist    = request.getParameter("flist");

		logger.info("loadProofFile("+id+", "+flist+")...");

		String url = _config.getProofUrl();
		logger.info("WSProof url: '"+url+"'");
		
		URL viurl = null;
		try
		{
			viurl = new URL(url+"?wsdl");
		}
		catch (MalformedURLException eurl)
		{
		}
		           
		Service service = Service.create(viurl, new QName("http://server.preuves.dallavio.com/","ProofServerService"));
		ProofServer port = service.getPort(new QName("http://server.preuves.dallavio.com/","ProofServerPort"), ProofServer.class);

		ProofFileResponse rsp = port.getProof(Long.parseLong(id), flist.replaceAll("/", ","));

		if (rsp.getRtnCode() == 0)
		{
			File viFile = new File(_config.getProofExchangeDir()+"/"+rsp.getFilename());

			response.setContentType("multipart/parallel");
			response.setHeader("Content-Disposition","attachment; filename=\""+viFile.getName()+"\"");

			ServletOutputStream output = response.getOutputStream();
			output.write(Ebics_Utility.lecture(viFile.getAbsolutePath()));
			output.close();
			viFile.delete();  
		}

		return true;
	}
	
	/**
	 * Only /Login has a shortcut. Every other view returns false and ends on the error screen.
	 */
	private boolean shortCuts( HttpServletRequest request,
                               HttpServletResponse response, String view)
    throws IOException, ServletException, SQLException
    {
		logger.info("*** shortCut :" + (view == null ? "" : view) + " *** ");

		if(view == null) return false;

		if ( view.equals(ACTION_LOGIN) )
		   return scrLogin(request,response,view);
		return false;

   }

	/**
	 * Logs the message and exposes it to the view. It does not forward, so the caller still has to
	 * render a screen.
	 */
	private void setError(HttpServletRequest request,
			              String txt)
	{
		logger.error(txt);
		request.setAttribute(REQSCR_ATTR_ERROR,txt);
   }

    /**
     * url is a key into params, not a path. It adds the breadcrumb and the version footer before
     * forwarding, and uses the URL_ERREUR init parameter directly when params is empty.
     */
    private void setIHM(HttpServletRequest request, HttpServletResponse response, String url)
                        throws IOException, ServletException
    {
    	logger.info("==> IHM: " + params.get(url)+" ...");

    	setBreadcrumb(request);
    	request.setAttribute(REQSCR_ATTR_VERSION,PRODUCTION_VERSION+" - "+SERVER_DATE);
    	if ( params.size() > 0 )
    		getServletContext().getRequestDispatcher(params.get(url)).forward(request, response);
    	else
    	{
            ServletConfig config = getServletConfig();
    		String urlError = config.getInitParameter(URL_ERREUR);
            getServletContext().getRequestDispatcher(urlError).forward(request, response);
    	}
    }
    /**
     * The breadcrumb holds only the host id, or an empty string before login.
     */
    private void setBreadcrumb(HttpServletRequest request)
    {
    	String breadcrumb = "";

      	if (_HostID != null )
   		breadcrumb = breadcrumb + _HostID;

    	request.setAttribute(REQSCR_ATTR_BREADCRUMB,breadcrumb);
    }

    /**
     * Copies the current error into errorDescr for the view and picks the PMF error page only when
     * a config is loaded with that template. It always returns false.
     */
    private boolean scrError(HttpServletRequest request, 
				             HttpServletResponse response,
				             String view)
	                         throws ServletException, IOException
	{
	        request.setAttribute(REQSCR_ATTR_BACK,    "/ebics/Login");
	        request.setAttribute(REQSCR_ATTR_TITLE,   "Internal Error");
	
	        logger.warn("SCR_ERROR...: '" + request.getAttribute(REQSCR_ATTR_ERROR) + "'");
	        request.setAttribute("errorDescr", request.getAttribute(REQSCR_ATTR_ERROR));
	        if ( _config != null && _config.getTemplate().compareTo("PMF") == 0 )
	        	setIHM(request, response, URL_ERREUR_PMF);
	        else
	        setIHM(request, response, URL_ERREUR);
	        return false;
	}

   // Client certificate checked against the bank's web administrators when CTRL_CERT is on
   private boolean certVerif(HttpServletRequest request) throws IOException, ServletException
    {
        // A database error during the check becomes the page error, and the request is refused.
        try
        {
        	return ctrlExploitCert(request);
        }
        catch (SQLException e)
        {
        	setError(request, e.getMessage());
        	return false;
        }
	}

	/**
	 * Returns true when no database was connected yet or certificate control is off. Otherwise it
	 * takes the TLS client certificate chain, keeps the issuer CN as AC and the subject CN and
	 * email, and accepts the request only when one declared authentication matches through
	 * comparePMF. A missing certificate, no declarations, no match or a DaoException sets an error
	 * and returns false.
	 */
	private boolean ctrlExploitCert(HttpServletRequest request) throws ServletException, SQLException
	{
		if ( daoFactory == null ) return true;

		if (  _config.ControleCert() == false )
		{
			System.out.println("Pas de contr\u00f4le certificat");
			return true;
		}

		IDao dao = daoFactory.getAuthentificationDAO();
		IService service = new ServiceAuthentification();
		dao.setConfig(_config);
		service.setDao(dao);

		try
	    {
			String viValueCert = "";
			String viAC = "";
			String viCN = "";
			String viEmail = "";

			// Standard servlet attribute where the container puts the client's TLS certificate
			// chain. Element 0 is the client's own certificate.
			X509Certificate [] certs = (X509Certificate [])request.getAttribute("javax.servlet.request.X509Certificate");

            if ( certs != null && certs.length > 0 )
            {
       			logger.info("* "+certs.length+" cert(s) found");
       			if ( certs != null && certs.length > 0 )
       			{
       				viValueCert = certs[0].getIssuerDN().getName();
       				logger.info("IssuerDN={}",viValueCert);

       				// The DN is split on commas and the CN= part is kept, with the last one
       				// winning when several exist. For example, an issuer "CN=CA1, O=Org" gives AC
       				// "CA1".
       				String[] viTab = viValueCert.split(",") ;
       				for( int j = 0; j < viTab.length; j++ )
       				{
       					String viString = viTab[j].trim();
       					if( viString.indexOf("CN=") == 0 )
       					{
       						viAC = viString.substring(3);
       					}
       				}

       				viValueCert = certs[0].getSubjectDN().getName();
       				logger.info("SubjectDN={}",viValueCert);

       				viTab = viValueCert.split(",") ;
       				for( int j = 0; j < viTab.length; j++ )
       				{
       					String viString = viTab[j].trim();
       					if( viString.indexOf("CN=") == 0 )
       					{
       						viCN = viString.substring(3);
       					}
       					if( viString.indexOf("EMAILADDRESS=") == 0 )
       					{
       						// 13 is the length of the prefix "EMAILADDRESS=".
       						viEmail = viString.substring(13);
       					}
       				}

   					logger.info("AC == {}",viAC);
   					logger.info("CN == {}",viCN);
   					logger.info("Email == {}",viEmail);
       			}

                boolean viCompare = true;
       			
       			Authentification viAuth = new Authentification();
       			viAuth.setac(viAC);
       			viAuth.setcn(viCN);
       			viAuth.setemail(viEmail);

       			logger.info("Get Authentification Certificat(s)...");
				ArrayList<Authentification> authentifications =
		    		(ArrayList<Authentification>) service.getAll(connection, viAuth);
    			logger.info("=> Nb Certs: {}", authentifications.size());

    			if ( authentifications.size() <= 0 )
    			{
       				logger.info("### Warning ###  Nb Auth Cert <= 0");
                   	request.setAttribute(REQSCR_ATTR_ERROR, "Pas de certificat déclaré");
                   	return false;
    			}

    			int i = 0;
    			for (Authentification auth: authentifications)
    			{
       				logger.info("auth[{}] : ac:{}, cn:{}",i,auth.getac(),auth.getcn());
       				if ( viAuth.comparePMF( auth ) )
       				{
       					return true;
       				}
    			}
    			request.setAttribute(REQSCR_ATTR_ERROR, "Le certificat est inconnu");
    			return false;
            }
            else
            {
            	logger.error("Pas de certificat(s) joint(s)");
               	request.setAttribute(REQSCR_ATTR_ERROR,"Pas de certificat joint");
            }
	    }
	    catch (DaoException e)
	    {
	    	request.setAttribute(REQSCR_ATTR_ERROR, e.getMessage());
	    }
        return false;
  }
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss");

	private void dbgInit()
	{
	}

    private void dbgTrace(String txt)
    {
    }

    /**
     * Adds an error marker and passes the text to dbgTrace.
     */
    private void dbgError(String txt)
    {
        dbgTrace("### ERROR ###  "+txt);
    }

    /**
     * Builds and logs three sections (request path details, every parameter with all its values,
     * and the attribute names) and returns them joined as one text.
     */
    private String displayRequest(HttpServletRequest request)
    {
    	Enumeration<?> NomsParam;
    	Enumeration<?> NomsAttr;
    	String NomParam;
    	String NomAttr;
    	String[] ValeursParam;
    	String str2;
    	String strParams = "";
    	String strAttr = "";
    	String strHeader = "";

    	str2 = "";
        strHeader += "contextPath   : " + request.getContextPath() + "\n";
        strHeader += "pathInfo      : " + request.getPathInfo() + "\n";
        strHeader += "pathTranslated: " + request.getPathTranslated() + "\n";
        strHeader += "queryString   : " + request.getQueryString() + "\n";
        strHeader += "requestURI    : " + request.getRequestURI() + "\n";
        strHeader += "servletPath   : " + request.getServletPath() + "\n";

        logger.info(strHeader);

        NomsParam = request.getParameterNames();
        str2 += "\n";
        while (NomsParam.hasMoreElements())
        {
            NomParam = (String) NomsParam.nextElement();
            str2 = "GET.param[" + NomParam + "] = ";
            str2 += request.getParameter(NomParam);

            ValeursParam = request.getParameterValues(NomParam);
            if (ValeursParam != null && ValeursParam.length > 0)
            {
                str2 += "[";
                for (String val : ValeursParam)
                    str2 += val + ",";
                str2 += "], ";
            }
            strParams += "   " + str2 + "\n";
        }
        logger.info(strParams);

        NomsAttr = request.getAttributeNames();
        while (NomsAttr.hasMoreElements())
        {
            NomAttr = (String) NomsAttr.nextElement();
            str2 = "GET.attr[" + NomAttr + "] = ";
            str2 += request.getParameter(NomAttr);

            ValeursParam = request.getParameterValues(NomAttr);
            if (ValeursParam != null && ValeursParam.length > 0)
            {
                str2 += "[";
                for (String val : ValeursParam)
                    str2 += val + ",";
                str2 += "], ";
            }
            strAttr += "   " + str2 + "\n";
        }
        logger.info(strAttr);

        return (strHeader + strParams + strAttr + "\n");
    }

    /**
     * The listener callbacks only log the event and change no state.
     */
    @Override
    public void attributeAdded(ServletContextAttributeEvent event) {
		logger.info("+++ attributeAdded() ...");
    }

    @Override
    public void attributeRemoved(ServletContextAttributeEvent event) {
		logger.info("+++ attributeRemoved() ...");
    }

    @Override
    public void attributeReplaced(ServletContextAttributeEvent event)
    {
		logger.info("+++ attributeReplaced() ...");
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce)
    {
		logger.info("+++ contextDestroyed() ...");
    }

    
    @Override
    public void contextInitialized(ServletContextEvent sce)
    {
		logger.info("+++ contextInitialized() ...");
    }

    /**
     * Parses a sample date through SQL_Date and discards the result, without the servlet being
     * started.
     */
    public static void main(String[] args)
    {
        System.out.println("Hello World");
        SQL_Date("12/06/2018 23:59:59");
    }
}
