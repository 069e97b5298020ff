/*
 * Base class for headless operations. It holds the operation's name and argument map, which
 * HeadlessConfig fills. It gives subclasses helpers to read typed arguments, open a repository,
 * open the project spec, and merge a repository project's restructure actions into the project
 * transformations. Subclasses call super.run first, which enforces the license feature and the
 * brand's argument checks before their own work starts. Argument key constants and
 * resolveDirectory are inherited from OperationConstants.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.restructuring.RestructuringVersion;
import com.miretra.foundation.restructuring.actions.ActionSet;
import com.miretra.foundation.restructuring.actions.RestructureSystem;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.Project;
import com.miretra.seaview.WebRepository;
import com.miretra.seaview.Repository;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lombok.SneakyThrows;

import org.jdom2.Element;

public abstract class HeadlessOperation extends OperationConstants {

   private final String name;

   /**
    * Assigned only through setOperationId.
    */
   protected String operationId;

   /**
    * Filled by HeadlessConfig.parseArguments and inheritGlobalArguments; getArguments hands out
    * this live map.
    */
   private HashMap<String, Argument> arguments = new HashMap<String, Argument>();

   public HeadlessOperation(String name) {
      this.name = name;
   }

   public final HashMap<String, Argument> getArguments() {
      return arguments;
   }

   public final Argument getArgument(String name) {
      return getArguments().get(name);
   }

   public final boolean hasArgument(String arg) {
      return getArguments().get(arg) != null;
   }

   /**
    * Looks up the argument and replaces every const(THIS_FILE) with the context's absolute base
    * directory. For example, "const(THIS_FILE)/out" with base /cfg becomes "/cfg/out". A missing
    * argument throws when required and returns null otherwise. A present argument with a null
    * value returns null.
    */
   public final String getArgumentValue(String argName, OperationContext context, boolean required) {
      Argument arg = getArgument(argName);
      if (arg != null) {
         if (arg.value != null && arg.value.indexOf("const(THIS_FILE)") > -1)
            return arg.value.replace("const(THIS_FILE)", context.getBaseDir().getAbsolutePath());
         else return arg.value;
      } else {
         if (required) {
            throw new IllegalStateException(argName + " is a mandatory argument. Please specify or ensure structure of configuration file is correct.");
         } else {
            return null;
         }
      }
   }

   public final String getArgumentValue(String argName, OperationContext context) {
      return getArgumentValue(argName, context, false);
   }


   /**
    * Only case-insensitive "true" gives true. A present argument with a null or different value
    * gives false, and the default applies only when the argument is absent. No const(THIS_FILE)
    * substitution happens here.
    */
   public final boolean getBooleanArgument(String argName, boolean defaultValue) {
      Argument arg = getArgument(argName);
      if (arg != null) {
         return arg.value != null && arg.value.toLowerCase().equals("true");
      } else
         return defaultValue;
   }

   public final String getName() {
      return name;
   }

   protected Repository getRepository(OperationContext context) {
      return getRepository(context, true);
   }

   /**
    * A value starting with "http" becomes a WebRepository; any other value becomes a
    * FileRepository on an existing directory. Construction failures, including
    * FileNotFoundException from resolveDirectory for a missing path, are rethrown as
    * IllegalArgumentException with the location in the message.
    */
   protected Repository getRepository(OperationContext context, boolean throwExceptionWhenNoRepositorySpecified) {
      Repository repository = null;
      String repo = getArgumentValue(REPOSITORY_KEY, context, throwExceptionWhenNoRepositorySpecified);
      // When a repository is required, a missing argument has already thrown inside
      // getArgumentValue.
      if (repo == null && !throwExceptionWhenNoRepositorySpecified) {
         // no repository given and none required
         return null;
      }
      if (repo.startsWith("http")) {
         try {
            repository = new WebRepository(context.getAssembly().getLanguagePack(), new URL(repo));
         } catch (Exception ex) {
            throw new IllegalArgumentException("Could not connect to remote repository " + repo);
         }
      } else {
         try {
            repository = new FileRepository(context.getAssembly().getLanguagePack(), resolveDirectory(repo, false));
         } catch (Exception ex) {
            throw new IllegalArgumentException("Could not connect to local repository " + repo + "\nREASON: " + ex.getMessage()+"\nMake sure compatible repository "+repo+" is created using Structure101 Client software.");
         }
      }
      return repository;
   }

   /**
    * Passes the whole argument map to the language pack's project factory, which builds the spec
    * from it.
    */
   protected com.miretra.seaview.ProjectFile getProjectSpec(OperationContext context) {
      return context.getAssembly().getLanguagePack().getProjectFactory().openHeadless(context, getArguments());
   }

   /**
    * Subclasses call this first. A null feature name skips the license check, and the brand's
    * argument check always runs.
    */
   protected void run(OperationContext context) {
      // checks the licensed feature
      if (getFeatureName() != null && !context.getAssembly().checkLicense(getFeatureName())) {
         throw new RuntimeException("S101HeadlessOp:checkFeature failed for " + getFeatureName());
      }
      Branding.getBrand().checkHeadlessArguments(getArguments());
   }

   /**
    * Reads the restructure system stored with a repository project, or null if there is none.
    */
   @SneakyThrows
   protected RestructureSystem findRestructureSystem(Repository editorRepository, String projectName) {
      // Returns null when the project is not found or has no stored actions.
      Project p = editorRepository.findProject(projectName);
      if (p != null) {
         Element actionsElement = p.readActions();
         if (actionsElement != null)
            return new RestructureSystem(actionsElement);
      }
      return null;
   }

   /**
    * Transformations from a repository project are applied on top of the project
    * source. Note: Does nothing if se file is empty
    */
   protected void applyRestructureSystem(OperationContext context, Repository editorRepository, String projectName, com.miretra.seaview.ProjectContext projectContext, boolean targetProjectFileSpec) {
      // Uses the repository project when both a repository and a name are given; otherwise it uses
      // the restructure system in the project context's own settings.
      RestructureSystem restructureSystem = null;

      if (editorRepository != null && projectName != null) {
         restructureSystem = findRestructureSystem(editorRepository, projectName);
      } else {
         // otherwise use the restructure system assigned to the project
         if (projectContext != null && projectContext.getSettings() != null) {
            restructureSystem = projectContext.getSettings().getRestructureSystem();
         }
      }

      // Nothing changes unless the system has content and its target is active. A newer action-set
      // version is logged as severe but still applied.
      if (restructureSystem != null && restructureSystem.hasContent()) {
         if (restructureSystem.getTarget().isActive()) {
            ActionSet aSystem = restructureSystem.getActionSet();

            // version compatible?
            if (RestructuringVersion.CURRENT < aSystem.getVersion()) {
               HeadwayLogger.severe("Loading a newer SET than this plugin was compiled to support. Current version = v" + RestructuringVersion.CURRENT + ". Set version = v" + aSystem.getVersion());
            } else {
               HeadwayLogger.info("Loading a compatible SET this plugin was compiled to support (v" + aSystem.getVersion() + ")");
            }

            // create copy
            List updatedTransformations = new ArrayList<com.miretra.util.transform.Transformation>(projectContext.getSettings().getTransformations());

            // add any new (do not contain existing twice!)
            for (int i = 0; i < aSystem.getActionCount(); i++) {
               // Each action becomes a pattern/replacement Transformation appended to a copy of
               // the current list, skipping entries that contains() already finds. The copy then
               // replaces the settings list. The project context and its settings are dereferenced
               // here whenever a system was found.
               com.miretra.util.transform.Transformation t = new com.miretra.util.transform.Transformation(context.getAssembly().getLanguagePack().getMatcherFactory(),
                       aSystem.getAction(i).getPattern(), aSystem.getAction(i).getReplacement());
               if (!updatedTransformations.contains(t)) updatedTransformations.add(t);
            }
            projectContext.getSettings().setTransformations(updatedTransformations);
         }
      }
   }

   /**
    * Hooks for subclasses: resetState clears per-run state, getDescription returns a label, and
    * getFeatureName returns the licensed feature or null for none.
    */
   protected abstract void resetState();

   protected abstract String getDescription();

   protected abstract String getFeatureName();

   protected void setOperationId(String operationId){
     this.operationId = operationId;
   }

}
