/*
 * Theme choices; Settings stores the name and defaults to SYSTEM.
 */
package com.telsano.zmap

enum class ThemeMode { SYSTEM, LIGHT, DARK }
