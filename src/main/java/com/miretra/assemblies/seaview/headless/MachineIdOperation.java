/*
 * Operation with no licensed feature and no state to reset. After the base run checks, it logs the
 * value returned by MachineIdentifier.get.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.license.MachineIdentifier;

public class MachineIdOperation extends HeadlessOperation {

  public MachineIdOperation(String name) {
    super(name);
  }

  @Override
  protected void resetState() {
  }

  @Override
  protected String getDescription() {
    return "Headless machine id retriever";
  }

  @Override
  protected String getFeatureName() {
    // Null makes the base run skip the license check.
    return null;
  }

  @Override
  protected void run(OperationContext context) {
    super.run(context);

    HeadwayLogger.info("Machine id is "+ MachineIdentifier.get().toString());
  }


}
