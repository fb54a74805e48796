/*
 * Registers media-button handling under this package, with all behaviour inherited from
 * MediaButtonIntentReceiver.
 */
package com.norvetro.savefrom;

import com.norvetro.base.helpers.MediaButtonIntentReceiver;

public class SoundMediaButtonReceiver extends MediaButtonIntentReceiver {

}
