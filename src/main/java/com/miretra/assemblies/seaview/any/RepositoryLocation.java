/*
 * Wraps a flavor repository address given as a URL string. Local file URLs show as absolute file
 * paths and others in external form, and that display text is what equality and hashing compare.
 * openRepository connects, first taking proxy credentials from system properties when both are
 * present, and tells the listener whether the location was added or removed. findUpdateMessage
 * uses it to compare installed flavors with the repository's.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.runner.Flavor;
import com.miretra.runner.ItemList;

import java.io.File;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A repository/update site for flavors.
 */
public class RepositoryLocation {
  private final String    location;
  private final RepositoryConnectionListener listener;
  private URL             url      = null;

  /**
   * A malformed string throws here, so every instance holds a parsed url.
   */
  public RepositoryLocation(String location, RepositoryConnectionListener listener) throws MalformedURLException {
    this.location = location;
    this.listener = listener;
    url = new URL(location);
  }

  public String getLocation() {
    return location;
  }

  public boolean isLocal() {
    // Matches any protocol that begins with file, in any letter case.
    return url.getProtocol().toLowerCase().startsWith("file");
  }

  public String getUrlString() {
    return url.toString();
  }

  @Override
  public String toString() {
    return getDisplayName();
  }

  public String getDisplayName() {
    if (isLocal()) {
      // getFile gives the path part, so file:/tmp/repo yields /tmp/repo, which is then made
      // absolute.
      File f = new File(url.getFile());
      return f.getAbsolutePath();
    }
    else {
      return url.toExternalForm();
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof RepositoryLocation))
      return false;

    // Equal locations share a display name, and so a hash code.
    return toString().equals(obj.toString());
  }

  @Override
  public int hashCode() {
    return toString().hashCode();
  }

  public FlavorRepository openRepository() {
    try {
      // username/password for proxy
      String username = System.getProperty("http.proxyUser");
      String password = System.getProperty("http.proxyPassword");
      if (username != null && password != null) {
        // Installs a JVM-wide authenticator, affecting all later proxy connections and not just
        // this repository.
        Authenticator.setDefault(new ProxyAuthenticator(username, password));
      }

      FlavorRepository repository = new FlavorRepository(url);
      if (listener != null) {
        listener.onAdded(this);
      }
      return repository;
    }
    catch (Exception ex) {
      // On failure the location is reported as removed and the same exception is rethrown.
      if (listener != null) {
        listener.onRemoved(this);
      }
      throw ex;
    }

  }

  /**
   * Returns null as soon as an installed root flavor matches by name a repository flavor whose
   * version compares above it; otherwise it returns a message. It opens the repository on every
   * call with installed flavors, so it can throw.
   */
  public String findUpdateMessage(ItemList source) {
    if (source != null && source.rootCount() > 0) {
      FlavorRepository repository = openRepository();
      for (int i = 0; i < source.rootCount(); i++) {
        Flavor root = source.getRoot(i);
        for (int j = 0; j < repository.size(); j++) {
          FlavorRepository.AvailableFlavor newFlavor = repository.getFlavor(j);
          if (newFlavor.name.equals(root.getName())) {
            int buildDiff = newFlavor.version.compareTo(root.getVersion());
            if (buildDiff > 0) {
              return null;
            }
          }
        }
      }
      // Reached when no name matches, or when no matching version is newer.
      return "There are no updates available at \"" + url.toString() + "\".";
    }
    return "There are no flavors installed.";
  }

}
