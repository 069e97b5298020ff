package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.CodeNode;

/**
 * The computation behind a metric defined with {@link MetricSet#define}.
 */
public interface MetricFunction {

	Number compute(CodeNode node);
}
