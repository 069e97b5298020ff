/*
 * Builds the standalone viewer's control window and runs an initial build before showing it. The
 * constructor starts a local server and posts default list colours through an HTTP bridge. It then
 * parses projectPath and polls the build until it completes, and only after that lays out the
 * buttons and a welcome panel with JVM details. The bridge, buildType and fullParse fields are
 * shared with reload(), which repeats the same parse-and-poll sequence. openBrowser opens a viewer
 * URL, and the button listeners are each handed this frame.
 */
package com.miretra.assemblies.seaview.standalone;

import com.miretra.assemblies.httpclient.HttpClientBridge;
import com.miretra.assemblies.httpclient.HttpClientBridgeParameter;
import com.miretra.assemblies.server.jetty.S101Server;
import com.miretra.brands.Branding;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.ClientContext2;
import com.miretra.util.Resources;
import com.miretra.widgets.WidgetUtils;
import com.miretra.widgets.icons.IconProvider;
import com.miretra.widgets.icons.ImageIconProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * <p>Title: ControlPanel</p>
 * <p>Description: Provides all the control panel functions of the application.</p>
 */
public class ControlPanel extends JFrame {
	
	/**
	 * Directory handed to the client helper on construction and on every reload; reload also
	 * appends it to the window title.
	 */
	String projectPath = null;
	/**
	 * Set in the constructor before any icon is loaded; getIconProvider creates one if it is still
	 * null.
	 */
	private IconProvider iconProvider = null;
	private ClientLanguagePack languagePack = null;
	/**
	 * Base window title; reload joins it to projectPath with no separator, so "Viewer " and
	 * "/data" give "Viewer /data".
	 */
	private String title = null;
	
	// bridge used for parsing, etc
	private HttpClientBridge bridge = null;
	
	/**
	 * Passed to createHtmlPane so the JEditorPane renders the welcome and JVM text as HTML rather
	 * than plain text.
	 */
	private String contentType = "text/html";
	/**
	 * buildType and fullParse are passed unchanged to every bridge.parse call, in the constructor
	 * and in reload.
	 */
	private String buildType = "full";
	private boolean fullParse = true;
	
	// assume local port
	int port = S101Server.DEFAULT_PORT;
	/**
	 * These field URLs are built from the port field when the fields are initialised; the
	 * constructor uses its own local URL built from the server's reported port instead.
	 */
	String baseUrl = "http://" + "localhost" + ":" + port; 
	String viewerUrl = "http://" + "localhost" + ":" + port + "/d3-lsm-view";
	
