/*
 * Launches an embedded Jetty server configured from conf/wrapper.conf under a home directory. The
 * constructor reads the required port and host, collects the numbered context entries and prepares
 * HTTP settings, plus SSL and basic-auth settings when the keystore properties are complete.
 * start() builds a plain connector on port and, while SSL stays enabled, a secure one on port+1.
 * It mounts one web app per context plus a fallback handler, wrapped in a security handler that
 * guards the tracker paths. The Jetty instance is static and shared, stop() always ends the JVM,
 * and main looks for the config in the working directory and up to two parent directories.
 */
package com.miretra.assemblies.server;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import lombok.SneakyThrows;

import org.eclipse.jetty.security.ConstraintMapping;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.LoginService;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.util.security.Constraint;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Main class for launching the embedded jetty web server and the web app.
 * <p/>
 * The home directory must contain conf/wrapper.conf and, unless a war path is given, a webapp directory.
 */
public class S101Server {
	/**
	 * Both locations are resolved and checked for existence in the constructor, which throws
	 * FileNotFoundException if either is missing.
	 */
	private final File confFile;
	private final File webappDir;

	private final int port;
	/**
	 * Always port + 1: a configured port of 8080 gives 8081.
	 */
	private final int securePort;
	private final String host;
	/**
	 * ContextConfig entries in index order from 1; aliases are unique.
	 */
	private final List contexts = new ArrayList();

	/**
	 * Static, so one Jetty instance is shared by every S101Server; start refuses to run twice and
	 * stop acts on it.
	 */
	private static Server server;

	private SslContextFactory sslFactory = null;
	private HttpConfiguration httpConfig = null;
	private LoginService loginService;
	private Constraint securityConstraint;
	/**
	 * Starts true; configure clears it when the keystore passwords are missing or setup throws,
	 * and start clears it if the secure connector cannot be built.
	 */
	private boolean sslEnabled = true;

	public S101Server(File homeDir, String war) throws IOException {
		HeadwayLogger.info("[" + Branding.getBrand().getAppName() + " Server] Trying home directory: " + homeDir);

		this.confFile = new File(homeDir, "conf/wrapper.conf");
		if (!confFile.exists()) {
			throw new FileNotFoundException(confFile.getAbsolutePath());
		}

		// A non-null war path replaces the default homeDir/webapp directory.
		this.webappDir = war != null ? new File(war) : new File(homeDir, "webapp");
		if (!webappDir.exists()) {
			throw new FileNotFoundException(webappDir.getAbsolutePath());
		}

		Properties config = new Properties();
		FileInputStream fileIn = new FileInputStream(confFile);
		config.load(fileIn);
		fileIn.close();

		// The keys are prefixed with the brand abbreviation, as "<abbrev>.port" and
		// "<abbrev>.host"; a missing or non-integer port throws IllegalStateException.
		this.port = getRequiredIntProperty(config, Branding.getBrand().getAbbrevName() + ".port");
        this.securePort = port + 1;
		this.host = getRequiredProperty(config, Branding.getBrand().getAbbrevName() + ".host");

		// Indexes 1, 2, 3 and so on are scanned until the first missing entry, so with entries 1
		// and 3 only entry 1 is loaded; an invalid entry ends the JVM with status 1, and a
		// repeated alias throws.
		Set setNames = new HashSet();
		int i = 1;
		while (true) {
			ContextConfig context = new ContextConfig(config, i);
			if (!context.exists()) {
				break;
			}
			String problem = context.validate(true);
			if (problem == null) {
				if (setNames.contains(context.getAlias())) {
					throw new IllegalStateException("Conflict on alias '" + context.getAlias() + "'. Context names must be distinct!");
				}
				setNames.add(context.getAlias());

				contexts.add(context);
			} else {
				HeadwayLogger.severe("[" + Branding.getBrand().getAppName() + " Server] Configuration error: " + problem);
				System.exit(1);
			}
			i++;
		}

		// Called for its check only: it throws IllegalStateException when no context was found.
		getFirstContext();
        configure(homeDir, config);
	}

