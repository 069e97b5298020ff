/*
 * Loads a headless XML configuration file into a list of operations and a global argument map. The
 * constructor parses the file with external entities turned off. parseRoot then checks the root
 * name and version and builds each operation through OperationFactory with its own arguments.
 * After that it reads the global arguments section and copies the global arguments into any
 * operation that lacks them. The local-project, repository and project keys are rejected in
 * operation scope, so they can only come from the global section. getOperations and getArguments
 * return the live collections that this parsing filled.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.StreamUtil;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lombok.SneakyThrows;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * Wraps internal representation.
 */
public class HeadlessConfig {

   private final List<HeadlessOperation> operations = new ArrayList<HeadlessOperation>();
   private final HashMap<String, Argument> arguments = new HashMap<String, Argument>();

   final File file;

   @SneakyThrows
   public HeadlessConfig(String configFile) {
      file = new File(configFile);
      FileInputStream in = null;
      try {
         in = new FileInputStream(file);
         SAXBuilder builder = new SAXBuilder();
         // no external entities in configuration files
         builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
         builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         Document doc = builder.build(in);

         parseRoot(doc.getRootElement());

      }
      finally {
         // in stays null when opening the file throws, so only a stream that was actually opened
         // is closed.
         if (in != null) StreamUtil.close(in);
      }

   }

   /**
    * Each key maps to itself; checkReservedArgument tests only whether a key is present.
    */
   private static HashMap<String, String> ARGUMENTS_DISALLOWED_OUTSIDE_GLOBAL_SCOPE = new HashMap<String, String>();

   // allowed versions
   public static String VERSION_ATTRIBUTE = "version";
   /**
    * Highest accepted version attribute. A file declaring 1.5 is rejected, and a file with no
    * version attribute defaults to 1.0 and passes.
    */
   public static double SUPPORTED_VERSION = 1;

   static {
      ARGUMENTS_DISALLOWED_OUTSIDE_GLOBAL_SCOPE.put(OperationConstants.LOCAL_PROJECT_KEY, OperationConstants.LOCAL_PROJECT_KEY);
      ARGUMENTS_DISALLOWED_OUTSIDE_GLOBAL_SCOPE.put(OperationConstants.REPOSITORY_KEY, OperationConstants.REPOSITORY_KEY);
      ARGUMENTS_DISALLOWED_OUTSIDE_GLOBAL_SCOPE.put(OperationConstants.PROJECT_KEY, OperationConstants.PROJECT_KEY);
   }

   public List<HeadlessOperation> getOperations() {
      return operations;
   }

   public HashMap<String, Argument> getArguments() {
      return arguments;
   }

   /**
    * Parse the sections.
    */
   private void parseRoot(Element root) {
      if (!root.getName().equals("headless")) {
         throw new IllegalStateException("Expected headless root element not found");
      }

      // get version
      double version = XmlUtils.getDouble(root, VERSION_ATTRIBUTE, 1.0);
      if (version > SUPPORTED_VERSION)
         throw new IllegalStateException("Version of configuration file is greater than API. Upgrade software.");

      // read operations
      if (root.getChild("operations") == null) {
         throw new IllegalStateException("No operations section defined.");
      }
      List opElems = root.getChild("operations").getChildren("operation");

      // The emptiness check runs before types are resolved, so a file whose operations are all
      // unsupported still parses and ends with an empty operation list.
      if (opElems == null || opElems.size() == 0) {
         throw new IllegalStateException("No operations defined.");         
      }

      for (int i = 0; opElems != null && i < opElems.size(); i++) {

         Element opElem = (Element) opElems.get(i);

         // is this something we can handle?
         HeadlessOperation op = OperationFactory.createOperation(opElem.getAttributeValue("type"));
         // An unknown type is logged and skipped before its arguments are read, so its argument
         // elements are never validated.
         if (op == null) {
            HeadwayLogger.info("[WARNING] Operation not supported (" + opElem.getAttributeValue("type") + "). Ignoring.");
            continue;
         } else {
            operations.add(op);
         }

         // add arguments specific for this operation
         parseArguments(opElem, op.getArguments());
      }


      // everything allowed inside common section
      parseArguments(root.getChild("arguments"), arguments);


      // copy global arguments into operations that do not define them
      inheritGlobalArguments();

   }

   /**
    * Reads every argument child of from into the given map. A null element, such as a missing
    * global arguments section, is a no-op. A later argument with the same name replaces an earlier
    * one and logs a note. Override children attach only to the Argument just created.
    */
   private void parseArguments(Element from, HashMap<String, Argument> into) {
      if (from == null) return;

      List arguments = from.getChildren("argument");
      for (int j = 0; arguments != null && j < arguments.size(); j++) {
         Element argument = (Element) arguments.get(j);
         Argument arg = new Argument(argument.getAttributeValue("name"), argument.getAttributeValue("value"));

         // local-project, repository and project may only be defined globally
         checkReservedArgument(into, arg);

         // Keyed by the raw name attribute, so within one section the last duplicate wins.
         Object old = into.put(argument.getAttributeValue("name"), arg);
         if (old != null)
            HeadwayLogger.info("[INFO] Overriding \"" + ((Argument) old).name + "\". Old was: " + ((Argument) old).value + ", new is: " + argument.getAttributeValue("value"));

         List overrides = argument.getChildren("override");
         for (int k = 0; overrides != null && k < overrides.size(); k++) {
            Element override = (Element) overrides.get(k);
            arg.putOverride(override.getAttributeValue("attribute"), override.getAttributeValue("value"));
         }

      }
   }

   /**
    * Transfer global arguments to local scope. Priorities therefore:
    * - Argument specific to operations
    * - Arguments set globally at headless level
    */
   private void inheritGlobalArguments() {
      // Must run after the global section is parsed. An operation's own value wins. Missing names
      // receive the same Argument instance as the global map, so its overrides are shared. For
      // example, a global repository=/r fills an operation that has no repository argument.
      for (int i = 0; i < operations.size(); i++) {
         HeadlessOperation op = operations.get(i);
         for (String next : arguments.keySet()) {
            if (op.getArguments().get(next) == null) {
               op.getArguments().put(next, arguments.get(next));
            }
         }
      }
   }

   private void checkReservedArgument(HashMap<String, Argument> into, Argument a) {
      if (ARGUMENTS_DISALLOWED_OUTSIDE_GLOBAL_SCOPE.get(a.name) != null) {
         // Identity comparison: only the global map instance passes. Declaring project inside an
         // operation throws IllegalStateException.
         if (into != arguments)
            throw new IllegalStateException("Argument \"" + a.name + "\" must be defined in arguments section. Please move.");
      }
   }


   
}
