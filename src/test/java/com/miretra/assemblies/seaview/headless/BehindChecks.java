package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.base.ApplicationBase;
import com.miretra.assemblies.seaview.any.AnyLanguagePack;
import com.miretra.assemblies.seaview.any.AnyProjectFactory;
import com.miretra.foundation.xb.XBModel;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.progress.ProgressMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Runs a headless pipe (args[0]) in its own JVM behind the licence checks: the application names no
 * licence (as the program allows) and each operation runs as a copy of itself whose feature is null
 * (as show-machineid's is). The pack gives each local project (x.hsp) the sample model written beside
 * it (x.xb, XB) instead of running its flavor, whose licence stays refused. A failing operation
 * prints "FAILED name: message" and the pipe goes on.
 */
public class BehindChecks extends ApplicationBase {

	static class SamplePack extends AnyLanguagePack {
		private File flavors;

		private final AnyProjectFactory factory = new AnyProjectFactory(this) {
			@Override
			public ProjectFile openHeadless(Object context, HashMap args) {
				return sampled(super.openHeadless(context, args));
			}

			@Override
			public ProjectFile openProjectFromCli(int arg, ArgList args) {
				return sampled(super.openProjectFromCli(arg, args));
			}
		};

		private ProjectFile sampled(ProjectFile project) {
			File model = new File(project.getFile().getPath().replaceFirst("\\.hsp$", ".xb"));
			return new ProjectFile(this, project.getFile(), project.getSettings()) {
				@Override
				protected XBModel loadModel(XBModel previous, ProgressMonitor monitor) {
					try (InputStream in = new FileInputStream(model)) {
						return createAccessor().createLoader().read(in, getSettings().getBuilder());
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			};
		}

		@Override
		protected void init() {
			super.init();
			if (flavors != null)
				initFlavorDir(flavors);
		}

		@Override
		public ProjectFactory getProjectFactory() {
			return factory;
		}
	}

	BehindChecks() {
		super(new SamplePack(), new ArgList(new String[0]));
	}

	@Override
	protected String getTitleKey() {
		return "Test";
	}

	@Override
	protected String getLicenseName() {
		return null;
	}

	/**
	 * With more arguments: args[0] the flavors home, args[1] a batch tool (S101Metrics, S101Report)
	 * made as its main makes it once its arguments pass, with the sample pack, on the arguments after.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length > 1) {
			SamplePack pack = new SamplePack();
			pack.flavors = new File(args[0]);
			Constructor<?> tool = Class.forName(args[1]).getDeclaredConstructor(ClientLanguagePack.class, ArgList.class);
			tool.setAccessible(true);
			tool.newInstance(pack, new ArgList(Arrays.copyOfRange(args, 2, args.length)));
			System.exit(0);
		}
		HeadlessConfig pipe = new HeadlessConfig(args[0]);
		OperationContext context = new OperationContext(new BehindChecks(), pipe.file);
		for (HeadlessOperation op : pipe.getOperations()) {
			HeadlessOperation open = unlicensed(op.getName());
			open.getArguments().putAll(op.getArguments());
			try {
				open.run(context);
			} catch (Exception e) {
				System.out.println("FAILED " + op.getName() + ": " + e.getMessage());
			}
		}
		System.exit(0);
	}

	private static HeadlessOperation unlicensed(String name) {
		switch (name) {
		case "publish":
			return new PublishOperation(name) {
				@Override
				protected String getFeatureName() {
					return null;
				}
			};
		case "compare":
			return new CompareOperation(name) {
				@Override
				protected String getFeatureName() {
					return null;
				}
			};
		case "check-xs":
			return new CheckXsOperation(name) {
				@Override
				protected String getFeatureName() {
					return null;
				}
			};
		case "check-actions":
			return new CheckActionsOperation(name) {
				@Override
				protected String getFeatureName() {
					return null;
				}
			};
		case "report-actions":
			return new ReportActionsOperation(name) {
				@Override
				protected String getFeatureName() {
					return null;
				}
			};
		case "compare-sandboxes":
			return new CompareSandboxesOperation(name) {
				@Override
				protected String getFeatureName() {
					return null;
				}
			};
		case "report-metrics":
			return new ReportMetricsOperation(name) {
				@Override
				protected String getFeatureName() {
					return null;
				}
			};
		case "report-dependencies":
			return new ReportDependenciesOperation(name) {
				@Override
				protected String getFeatureName() {
					return null;
				}
			};
		case "report-xs":
		case "report-summary":
			return OperationFactory.createOperation(name);
		default:
			throw new IllegalArgumentException(name);
		}
	}
}
