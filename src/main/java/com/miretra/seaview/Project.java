package com.miretra.seaview;

import com.miretra.util.properties.XmlPropertyMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * This class provides access to a project held in a repository and
 * to its snapshots.
 * 
 * 
 */
public class Project implements Comparable {

	public static String ARCH_FILE_NAME = "arch.hpx";
	public static String ACTIONS_FILE_NAME = "actions.hpx";
	
	/**
	 * The repository in which this project resides.
	 */
	private final Repository repository;

	/**
	 * The <code>repository.xml</code> element reference resident on the
	 * repository.
	 */
	final Element element;

	/**
	 * The name of this project.
	 */
	private final String name;

	/**
	 * The <code>dir</code> attribute within the project's element in the 
	 * repository.
	 */
	private final String dir;
	
	/**
	 * The baseline snapshot to use for this project. Defaults to 
	 * the second most recent, unless the <code>baselineSnapshot</code> 
	 * attribute is present in the project element in <code>repository.xml</code>
	 * in which case that value is used.
	 */
	private String baselineSnapshot = "default";
	
	/**
	 * The currently known snapshots in the project.
	 */
	private final List snapshots = new ArrayList();
	
	/**
	 * Construct from the project's element in the repository.
	 */
	public Project(Repository repository, Element element) {
		this.repository = repository;
		this.element = element;
		
		XmlPropertyMap props = new XmlPropertyMap(element);
		
		this.name = props.getString("name");
		this.dir = props.getString("dir");
		if (props.getString("baselineSnapshot") != null) {
		  this.baselineSnapshot = props.getString("baselineSnapshot");
		}
		loadSnapshots();
	}

	/**
	 * Gets the baseline snapshot name to use for this project.
	 * If the current baseline is explicitly set, return that 
	 * passed in the <code>repository.xml</code> attribute
	 * <code>baselineSnapshot</code>.
	 * Defaults to the second most recent snapshot.
	 * @return the baseline snapshot version label, may be null.
	 */
	public String getBaselineSnapshot() {
		if (baselineSnapshot.equalsIgnoreCase("default")) {
			// Assumes snapshots are sorted newest first, so index + 1 is the second most recent.
			// With fewer than two snapshots, null is returned. The
			// computed label replaces "default" and is cached.
			if (getSnapshotCount() < 2) {
				return null;
			}
			baselineSnapshot = this.getSnapshot(this.indexOfSnapshot(this.getLatestSnapshot()) + 1).getLabel();
		}
		return baselineSnapshot;
	}

	public Snapshot getBaselineSnapshotObject() {
		// Returns null with fewer than two snapshots and no explicit baseline label, or when the
		// explicit baseline label matches no snapshot.
		if (getSnapshotCount() < 2 && baselineSnapshot.equalsIgnoreCase("default")) {
			return null;
		}
		Snapshot baseline = null;
		if (baselineSnapshot.equalsIgnoreCase("default")) {
			baseline = this.getSnapshot(this.indexOfSnapshot(this.getLatestSnapshot()) + 1);
		} else {
			baseline = getSnapshotByName(baselineSnapshot);
		}
		return baseline;
	}
	
	/**
	 * Whether the project has more than one snapshot.
	 */
	public boolean hasMultipleSnapshots() {
		return (getSnapshots().size() > 1);
	}
	
	/**
	 * (Re)load the snapshots from the element.
	 */
	public synchronized void loadSnapshots() {
		
		snapshots.clear();
		
		for (Iterator sIt = element.getChildren("snapshot").iterator(); sIt
				.hasNext();) {
			
			snapshots.add(new Snapshot(this, (Element) sIt.next()));
		}
		// Sorting uses Snapshot's natural order; callers rely on index 0 being the latest
		// snapshot.
		Collections.sort(snapshots);
	}

	/**
	 * Gets the most recent snapshot in the project.
	 * 
	 * @return the snapshot.
	 */
	public final Snapshot getLatestSnapshot() {
		if (snapshots != null && snapshots.size() > 0) {
			return (Snapshot) snapshots.get(0);
		}
		return null;
	}

	public final Snapshot findSnapshot(String name) {
		if (snapshots != null && snapshots.size() > 0) {
			for (int i = 0; i < snapshots.size(); i++) {
				Snapshot s = getSnapshot(i);
				if (s.getLabel().equals(name))
					return s;
			}
		}
		return null;
	}

	/**
	 * Gets the repository in which this project resides.
	 * 
	 * @return the repository.
	 */
	public final Repository getRepository() {
		return repository;
	}

