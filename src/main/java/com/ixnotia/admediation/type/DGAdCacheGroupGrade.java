/*
 * One cache-group grade, High; no other grade is defined.
 */
package com.ixnotia.admediation.type;

public enum DGAdCacheGroupGrade {
    High
}
