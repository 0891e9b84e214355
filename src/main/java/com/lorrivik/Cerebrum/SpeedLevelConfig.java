/*
 * Builds the setup for one level in a single pass: the constructor stores the level and calls
 * configure, whose switch sets a square grid size, a memory time, a threshold and a matched time
 * and bonus tier for that level. Each case passes the pattern sized for its grid through shuffled
 * and lays the shuffled values into grid row by row. Grids grow from 3x3 at levels 1 to 4 to 8x8
 * at level 20. Instances share only the static tier values, and each one gets its own grid and its
 * own shuffle.
 */
package com.lorrivik.Cerebrum;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 
 * @Context  
 * en esta clase se asignan a los niveles los parametros de inicio,tiempo limite, alto del patron, segundos de memoria 
 *           y se llena el patron de acuerdo al nivel
 */
public class SpeedLevelConfig {
    /**
     * Public fields are filled once by configure() from the constructor; nothing in this class
     * changes them afterwards.
     */
    public int    level;
    /**
     * Always set to the same value as columns, from 3 to 8, so the grid is square; grid is
     * allocated from these two fields.
     */
    public int    rows;          // ej. 3,5,...
    public int    columns;       // columnas==filas
    /**
     * Indexed grid[row][column]; each cell holds one pattern value from 1 to 5.
     */
    public int    grid[][];
    /**
     * Memory seconds: 60 for every level except 3 and 4, which use 50.
     */
    public int    seconds;
    /**
     * Always one of the four time tiers, from 750 at tier 1 down to 450 at tier 4.
     */
    public int    timeLimit;
    /**
     * Every case pairs timeTierN with bonusTierN of the same N, so maxScore comes to 850 at each
     * of levels 1 to 20.
     */
    public int    maxScore;      // puntos maximos por nivel 
    /**
     * Always rows * columns, e.g. 5 * 5 = 25 for levels 9 to 12.
     */
    public int    tileCount;     // cantidad de tiles en el patron por nivel
    /**
     * threshold is set per level and ranges from 50 to 95 across the levels here.
     */
    public int    threshold;

    // parametros para el scoring en cada nivel
	private static int bonusTier1 = 100;
	/**
	 * Bonus tiers rise by 100, from 100 to 400, and this class only reads them.
	 */
	private static int bonusTier2 = 200;
	private static int bonusTier3 = 300;
	private static int bonusTier4 = 400;
	
    /**
     * Time tiers fall by 100 as bonus tiers rise by 100, so a matched pair always sums to 850,
     * e.g. 650 + 200 or 450 + 400.
     */
    private static int timeTier1 = 750;
    private static int timeTier2 = 650;
    private static int timeTier3 = 550;
    private static int timeTier4 = 450;


    /**
     * Each pattern holds exactly rows * columns values cycling 1 to 5, so values repeat; the 9
     * entries give 1 to 4 twice and 5 once. A shorter array leaves trailing grid cells at 0, and a
     * longer one throws ArrayIndexOutOfBoundsException in the fill loop.
     */
    private int pattern9[]       = { 1, 2, 3, 4, 5, 1, 2, 3, 4   };                                 //  9 patrones para 3x3 para los niveles 1 a 4
    /**
     * Three full 1-to-5 runs and a final 1, so 1 occurs four times and 2 to 5 three times each.
     */
    private int pattern16[]      = { 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1                 }; // 16 patrones para 4x4 
    /**
     * Five full runs, so each value from 1 to 5 occurs exactly five times.
     */
    private int pattern25[]      = { 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5         }; // 25 patrones para 5x5   niveles 9 a 12
    /**
     * Seven runs and a final 1, so 1 occurs eight times and 2 to 5 seven times each.
     */
    private int pattern36[]      = { 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1 };   // 36 patrones 
    /**
     * Nine runs followed by 1 to 4, so 1 to 4 occur ten times each and 5 nine times.
     */
    private int pattern49[]      = { 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4 };   // 49 patrones 
    /**
     * Read only by case 20.
     */
    private int pattern64[]      = { 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4 };   // 64 patrones 

    
    /**
     * Levels outside 1 to 20 match no case: grid stays null and every numeric field stays 0.
     */
    public SpeedLevelConfig( int l ) 
    {
    	// level must be set before configure(), which switches on it.
    	level = l;
    	configure();
    }
    
