package com.lorvavik.remote.settings;

import com.lorvavik.remote.win.settings.FragmentSettingsMediaPlayer;

/**
 * The repeat delay and interval of held buttons: the same page as the media player settings,
 * where getRepeatDelayTime and getRepeatIntervalTime stand.
 */
public class FragmentSettingsAdvanced extends FragmentSettingsMediaPlayer {
}
