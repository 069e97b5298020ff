package com.miretra.seaview;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * <p>Manages a related set of "closed" license files.</p>
 * <p>Put all the license files (files with the configured extension)
 * in the same directory.</p>
 * <p>This implementation selects the license with the latest expiry date
 * for a feature, and takes a license without an expiry date at once. However,
 * it does not attempt to get everything it can out of
 * another "older" feature if the "newer" one does not have a valid
 * machine id or serial number...</p>
 *
 */
public class FileLicenseManager implements com.miretra.util.license.LicenseManager {

	/**
	 * All the currently read license files
	 */
	protected final List licenseFiles = new ArrayList();

	/**
	 * The currently 'selected' license file.
	 */
	private LicenseFile currentLicense;

	protected final File directory;

	protected final List extraLicensePaths = new ArrayList();

	/**
	 * The feature to use as the default when scanning the license directory.
	 */
	protected final String defaultFeature;

	/**
	 * The file extension of files to use. 
	 */
	protected final String fileExtension;
	
	/**
	 * @param directory the directory to monitor. Must be a valid pre-existing directory.
	 * @param defaultFeature the default feature to use for the {@link #refresh()}
	 * @param fileExtension the file extension of files to use
	 * @exception IllegalArgumentException if the directory is invalid 
	 */
	public FileLicenseManager(File directory, String defaultFeature, String fileExtension) {
	    
	    if(directory == null || !directory.exists() || !directory.isDirectory()) {
	        throw new IllegalArgumentException("Invalid license directory "+directory);
	    }
	    
	    this.directory = directory;
	    this.defaultFeature = defaultFeature;
	    this.fileExtension = fileExtension;
	}
	
	
	@Override
	public void refresh() {
	    loadLicenses(defaultFeature, false);
	}

	@Override
	public void loadLicenses(String defaultFeature, boolean amRegistering) {
		
		licenseFiles.clear();
		
		File files[] = directory.listFiles();
		
		if(files!=null) {
		    
		    // Sorting first fixes the order licenses are examined in, which decides ties in
		    // findLicense: among equal expiry dates the earliest file in this order wins, and the
		    // first file without an expiry date is returned.
		    com.miretra.util.files.FileSorter.sort(files);
		    for(int i=0; i<files.length; i++) {
		        // The name is lower-cased but the extension is not, so an extension given with
		        // capitals never matches any file.
		        if(files[i].getName().toLowerCase().endsWith(fileExtension)) {
		        	LicenseFile lf = createLicenseFile(files[i]);
		        	lf.load();
		        	licenseFiles.add(lf);
		        }
		    }
		}
		
		// Extra paths are read after the directory, so they only win over directory licenses with
		// a strictly later expiry date or when no earlier license lacks an expiry date.
		for(int i=0; i<extraLicensePaths.size(); i++) {
			File extra = new File((String)extraLicensePaths.get(i));
			if(extra.exists() && extra.getName().toLowerCase().endsWith(fileExtension)) {
				LicenseFile lf = createLicenseFile(extra);
				lf.load();
				licenseFiles.add(lf);
			}
		}
		
		// Selection uses the default feature with errors excluded and machine-bound licenses
		// excluded; the result is null when no file qualifies.
		currentLicense = findLicense(defaultFeature, false, false);
	}

    @Override
    public String addLicensePath(String dir) {
        
        // Removing and re-adding moves an existing path to the end, so each path appears once and
        // the latest added is read last.
        if(extraLicensePaths.contains(dir)) {
            extraLicensePaths.remove(dir);
        }
        extraLicensePaths.add(dir);
        refresh();
        return null;
        
    }

    @Override
    public String register(Properties props) {
        throw new RuntimeException("public String register(Properties properties) not implemented for " +this.getClass());
    }

    @Override
    public String getLicenseProperty(String key) {
        throw new RuntimeException("public String getLicenseProperty(String key) not implemented for " +this.getClass());
    }
	
	@Override
	public void save() { /* nothing to do by default */ }
	
	
	/**
	 * Hook can be overridden to give a license-specific 
	 * error
	 * @param lf
	 */
	protected String getLicenseError(com.miretra.util.license.License lf) {return null;}
	
	
	/**
	 * Hook to allow a subclass to parse the features out of the license.
	 * @param lic
	 */
	protected Set parseFeatures(com.miretra.util.license.License lic) {
	    
	    Set features = new HashSet();
	    
        // The "features" property is split on commas only; surrounding spaces stay part of each
        // feature name, so "a, b" yields "a" and " b".
        String s = lic.getProperty("features");
	    if(s!=null && s.length()>0) {
	        StringTokenizer st = new StringTokenizer(s, ",");
	        while(st.hasMoreTokens()) {
	            features.add(st.nextToken());
	        }
	    }
	    
	    return features;
	}
	
	
	@Override
	final public String getLicenseLocation() {
		return directory.getAbsolutePath();
	}