    // randomiza los elementos del patron para obtener un patron unico en cada juego
    
    private List<Integer> shuffled( int[] array ) 
    {
      // The values are copied into a list because Collections.shuffle takes a List, not an int[];
      // the pattern array keeps its order for later instances.
      List<Integer> list = new ArrayList<Integer>();
      // The list gets array.length entries, so callers can read indexes 0 to array.length - 1.
      for ( int i = 0; i < array.length; i++ ) { list.add( array[ i ] ); }
      // Each call shuffles anew, so two SpeedLevelConfig objects for the same level normally get
      // different arrangements.
      Collections.shuffle( list );
      // Collections.shuffle without a Random argument uses its own default source, so no seed
      // passed in here can make a result repeat.
      return list;
    }

    /**
     * Runs once, from the constructor, and writes all public fields for the stored level; each
     * case repeats the same steps in order: size, shuffle, allocate, fill, then the time and score
     * values.
     */
    private void configure() 
    {
      Random random = new Random();
      // k, c and r are shared by all cases and are reset inside each case before the fill.
      int    k = 0;
      int    c = 0;
      int    r = 0;
      // Every case ends in break, so exactly one case runs and no level falls into the next
      // level's setup.
      switch( level ) {
      

        // Levels 1 to 4 share the 3x3 grid and pattern9; only seconds, threshold and the tier
        // change.
        case 1:
          rows      = 3;
          columns   = 3;
          // temp is declared here but is in scope for the whole switch; later cases assign it
          // before use, so this declaration must stay in the first case or they stop compiling.
          List<Integer> temp = shuffled( pattern9 );
          // Allocated only after rows and columns are set, because its dimensions are read from
          // them.
          grid      = new int[ rows ][ columns ];
          // r and c are the write position; starting both at 0 puts the first shuffled value in
          // grid[0][0].
          r         = 0;
          c         = 0;
          // Row-major fill: entry k lands at row k / columns, column k % columns; with 3 columns,
          // k = 4 goes to grid[1][1]. The bound is the pattern length, which must equal rows *
          // columns.
          for( k = 0; k < pattern9.length; k++ ) {
            // temp.get(k) unboxes the shuffled Integer into the int cell.
            grid[ r ][ c ] = temp.get( k );
            c++;
            // When c reaches columns the row is full, so c wraps to 0 and r moves down; on a 3x3
            // grid, after k = 8 r has become 3 and is not read again.
            if( c == columns ) {
              r++;
              c = 0;
            }
          }
          seconds   = 60;
          threshold = 70;
          timeLimit = timeTier1;
          // maxScore is the time limit plus the tier bonus: 750 + 100 = 850.
          maxScore  = timeLimit + bonusTier1;
          // tileCount matches pattern9.length; levels 1 to 12 write it as a literal, so a changed
          // pattern length must be mirrored here.
          tileCount = 9;
          break;

        // Same 3x3 setup as level 1, with threshold raised to 80 and timing moved to tier 2: 650 +
        // 200 = 850.
        case 2:
            rows      = 3;
            columns   = 3;
            temp = shuffled( pattern9 );
            grid      = new int[ rows ][ columns ];
            r         = 0;
            c         = 0;
            for( k = 0; k < pattern9.length; k++ ) {
              grid[ r ][ c ] = temp.get( k );
              c++;
              if( c == columns ) {
                r++;
                c = 0;
              }
            }
            seconds   = 60;
            threshold = 80;
            timeLimit = timeTier2;
            maxScore  = timeLimit + bonusTier2;
            tileCount = 9;
          break;

        case 3:
            rows      = 3;
            columns   = 3;
            temp = shuffled( pattern9 );
            grid      = new int[ rows ][ columns ];
            r         = 0;
            c         = 0;
            for( k = 0; k < pattern9.length; k++ ) {
              grid[ r ][ c ] = temp.get( k );
              c++;
              if( c == columns ) {
                r++;
                c = 0;
              }
            }
            // Level 3 cuts the memory time to 50 seconds while keeping the tier 2 timing.
            seconds   = 50;
            // At 50, this is the lowest threshold any level uses.
            threshold = 50;
            timeLimit = timeTier2;
            maxScore  = timeLimit + bonusTier2;
            tileCount = 9;
          break;

        case 4:                        //  para nivel 4
            rows      = 3;
            columns   = 3;
            temp = shuffled( pattern9 );
            grid      = new int[ rows ][ columns ];
            r         = 0;
            c         = 0;
            for( k = 0; k < pattern9.length; k++ ) {
              grid[ r ][ c ] = temp.get( k );
              c++;
              if( c == columns ) {
                r++;
                c = 0;
              }
            }
            seconds   = 50;
            threshold = 50;               
            // Tier 3 timing: 550 + 300 = 850.
            timeLimit = timeTier3;
            maxScore  = timeLimit + bonusTier3;
            tileCount = 9;
          break;

      
      
        // Levels 5 to 8 use the 4x4 grid and pattern16, with timeLimit and bonus stepping through
        // tiers 1 to 4.
        case 5:
            rows      = 4;
            columns   = 4;
            temp = shuffled( pattern16 );
            grid      = new int[ rows ][ columns ];
            r         = 0;
            c         = 0;
            for( k = 0; k < pattern16.length; k++ ) {
              grid[ r ][ c ] = temp.get( k );
              c++;
              if( c == columns ) {
                r++;
                c = 0;
              }
            }
            seconds   = 60;
            threshold = 70;
            timeLimit = timeTier1;
            maxScore  = timeLimit + bonusTier1;
            // 16 = 4 * 4 = pattern16.length.
            tileCount = 16;
          break;
      

        case 6:
            rows      = 4;
            columns   = 4;
            temp = shuffled( pattern16 );
            grid      = new int[ rows ][ columns ];
            r         = 0;
            c         = 0;
            for( k = 0; k < pattern16.length; k++ ) {
              grid[ r ][ c ] = temp.get( k );
              c++;
              if( c == columns ) {
                r++;
                c = 0;
              }
            }
            seconds   = 60;
            threshold = 85;
            timeLimit = timeTier2;
            maxScore  = timeLimit + bonusTier2;
            tileCount = 16;
          break;
      

        case 7:
            rows      = 4;
            columns   = 4;
            temp = shuffled( pattern16 );
            grid      = new int[ rows ][ columns ];
            r         = 0;
            c         = 0;
            for( k = 0; k < pattern16.length; k++ ) {
              grid[ r ][ c ] = temp.get( k );
              c++;
              if( c == columns ) {
                r++;
                c = 0;
              }
            }
            seconds   = 60;
            // 95 is the highest threshold of any level.
            threshold = 95;
            timeLimit = timeTier3;               
            maxScore  = timeLimit + bonusTier3;
            tileCount = 16;
          break;
      

        case 8:
          rows      = 4;
          columns   = 4;
          temp = shuffled( pattern16 );
          grid      = new int[ rows ][ columns ];
          r         = 0;
          c         = 0;
          for( k = 0; k < pattern16.length; k++ ) {
            grid[ r ][ c ] = temp.get( k );
            c++;
            if( c == columns ) {
              r++;
              c = 0;
            }
          }
          seconds   = 60;
          threshold = 90;
          // Tier 4 gives the shortest time limit, 450, paired with the largest bonus, 400.
          timeLimit = timeTier4;               
          maxScore  = timeLimit + bonusTier4;
          tileCount = 16;
        break;
      
      
        // Levels 9 to 12 use the 5x5 grid and pattern25.
        case 9:
            rows      = 5;
            columns   = 5;
            temp = shuffled( pattern25 );    // 25 patrones en nivel 9
            grid      = new int[ rows ][ columns ];
            r         = 0;
            c         = 0;
            // 25 passes fill five rows of five; k = 12 lands in grid[2][2], the centre cell.
            for( k = 0; k < pattern25.length; k++ ) {
              grid[ r ][ c ] = temp.get( k );
              c++;
              if( c == columns ) {
                r++;
                c = 0;
              }
            }
            seconds   = 60;
            threshold = 75;
            timeLimit = timeTier1;               
            maxScore  = timeLimit + bonusTier1;
            tileCount = 25;
          break;
      

        case 10:
            rows      = 5;
            columns   = 5;
            temp = shuffled( pattern25 );
            grid      = new int[ rows ][ columns ];
            r         = 0;
            c         = 0;
            for( k = 0; k < pattern25.length; k++ ) {
              grid[ r ][ c ] = temp.get( k );
              c++;
              if( c == columns ) {
                r++;
                c = 0;
              }
            }
            seconds   = 60;
            threshold = 85;
            timeLimit = timeTier2;               
            maxScore  = timeLimit + bonusTier2;
            tileCount = 25;
          break;
      

          case 11:
            rows      = 5;
            columns   = 5;
            temp = shuffled( pattern25 );
            grid      = new int[ rows ][ columns ];
            r         = 0;
            c         = 0;
            for( k = 0; k < pattern25.length; k++ ) {
              grid[ r ][ c ] = temp.get( k );
              c++;
              if( c == columns ) {
                r++;
                c = 0;
              }
            }
            seconds   = 60;
            threshold = 90;
            timeLimit = timeTier3;               
            maxScore  = timeLimit + bonusTier3;
            tileCount = 25;
          break;
          
          
          case 12:
              rows      = 5;
              columns   = 5;
              temp = shuffled( pattern25 );
              grid      = new int[ rows ][ columns ];
              r         = 0;
              c         = 0;
              for( k = 0; k < pattern25.length; k++ ) {
                grid[ r ][ c ] = temp.get( k );
                c++;
                if( c == columns ) {
                  r++;
                  c = 0;
                }
              }
              seconds   = 60;
              threshold = 90;
              timeLimit = timeTier4;               
              maxScore  = timeLimit + bonusTier4;
              tileCount = 25;
            break;
          
      
        // Levels 13 to 16 use 6x6; from here tileCount comes from the pattern length instead of a
        // literal.
        case 13:
            rows      = 6;
            columns   = 6;
            temp = shuffled( pattern36 );         // 36  
            grid      = new int[ rows ][ columns ];
            r         = 0;
            c         = 0;
            // Values wrap after every 6 entries: k = 20 goes to row 20 / 6 = 3, column 20 % 6 = 2.
            for( k = 0; k < pattern36.length; k++ ) {
              grid[ r ][ c ] = temp.get( k );
              c++;
              if( c == columns ) {
                r++;
                c = 0;
              }
            }
            seconds   = 60;
            threshold = 75;
            timeLimit = timeTier1;               
            maxScore  = timeLimit + bonusTier1;
            // Taking the length keeps tileCount equal to the number of values written, 36 = 6 * 6
            // here.
            tileCount = pattern36.length;
           break;
       

        case 14:
            rows      = 6;
            columns   = 6;
            temp = shuffled( pattern36 );
            grid      = new int[ rows ][ columns ];
            r         = 0;
            c         = 0;
            for( k = 0; k < pattern36.length; k++ ) {
              grid[ r ][ c ] = temp.get( k );
              c++;
              if( c == columns ) {
                r++;
                c = 0;
              }
            }
            seconds   = 60;
            threshold = 85;
            timeLimit = timeTier2;               
            maxScore  = timeLimit + bonusTier2;
            tileCount = pattern36.length;
           break;
       

        case 15:
            rows      = 6;
            columns   = 6;
            temp = shuffled( pattern36 );
            grid      = new int[ rows ][ columns ];
            r         = 0;
            c         = 0;
            for( k = 0; k < pattern36.length; k++ ) {
              grid[ r ][ c ] = temp.get( k );
              c++;
              if( c == columns ) {
                r++;
                c = 0;
              }
            }
            seconds   = 60;
            threshold = 90;
            timeLimit = timeTier3;               
            maxScore  = timeLimit + bonusTier3;
            tileCount = pattern36.length;
           break;
       

        case 16:
            rows      = 6;
            columns   = 6;
            temp = shuffled( pattern36 );
            grid      = new int[ rows ][ columns ];
            r         = 0;
            c         = 0;
            for( k = 0; k < pattern36.length; k++ ) {
              grid[ r ][ c ] = temp.get( k );
              c++;
              if( c == columns ) {
                r++;
                c = 0;
              }
            }
            seconds   = 60;
            // Level 16 sets threshold back to 70 while using tier 4 timing.
            threshold = 70;
            timeLimit = timeTier4;               
            maxScore  = timeLimit + bonusTier4;
            tileCount = pattern36.length;
           break;
       
         
        // Levels 17 to 19 use the 7x7 grid with pattern49.
        case 17:
            rows      = 7;
            columns   = 7;
            temp = shuffled( pattern49 );         // 49 patrones en nivel 17
            grid      = new int[ rows ][ columns ];
            r         = 0;
            c         = 0;
            // The last pass, k = 48, goes to row 48 / 7 = 6, column 48 % 7 = 6, the bottom-right
            // cell.
            for( k = 0; k < pattern49.length; k++ ) {
              grid[ r ][ c ] = temp.get( k );
              c++;
              if( c == columns ) {
                r++;
                c = 0;
              }
            }
            seconds   = 60;
            threshold = 80;
            // Level 17 starts its block at tier 2 rather than tier 1: 650 + 200.
            timeLimit = timeTier2;              
            maxScore  = timeLimit + bonusTier2;
            tileCount = pattern49.length;
           break;
          

           case 18:
               rows      = 7;
               columns   = 7;
               temp = shuffled( pattern49 );         // 49 patrones 
               grid      = new int[ rows ][ columns ];
               r         = 0;
               c         = 0;
               for( k = 0; k < pattern49.length; k++ ) {
                 grid[ r ][ c ] = temp.get( k );
                 c++;
                 if( c == columns ) {
                   r++;
                   c = 0;
                 }
               }
               seconds   = 60;
               threshold = 80;
               // Levels 18, 19 and 20 all use tier 3: 550 + 300.
               timeLimit = timeTier3;              
               maxScore  = timeLimit + bonusTier3;
               tileCount = pattern49.length;
              break;
             


            case 19:
                rows      = 7;
                columns   = 7;
                temp = shuffled( pattern49 );         // 49 patrones 
                grid      = new int[ rows ][ columns ];
                r         = 0;
                c         = 0;
                for( k = 0; k < pattern49.length; k++ ) {
                  grid[ r ][ c ] = temp.get( k );
                  c++;
                  if( c == columns ) {
                    r++;
                    c = 0;
                  }
                }
                seconds   = 60;
                threshold = 80;
                timeLimit = timeTier3;              
                maxScore  = timeLimit + bonusTier3;
                tileCount = pattern49.length;
               break;
               
               
            // Level 20 is the highest level handled and the only 8x8 one, filled from the 64
            // entries of pattern64.
            case 20:
              rows      = 8;
              columns   = 8;
              temp = shuffled( pattern64 );         // 64 patrones en 8x8
              grid      = new int[ rows ][ columns ];
              r         = 0;
              c         = 0;
              // 64 passes; the last, k = 63, lands at row 63 / 8 = 7, column 63 % 8 = 7, the
              // bottom-right cell.
              for( k = 0; k < pattern64.length; k++ ) {
                grid[ r ][ c ] = temp.get( k );
                c++;
                if( c == columns ) {
                  r++;
                  c = 0;
                }
              }
              seconds   = 60;
              threshold = 80;
              timeLimit = timeTier3;                
              maxScore  = timeLimit + bonusTier3;
              tileCount = pattern64.length;
             break;
       
       }
    }    
}
