package com.miretra.seaview;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Set;

/**
 * The instance variables in this class are <code>public</code> as they are
 * basically just a read-only structure.
 *
 */
public class LicenseFile {
	
	/**
	 * The license file.
	 */
	public final File file;
	
	/**
	 * Set to null if the license for the file was unparseable.
	 */
	public com.miretra.util.license.License license;
	
	/**
	 * The current status of the license file: 1 invalid, 2 not valid for
	 * this machine, 3 expired, 4 valid, 7 created after today, 8 branded error.
	 * 
	 */
	public int status;
	
	/**
	 * If we could not extract any features from the file or the 
	 * validation of the features was unsuccessful, then set this
	 * to an error message.
	 */
	public String error;
	
	/**
	 * A readable explanation of why the license is not valid for
	 * this machine, if that was found.
	 */
	String reason;
	
	/**
	 * The set of features licensed, not null (empty set if not able to 
	 * read any valid licensed features)
	 */
	public Set features;
	
	final FileLicenseManager manager;
	
	protected LicenseFile(FileLicenseManager manager, File file) {
		this.manager = manager;
	    this.file = file;
	}
	
	
	/**
	 * Load the license, validate it, etc.
	 */
	protected void load() {
	    
	    logInfo("Reading license file "+file.getAbsolutePath());
	    license = readLicense();
	    
	    
	    // if failed to parse, stop right there
	    if(license==null) {
	        status = 1;
	        // An unparseable file gets an empty feature set, so it never matches a feature in
	        // findLicense.
	        features = Collections.EMPTY_SET;
	        error = "Not valid for this application";
	        
	    // if parsed ok, try a few other things
	    } else {

	        // is there a branded 'error' specified for this instance?
	        if(license.getBrandedError()!=null) {
	            // The checks are ordered, and the first match sets the status: branded error,
	            // expired, too soon, machine id, serial number, then mac address. A license that
	            // is expired and also on the wrong machine reports 3.
	            status = 8;
	            logError(license.getBrandedError());
	            
	        // checks for expiration date or creation date 
	        } else if(license.isExpired()) {
	            status = 3;
	            logError("Expired");
	        } else if(license.isTooSoon()) {
	            status = 7;
	            logError("Too soon (creation date after today)");
	            
	        // check for a valid machine id
	        } else if(!license.isValidMachineId()) {
	            status = 2;
	            reason = "Not valid for this machine (id)";
	            logError("Not valid for this machine (id)");
	            
	        // check for a valid serial number
	        } else if(!license.isValidSerialNumber()) {
	            status = 2;
	            reason = "Not valid for this machine (serial number)";
	            logError("Not valid for this machine (serial number)");            
	        
	        // otherwise the mac address decides
	        } else {
	            status = checkMacAddress();
	        }
	        
	        
	        // The error and features are set for every parsed license, whatever its status.
	        error = manager.getLicenseError(license);
	        if(error!=null) {
	            logError(error);
	        }

	        // Wrapped as read-only because the fields are public.
	        features = Collections.unmodifiableSet(manager.parseFeatures(license));
	        
	        
	        if(manager.verbose) {
	        	logField("Language", license.getProperty("language"));
	        	logField("Features", features.toString());
	        	logField("Expires", license.getExpires());
	        	logField("Host", license.getProperty("host"));
	        	logField("Mac", license.getProperty("mac"));
	        	
	        }
	    }
	}

	
	/**
	 * Read in the license file using the default properties.
	 */
	protected com.miretra.util.license.License readLicense() {
	    
	    FileInputStream ins = null;
	    try {
	        ins = new FileInputStream(file);
	        // Any failure while reading or parsing yields null, which load treats as invalid
	        // (status 1).
	        return new com.miretra.util.license.LicenseReader(com.miretra.util.license.LicenseProperties.getDefault()).read(ins);
	  
	    } catch(Exception e) {

	    } finally {
	        com.miretra.util.StreamUtil.close(ins);
	    }
	    
	    return null;
	}
	
	
	/**
	 * Check that Mac address is ok before saying that license is OK
	 * @return the status of the license
	 */
	protected int checkMacAddress() {
		
		try {
			
			// The mac check requires a DefaultLicense; any other License type is reported as not
			// valid for this machine.
			if(((com.miretra.util.license.DefaultLicense)license).isValidMacAddress()) {
				return 4;
			} else {
				reason = "Not valid for this machine (mac address)";
				logError("Not valid for this machine (mac address)");            
				return 2;			
			}
		} catch(ClassCastException ce) {
			reason = "Internal error (license not an instance of default license)";
			logError("Eeek. License not an instance of DefaultLicense! Didn't expect that...");
			return 2;
		} catch(Exception e1) {
			reason = "Unable to validate mac address for this machine. Please upgrade if you are using Java less than 1.6";
			logError("Unable to validate mac address for this machine. Please upgrade if you are using Java less than 1.6");            
			return 2;
		}
	}
	
	private void logField(String name, String val) {
	    String msg = name+": ";
	    if(val != null) {
	        msg += val;
	    }
	    logInfo(msg);
		
	}

	
	/**
	 * Log a message about the validation of this license - if verbose
	 * @param msg
	 */
	private void logInfo(String msg) {
	    if(manager.verbose) {
	        HeadwayLogger.info("[License info] "+msg);
	    }
	}

	
	/**
	 * Log an error message related to validation of this license. Unlike
	 * {@link #logInfo(String)} this is always logged, with a different message grouping,
	 * used to quickly scan log files for licensing issues
	 * @param msg
	 */
	private void logError(String msg) {
	        // Logged at info level with a fixed prefix, regardless of verbose.
	        HeadwayLogger.info("[License error] License file rejected: "+msg+" (" + file.getAbsolutePath() + ")");
	}

	
}
