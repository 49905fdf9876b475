/*
 * Picks, among the collected paths, those whose first range for a named indicator has the highest
 * or lowest lower or upper bound, and folds two such bounds into one theoric value. The four path
 * finders scan allPaths in list order, read only range index 0 and skip paths lacking the
 * indicator. The two public combiners call a pair of finders and read the chosen bound back from
 * each path. allPaths must be filled before any of them is called.
 */
package fr.belmerix.gind.indicators.util;

import fr.belmerix.gind.indicators.GJaxbIndicatorValue;
import fr.belmerix.gind.indicators.GJaxbRange;
import fr.belmerix.gind.indicators.GJaxbTheoricValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This class holds all verified pathes to do aggregations or other embedded processes computation
 *
 */
public class EmbeddedProcessCalculatorResults {

    /**
     * Live list handed out by getAllPaths; callers add paths here, and every finder reads it in
     * insertion order.
     */
    List<PathResult> allPaths = new ArrayList<>();

    public List<PathResult> getAllPaths() {
        return allPaths;
    }

    /**
     * Returns the path with the largest lower bound, or null when no path carries the indicator.
     * The first match seeds min; the strict comparison keeps the earliest path on ties.
     */
    public PathResult getMaxMinPath(String indicatorName) {
        PathResult res = null;
        Float min = null;
        for (PathResult pr : allPaths) {
            GJaxbIndicatorValue val = pr.getIndicators().get(indicatorName);
            if (val != null && min == null) {
                min = val.getTheoricValue().getRanges().get(0).getMin();
                res = pr;
            }
            if (min != null && val != null && val.getTheoricValue().getRanges().get(0).getMin() > min) {
                res = pr;
                min = val.getTheoricValue().getRanges().get(0).getMin();
            }
        }
        return res;
    }

    /**
     * Same scan for the largest upper bound, but with >= so a later path with an equal max
     * replaces an earlier one.
     */
    public PathResult getMaxMaxPath(String indicatorName) {
        PathResult res = null;
        Float max = null;
        for (PathResult pr : allPaths) {
            GJaxbIndicatorValue val = pr.getIndicators().get(indicatorName);
            if (val != null && max == null) {
                max = val.getTheoricValue().getRanges().get(0).getMax();
                res = pr;
            }
            if (max != null && val != null && val.getTheoricValue().getRanges().get(0).getMax() >= max) {
                res = pr;
                max = val.getTheoricValue().getRanges().get(0).getMax();
            }
        }
        return res;
    }

    //  Public method
    public GJaxbTheoricValue getMaxMin_MaxMax(String indicatorName) {
        GJaxbTheoricValue th = new GJaxbTheoricValue();
        PathResult maxMinPath = getMaxMinPath(indicatorName);
        PathResult maxMaxPath = getMaxMaxPath(indicatorName);
        Float maxMin = null;
        Float maxMax = null;
        if (maxMinPath != null && maxMinPath.getIndicators().get(indicatorName) != null) {
            maxMin = maxMinPath.getIndicators().get(indicatorName).getTheoricValue().getRanges().get(0).getMin();
        }
        if (maxMaxPath != null && maxMaxPath.getIndicators().get(indicatorName) != null) {
            maxMax = maxMaxPath.getIndicators().get(indicatorName).getTheoricValue().getRanges().get(0).getMax();
        }
        // Objects.equals treats two nulls as equal, so when no path has the indicator the else
        // branch sets precise to null; equal bounds such as 3 and 3 give precise 3.
        if (!Objects.equals(maxMin, maxMax)) {
            th.getRanges().add(new GJaxbRange());
            th.getRanges().get(0).setMin(maxMin);
            th.getRanges().get(0).setMax(maxMax);
        } else {
            th.setPrecise(maxMin);
        }
        return th;
    }

    /**
     * Smallest lower bound; <= lets the last of equal minima win. min is already set whenever val
     * is non-null, since the seeding step runs first.
     */
    public PathResult getMinMinPath(String indicatorName) {
        PathResult res = null;
        Float min = null;
        for (PathResult pr : allPaths) {
            GJaxbIndicatorValue val = pr.getIndicators().get(indicatorName);
            if (val != null && min == null) {
                min = val.getTheoricValue().getRanges().get(0).getMin();
                res = pr;
            }
            if (val != null && val.getTheoricValue().getRanges().get(0).getMin() <= min) {
                res = pr;
                min = val.getTheoricValue().getRanges().get(0).getMin();
            }
        }
        return res;
    }

    /**
     * Smallest upper bound; the strict < keeps the first of equal maxima.
     */
    public PathResult getMinMaxPath(String indicatorName) {
        PathResult res = null;
        Float max = null;
        for (PathResult pr : allPaths) {
            GJaxbIndicatorValue val = pr.getIndicators().get(indicatorName);
            if (val != null && max == null) {
                max = val.getTheoricValue().getRanges().get(0).getMax();
                res = pr;
            }
            if (val != null && val.getTheoricValue().getRanges().get(0).getMax() < max) {
                res = pr;
                max = val.getTheoricValue().getRanges().get(0).getMax();
            }
        }
        return res;
    }

    // Public method
    public GJaxbTheoricValue getMinMin_MinMax(String indicatorName) {
        GJaxbTheoricValue th = new GJaxbTheoricValue();
        PathResult minMinPath = getMinMinPath(indicatorName);
        PathResult minMaxPath = getMinMaxPath(indicatorName);
        Float minMin = null;
        Float minMax = null;
        if (minMinPath != null && minMinPath.getIndicators().get(indicatorName) != null) {
            minMin = minMinPath.getIndicators().get(indicatorName).getTheoricValue().getRanges().get(0).getMin();
        }
        if (minMaxPath != null && minMaxPath.getIndicators().get(indicatorName) != null) {
            minMax = minMaxPath.getIndicators().get(indicatorName).getTheoricValue().getRanges().get(0).getMax();
        }
        if (!Objects.equals(minMin, minMax)) {
            th.getRanges().add(new GJaxbRange());
            th.getRanges().get(0).setMin(minMin);
            th.getRanges().get(0).setMax(minMax);
        } else {
            th.setPrecise(minMin);
        }
        return th;
    }


}
