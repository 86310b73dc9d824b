package unnamed;

import com.action.StageSprites;

/**
 * Holds the shared map layers and actors, plus tile-based collision helpers.
 */
public final class LevelLoader extends com.action.LevelBase
{
	public static  MovingActor tileMap;
	
	public static  MovingActor objectMap;
	public static  MovingActor collisionMap;
    
    public static ChaseEnemy spriteSet;
    
    public static Enemy hero;
	/**
	 * Any exception from the lookup, such as coordinates outside the map, reads as tile 0.
	 */
	public static final byte getTile(int x,int y)
	{ 
	    try
	    {
	

		  return com.action.TileMap.getAttribute(x,y);  
	     
	        
	    }
	    catch (Exception ex)
	    {
	        return 0;
	    }
	   
	}
	/**
	 * Checks only the edges facing the direction of motion, with the box moved by dx or dy, and
	 * stops at the first hit. Zero motion always returns false.
	 */
	public static final boolean collideAny(int x,int y,int w,int h,int dx,int dy,int tile)
	{
    
        if (dx>0)//right 
        {
           if(collideEdge(x+dx, y, w, h,4,tile))
           {
        	return true;
           }
            
        }
        if(dx<0)
        {
           if(collideEdge(x+dx, y, w, h,8,tile))
           {
        	   return true;
           }
    
        }
        if(dy<0)//up
        {
            if(collideEdge(x, y+dy, w, h,16,tile))
            {
        
         	   return true;
            }
      
        }
        
        if(dy>0)//down
        {
            if(collideEdge(x, y+dy, w, h,32,tile))
            {
         
         	   return true;
            }
           
        }
	    
	
		return false;
	    
	    
	}
	
	/**
	 * Samples three points per edge: both ends and the middle. For example, edge 4 with h = 32
	 * checks rows y+1, y+16 and y+31. Edge 4 samples column x+w and edge 8 samples column x. Any
	 * other edge code returns false.
	 */
	public static final boolean collideEdge(int x,int y,int w,int h,int edge,int tile)
	{
	  
	    switch(edge)
	    {
	        case 4://right
	        {
	        	if (getTile(x+w,y+1)==tile||getTile(x+w,y+(h>>1) )==tile||
	        	        getTile(x+w,y+h-1)==tile
	        	 )
	        	{
	        		return true;
	        	
	        	}
	        }break;
	        case 8://left
	        {
	        	if (getTile(x,y+1)==tile||getTile(x,y+(h>>1) )==tile||
	        	        getTile(x,y+h-1)==tile
	        	 )
	        	{
	        		return true;
	        	
	        	}
	        }break;
	        case 16://up
	        {
	        	if (getTile(x,y)==tile||getTile(x+(w>>1),y)==tile||
	        			getTile(x+w,y)==tile
	        	 )
	        	{
	        		return true;
	        	
	        	}
	        }break;
	        case 32://down
	        {
	        	if(getTile(x,y+h-1)==tile  ||getTile(x+(w>>1),y+h-1)==tile||
	        				getTile(x+w,y+h-1)==tile
	        			 )
	        	{
	        		return true;
	        	}
	        }break;
	    }
	    return false;
	}
	/**
	 * Reuses GameEngine.sharedBuffer, so calls must not overlap. For example, ("lv", 3, "MID")
	 * gives "lv3.MID".
	 */
	private static String buildPath(String prefix,byte number, String ext) {
		GameEngine.sharedBuffer.setLength(0);
        return GameEngine.sharedBuffer.append(prefix).append(number).append(".").append(ext).toString();
    }
	/**
	 * Loads the given map data from map.MID.
	 *
	 * @param midFile resource to load from map.MID
	 */
	public static final void loadLevel(String midFile)
	{
	    com.action.Pack.open("map.MID");
	    com.action.TileMap.loadTiles(midFile);
	    com.action.Pack.close();
	}
	/**
     * Loads a level's MID pack, its map and the object layers from level1.obl.
     * File names are built from prefix + level number.
     *
     * @param prefix file name prefix
     * @param levelNumber Level number
     */
    public static final void loadLevelLayers(String prefix, byte levelNumber)
    {
 
        com.action.Pack.open(buildPath(prefix, levelNumber, "MID"));
        com.action.TileMap.loadGrid(buildPath(prefix, levelNumber, "map"));
       
       
        // Object layers come from level1.obl whatever levelNumber is.
        com.action.TileMap.spawnObjects("level1.obl",objectMap, tileMap, collisionMap);
        System.out.println("load obl");
        com.action.Pack.close();
       
    }
    
    /**
 	 * Loads a stage from its MID pack; sub-stage 0 also loads exp.exp.
 	 *
 	 * @param name Stage name
 	 * @param subStage Sub-stage variant
 	 */
 	public static final void loadStage(String name, int subStage)
 	{
 		System.out.println(buildMidPath(name));
 		com.action.Pack.open(buildMidPath(name));
 		if(subStage==0)
 		com.action.Pack.loadDefinitions("exp.exp");
 	 	StageSprites.load(name, subStage);
 		com.action.Pack.close();
 	}
 	/**
 	 * For example, "boss" gives "boss.MID". This shares the same buffer as buildPath.
 	 */
 	private static final String buildMidPath(String name) {
            GameEngine.sharedBuffer.setLength(0);
            return GameEngine.sharedBuffer.append(name).append(".MID").toString();
        }
   
 

}
