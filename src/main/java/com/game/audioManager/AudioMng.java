/*
 * Caches libGDX Music objects by file name, loading each from the internal "audio/" folder on
 * first request and reusing it on later calls. Two flags gate playback: bMusic gates both
 * playAudio overloads and bSound gates playBgAudio. Nothing plays until setbReady(true) has been
 * called. The constructor registers itself as the static instance that getInstance returns, and
 * dispose stops and frees every cached track and clears that instance.
 */
package com.game.audioManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AudioMng {
	private static final String TAG = "AudioMng";
	/**
	 * Set only by the constructor and cleared by dispose; getInstance never creates one, so it
	 * returns null before construction and after dispose.
	 */
	private static AudioMng instance = null;
	private boolean bMusic;
    private boolean bSound;
    private boolean bReady;
    /**
     * One Music per file name, shared by playAudio and playBgAudio, so a file first loaded by one
     * keeps that call's volume and looping when played through the other.
     */
    private HashMap<String, Music> audioMap;

	public AudioMng() {
		instance = this;
		bMusic = true;
		bSound = true;
		bReady = false;
		audioMap = new HashMap<String, Music>();
	}
	
	public static AudioMng getInstance() {
		return instance;
	}
	
	/**
	 * Returns null when not ready, when bMusic is false, or when loading throws. On a cache hit
	 * the track restarts from the start via stop then play, and the loop argument is ignored.
	 */
	public Music playAudio(String file, boolean loop) {
		Music music = null;
		if(bReady && bMusic) {
			music = audioMap.get(file);
			if( music == null) {
				try {
					// If loading throws, the stack trace is printed and nothing is cached, so the
					// next call tries to load the file again.
					music = Gdx.audio.newMusic(Gdx.files.internal("audio/"+file));
			        music.setVolume(1.0f);             
			        music.setLooping(loop);            
			        music.play();
			        audioMap.put(file, music);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			else {
				music.stop();
				music.play();
			}
		}
        
        return music;
    }
	
	/**
	 * On a cache hit, a track that is playing and past 0.25 s restarts only when reset is true.
	 * Any other cached track gets play(). For example, position 2.0 with reset false is left
	 * alone, while a stopped track starts again.
	 */
	public Music playAudio(String file, boolean loop, boolean reset) {
		Music music = null;
		if(bReady && bMusic) {
			music = audioMap.get(file);
			if( music == null) {
				try {
					music = Gdx.audio.newMusic(Gdx.files.internal("audio/"+file));
			        music.setVolume(1.0f);             
			        music.setLooping(loop);            
			        music.play();
			        audioMap.put(file, music);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			else {
				// getPosition is in seconds, so this only changes tracks that have played at least
				// a quarter second.
				if( music.isPlaying() && music.getPosition() >= 0.25 ) {
					if( reset ) {
						music.stop();
						music.play();
					}
				}
				else {
					music.play();
				}
			}
		}
        
        return music;
    }
	
	/**
	 * Same flow as playAudio but gated by bSound and loaded at volume 0.2 instead of 1.0.
	 */
	public Music playBgAudio(String file, boolean loop) {
		Music music = null;
		if(bReady && bSound) {
			music = audioMap.get(file);
			if( music == null) {
				try {
					music = Gdx.audio.newMusic(Gdx.files.internal("audio/"+file));
			        music.setVolume(0.2f);             
			        music.setLooping(loop);            
			        music.play();
			        audioMap.put(file, music);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			else {
				music.stop();
				music.play();
			}
		}
        
        return music;
    }
	
	/**
	 * Static and null-tolerant, so callers can pass the possibly null result of a play call
	 * directly.
	 */
	public static void stopAudio(Music music) {
        if(null != music) {
            music.stop();
        }
    }
	
	/**
	 * Stops tracks but keeps them cached, so a later play call reuses them instead of reloading.
	 */
	public void stopAll() {
		Iterator<Map.Entry<String, Music>> iter = audioMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Music> entry = iter.next();
			entry.getValue().stop();
        }
	}
	
	/**
	 * Each track is stopped before it is disposed. Emptying the map means later play calls on this
	 * object would load the files again.
	 */
	public void dispose() {
		Iterator<Map.Entry<String, Music>> iter = audioMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Music> entry = iter.next();
            entry.getValue().stop();
            entry.getValue().dispose();
        }
        audioMap.clear();
        
        instance = null;
	}
	
	public void setbSound(boolean value) {
		bSound = value;
	}
	
	public boolean getbSound() {
		return bSound;
	}
	
	public void setbMusic(boolean value) {
		bMusic = value;
	}
	
	public boolean getbMusic() {
		return bMusic;
	}
	
	/**
	 * Must be set true before any play call has an effect.
	 */
	public void setbReady(boolean value) {
		bReady = value;
	}
	
	public boolean getbReady() {
		return bReady;
	}
}
