package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.hiView.HiViewModel;
import com.miretra.foundation.progress.ProgressListener;
import com.miretra.foundation.restructuring.actions.HiModelFactory;
import com.miretra.foundation.restructuring.actions.XbActions;
import com.miretra.foundation.xb.XbModel;
import com.miretra.seaview.Project;
import com.miretra.seaview.ProjectSpec;
import com.miretra.seaview.SpecParser;
import com.miretra.util.tasks.TaskGenerator;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.io.PrintWriter;
import java.util.Date;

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
	
	/**
	 * Defaults to the "build" feature id. S101Check sets it to "check" before execute, and
	 * getFeatureName reads the id at call time.
	 */
	public CheckActionsOperation(String name) {
		super(name);
		setOperationId("build");
	}

	@Override
	protected void execute(OperationContext ctx) {
		super.execute(ctx);
				
		Project projectDir = getRepository(ctx).getProject(getArgument(ARG_REPOSITORY, ctx, true));
		
		// A missing project, or a project with no stored actions, ends the operation silently
		// without error.
		if (projectDir != null) {
			Element actionsNode = projectDir.readActions();
			if (actionsNode != null) {
				//i. Create model
				ProjectSpec projectFile = getProjectSpec(ctx);
				if (projectFile == null) {
					throw new IllegalStateException("project-spec needs to be defined when publishing.");
				}

				SpecParser osgiParser = new SpecParser(projectFile);
				XbModel sModel = (XbModel) osgiParser.parse();

				HiViewModel nmodel = HiModelFactory.create(sModel, ctx.getAssembly().getEnvironment().getViewSettings(), projectFile.getSpecSettings());
				
				XbActions xactions = new XbActions(actionsNode);
				if (xactions.hasActions()){
					try{
						// No progress listener or task generator is supplied to apply.
						ProgressListener progress = null;
						TaskGenerator taskGen = null;
						xactions.getActionList().apply(nmodel, progress, taskGen);
						
						Element resNode = xactions.toElement("restructuring", false);
						resNode.setAttribute("generated-at", (new Date()).toString());
						
						if (hasArgument(ARG_OUTPUT)) {
							File dir = new File(getArgument(ARG_OUTPUT, ctx, true));
							dir.mkdirs();
							File out = new File(dir, "actions.xml");
							// An existing actions.xml in the output directory is overwritten.
							XmlUtils.OUTPUTTER.output(resNode, new PrintWriter(out));
						}
					} catch (Exception ae){
						throw new IllegalArgumentException("Error in writing actions");
					}
				}
			}
		}
	}
	
	@Override
	protected void finish() {	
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