	final public int getLicenseFileCount() {
		return licenseFiles.size();
	}

	final protected LicenseFile getLicenseFile(int n) {
		return (LicenseFile)licenseFiles.get(n);
	}

	@Override
	final public com.miretra.util.license.License getCurrentLicense() {
	    return currentLicense != null ? currentLicense.license : null;
	}
	
	@Override
	public String getCurrentLicenseName() { return currentLicense.file.getName();}

    
	
	@Override
	final public boolean isLicensed(String feature) {				

		LicenseFile lf = findLicense(feature, false, false);	
	    // Expired licenses (status 3) can be found by findLicense, so expiry and the branded error
	    // are checked again here.
	    return lf!=null && 
    			!lf.license.isExpired() &&
    			lf.license.getBrandedError()==null;
	}
	
	
	
	@Override
	final public com.miretra.util.license.License getValidLicense(String feature) {				

		LicenseFile lf = findLicense(feature, false, false);	
	    return lf!=null && 
    			!lf.license.isExpired() &&
    			lf.license.getBrandedError()==null ? lf.license : null;
	}

	
	
	@Override
	final public String getLicensePath(String feature) {

		LicenseFile lf = findLicense(feature, false, false);	
		return lf!=null ? lf.file.getAbsolutePath() : "";

	}

	@Override
	final public String getExpires(String feature) {
		
		LicenseFile lf = findLicense(feature, false, false);	
	    return lf!=null ? lf.license.getExpires() : null;
	}



	@Override
	final public Calendar getExpiryDate(String feature) {

		LicenseFile lf = findLicense(feature, false, false);	
		return lf!=null ? lf.license.getExpiryDate() : null;
	}

    final public Calendar getStartDate(String feature) {

        LicenseFile lf = findLicense(feature, false, false);    
        return lf!=null ? lf.license.getStartDate() : null;
    }

	@Override
	final public String getLicenseMessage(String feature) {

		if(getLicenseFileCount()==0) {
			return "No license file(s) in directory "+directory.getAbsolutePath()+".";
		}

		// Both flags are set so a license with an error, or one bound to another machine, still
		// yields a specific message instead of "Unlicensed feature".
		LicenseFile lic = findLicense(feature, true, true); 	

		if(lic==null) {	

		String addition = "";
		    
		// The build feature is checked by its branded name, so the hint depends on the current
		// brand.
		if(isLicensed(Branding.getBrand().getBrandedFeature("build"))) {
			addition = "Licensed for build.";
		}
		
			return "Unlicensed feature: "+feature+". "+addition;
		}


		// The status checks run in a fixed order: branded error, expired, wrong machine, invalid.
		// Status 1 is never returned by findLicense, so that branch is not reached here.
		if(	lic.status == 8 
			&& lic.license != null
			&& lic.license.getBrandedError() != null) {
			
			return lic.license.getBrandedError();
		}
		
		if(lic.status == 3) {
		 	return "Sorry, license in \""+lic.file.getName()+"\" has expired.";
		}
		
		if(lic.status == 2) {
			return lic.reason!=null? lic.reason : "Sorry, license in \""+lic.file.getName()+"\" not valid for this machine.";
		}

		if(lic.status == 1) {
			return "Sorry, invalid license in \""+lic.file.getName()+"\".";
		}
		
		if(lic.error!=null) {
			return lic.error;
		}
		
		return "The feature '"+feature+"' is not licensed."; 
	}
	
	


	@Override
	final public String getErrorMessage(String feature, boolean silent) {
		
		LicenseFile lic = findLicense(feature, true, true); 	
		
		if(lic!=null) {
			
			if(	lic.status == 8 
					&& lic.license != null
					&& lic.license.getBrandedError() != null) {
					
					return lic.license.getBrandedError();
				}
			
		    if(lic.status == 3) {
		        return "Sorry, license has expired";
		    }
		    if(lic.status == 2) {
		        return lic.reason!=null ? lic.reason : "Sorry, license not valid for this machine";
		    }
		    if(lic.status == 1) {
		        return "Sorry, invalid license file";
		    }	    
		}
		
	    return null;   
	}
	
	
	
