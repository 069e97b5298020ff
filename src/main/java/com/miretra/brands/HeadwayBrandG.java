package com.miretra.brands;

/**
 * The brand of the generic product, whose languages come as flavors; its studio edition is
 * {@link HeadwayBrandGStudio}.
 */
public class HeadwayBrandG extends HeadwayBrand {
}
