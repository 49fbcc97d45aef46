/* Stand-in for the GroMore ad SDK's GMAdConstant: the age group constant used here. */
package com.bytedance.msdk.api.v2;

public class GMAdConstant {
    public enum ADULT_STATE {
        AGE_ADULT
    }
}
