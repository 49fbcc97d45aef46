/* Stand-in for the GroMore ad SDK's RewardItem: only passed through reward callbacks here. */
package com.bytedance.msdk.api.reward;

public class RewardItem {
}
