/*
 * Keeps named MediaPlayer instances in a map. addMPlayer must register a name before play or stop
 * use it. play loads and starts a sound when the player is idle, optionally looping on completion;
 * stop resets a playing player; releaseAll frees every player. Exceptions from the player are
 * swallowed.
 */
package com.valtanor.application.whatsyourride.Audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class MediaPlayerManager {

	Map<String, MediaPlayer> mediaPlayerMap = new HashMap<String, MediaPlayer>();
	
	public MediaPlayerManager(){
		
	}
	
	public void addMPlayer(String name){
		MediaPlayer mp = new MediaPlayer();
		
		mediaPlayerMap.put(name, mp);
	}
	
	MediaPlayer getMPlayer(String name){
		return mediaPlayerMap.get(name);
	}
	
	public void play(final Context context, final String name,final Uri sound,final boolean repeat,final boolean active){
			final MediaPlayer mp = getMPlayer(name);
			
			try {
				// Does nothing when active is false or the player is already playing, so a
				// repeated call does not restart the sound.
				if (!mp.isPlaying() && active) {
					mp.reset();
					mp.setDataSource(context, sound);
					mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mp.prepare();
					mp.start();
					
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						public void onCompletion(MediaPlayer mp) {
							// Looping is done by reloading the same Uri each time playback
							// completes, and it continues until stop resets the player.
							if (repeat) {
								try {
									mp.reset();
									mp.setDataSource(context, sound);
									mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
									mp.prepare();
									mp.start();
								} catch (Exception e1) {
								}
							}
						}
					});
				}
			} catch (Exception e) {
			}
	}
	
	public void stop(final String name){
		MediaPlayer mp = getMPlayer(name);
		try {
			if(mp.isPlaying()){
				mp.reset();
			}
		} catch (Exception e) {
		}
	}
	
	 public void releaseAll(){
		 for(Map.Entry<String, MediaPlayer> entry: mediaPlayerMap.entrySet()){
			 MediaPlayer mp = entry.getValue();
			 mp.release();
		 }
	 }
}
