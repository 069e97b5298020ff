package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.base.ApplicationBase;
import com.miretra.assemblies.seaview.any.AnyLanguagePack;
import com.miretra.assemblies.seaview.any.AnyProjectFactory;
import com.miretra.foundation.xb.XBModel;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.ProjectFile;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.progress.ProgressMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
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
		private final AnyProjectFactory factory = new AnyProjectFactory(this) {
			@Override
			public ProjectFile openHeadless(Object context, HashMap args) {
				ProjectFile project = super.openHeadless(context, args);
				File model = new File(project.getFile().getPath().replaceFirst("\\.hsp$", ".xb"));
				return new ProjectFile(SamplePack.this, project.getFile(), project.getSettings()) {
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
		};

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

	public static void main(String[] args) {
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
