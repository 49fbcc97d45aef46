package com.ixnotia.admediation;

/**
 * Data of one ad placement; the splash manager only holds a field of this type.
 */
public class DGAdPlacementData {
}
