/*
 * Wraps a WildcardPattern built from a pattern string and wildcard character, matching objects by
 * their toString text. Whether the pattern holds any wildcard is computed once at construction.
 * Specificity against another filter is decided by a shared PatternComparator, with a fallback to
 * comparing pattern string lengths when that check throws.
 */
package com.miretra.foundation.layering;

import com.miretra.logging.HeadwayLogger;

/**
 * This is a {@link LayerFilter} implementation used to programatically represent a layer mask pattern.
 */
public class PatternFilter implements LayerFilter {

    private final com.miretra.util.pattern.WildcardPattern matcher;

    private final boolean hasWildcards;

    public PatternFilter(String pattern, char wildcard) throws com.miretra.util.errors.PatternException {

        this.matcher = new com.miretra.util.pattern.WildcardPattern(pattern, wildcard);

        hasWildcards = matcher.getWildcardCount() > 0;
    }

    @java.lang.Override
    public String toString() {

        return matcher.toString();
    }

    @java.lang.Override
    public boolean hasWildcards() {

        return hasWildcards;
    }

    @java.lang.Override
    public boolean matches(Object obj) {

        // Null never matches; anything else is tested through its toString form.
        if (obj == null) return false;

        return matcher.matches(obj.toString());
    }

    @java.lang.Override
    public boolean isMoreSpecificThan(LayerFilter other) {
        try {

            // A filter of another class makes this cast throw, which lands in the catch and uses
            // the length fallback; for example a 7-character pattern then counts as more specific
            // than a 5-character one.
            PatternFilter otherFilter = (PatternFilter) other;

            return helper.moreSpecific(this.matcher, otherFilter.matcher) == this.matcher;

        } catch (Exception e) {

            HeadwayLogger.info("Unexpected error checking more specific filter. Stack trace to follow. Will use string length instead");
            HeadwayLogger.logStackTrace(e);
            return toString().length() > other.toString().length();
        }
    }

    /**
     * One comparator instance shared by every PatternFilter.
     */
    private static final com.miretra.util.pattern.PatternComparator helper = new com.miretra.util.pattern.PatternComparator();

    public com.miretra.util.pattern.WildcardPattern getMatcher() {

        return matcher;
    }
}
