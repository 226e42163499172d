package utils;

import common.AdCallback;

/**
 * The next step that a screen hands to AdHelper to run after the ad.
 */
public interface Action extends AdCallback {
}