    private void configure(File homeDir, Properties config) {	
    	
    	// Created before any SSL check, so the plain connector always has this configuration.
    	httpConfig = new HttpConfiguration();
    	httpConfig.setSecurePort(securePort);
        httpConfig.setSecureScheme("https");
        httpConfig.addCustomizer(new SecureRequestCustomizer());
    	        
        try {
        	if(config == null) return;
        	        	
        	String storePath = config.getProperty("key.store");
        	
            // The keystore path is set even if the property is absent; the store type is applied
            // only when it is non-empty.
            sslFactory = new SslContextFactory();
	        sslFactory.setKeyStorePath(storePath);
	        
	        String storeType = config.getProperty("key.store.type");
	        if((storeType != null) && (storeType.length() > 0)) {
	        	sslFactory.setKeyStoreType(storeType);
	        }
	        
	        String storePasswd = config.getProperty("key.store.password");
	        String managerPasswd = config.getProperty("key.manager.password");
	        
	        // Both passwords are required; without them SSL is disabled, and loginService and
	        // securityConstraint stay null.
	        if((storePasswd == null) || (managerPasswd == null)) {
	        	HeadwayLogger.warning("Cannot configure secure server, keystore password and keymanager password cannot be null.");
	        	sslFactory = null;
	        	sslEnabled = false;
	        	return;
	        }
	        
	        sslFactory.setKeyStorePassword(storePasswd);
	        sslFactory.setKeyManagerPassword(managerPasswd);

	        loginService = new HashLoginService(config.getProperty("realm.name"), config.getProperty("realm.file"));
	        
	        securityConstraint = new Constraint();
	        securityConstraint.setName("auth");
	        securityConstraint.setAuthenticate(true);
	        
	        // Roles are separated by semicolons, so "user;admin;ops" yields three roles; with no
	        // property the roles default to user and admin.
	        String roles = config.getProperty("roles");
	        if(roles != null) {
	        	securityConstraint.setRoles(roles.split(";"));
	        }
	        else {
	        	securityConstraint.setRoles(new String[] {"user",  "admin"});
	        }
        }
        catch (Exception e) {
        	// Any exception here drops SSL; loginService or securityConstraint may already have
        	// been set before the failure.
        	HeadwayLogger.warning("Reverting to simple web server.");
        	sslFactory = null;
        	sslEnabled = false;
		}
    }

	private String getRequiredProperty(Properties config, String property) {
		String value = config.getProperty(property);
		if (value == null) {
			throw new IllegalStateException("Mandatory configuration property '" + property + "' not set!");
		}
		return value;
	}

