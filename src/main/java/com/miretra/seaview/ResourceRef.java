package com.miretra.seaview;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Represents a reference to a resource in a repository.
 * Comprises a reference to the repository and the name of the resource.

 * 
 */
public class ResourceRef extends Reference {

	public final RepositoryLocation location;
	public final String name;
	public final boolean lite;
	
	private String snapshotName;

	/**
	 * Construct from the given snapshot.
	 */
	public ResourceRef(Snapshot s) {
		this(s.getRepositoryLocation(), s.getResourceName());
		// Only this constructor records a snapshot name; the others leave it null.
		snapshotName = s.getLabel();
	}
	
	/**
	 * Reference the given project.
	 */
	public ResourceRef(Project p, boolean lite) {
		this.location = new RepositoryLocation(p.getRepository().getBaseUrl());
		this.name = p.getName();
		this.lite = lite;
	}	
	
	public ResourceRef(RepositoryLocation loc, String name) {
		this.location = loc;
		this.name = name;
		this.lite = false;
	}
	
	/**
	 * Parse from a reference string.
	 */
	public ResourceRef(String spec) throws MalformedURLException {
		
		// Everything after the last '/' is the name, with an optional query. The query sets lite
		// if it contains "lite=true" anywhere.
		int mark = spec.lastIndexOf('/');
		if(mark!=-1) {
			
			this.location = new RepositoryLocation(new URL(spec.substring(0, mark)));
			String end = spec.substring(mark+1);
			int q = end.indexOf('?');
			if(q==-1) {
				name = end;
				lite = false;
			} else {
				name = end.substring(0, q);
				lite = end.substring(q+1).indexOf("lite=true")!=-1;
			}
			
		} else {
			// A spec without any '/' cannot be split into location and name.
			throw new MalformedURLException();
		}
	}
	
	@Override
	public String toString() {
		
		// Local locations use the platform separator for display; toSpec always uses '/'.
		char slash = location.isLocal() ? File.separatorChar : '/';
		StringBuffer buf = new StringBuffer();
		buf.append(location.getDisplayName());
		if(buf.charAt(buf.length()-1)!='/') {
			buf.append(slash);
		}
		buf.append(name);
		if(lite) {
			buf.append(" (lite)");
		}
		return buf.toString(); 
	}

	/**
	 * The reference as a string, with a lite flag query if set.
	 */
	@Override
	public String toSpec() {
		
		StringBuffer ret = new StringBuffer();
		ret.append(location.getUrlText());
		if(ret.charAt(ret.length()-1)!='/') {
			ret.append('/');
		}
		ret.append(name);
		if(lite) {
			ret.append("?lite=true");
		}
		return ret.toString();
	}
	
	public String getSnapshotName() {
		return snapshotName;
	}
	
	@Override
	public final boolean equals(Object b) {
		if(b instanceof ResourceRef) {
			// Equality compares spec text, so the snapshot name is ignored. hashCode is not
			// overridden to match this.
			return toSpec().equals(((ResourceRef)b).toSpec());
		} else {
			return false;
		}
	}
}