	/**
	 * Gets the name of the project.
	 * 
	 * @return the name.
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Gets the number of snapshots for this project.
	 * 
	 * @return the number of snapshots.
	 */
	public final int getSnapshotCount() {
		return snapshots.size();
	}

	/**
	 * Gets a snapshot by its location in the list.
	 * 
	 * @param index the index of the snapshot.
	 * @return the snapshot.
	 */
	public final Snapshot getSnapshot(int index) {
		return (Snapshot) snapshots.get(index);
	}

	/**
	 * Gets the index of a particular snapshot.
	 * 
	 * @param snap the snapshot.
	 * @return the index.
	 */
	public final int indexOfSnapshot(Snapshot snap) {
		return snapshots.indexOf(snap);
	}

	public final boolean removeSnapshot(Snapshot snap) {
		Element toRemove = null;
		// Matching is by both label and location attributes, among all children of the project
		// element.
		List children = element.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Element map = (Element) children.get(i);
			String label = map.getAttributeValue("label");
			String location = map.getAttributeValue("location");
			if (snap.getLabel().equals(label) && snap.getLocation().equals(location)) {
				toRemove = map;
				break;
			}
		}

		if (toRemove != null) {
			// The XML child and the cached list are changed together, so loadSnapshots gives the
			// same result afterwards.
			element.getChildren().remove(toRemove);
			return snapshots.remove(snap);
		} else {
			return false;
		}
	}

	public final Snapshot getSnapshotByName(String version) {
		if (null != version) {
		  // The label "(most recent)" is matched without regard to case and maps to index 0. Other
		  // labels must match exactly.
		  if (version.equalsIgnoreCase("(most recent)")) {
		    return getLatestSnapshot();
		  }
			for (int i = 0; i < getSnapshotCount(); i++) {
				if (getSnapshot(i).getLabel().equals(version))
					return getSnapshot(i);
			}
		}
		return null;
	}

	public final Snapshot getSnapshotByDate(Date date) {
		for (int i = 0; i < getSnapshotCount(); i++) {
			if (getSnapshot(i).getTimestamp().equals(date))
				return getSnapshot(i);			
		}
		return null;
	}
	
	public final List getSnapshots() {
		return Collections.unmodifiableList(snapshots);
	}

	/**
	 * Compares this object with the specified object for order (based upon name). Returns a 
	 * negative integer, zero, or a positive integer as this object is less than, equal to, or 
     * greater than the specified object.
	 */
	@Override
	public final int compareTo(Object o) {
		if (o instanceof Project) {
			return getName().compareTo(((Project) o).getName());
		} else {
			// Non-Project objects always sort first. This is not symmetric.
			return -1;
		}
	}

	/**
	 * Gets a copy of the <code>Element</code> reference for this project.
	 * 
	 * @return the element.
	 */
	public final Element toElement() {

		Element copy = com.miretra.util.xml.XmlUtils.copy(element);

		// Writes derived attributes on a copy, leaving the stored element unchanged.
		com.miretra.util.xml.XmlUtils.setAttribute(copy, "snapshots", getSnapshots().size());
		if(getSnapshotCount()>0)
			com.miretra.util.xml.XmlUtils.setAttribute(copy, "latest", (getSnapshot(0)).getLabel());

		return copy;
	}

	/**
	 * Gets the URL of this project's arch file.
	 * 
	 * @return the URL.
	 */
	public final URL getUrl() {
		
		StringBuffer spec = new StringBuffer(repository.getBaseUrl().toString());
		// Adds the separator only when it is missing, so the base URL is never given a double
		// slash.
		if (spec.charAt(spec.length()-1) != '/') {
			spec.append("/");
		}
		spec.append(dir).append("/").append(ARCH_FILE_NAME);
		
		try {
			return new URL(spec.toString());
			
		} catch(MalformedURLException e) {
			
			throw new RuntimeException("Error creating relative URL "+spec);
		}
	}

	/**
	 * Gets an input stream to read the arch.
	 * 
	 * @return the stream.
	 */
	public final InputStream openArchStream() {
		return inflateArch(repository.openInputStream(dir+"/"+ARCH_FILE_NAME, true));
	}

	/**
	 * Inflate the given input stream.
	 */
	private final InputStream inflateArch(InputStream ins) {
		if (ins != null)
			ins = new InflaterInputStream(ins);
		return ins;
	}

	/**
	 * Gets an output stream to write the arch to.
	 * 
	 * @return the stream.
	 */
	public final OutputStream openArchOutput() {
		return deflate(repository.openOutputStream(dir+"/"+ARCH_FILE_NAME));
	}

	/**
	 * Gets an input stream to read the actions.
	 * 
	 * @return the stream.
	 */
	public final InputStream openActionsStream() {
		return inflateActions(repository.openInputStream(dir+"/"+ACTIONS_FILE_NAME, true));
	}

	/**
	 * Inflate the given input stream.
	 */
	private final InputStream inflateActions(InputStream ins) {
		if (ins != null)
			ins = new InflaterInputStream(ins);
		return ins;
	}

	/**
	 * Gets an output stream to write the actions to.
	 * 
	 * @return the stream.
	 */
	public final OutputStream openActionsOutput() {
		return deflate(repository.openOutputStream(dir+"/"+ACTIONS_FILE_NAME));
	}

	public static final OutputStream deflate(OutputStream out) {
		return new DeflaterOutputStream(out);
	}

	/**
	 * Gets the contents of the actions file as a JDOM element.
	 * 
	 * @return the element.
	 */
	public final Element readActions() throws JDOMException, IOException {
		InputStream in = null;
		try {

			in = openActionsStream();
			if (in == null) 
				return null;
			else
				return (new SAXBuilder()).build(in).getRootElement();

		} finally {
			com.miretra.util.StreamUtil.close(in);
		}
	}

	/**
	 * Gets the contents of the arch file as a JDOM element.
	 * 
	 * @return the element.
	 */
	public final Element readArch() throws JDOMException, IOException {
		InputStream in = null;
		try {

			in = openArchStream();
			if (in == null) 
				return null;
			else
				return (new SAXBuilder()).build(in).getRootElement();

		} finally {
			com.miretra.util.StreamUtil.close(in);
		}
	}

	/**
	 * Gets the name of the project for toString().
	 * 
	 * @return the name.
	 */
	@Override
	public String toString() {
		return getName();
	}
	
	public String getDirectory() {
		return dir;
	}

	/**
	 * Adds a snapshot with the parameters given.
	 * 
	 * @param name the snapshot name.
	 * @param date the date.
	 * @param loc the dir.
	 * @return the snapshot.
	 */
	Snapshot addSnapshot(String name, Date date, File loc) {		
		
		Element snap = new Element("snapshot");
		com.miretra.util.xml.XmlUtils.setAttribute(snap, "label", name);
		com.miretra.util.xml.XmlUtils.setAttribute(snap, "location", loc.getName());
		com.miretra.util.xml.XmlUtils.setAttribute(snap, "timestamp", Snapshot.formatTimestamp(date));
		
		try {
			// The version attribute is optional; any failure while reading it leaves the attribute
			// out.
			com.miretra.util.xml.XmlUtils.setAttribute(snap, "version", repository.settings.getProductInfo().getVersion());
		} catch (Exception e) {}
		
		Snapshot s = new Snapshot(this, snap);
		// Appended without sorting, so index 0 may no longer be the latest snapshot until
		// loadSnapshots runs.
		this.snapshots.add(s);
		this.element.getChildren().add(snap);
		return s;
	}

	/**
	 * Get the name of the next version in the project. The trailing number of
	 * the most recent version name is incremented; if it has no trailing digits,
	 * "_2" is appended. Without a previous version the name is "1.0.0".
	 * 
	 * @return new name
	 */
	public String nextVersionName() {
	    
	    String prev;
	    if(snapshots.size()==0) {
	        prev = null;
	    } else {
	    	prev = getSnapshot(0).getLabel();
	    }
	    
	    if(prev==null || prev.trim().length()==0) {
	        return "1.0.0";
	    }

	    // Scans back over trailing digits. Example: "1.0.9" gives mark 4 and "1.0.10"; "rel" gives
	    // "rel_2".
	    prev = prev.trim();
	    char c[] = prev.toCharArray();
	    int mark = -1;
	    int i = c.length-1;
	    while (i >= 0 && Character.isDigit(c[i])) {
	        mark = i;
	        i--;
	    }
	    
	    StringBuffer ret = new StringBuffer();
	    if (mark == -1) {
	        ret.append(prev).append("_2");
	    } else {
	        // Leading zeros are dropped: "v009" becomes "v10". A run of digits too long for a long
	        // throws NumberFormatException.
	        long val = Long.parseLong(prev.substring(mark)) + 1;
	        ret.append(prev.substring(0, mark));
	        ret.append(val);
	    }
	    
	    return ret.toString();
	}
	
}