	/**
	 *  Creates a Controlpanel instance
	 *  
	 * @throws InterruptedException 
	 */
	public ControlPanel(String title, String projectPath) throws InterruptedException {
		
		// get the language pack
		this.languagePack = ClientContext2.getInstance();
		
		this.title = title;
		// The java.library.path property is used as the server's home argument.
		String home = System.getProperty("java.library.path");
		this.projectPath = projectPath;
	
		S101Server myserver = new S101Server(port, home);
		// The port is read back from the server rather than assumed, and the bridge URL is built
		// from it.
		int myport = myserver.getPort();
		
		String baseUrl = "http://" + "localhost" + ":" + myport;
		
		// set up the bridge
		bridge = new HttpClientBridge(baseUrl);
		
		// One action entry followed by alternating attribute and value entries, so each RGB value
		// belongs to the attribute just before it; reordering the adds would mismatch them.
		List params = new ArrayList();
		
		// set the default list colours
		params.add(new HttpClientBridgeParameter("action", "set"));
		params.add(new HttpClientBridgeParameter("attribute", "COLOR_LIST_SELECTION"));
		params.add(new HttpClientBridgeParameter("value", "255,255,255"));
		params.add(new HttpClientBridgeParameter("attribute", "COLOR_LIST_SELECTION_TEXT"));
		params.add(new HttpClientBridgeParameter("value", "0,0,0"));
		params.add(new HttpClientBridgeParameter("attribute", "COLOR_LIST_BACKGROUND"));
		params.add(new HttpClientBridgeParameter("value", "194,249,144"));
		params.add(new HttpClientBridgeParameter("attribute", "COLOR_LIST_FOREGROUND"));
		params.add(new HttpClientBridgeParameter("value", "0,0,0"));
		
		bridge.post("lsm", params, false);
		
		// try to establish initial build for the data directory
		ClientHelper helper = ClientContext2.getInstance().createClientHelper(new String[]{projectPath});
		
		// parse starts the build and its result must be non-null, because its build id is read at
		// once; collect then fetches the current state of that build.
		BuildResult r = bridge.parse(helper, buildType, fullParse, true);
		r = bridge.collect(r.getBid());
		
		//wait for the parser to finish
		if ( r!= null && r.getError()!= null){
			String report = r.getError();
			HeadwayLogger.info("Build failed: " + report);
		}
		// Polls every 500 ms until the build is complete or collect returns null, with no timeout,
		// so the constructor and its calling thread wait; an interrupt propagates as
		// InterruptedException.
		while(r!=null && !r.isComplete()){
			Thread.sleep(500);
			r = bridge.collect(r.getBid());
		}

		// Closing the window exits the JVM; the close listener is also given the server instance.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		addWindowListener(new WindowCloseListener(this, myserver));
		getContentPane().setLayout(new BorderLayout());
		iconProvider = new ImageIconProvider(Resources.forPath("/images/"));
		// The small logo path is looked up through the brand with the "java" argument.
		setIconImage(iconProvider.getIcon(Branding.getBrand().getSmallLogoPath("java")).getImageIcon(false).getImage());
		
		JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	    getContentPane().add(splitter, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
	    // Listeners are attached as mouse listeners, so they react to mouse events on the button.
	    JButton folderButton = new JButton("Open Viewer", 
				getIconProvider().getIcon("architecture-open.gif").getImageIcon());
	    folderButton.setToolTipText("Open a structure viewer");
	    folderButton.addMouseListener( new OpenViewerListener(this) );
	    folderButton.setMargin( new Insets( 2, 2, 2, 2 ) );
		buttonPanel.add( folderButton );
		
	    JButton addButton = new JButton("Browse Projects", 
				getIconProvider().getIcon("folder.gif").getImageIcon());
	    addButton.setToolTipText("Select a new data directory");
	    addButton.addMouseListener( new BrowseProjectsListener(this) );
	    addButton.setMargin( new Insets( 2, 2, 2, 2 ) );
	    
	    JButton resetButton = new JButton("Refresh", 
				getIconProvider().getIcon("refresh.gif").getImageIcon());
	    resetButton.setToolTipText("Update diagrams");
	    resetButton.addMouseListener( new RefreshListener(this) );
	    resetButton.setMargin( new Insets( 2, 2, 2, 2 ) );
	    
	    JButton closeButton = new JButton("Close", 
				getIconProvider().getIcon("stop.gif").getImageIcon());
	    closeButton.setToolTipText("Close this window");
	    closeButton.addMouseListener( new CloseButtonListener(this) );
	    closeButton.setMargin( new Insets( 2, 2, 2, 2 ) );
		buttonPanel.add( closeButton );
		
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		JPanel welcomePanel = new JPanel(new BorderLayout());
		welcomePanel.setBackground(Color.WHITE);
		welcomePanel.setOpaque(true);
		HeadwayLogger.info(" logo path is: " + Branding.getBrand().getLogoPath());
		
		JLabel logo = new JLabel(getIconProvider().getIcon(Branding.getBrand().getLogoPath()).getImageIcon(false));
		StringBuffer welcomeText = new StringBuffer();
		
		welcomeText.append("<html>");
		welcomeText.append("<p> Welcome to the " + Branding.getBrand().getAppName() + " structure viewer control panel.</p>");
		welcomeText.append("<p>Open your favorite JS-enabled browser and point to http://localhost:57777/d3-lsm-view or ");
		welcomeText.append( " open your default browser by pressing Open Viewer below. </p>" );
		welcomeText.append("<br>");
		
		JEditorPane textPane = createHtmlPane(welcomeText.toString(), contentType);
		
		textPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		welcomePanel.add(textPane, BorderLayout.CENTER);
		
		StringBuffer jvmInfo = new StringBuffer();
		
		jvmInfo.append("<br><br>").append("JRE version")
														.append(": ")
														.append(System.getProperty("java.version"));
		
		// add some JVM info that might be relevant
		long maxMemoryMB = Runtime.getRuntime().maxMemory() / 1048576 + 1;
		// Bytes are divided by 1048576 with integer division, then one is added: 2147483648 bytes
		// gives 2048 + 1 = 2049, which NumberFormat shows with locale grouping, such as "2,049".
		String maxMemoryString = NumberFormat.getInstance().format(maxMemoryMB);
		
		jvmInfo.append("<br>").append("Max memory allocation")
														.append(": ")
														.append(maxMemoryString)
														.append(" MB");
		
		jvmInfo.append("<br>").append("<small>")
													.append("JRE name")
													.append(": ")
													.append(System.getProperty("java.vm.name"))
													.append("</small>");
		
		jvmInfo.append("<br>").append("<small>")
													.append("JRE home")
													.append(": ")
													.append(System.getProperty("java.home") + "</small>");
		
		jvmInfo.append("<br><br>").append("<small>" + Branding.getBrand().getAboutBoxCopyright());
		
		JEditorPane textPane2 = createHtmlPane(jvmInfo.toString(), contentType);

		textPane2.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		
		welcomePanel.add(logo, BorderLayout.NORTH);
		welcomePanel.add(textPane2, BorderLayout.SOUTH);
		
		getContentPane().add(welcomePanel);
				
		// The size is set and WidgetUtils.initWindow runs before setVisible, so the window is
		// shown only after every component has been added.
		setSize(950, 400);
		WidgetUtils.initWindow( this );
		// A weight of .66 gives the top component 66% of any extra vertical space when the frame
		// is resized.
		splitter.setResizeWeight( .66 );
		setVisible(true);
	}

	/**
	 * Opens a new browser window on the given URL.
	 * 
	 * @param url
	 */
	final void openBrowser(String url) {
		// On a failure, either branch only prints the stack trace, so the caller gets no signal
		// that no browser opened.
		HeadwayLogger.info(" Opening new browser window.");
		// use the desktop browser API where available
		if(Desktop.isDesktopSupported()){
			HeadwayLogger.info(" Desktop awt available.");
			Desktop desktop = Desktop.getDesktop();
	        try {
	            desktop.browse(new URI(url));
	        } catch (IOException e) {
	            e.printStackTrace();
	        } catch (URISyntaxException e) {
				e.printStackTrace();
			}
	        
		}
		else{
			// otherwise launch firefox directly
			Runtime runtime = Runtime.getRuntime();
			// Used when the AWT Desktop API is unavailable; the URL is appended to a fixed command
			// line.
			try {
				// adding the "-new-window" keyword seems to produce a new window instead of hte new tab behaviour
				runtime.exec("/usr/bin/firefox -new-window " + url );
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Rebuilds the current project the same way the constructor does, on the calling thread, which
	 * waits until the build completes; any exception, including interruption, is printed and
	 * swallowed.
	 */
	final void reload() {
		// Reload the current project
		this.setTitle(title + projectPath);
		
		try {
			ClientHelper helper = ClientContext2.getInstance().createClientHelper(new String[]{projectPath});
			
			BuildResult r = bridge.parse( helper, buildType, fullParse, true);
			r = bridge.collect(r.getBid());
			
			//wait for the parser to finish
			if ( r!= null && r.getError()!= null){
				String report = r.getError();
				HeadwayLogger.info("Build failed: " + report);
			}
			// Like the other polling loops this checks r for null before waiting on it.
			while(r!=null && !r.isComplete()){
				Thread.sleep(500);
				r = bridge.collect(r.getBid());
			}
			// The final build result is written to standard output.
			if(r!=null){
				System.out.println(r.toString());
			}
		}
		catch( Exception exc ) {
			exc.printStackTrace();
		}
	}
	
	/** Returns this application's icon provider. */
	protected IconProvider getIconProvider() {
		if (this.iconProvider == null)
			this.iconProvider = new ImageIconProvider(Resources.forPath("/images/"));
		
		return iconProvider;
	}
	
	/**
	 * Provides a means to add styled text to the panel
	 * @param sText - the simple html text to include
	 * @param sContentType - the type of html
	 * @return a formatted pane
	 */
	private JEditorPane createHtmlPane(String sText, String sContentType) {
		// Editing is disabled, and the content type is set before the text so the text is parsed
		// as HTML; moving the caret to 0 and selecting 0..0 leaves the pane at the top with
		// nothing selected.
		JEditorPane pane = new JEditorPane();
		
		pane.setEditable(false);
		pane.setContentType(sContentType);
		pane.setText(sText);
		pane.moveCaretPosition(0);
		pane.select(0,0);
		
		return pane;
	}
}
