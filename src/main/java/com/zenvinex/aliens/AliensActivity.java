/*
 * Game activity that hands a new GameScreen2 to its base class.
 */
package com.zenvinex.aliens;

import com.zenvinex.android.NeoGameActivity;

public class AliensActivity extends NeoGameActivity
{
    
	public AliensActivity() 
	{
        super(new GameScreen2());
        
	}
	
}
