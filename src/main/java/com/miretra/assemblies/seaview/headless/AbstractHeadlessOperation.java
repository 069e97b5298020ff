/*
 * Abstract base passing an operation's name through to HeadlessOperation unchanged.
 */
package com.miretra.assemblies.seaview.headless;

public abstract class AbstractHeadlessOperation extends HeadlessOperation {

  public AbstractHeadlessOperation(String name) {
    super(name);
  }

}
