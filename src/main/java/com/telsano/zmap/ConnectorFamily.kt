package com.telsano.zmap

/** Type de connecteur regroupé par famille. */
enum class ConnectorFamily { TYPE2, CCS, CHADEMO, TYPE1, TESLA, SCHUKO, OTHER }
