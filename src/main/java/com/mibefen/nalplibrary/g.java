package com.mibefen.nalplibrary;

/**
 * The {@link ProductStatus} values its callers use, under the names they use.
 */
public enum g {

	PRODUNDETERMINED(ProductStatus.PRODUNDETERMINED),

	PROD_AUTHORIZED(ProductStatus.PROD_AUTHORIZED),

	PROD_INTRIAL(ProductStatus.PROD_INTRIAL),

	PROD_CONCURRENT(ProductStatus.PROD_CONCURRENT),

	PROD_EXPIRED(ProductStatus.PROD_EXPIRED),

	PROD_COMPUTERIDALREADYACTIVE(ProductStatus.PROD_COMPUTERIDALREADYACTIVE);

	private final ProductStatus status;

	g(ProductStatus status) {
		this.status = status;
	}

	/** @see ProductStatus#getCode() */
	public int b() {
		return status.getCode();
	}
}
