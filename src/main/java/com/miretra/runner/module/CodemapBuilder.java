/*
 * The composition builder under the builder name "Codemap"; everything else is inherited.
 */
package com.miretra.runner.module;

public class CodemapBuilder extends CompositionBuilder {
    @Override
    public String builderName() {
        return "Codemap";
    }
}
