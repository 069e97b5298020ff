/*
 * Declares a package-private class with no members or behaviour.
 */
package com.miretra.seaview.browser.windowlets;

class EmptyWindowlet {

}
