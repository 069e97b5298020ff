/*
 * A single shared metric set over MetaPackage's filters, holding a "Tangled" metric and a
 * composite "Fat" metric built from SizeMetric, plus thresholds for container and module nodes.
 */
package com.miretra.runner.module;

import com.miretra.foundation.metrics.CompositeMetric;
import com.miretra.foundation.metrics.Metric;
import com.miretra.foundation.metrics.MetricSet;
import com.miretra.foundation.metrics.ThresholdSet;

public class TanglicityMetric extends MetricSet {
    /**
     * Built at class load; the constructor passes MetaPackage's instance, so that class is loaded
     * first.
     */
    private static final TanglicityMetric instance = new TanglicityMetric();

    public static TanglicityMetric getInstance() {
        return instance;
    }

    private TanglicityMetric() {
        super(MetaPackage.getInstance());
        Metric tangled = metric("Gnlc");
        tangled.setLabel("Tangled");
        tangled.setDescription("Measure of the degree to which an item contains tangled dependencies");
        Metric edges = metric("Gedges");
        // The per-node value behind Fat comes from SizeMetric, registered under the name "CC".
        Metric complexity = define("CC", MetaPackage.CONTENT_FILTER, new SizeMetric());
        CompositeMetric fat = new CompositeMetric("Fat", new Metric[]{complexity});
        fat.setDescription("Measure of the (compositional/cyclomatic) complexity of an item");
        add(tangled);
        add(fat);
    }

    @Override
    protected void configureThresholds(ThresholdSet thresholds) {
        setThreshold(thresholds, "Tanglicity", MetaPackage.CONTAINER_FILTER, 100, 0.0d);
        // Fat gets the same threshold values for containers and for the module group.
        setThreshold(thresholds, "Fat", MetaPackage.CONTAINER_FILTER, 100, 120.0d);
        setThreshold(thresholds, "Fat", MetaPackage.getInstance().moduleGroup, 100, 120.0d);
    }
}
