package net.milenix.filterManager;

/**
 * Properties shared by the filters.
 */
public class FilterProperties {

    /** The group a filter is listed under. */
    public enum FilterCategory {
        /**
         * Each filter shown sets its own category in its constructor.
         */
        BASIC, ADVANCED, FUN, OTHER
    }
}