	/**
	 * A non-numeric value such as "80a" becomes an IllegalStateException naming both the value and
	 * the property.
	 */
	private int getRequiredIntProperty(Properties config, String property) {
		String value = getRequiredProperty(config, property);
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			throw new IllegalStateException("Illegal configuration value '" + value + "' for property '" + property + "' (must be an int)");
		}
	}

	/**
	 * Lombok's SneakyThrows lets checked exceptions from Jetty escape start without a throws
	 * clause.
	 */
	@SneakyThrows
	public void start() {
		if (server != null) {
			throw new IllegalStateException("Server is already running!");
		}

		server = new Server();
		HandlerCollection hc = new HandlerCollection();

		ServerConnector sc = null;
		try {
			// If building the secure connector throws, SSL is turned off for this start and only
			// the plain connector is registered.
			sc = new ServerConnector(server, sslFactory, new ConnectionFactory[] {new HttpConnectionFactory(httpConfig)});
			sc.setPort(securePort);
			sc.setHost(host);
		}
		catch (Exception e) {
			sc = null;
			sslEnabled = false;
		}
		
		ServerConnector plainConnector = new ServerConnector(server, new ConnectionFactory[] {new HttpConnectionFactory(httpConfig)});
		plainConnector.setPort(port);
		plainConnector.setHost(host);

		List conns = new ArrayList();
		// The plain connector is always registered; the secure one is added after it only while
		// SSL is enabled.
		conns.add(plainConnector);

		if (sslEnabled) {
			conns.add(sc);
		}

		server.setConnectors((Connector[])conns.toArray(new Connector[0]));

		Iterator it = contexts.iterator();
		List constraints = new ArrayList();
		
		while (it.hasNext()) {
			ContextConfig context = (ContextConfig)it.next();

			WebAppContext parentWebappContext = new WebAppContext();
			// Every context serves the same war directory under "/" plus its alias and gets three
			// attributes keyed by the prefix, such as the prefix followed by ".repository".
			parentWebappContext.setContextPath("/" + context.getAlias());
			parentWebappContext.setWar(webappDir.getAbsolutePath());

			parentWebappContext.setAttribute(ContextConfig.ATTRIBUTE_PREFIX + "." + "repository", context.getRepository());
			parentWebappContext.setAttribute(ContextConfig.ATTRIBUTE_PREFIX + "." + "language-pack", context.getLanguagePack());
			parentWebappContext.setAttribute(ContextConfig.ATTRIBUTE_PREFIX + "." + "publish-key", context.getPublishKey());

			hc.addHandler(parentWebappContext);
			
			if(securityConstraint != null && sslEnabled) {
				ConstraintMapping trackerMapping = new ConstraintMapping();
				trackerMapping.setPathSpec("/" + context.getAlias() + "/tracker/*");
				trackerMapping.setConstraint(securityConstraint);
				
				constraints.add(trackerMapping);
			}
		}

		// The fallback handler is added after every web app context.
		hc.addHandler(new FallbackHandler(this));

		// With SSL, the security handler becomes the server's root handler and wraps the handler
		// collection, so its constraints apply before the web apps.
		if(sslEnabled) {
			server.addBean(loginService);
			 
	        ConstraintSecurityHandler security = new ConstraintSecurityHandler();
	        server.setHandler(security);
	 
	        security.setConstraintMappings(constraints);
	        security.setAuthenticator(new BasicAuthenticator());
	        security.setLoginService(loginService);
 
	        security.setHandler(hc);			
		}
		else {
	        server.setHandler(hc);
		}
		
		server.start();
	}

	@SneakyThrows
	public static void stop() {
		if (server != null) {
			server.stop();
		}
		System.exit(0);
	}

	public int getNumContexts() {
		return contexts.size();
	}

	/**
	 * An index outside 0..getNumContexts()-1 throws from the list lookup.
	 */
	public ContextConfig getContextAt(int i) {
		return (ContextConfig)contexts.get(i);
	}

	/**
	 * Turns a failed lookup, for example with no contexts, into an IllegalStateException.
	 */
	public ContextConfig getFirstContext() {
		try {
			return getContextAt(0);
		} catch (Exception e) {
			throw new IllegalStateException("First context not available");
		}
	}

	public static void main(String[] args) throws IOException {
		File baseDir = new File(System.getProperty("user.dir"));

		String warPath = null;
		// The loop stops one argument short, so a trailing "-war" with no value is ignored, and a
		// later "-war" pair overrides an earlier one.
		for (int i = 0; i < args.length - 1; i++) {
			if ("-war".equals(args[i])) {
				warPath = args[i + 1];
			}
		}

		S101Server server;
		try {
			// Only a missing config file or webapp directory triggers a retry in the parent, then
			// the grandparent, of the working directory; the third failure is logged and rethrown.
			server = new S101Server(baseDir, warPath);
		} catch (FileNotFoundException e1) {
			try {
				server = new S101Server(baseDir.getParentFile(), warPath);
			} catch (FileNotFoundException e2) {
				try {
					server = new S101Server(baseDir.getParentFile().getParentFile(), warPath);
				} catch (FileNotFoundException e3) {
					HeadwayLogger.severe("Unable to locate server configuration file conf/wrapper.conf and/or webapp");
					throw e3;
				}
			}
		}

		// Serving begins only after a home directory has been accepted.
		server.start();
	}
}
