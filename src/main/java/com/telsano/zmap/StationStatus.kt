/*
 * Lists the four states a charging station can have: open, closed, private or unknown.
 */
package com.telsano.zmap

enum class StationStatus { OPEN, CLOSED, PRIVATE, UNKNOWN }
