/*
 * Maps integer license status codes to named product states and to user-facing descriptions.
 * fromCode scans the constants in declaration order and returns the first one whose code matches,
 * throwing IllegalArgumentException for an unknown code. getDescription calls fromCode first and
 * then switches on the matched constant's code, so an unknown code throws before the switch is
 * reached. Zero and positive codes describe usable states, while negative codes have failure
 * descriptions.
 */
package com.mibefen.nalplibrary;

/**
 * Enum - Used to represent the product status states.
 */
public enum ProductStatus {

    /**
     * Shares code 1 with PROD_AUTHORIZED and is declared before it, so fromCode(1) returns
     * SHOWERRORS rather than PROD_AUTHORIZED.
     */
    SHOWERRORS(1),

    PRODUNDETERMINED(0),

    PROD_AUTHORIZED(1),

    PROD_INTRIAL(2),

    PROD_CONCURRENT(3),

    PROD_PRODEXPIRED(-1),

    PROD_BTCOUNTER(-2),

    PROD_FEATURESWICHEDOFF(-3),

    PROD_PRODFEATNOTFOUND(-4),

    PROD_LICENSE_DOESNT_VERIFY(-5),
    
    PROD_RETURNED_LICENSE(-6),

    PROD_DATE_SET_BACK_TOO_FAR(-7),

    PROD_PRODINACTIVE(-110),

    PROD_INVALIDTRIAL(-111),

    PROD_COMPUTERIDALREADYACTIVE(-112),

    PROD_EXPIRED(-113),

    PROD_LCINACTIVE(-114),

    PROD_NOT_AUTHORIZED(-115),

    PROD_SUBSCRIPTION_EXPIRED(-116);

    private final int code;

    public static ProductStatus[] allValues() {
        // Returns a separate array of the constants in declaration order, which is the order that
        // gives fromCode its first-match rule.
        return values().clone();
    }

    ProductStatus(int code) {
        this.code = code;
    }

    /**
     * @return the code
     */
    public int getCode() {
        return code;
    }

    //Provides a description string for each of the error codes
    public static String getDescription(final int errorCode) {
        ProductStatus productStatus = fromCode(errorCode);
        // For example, getDescription(-116) finds PROD_SUBSCRIPTION_EXPIRED and returns the
        // subscription text, while getDescription(1) matches SHOWERRORS but still returns
        // "Authorized" because only the code is switched on.
        switch (productStatus.code) {
            case 0:
                return "Undetermined";
            case 1:
                return "Authorized";
            case 2:
                return "In trial";
            case 3:
                return "Activated concurrent";
            case -115:
                return "Your Brightline license Code is currently in use, exceeding the number of permitted concurrent users";
            case -116:
                return "Your Brightline license subscription has expired";
            case -1:
                return "Your Brightline license code has expired";
            case -7:
                return "Your date set back too far";
            case -6:
                return "The license was returned to the server";
            case -5:
                return "Your Brightline license code cannot be verified";
            case -4:
                return "The requested feature was not found";
            case -3:
                return "The requested feature is not authorized";
            case -2:
                return "The backtime counter was tripped";
            case -110:
                return "Sorry, this product is inactive";
            case -111:
                return "Sorry, invalid trial period";
            case -112:
                return "Your ComputerID has already been activated";
            case -113:
                return "Your Brightline trial period has expired";
            case -114:
                return "Your Brightline license code is inactive";
            default:
                return productStatus.toString();
        }
    }

    public static ProductStatus fromCode(int code) {
        for (ProductStatus s : allValues()) {
            if (s.code == code) {
                return s;
            }
        }
        // Reached for any code that has no constant, such as 4 or -8, and the message includes
        // that code.
        throw new IllegalArgumentException("License status not found: " + code + ".\nPlease contact support.");
    }

}
