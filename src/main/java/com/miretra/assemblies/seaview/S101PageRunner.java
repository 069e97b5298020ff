/*
 * Command-line runner that renders page requests against a file repository and writes the output
 * to standard out. The constructor creates a page engine for the localized pages folder under the
 * given web-inf directory and opens the repository directory. main then passes each argument after
 * the first two to service as one request. service builds the page context for a request, lets the
 * engine's collector fill it, wraps its root in a page element and hands that document to the
 * request's renderer.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.UsageApplication;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.PageRequest;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.xml.Collector;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

import org.jdom2.Document;
import org.jdom2.Element;

public class S101PageRunner extends UsageApplication {

  private final com.miretra.seaview.pages.engine.PageEngine pageEngine;
  private final com.miretra.seaview.Repository repositoryWorking;

  public S101PageRunner(ArgList args) throws FileNotFoundException {
    super(args);
    File webinf = new File(args.getArgument(0).value);
    // Pages are read from the pages subfolder of the web-inf directory, localized by the language
    // pack's language id.
    com.miretra.util.io.LocalizedFolder pagesFolder = new com.miretra.util.io.LocalizedFolder(new File(webinf, "pages"), languagePack.getLanguageId());
    this.pageEngine = new com.miretra.seaview.pages.engine.PageEngine(languagePack, pagesFolder);
    HeadwayLogger.info("[INFO] Page engine successfully created");
    this.repositoryWorking = new com.miretra.seaview.FileRepository(languagePack, new File(args.getArgument(1).value));
    HeadwayLogger.info("[INFO] Repository successfully opened");
  }

  @Override
  protected String getTitleKey() {
    return "Batch page runner/debugger";
  }

  @Override
  protected String getLicenseName() {
    return null;
  }

  public void service(String request, OutputStream out) {
    PageRequest pageRequest = new PageRequest(request);
    pageRequest.setContext((Object) request);
    Collector collect = pageEngine.getCollector(pageRequest);
    com.miretra.seaview.pages.PageContext page = pageEngine.createContext(pageRequest);
    // set repository
    page.setRepository(this.repositoryWorking);
    // store info
    collect.collect(page);
    // The rendered document's root is a new page element whose only child is the page's own root
    // element.
    Element pageXML = new Element("page");
    pageXML.getChildren().add(page.getRoot());

    pageEngine.getRenderer(pageRequest).render(pageEngine, pageRequest, page, new Document(pageXML), out);
  }

  public static void main(String[] args) {

    if (args.length < 2 )
      printUsageAndExit();

    try {
      ArgList argList = new ArgList(args);

      com.miretra.util.commandLine.Arg webinfArg = argList.getArgument(0);

      if (webinfArg.option != null || webinfArg.value == null || webinfArg.value.length() == 0)
        printUsageAndExit();

      try {
        S101PageRunner app = new S101PageRunner(argList);
        // Requests are read from the raw arguments starting at index 2, after the two paths; a
        // failing request is logged and the loop moves on.
        for (int i = 2; i < args.length; i++) {
          HeadwayLogger.info();
          HeadwayLogger.info("Running request '" + args[i] + "'");
          try {
            app.service(args[i], System.out);
          } catch (Exception e) {
            HeadwayLogger.info("Request failed: " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
          }
        }
        // Status 0 is returned even when individual requests failed, since those are only logged.
        System.exit(0);
      } catch (Exception e) {
            // A failure while creating the engine or opening the repository logs the trace and
            // then prints usage.
            HeadwayLogger.logStackTrace(e);
            printUsageAndExit();
            System.exit(2);
      }
    } catch (Exception e) {
      printUsageAndExit();
    }
  }

  private static void printUsageAndExit() {
    HeadwayLogger.warning();
    HeadwayLogger.info("Usage: java [vmargs] " + S101PageRunner.class.getName()
                + " <webinf-dir> <repository-dir> [[<request>]]");
    HeadwayLogger.warning();
    HeadwayLogger.info("Required arguments");
    HeadwayLogger.warning();
    printEntry("webinf-dir", "location of web-inf directory");
    printEntry("repository-dir", "path to repository e.g. c:\\" + Branding.getBrand().getDefaultRepository());
    printEntry("request", "one or more requests in the form of relative URLs e.g. index.html");
    System.exit(1);
  }
}
