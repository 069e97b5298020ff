package com.miretra.foundation.codemap.data;

/**
 * One issue of a build (a tangle, a fat item, a violation or an override), as sent to clients.
 */
public class BuildIssue {

	private String uid;
	private int measure;
	private Integer measureDelta;
	private String name;
	private String tooltip;
	private String title;
	private String issueType;
	private String type;
	private boolean singleNode;
	/** 0 changed, 1 new, 2 unchanged (see BuildResult.calculateDelta). */
	private int newness = 1;

	public BuildIssue(String uid, int measure, String description, String tooltip, String title, String issueType) {
		this.uid = uid;
		this.measure = measure;
		this.name = description;
		this.tooltip = tooltip;
		this.title = title;
		this.issueType = issueType;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getTooltip() {
		return tooltip;
	}

	/** The kind of issue: Tangle, Fat, Violation, Nd or Illegal. */
	public String getIssueType() {
		return issueType;
	}

	/** The type of the item the issue is about, e.g. "class" or "package". */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getMeasure() {
		return measure;
	}

	public void setMeasure(int measure) {
		this.measure = measure;
	}

	/** The change of the measure since the previous build; null for a new issue. */
	public Integer getMeasureDelta() {
		return measureDelta;
	}

	public int getNewness() {
		return newness;
	}

	public boolean isSingleNode() {
		return singleNode;
	}

	public void setSingleNode(boolean singleNode) {
		this.singleNode = singleNode;
	}

	/**
	 * Compares with the same issue of the previous build; null means it is new.
	 */
	void compareWith(BuildIssue previous) {
		if (previous == null) {
			measureDelta = null;
			newness = 1;
		} else {
			measureDelta = measure - previous.measure;
			newness = measureDelta == 0 ? 2 : 0;
		}
	}

	String key() {
		return issueType + ":" + uid;
	}
}
