/*
 * Replays a project's stored restructuring actions on a freshly built model to check that they
 * still apply. run resolves the project from the repository, reads its actions, parses the project
 * spec into a model and builds a model tree with the assembly's first node factory before applying
 * the action set. A missing project or missing actions ends the run quietly. The operation id
 * starts as "build" and decides which branded feature getFeatureName returns.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.util.worker.ProgressListener;
import com.miretra.foundation.hiView.ModelTreeBuilder;
import com.miretra.foundation.restructuring.actions.RestructureSystem;
import com.miretra.foundation.xb.XBModel;
import com.miretra.seaview.Project;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.ProjectParser;
import com.miretra.util.tasks.TaskGenerator;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.io.PrintWriter;
import java.util.Date;

import lombok.SneakyThrows;

import org.jdom2.Element;

/**
 * Headless operation to determine if the stored actions can be applied.
 * This replays the project's actions on the model built from the project spec
 * and, when an output directory is given, writes the resulting actions to
 * actions.xml.
 * 
 *
 */
public class CheckActionsOperation extends BaseOperation {
	
	public CheckActionsOperation(String name) {
		super(name);
		// getFeatureName reads operationId, so this default sets the feature unless a caller
		// changes the id first.
		setOperationId("build");
	}

	@Override
	@SneakyThrows
	protected void run(OperationContext ctx) {
		super.run(ctx);
				
		Project project = getRepository(ctx).findProject(getArgumentValue(PROJECT_KEY, ctx, true));
		
		if (project != null) {
			Element actionsNode = project.readActions();
			if (actionsNode != null) {
				//i. Create model
				ProjectFile projectFile = getProjectSpec(ctx);
				// The spec is only demanded once actions exist, so a project without actions
				// passes without one.
				if (projectFile == null) {
					throw new IllegalStateException("project-spec needs to be defined when publishing.");
				}

				ProjectParser parser = new ProjectParser(projectFile, 0);
				XBModel sModel = parser.parse();

				ModelTree nmodel = ModelTreeBuilder.build(sModel, ctx.getAssembly().getLanguagePack().getNodeFactories()[0], projectFile.getSettings());
				
				RestructureSystem xactions = new RestructureSystem(actionsNode);
				if (xactions.hasContent()){
					try{
						ProgressListener progress = null;
						TaskGenerator taskGen = null;
						xactions.getActionSet().apply(nmodel, progress, taskGen);
						
						Element resNode = xactions.toElement("restructuring", false);
						resNode.setAttribute("generated-at", (new Date()).toString());
						
						if (hasArgument(OUTPUT_DIR_KEY)) {
							File dir = new File(getArgumentValue(OUTPUT_DIR_KEY, ctx, true));
							dir.mkdirs();
							File out = new File(dir, "actions.xml");
							try (PrintWriter writer = new PrintWriter(out)) {
								XmlUtils.OUTPUTTER.output(resNode, writer);
							}
						}
					} catch (Exception ae){
						// Any failure while applying, serializing or writing surfaces as this
						// single exception with a fixed message.
						throw new IllegalArgumentException("Error in writing actions");
					}
				}
			}
		}
	}
	
	/**
	 * Keeps no state between runs, so there is nothing to reset.
	 */
	@Override
	protected void resetState() {	
	}

	@Override
	protected String getDescription() {
		return "Headless Operation to determine if Actions can be applied";
	}

	@Override
	protected String getFeatureName() {
		return Branding.getBrand().getBrandedFeature(operationId);
	}
}