	@Override
	final public int getStatus(String feature) {
		
		// Unlike the message methods, machine-bound licenses are excluded here, so a license valid
		// only for another machine reports 5.
		LicenseFile lic = findLicense(feature, true, false);	
		if(lic!=null) {
			return lic.status;
		} else {
			return 5;
		}
		
	}

	

	/**
	 * Find the license file with the given feature. A license without an
	 * expiry date is returned at once, otherwise the one with the latest
	 * expiry date is selected.
	 * 
	 * @param feature the feature 
	 * @param ignoreError if set, consider licenses even if they have 
	 * an {@link LicenseFile#error}.
	 * @param includeBuildLicense if true, also consider licenses that are
	 * not valid for this machine
	 * 
	 * @return the license file 
	 */
	protected LicenseFile findLicense(String feature, boolean ignoreError, boolean includeBuildLicense) {

	    LicenseFile ret = null;
	    
	    // A null feature matches nothing.
	    if (feature == null) {
	      return ret;
	    }
	    
		for(int i=0; i<getLicenseFileCount(); i++) {

		    LicenseFile lf = getLicenseFile(i);
            HeadwayLogger.info("Checking licence file " + lf.file.getName() + " for feature " + feature);
            if(lf.license!=null) {
				
                boolean hasFeature = lf.features.contains(feature);
                // Wildcards apply only to features starting with "f:". A licensed entry "f:abc*"
                // matches any feature starting with "f:abc"; a bare "*" matches every "f:"
                // feature.
                if(!hasFeature) {
                	// try for wildcard matches
                	if(feature.startsWith("f:")) {
                	    Iterator iter = lf.features.iterator();
                		while(iter.hasNext() && !hasFeature) {
                			String ft = iter.next().toString();
                			if(ft.endsWith("*")) {
                				String checkFor = ft.substring(0, ft.length()-1);
                				if(feature.startsWith(checkFor)) {
                					hasFeature = true;	
                				}
                			}
                		}
                	}
                }
                if (hasFeature) {
                	// Only statuses 4, 3 and, when asked, 2 qualify; 1, 7 and 8 never do. An
                	// expired license still qualifies, so callers check expiry themselves.
                	if(	(lf.error==null || ignoreError)
                		&& (lf.status == 4 
                       	 || lf.status == 3
                       	 || (includeBuildLicense && lf.status == 2))) {
                	
                		// A license with no expiry date is treated as the best match and ends the
                		// search at once, even over a later-dated one seen before.
                		if(lf.license.getExpiryDate()==null) {
                			return lf;	        
                          }
                  
        
                          if(ret==null) {	        		
                			ret = lf;
                		} else if(lf.license.getExpiryDate().after(ret.license.getExpiryDate())) {
                			ret = lf;
                		}
                	}
                } else {
                	HeadwayLogger.warning("Rejected License File : "+lf.file.getAbsolutePath()+" (feature "+feature+" is not licenced)");
                }
			}
		}

		return ret;
	}

	
	/**
	 * Should verbose diagnostic information about the licenses seen by the
	 * manager be sent to the log? Useful for diagnosing licensing problems.
	 */
	boolean verbose;
	
	@Override
	public void setVerbose(boolean on) {
		this.verbose = on;
	}
	
	@Override
	public boolean isVerbose() {
		return verbose;
	}

	@Override
	public boolean hasExpiry(String key) {
		// Every query below reloads all license files from disk before answering.
		refresh();
		if( getExpires(key) != null ) {
			return true;
		} else {
		    return false;
		}
	}

	@Override
	public boolean isShortTerm(String key, int days) {
		refresh();
		Calendar start = getStartDate(key);
		Calendar expiry = getExpiryDate(key);

		// A license counts as short term only when both dates exist and the span is under the
		// given number of days; a missing date gives false.
		if(expiry != null && start != null  &&  com.miretra.util.date.DateUtils.daysBetween(start, expiry) < days) {
				return true;
		}
		return false;		
	}

	@Override
	public boolean isExpired(String key) {
		refresh();
		// Expired means the best match found has status 3; a later valid license for the same
		// feature would be chosen instead.
		if( getStatus(key) == 3 ) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isValid(String key)	{
		refresh();
		if( getStatus(key) == 4 ) {
			return true;
		}
		return false; 
	}

	protected LicenseFile createLicenseFile(File f) {
		return new LicenseFile(this, f);
	}



	@Override
	public String getLicenseServer() {
		return null;
	}



	@Override
	public String getHostId() {
		return com.miretra.util.license.MachineIdentifier.get().toString();
	}



	@Override
	public final Boolean isFloatingLicense() {
			return Boolean.FALSE;
	}

	
}
