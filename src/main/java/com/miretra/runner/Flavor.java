/*
 * Describes an installed flavor: its name, version, licence checks, item and dependency types,
 * path captions and optional runner.
 */
package com.miretra.runner;

import com.miretra.foundation.hiView.NodeLabelProvider;
import com.miretra.util.license.License;
import com.miretra.util.license.LicenseManager;
import com.miretra.widgets.application.Version;

import java.io.File;
import java.util.List;

public interface Flavor {

	public String getName();

	public String getDirName();

	public String getLicenseValue();

	public Version getVersion();

	public String getDescription();

	public char getModuleSeparator();

	public String getFolderTypeName();

	public String getModuleTypeName();

	/**
	 * In DiskFlavor an unknown kind is logged and registered as a new ImageSpec, so it is not
	 * returned as null there.
	 */
	public ImageSpec getModuleType(String moduleType);

	public ImageSpec getVirtualType(String virtualType);

	/** Returns the integer code for the dependency type with the given name */
	public int getDependencyType(String dependencyTypeName);

	public NodeLabelProvider getDependencyTypes();

	public String getSegmentName(ItemNode node, boolean withKind);

	public String getPath(ItemNode node, boolean withKind);

	/**
	 * May return null when the flavor has no runner.xml, as in DiskFlavor.
	 */
	public RunnerSpec getRunner();

	public File getDir();

	/**
	 * DiskFlavor's findLicense returns null in cases where this method throws
	 * FlavorLicenseException.
	 */
	public void checkLicense() throws FlavorException, FlavorLicenseException;

	public License findLicense() throws FlavorException;


	public String getDisplayName();

	public List<String[][]> getModuleIcons();

	public String getLicenseDetail();

	public LicenseManager getLicenseManager();
}
