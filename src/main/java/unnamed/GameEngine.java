/*
 * Abstract MIDP canvas that runs one game-loop thread and leaves what each game state does to
 * subclasses. Each loop iteration forces a synchronous repaint, then starts any queued music and
 * waits out the rest of a 55 ms frame. In that repaint, paint polls input, lets the current state
 * draw into a 240x320 back buffer, applies any screen shake and copies the buffer to the screen.
 * setState either switches at once or starts a loader thread that calls loadState, disposeState,
 * initState and enterState according to switchFlags; switching holds back input routing and normal
 * drawing meanwhile. Key callbacks map key codes, route them to the state hooks and keep static
 * key fields that pollInput reads once per frame.
 */
package unnamed;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public abstract class GameEngine extends Canvas implements Runnable {

   
   
    /**
     * Last pressed key after mapKey, either a raw key code or a game action.
     */
    public static int gameAction;
    /**
     * Key currently held. When presses overlap, only the first key is recorded.
     */
    public static int heldKey;
    /**
     * Last released key if it matched heldKey, otherwise 0. pollInput uses it to end a press.
     */
    public static int releasedKey;
    public static boolean keyHeld = false;
    public static Random random = new Random();
    public static StringBuffer sharedBuffer = new StringBuffer();

   
    boolean running = true;
    /**
     * Loop pacing plus a per-second frame counter; frameCount restarts each time a second has
     * passed since fpsWindowStart.
     */
    long frameStartTime;
    long fpsWindowStart;
    int frameCount;

    
    private static Player midiPlayer = null;
    private static InputStream midiStream = null;
  
    public static boolean soundEnabled = true;
    private static int volume = 100;

   
    /**
     * Input and rendering are routed to gameState. nextState holds the target during a switch.
     */
    public static byte gameState;
    public static byte nextState;
    // bit 1: dispose current state, bit 2: init next state, bit 4: keep rendering while switching
    public static byte switchFlags;
    /**
     * True while the loader thread runs. Input routing and normal rendering pause until it clears.
     */
    public static boolean switching = false;
  
    /**
     * Incremented once per loop iteration.
     */
    public static int tick;

  
    public static int shakeFrames = 0;
    /**
     * A shake runs from frame 5 down to 1. x uses index shakeFrames - 1 and y the mirrored index,
     * so frame 5 shifts by offsets[4] = -1 and offsets[5] = -2, and all ten entries get used.
     */
    static int[] shakeOffsets = { -1, 3, -4, 3, -1, -2, -3, -2, -3, -2 };

   
    private static int pressedKey;
    /**
     * Set on a fresh press so that a press and release landing between two polls still report the
     * key once.
     */
    private static boolean keyPending = false;
    /**
     * Set to 5 on every press. pollInput clears lastAction when it runs out.
     */
    public static int keyTimer;
    public static int lastAction;
    /**
     * While true, paint draws only the pause screen and keys can only resume or exit.
     */
    boolean paused = false;

    /**
     * Draws the whole image with drawRegion transform Sprite.TRANS_MIRROR, so the sprite appears
     * flipped left to right. Anchor 0 is top-left.
     */
    public static final void drawMirrored(Image sprite, Graphics g, int x, int y)
    {
        g.drawRegion(sprite, 0, 0, sprite.getWidth(), sprite.getHeight(), 
              Sprite.TRANS_MIRROR, x, y, 0);
    }
    Image backBuffer;
    Graphics backGraphics;
    public final void flushFrame()
    {
        // serviceRepaints blocks until paint has run, so the frame is drawn before the loop
        // measures its time.
        repaint();
        serviceRepaints();
    }
    public GameEngine()
    {
    
    	setFullScreenMode(true);
      
   
        // Every state draws into this fixed 240x320 buffer, and paint copies it to the screen at
        // (0, 0).
        backBuffer = Image.createImage(240, 320);
        backGraphics = backBuffer.getGraphics();
     

         // The loop thread starts before the first state is requested. setState with flags 2 then
         // inits state 0 on the loader thread.
         Thread thread = new Thread(this);
        thread.start();

        setState((byte) 0,2);
    }

  
    public abstract void initState(byte stateId);

  
    public abstract void disposeState(byte stateId);

  
    public abstract void loadState(byte stateId, boolean useTransition);   
  
    public abstract void renderState(Graphics g);
    public abstract void enterState(byte stateId, boolean useTransition);

   
    public abstract void renderStateLayer(Graphics g, byte stateId);

 
    public abstract void handleAction(byte stateId, int action);
 
    public abstract void handleKey(byte stateId, int key);
    
  
    public final void setState(byte newState, int transitionFlags)
    {      
        // Clears held and released keys so input from the old state does not carry into the new
        // one.
        resetInput();
      
        switchFlags = (byte) transitionFlags;
        nextState = newState;
        System.out.println("switchState " + gameState + " " + nextState);

        // Flags 0 switch instantly, without any load, dispose, init or enter call.
        if (switchFlags == 0)
        {
           
            gameState = newState;
        } 
        else
        {
           
            startStateSwitch();
        }
        System.out.println("gameState " + gameState + " " + nextState);


    }
	private void startStateSwitch()
	{       
	    switching = true;
	    Thread loader = new Thread()
	    {
	        public final void run()
	        {
	            // Runs on its own thread in this fixed order: load for the current state, dispose
	            // it if bit 1 is set, init the next if bit 2 is set, then make the next state
	            // current and enter it. The constructor's flags 2 skip dispose and call
	            // initState(0).
	            loadState(gameState, (switchFlags & 4) == 4);
	             System.out.println("load " + gameState + " to "+ nextState);
        
	          if ((switchFlags & 1) == 1)
	            {
	                disposeState(gameState);
	          }
	            GameEngine.collectGarbage();
	          
	            if ((switchFlags & 2) == 2)
	            {
	                initState(nextState);
	           }

	           
	            // gameState changes before enterState, and switching clears only after it returns,
	            // so the new state gets no input or normal rendering until entered.
	            gameState = nextState;
	            GameEngine.collectGarbage();
	            // Keeps the transition on screen for at least 300 ms.
	            GameEngine.sleepMillis(300);
	            System.out.println(3);
	           enterState(gameState, (switchFlags & 4) == 4);
	            switching = false;
	        }
	    };

	    // Start thread
	    loader.start();
	}

	public final void run()
	{
	    while (running)
	    {
	        frameStartTime = GameCanvas.getTime();
	       tick++;
	        flushFrame();
	        playPendingMusic();
	        // Yields until 55 ms have passed since the frame began, capping the loop near 18
	        // frames per second. Frames that run longer are not made up.
	        while ((GameCanvas.getTime() 
	                - frameStartTime) < 55)
	        {
	            Thread.yield();
	        }

	       
	        if ((GameCanvas.getTime() - fpsWindowStart) >= 1000)
	        {
	            frameCount = 0;
	            fpsWindowStart = GameCanvas.getTime();
	        } 
	        else
	        {
	            frameCount++;
	        }
	    }
	   
	    // Leaving the loop after exitApp ends the application through MainMid.quit.
	    MainMid.quit();
	}

    public final void exitApp()
    {
        // Only stops the loop; the current iteration still finishes.
        running = false;
        System.out.println("exit app");
    }

  
    public static final void triggerShake()
    {
        shakeFrames = 5;
    }

    public final void paint(Graphics g)
    {
        if (paused)
        {
            
            g.setColor(0x00000000);
            g.fillRect(0, 0, 240, 320);
            g.setColor(0x00ffffff);
            g.drawString("暂停",120, 152,
            		Graphics.HCENTER|Graphics.TOP);
            g.drawString("继续",0, 320,Graphics.LEFT|Graphics.BOTTOM);
            g.drawString("退出",240, 320,Graphics.RIGHT|Graphics.BOTTOM);

            return;
        }

        // During a switch, the back buffer is redrawn only when bit 4 is set; otherwise the last
        // frame is copied again.
        if (switching)
        {
           
            if ((switchFlags & 4) == 4)
            {
                renderState(backGraphics);
            }
        }
        else
        {
            // Input is polled once per rendered frame, before the state draws, so getPressedKey
            // returns one value for the whole frame.
            pressedKey = pollInput();
            renderStateLayer(backGraphics, gameState);
        }

      
        if (shakeFrames > 0)
        {
            // The translate shifts only the buffer copy below, and each paint uses up one shake
            // step.
            g.translate(shakeOffsets[shakeFrames - 1], 
                    shakeOffsets[(shakeOffsets.length - 1) - 
                            (shakeFrames - 1)]);
            shakeFrames--;
        }

 
        g.drawImage(backBuffer,0,0,0);
    }

  
    public final void keyPressed(int keyCode)
    {
        if (paused)
        {
            // Soft key -6 resumes and -7 exits. Any other key is ignored while paused.
            if (keyCode == (-6))
            {
               
                paused = false;
            }
            else if (keyCode == (-7))
            {
                // RIGHT key - quit
                paused = false;
                exitApp();
            }
            return;
        }

      
        gameAction = mapKey(keyCode);
        lastAction = gameAction;
        // lastAction survives five polls after each press.
        keyTimer = 5;

     
        if (!switching)
        {
            handleAction(gameState, gameAction);
        }

        // A second key pressed while one is held still reaches handleAction but does not replace
        // heldKey.
        if (keyHeld)
        {
      
            return;
        }

   
        heldKey = gameAction;
        GameCanvas.getTime();
        keyHeld = true;
        releasedKey = 0;
        keyPending = true;
    }
    public final void keyReleased(int keyCode)
    {
        releasedKey = mapKey(keyCode);

        if (releasedKey == lastAction)
        {
            lastAction = 0;
        }

        if (!switching)
        {
            handleKey(gameState, releasedKey);
        }

    
        // Releasing a key other than the held one is discarded, so it cannot end the held press.
        if (releasedKey == heldKey)
        {
            GameCanvas.getTime();
            keyHeld = false;
        }
        else
        {
            releasedKey = 0;
        }
    }

    public static final void resetInput()
    {
        heldKey = 0;
        releasedKey = 0;
        pressedKey = 0;
        keyHeld = false;
    }

   
    public static final int getPressedKey()
    {
        return pressedKey;
    }
    /**
     * Example: pressing A sets heldKey to A and keyPending, and each poll returns A while the key
     * is held. After the release, releasedKey is A. If keyPending is still true because press and
     * release fell between polls, A is returned once more; otherwise both keys clear and 0 is
     * returned.
     */
    public static final int pollInput()
    {
        if (keyTimer > 0)
        {
            keyTimer--;
        }
        else
        {
            lastAction = 0;
        }

       
        if (releasedKey == 0)
        {
            keyPending = false;
            return heldKey;
        }

        
        if ((heldKey == releasedKey) && keyPending)
        {
            keyPending = false;
            return heldKey;
        }

    
        heldKey = 0;
        releasedKey = 0;
        return 0;
    }
 
    /**
     * Digit, star, pound and the two soft keys keep their raw codes. Every other key becomes a
     * game action via getGameAction.
     */
    private int mapKey(int keyCode)
    {
        switch (keyCode)
        {
            case KEY_NUM1:
            case KEY_NUM2:
            case KEY_NUM3:
            case KEY_NUM4:
            case KEY_NUM5:
            case KEY_NUM6:
            case KEY_NUM7:
            case KEY_NUM8:
            case KEY_NUM9:
            case KEY_NUM0:
           
            case KEY_STAR:
            case KEY_POUND:
     
            case (-6): // left soft key
            case (-7): // right soft key
            return keyCode;
        }

       
        return getGameAction(keyCode);
    }

    /**
     * Covers the fixed 240x320 frame.
     */
    public static final void fillBackground(Graphics g, int colour)
    {
        g.setColor(colour);
	    g.fillRect(0, 0, 240, 320);
    }

    public static final void collectGarbage()
    {
    
    	System.gc();
        Thread.yield();
    }

   public static final void sleepMillis(long duration)
    {
        try
        {
            Thread.sleep(duration);
        } 
        catch (InterruptedException e)
        {
        }
    }

   /**
    * The result lies between min and max - 1: the remainder of nextInt by the span is smaller in
    * size than the span, and abs makes it non-negative. Example: (0, 5) gives 0 to 4.
    */
   public static final int randomRange(int min, int max)
    {
        return(java.lang.Math.abs(random.nextInt()% (max - min))+min);
    }

    /**
     * The outline is the text drawn at the eight one-pixel neighbours, then the main colour drawn
     * on top.
     */
    public static final void drawOutlinedString(Graphics g, String text,int x, int y, int anchor, int mainColor, int outlineColor)
	{
	    g.setColor(outlineColor);
	    g.drawString(text, x + 1, y + 0, anchor);
	    g.drawString(text, x - 1, y + 0, anchor);
	    g.drawString(text, x + 0, y + 1, anchor);
	    g.drawString(text, x + 0, y - 1, anchor);
	    g.drawString(text, x + 1, y + 1, anchor);
	    g.drawString(text, x - 1, y - 1, anchor);
	    g.drawString(text, x - 1, y + 1, anchor);
	    g.drawString(text, x + 1, y - 1, anchor);

	    g.setColor(mainColor);
	    g.drawString(text, x + 0, y + 0, anchor);
	}
    /**
     * Draws the clipWidth by clipHeight region of the image starting at (clipX, clipY), placed by
     * anchor as drawString would. Example: HCENTER|BOTTOM at (120, 300) with a 32 by 40 region
     * gives a box at (104, 260). The clip stays set after return.
     */
    public static final void drawImageAligned(Graphics g, Image image, int x, int y, int anchor, int clipX, int clipY, int clipWidth, int clipHeight)
    {
    if ((anchor & Graphics.RIGHT) != 0)
    {
        x -= clipWidth;
    }
    else if ((anchor & Graphics.HCENTER) != 0)
    {
        x -= (clipWidth >> 1);
    }
    if ((anchor & Graphics.BOTTOM) != 0)
    {
        y -= clipHeight;
    }
    else if ((anchor & Graphics.VCENTER) != 0)
    {
        y -= (clipHeight >> 1);
    }
    g.setClip(x,y, clipWidth, clipHeight);
    g.drawImage(image,x-clipX,y-clipY,0);
    }
    /**
     * Any hide pauses the game, stops music and clears input. State 20 also calls
     * GameCanvas.pause.
     */
    protected final void hideNotify()
    {
     
        paused = true;
       stopMusic();
        resetInput();
       	if(gameState==20)
		{	
       		GameCanvas.pause();
		}
    }

   
    protected final void showNotify()
    {
       
   	
        resetInput();
       // Music restarts on the next loop iteration by replaying the last queued track, except
       // during a switch or in state 20. paused stays true until a soft key is pressed.
       if(!switching&&gameState!=20)
       		musicPending = true;
       
    }

 

   
    public static final void setSoundEnabled(boolean enabled)
    {
        soundEnabled = enabled;
        if (!enabled)
        {
            stopMusic();
        }
    }

  
    static String pendingMusic;
    static int pendingLoops;
    static boolean musicPending = false;

    public static final void playPendingMusic()
    {
        if (musicPending)
        {
            playMidi(pendingMusic, pendingLoops);
            musicPending = false;
        }
    }

    /**
     * Playback itself happens later on the loop thread, in playPendingMusic.
     */
    public static final void queueMusic(String midiFile, int loopCount)
    {
        pendingMusic = midiFile;
        pendingLoops = loopCount;
        musicPending = true;
    }

 

    public static final void playMidi(String resourceName, int loops)
    {
     
        if (!soundEnabled)
        {
            return;
        }

    
        // retries once when the player fails to start
        boolean caught = false;
        boolean done = false;
        while (!done)
        {
            done = true;

            // Each attempt releases the previous player and stream first.
            stopMusic();

            try
            {
              
                // A name without a leading slash is resolved relative to this class's package.
                midiStream = GameEngine.class.getResourceAsStream(resourceName);

             
                midiPlayer = Manager.createPlayer(midiStream, "audio/midi");
                
              
                midiPlayer.realize();
                midiPlayer.prefetch();
                
               
                // Under the media API, a loop count of -1 repeats without end.
                midiPlayer.setLoopCount(loops);
              
                VolumeControl volCtrl = (VolumeControl) 
                        midiPlayer.getControl("VolumeControl");
                volCtrl.setLevel(volume);

                // Start playback
                midiPlayer.start();
            }
            catch (Exception e)
            {
                e.printStackTrace();
              
                // On the first failure, caught is still false, so done becomes false and one more
                // attempt runs. A second failure sets done to true and gives up.
                done = caught;
                caught = true;
            }
        }
   
    }

  
    public static final void stopMusic()
    {
        try
        {
            
            if (midiPlayer != null)
            {
                midiPlayer.stop();
                midiPlayer.close();
                midiPlayer = null;
            }

            if (midiStream != null)
            {
                midiStream.close();
                midiStream = null;
            }
      

        }
        catch (Exception e)
        {
          
            e.printStackTrace();
        }
        // Garbage collection runs even when nothing was open.
        GameEngine.collectGarbage();
    }

   

  
    /**
     * Opens only an existing store and returns record 1. Store errors, including a missing store,
     * reach the caller.
     */
    public final byte[] readRecord(String recordStoreName)throws RecordStoreException
    {
        RecordStore recordStore = null;
        byte[] data = null;

        recordStore = RecordStore.openRecordStore(recordStoreName, false);
        data = recordStore.getRecord(1);
        recordStore.closeRecordStore();
        return data;
        

      
    }

 
    /**
     * Writes data[0..length) as record 1, creating the store if needed. Failures are ignored.
     */
    public final void writeRecord(String recordStoreName, byte[] data,int length)
    {
        try
        {
            RecordStore recordStore = null;
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            // On an empty store, addRecord creates record 1 first, so the setRecord that follows
            // has a record to replace.
            if (recordStore.getNumRecords() == 0)
            {
            	recordStore.addRecord(data, 0, length);
            }
            recordStore.setRecord(1, data, 0, length);
            recordStore.closeRecordStore();
        }
        catch (RecordStoreException rse)
        {
        }
    }
}
