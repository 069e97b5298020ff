/*
 * Base servlet that, during init, builds its configuration from the servlet context's String
 * attributes. If that configuration is incomplete, it falls back to a properties file. It then
 * instantiates the language pack class, checks that the repository directory holds a repository,
 * and keeps the config value for subclasses. Each configuration problem surfaces as a
 * ServletException, so init stops instead of continuing with partial settings.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.server.ContextConfig;
import com.miretra.brands.Branding;
import com.miretra.seaview.ClientContext;
import com.miretra.seaview.FileRepository;
import com.miretra.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public abstract class S101BaseServlet extends HttpServlet {

	protected File repository;

	protected ClientContext languagePack;

	protected String configValue;

	public S101BaseServlet() {
	}
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		
		java.util.Properties properties = new Properties();
		
		// Only String-valued attributes are copied; attributes of other types are skipped.
		Enumeration attNames = getServletContext().getAttributeNames();
		while (attNames.hasMoreElements()) {
			String key = (String)attNames.nextElement();
			Object attValue = getServletContext().getAttribute(key);
			if ( attValue instanceof String) {
				properties.setProperty(key, (String)attValue);
			}
		}
		
		ContextConfig contextConfig = new ContextConfig(properties);
		 
		// The file-based configuration replaces the attribute-based one entirely; values are not
		// merged.
		if (!contextConfig.isComplete()) {
			try {
				contextConfig = loadServletProperties();
			} catch (Exception e) {
				throw new ServletException("[" + Branding.getBrand().getAppName() + "Servlet] Error loading servlet properties", e);
			}
		} 
		
		// get language pack
		try {
			// The language-pack setting must name a ClientContext class with an accessible
			// no-argument constructor; otherwise init fails.
			languagePack = (ClientContext)Class.forName(contextConfig.getLanguagePack()).newInstance();
		} catch (Exception e) {
			throw new ServletException("[" + Branding.getBrand().getAppName() + "Servlet] Bad property setting for 'language-pack'", e);
		}
		
		// check repository
		try {
			// A RuntimeException here, for example from a null repository path given to the File
			// constructor, is rewrapped as a ServletException.
			repository = new File(contextConfig.getRepository());
			if (!FileRepository.isRepository(repository)) {
				throw new ServletException("[" + Branding.getBrand().getAppName() + "Servlet] Bad property setting for 'repository' (not a valid " 
										+ Branding.getBrand().getAppName() + " repository. Does dir exist? Does it contain a repository XML file? If not, create repository via client.)");
			}
		} catch (RuntimeException e) {
			throw new ServletException("[" + Branding.getBrand().getAppName() + "Servlet] Bad property setting for 'repository'", e);
		}
		
		// get config setting
		configValue = contextConfig.getConfigValue();
		
	}
	
	
	private ContextConfig loadServletProperties() throws IOException {
		
		// get the path to the servlet properties file
		String path = getServletContext().getInitParameter("servlet-properties-file");
		if (path == null) {
			// deduce the location of the web-inf directory from the context
			String webInfDir = getServletContext().getRealPath("WEB-INF"); 
			// getRealPath can return null when the web application is not served from an expanded
			// directory, which leaves no default location to use.
			if (webInfDir == null) {
				throw new IllegalStateException("Unable to discover location of web-inf directory. " +
						"Please use init parameter 'servlet-properties-file'");					
			}
			path = webInfDir + "/servlet.conf";
		}
		File propertiesFile = new File(path);
		if (!propertiesFile.exists()) {
			throw new FileNotFoundException(propertiesFile.getAbsolutePath());
		}
		
		// load the properties
		return loadPropertiesFile(propertiesFile);
		
	}
	
	private ContextConfig loadPropertiesFile(File propertiesFile) throws IOException {
		
		Properties properties = new Properties();
		FileInputStream propsIn = null;
		try {
			propsIn = new FileInputStream(propertiesFile);
			properties.load(propsIn);
			return new ContextConfig(properties);
		} finally {
			// Closing in finally releases the stream whether loading succeeds or throws.
			StreamUtil.close(propsIn);
		}
		
	}

}
