/*
 * Stand-in for Google Mobile Ads' RewardItem (not Google's code): the app reads nothing from it,
 * so it carries nothing.
 */
package com.google.android.gms.ads.reward;

/**
 * Lacks the library's getType and getAmount.
 */
public class RewardItem {
}
