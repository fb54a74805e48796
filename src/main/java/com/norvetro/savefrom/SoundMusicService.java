package com.norvetro.savefrom;

import com.norvetro.base.MusicService;

/**
 * The app's music service; all playback comes from MusicService.
 */
public class SoundMusicService extends MusicService {

}
