package com.fenvaro.tools.patternlocker.model

/** One dot of a pattern: its index in the 3×3 grid (0 top left to 8 bottom right) and its centre. */
data class LockerPoint(val index: Int, val x: Float, val y: Float)
