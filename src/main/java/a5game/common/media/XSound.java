/*
 * Wraps one sound effect in a SoundPool that all instances share. Each constructor creates the
 * pool on first use, loads a resource or asset into it and keeps the returned ID. The play
 * overloads fill in defaults and all end in the four-argument form, which plays only while the
 * sound is not closed and UserData.soundOn is nonzero.
 */
package a5game.common.media;

import a5game.common.XTool;
import a5game.leidian2.gamestate.UserData;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

public class XSound
{
	/**
	 * Shared by every instance; it is null until the first constructor runs and null again after
	 * release, when the next constructor builds a new pool.
	 */
	private static SoundPool pool = null;
	private int soundID;
	
	private boolean bClosed;
	public XSound(int res_id)
	{
		initSoundPool();
		soundID = pool.load(XTool.getActivity(), res_id, 1);
		
		bClosed = false;
	}
	
	public XSound(String conformity_name)
	{
		try
		{
			initSoundPool();
			AssetFileDescriptor desc = XTool.getAssets().openFd(conformity_name);
			soundID = pool.load(desc.getFileDescriptor(), desc.getStartOffset(), desc.getLength(), 1);
			desc.close();
			bClosed = false;
		}
		catch(Exception e)
		{
			// On failure the error is only printed, and soundID keeps its default of 0.
			e.printStackTrace();
		}
	}
	
	private static void initSoundPool()
	{
		if(pool==null)
			pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	}
	
	public static void release()
	{
		if(pool!=null)
		{
			pool.release();
			pool = null;
		}
	}
	
	public void close()
	{
		pool.unload(soundID);
		
		bClosed = true;
	}
	
	public boolean isClosed()
	{
		return bClosed;
	}
	
	public void play()
	{
		if(!bClosed)
			play(0, 0, 1);
	}
	
	public void play(int priority)
	{
		if(!bClosed)
			play(priority, 0, 1);
	}
	
	public void play(int priority, int loop)
	{
		if(!bClosed)
			play(priority, loop, 1);
	}
	
	public void play(int priority, int loop, float speed)
	{
		// A soundOn of 0 mutes every play call; left and right volume are both 1.
		if(UserData.soundOn!=0)
		{
			if(!bClosed)
				pool.play(soundID, 1, 1, priority, loop, speed);
		}
	}
}
