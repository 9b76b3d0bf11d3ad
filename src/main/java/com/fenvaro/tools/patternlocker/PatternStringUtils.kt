/*
 * Turns a pattern into the string of its dots' grid indices in order, the form in which it is
 * stored.
 */
package com.fenvaro.tools.patternlocker

import com.fenvaro.tools.patternlocker.model.LockerPoint

object PatternStringUtils {

    /** The pattern as it is stored: the grid indices of its dots in order, e.g. "0124". */
    fun toPatternString(view: PatternLockerView, pattern: List<LockerPoint>): String =
        pattern.joinToString("") { it.index.toString() }
}
