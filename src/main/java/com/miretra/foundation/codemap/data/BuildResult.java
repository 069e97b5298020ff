package com.miretra.foundation.codemap.data;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state and outcome of one build: progress, error, the issues found and the complexity
 * figures. It travels to clients as JSON (Gson, see toString and buildFromJson).
 */
public class BuildResult {

	private int bid;
	private String projectFile;
	/** full, incremental, clean, bypass */
	private String kind;
	private boolean sync;
	private boolean firstRun;
	private String cmdResponseFor;
	private int percentDone;
	private String error;
	private String message;
	private List<BuildIssue> issues = new ArrayList<>();
	private double complexityPercentage;
	private double tanglicityPercentage;
	private double delta;
	private boolean violationsPopulated;
	private boolean tanglesPopulated;
	private boolean fatPopulated;
	private boolean deltaPopulated;

	/**
	 * A finished result that only reports a message, e.g. why a build was refused.
	 */
	public BuildResult(int bid, String error) {
		this.bid = bid;
		this.error = error;
		this.percentDone = 100;
	}

	/**
	 * A result that carries a description (e.g. of the actions of a set).
	 */
	public BuildResult(String message) {
		this.message = message;
		this.percentDone = 100;
	}

	public BuildResult(String projectFile, int bid, String kind, boolean sync, boolean firstRun, String cmdResponseFor) {
		this.projectFile = projectFile;
		this.bid = bid;
		this.kind = kind;
		this.sync = sync;
		this.firstRun = firstRun;
		this.cmdResponseFor = cmdResponseFor;
	}

	public static BuildResult buildFromJson(String json) {
		return new Gson().fromJson(json, BuildResult.class);
	}

	/**
	 * A copy with its own issue list.
	 */
	public synchronized BuildResult copy() {
		return buildFromJson(toString());
	}

	public int getBid() {
		return bid;
	}

	public String getKind() {
		return kind;
	}

	public boolean isFirstRun() {
		return firstRun;
	}

	public boolean isComplete() {
		return percentDone >= 100;
	}

	public int getPercentDone() {
		return percentDone;
	}

	public synchronized void setPercentDone(int percentDone) {
		this.percentDone = percentDone;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setCmdResponseFor(String cmdResponseFor) {
		this.cmdResponseFor = cmdResponseFor;
	}

	public List<BuildIssue> getIssues() {
		return issues;
	}

	public void setIssues(List<BuildIssue> issues) {
		this.issues = issues;
	}

	public double getComplexityPercentage() {
		return complexityPercentage;
	}

	public void setComplexityPercentage(double complexityPercentage) {
		this.complexityPercentage = complexityPercentage;
	}

	public void setTanglicityPercentage(double tanglicityPercentage) {
		this.tanglicityPercentage = tanglicityPercentage;
	}

	public void setDelta(double delta) {
		this.delta = delta;
	}

	public boolean isViolationsPopulated() {
		return violationsPopulated;
	}

	public void setViolationsPopulated(boolean b) {
		violationsPopulated = b;
	}

	public boolean isTanglesPopulated() {
		return tanglesPopulated;
	}

	public void setTanglesPopulated(boolean b) {
		tanglesPopulated = b;
	}

	public boolean isFatPopulated() {
		return fatPopulated;
	}

	public void setFatPopulated(boolean b) {
		fatPopulated = b;
	}

	public boolean isDeltaPopulated() {
		return deltaPopulated;
	}

	public void setDeltaPopulated(boolean b) {
		deltaPopulated = b;
	}

	/**
	 * Marks each issue as new, changed or unchanged against the issues of the previous build.
	 */
	public void calculateDelta(BuildResult previous) {
		// the same result again changes nothing
		if (previous == this)
			return;
		Map<String, BuildIssue> old = new HashMap<>();
		for (BuildIssue i : previous.issues) {
			old.put(i.key(), i);
		}
		for (BuildIssue i : issues) {
			i.compareWith(old.get(i.key()));
		}
	}

	/**
	 * The result as JSON.
	 */
	@Override
	public synchronized String toString() {
		return new Gson().toJson(this);
	}
}
