/*
 * Loads a frame-by-frame overlay animation from a folder on storage and draws one frame of it onto
 * a Canvas. The folder holds a params.json file and one sub-folder of numbered PNG images for each
 * layer. load() records the folder and calls prepare(). prepare() parses the JSON and then
 * buildFrames() decodes every layer image into a map keyed by frame index. The caller then feeds
 * elapsed time through advance(), and draw() turns that time into a frame index for drawFrame().
 * drawFrame() places each layer relative to a bounding box or to passed-in points, composes the
 * layers off screen and copies the result onto the target canvas.
 */
package com.seltavio.recorder;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
class FrameAnimation {
    public final String name = "frame_shot";
    private Context context;
    private AssetManager assets;
    private Paint paint;

    private JSONObject params = null;
    /**
     * Maps each frame index to the layer items drawn in that frame, one item per itemList entry,
     * in list order. Keys run from 0 up to the largest "frames" value.
     */
    private HashMap<Integer, ArrayList<FrameItem>> frameItems;
    /**
     * Stays -1 until buildFrames runs. After that it is the number of frame keys, or 0 after a
     * JSON error.
     */
    private int frameCount = -1;
    /**
     * Time covered by one frame, read from params.json. draw() divides elapsed time by it to pick
     * a frame, so it uses the same unit as advance().
     */
    private double frameDuration = -1.0;
    private int frameIndex = 0;
    private boolean loaded = false;
    private final String label = toString();

    private enum DataType {
        STRING, BYTES;
    }

    private enum SourceType {
        ASSETS, SDCARD, NONE
    }

    /**
     * Decides how loadFile reads paths. load() sets it to SDCARD, and while it is NONE loadFile
     * returns no data.
     */
    private SourceType sourceType = SourceType.NONE;
    private String parentDir;
    private String dirName = null;

    /**
     * The default parent folder is replaced by the real parent directory once load() finds an
     * existing path.
     */
    public FrameAnimation(Context context) {
        parentDir = "frame_shot";
        init( context );
    }

    boolean isLoaded() {
        return loaded;
    }
    /**
     * Takes the path of the animation folder itself. Its last path segment becomes dirName and its
     * parent becomes parentDir.
     */
    void load( String filePath ) {
        this.loaded = false;

        // Releases the bitmaps of any previously loaded animation before the map is rebuilt.
        if ( frameItems != null && frameItems.size() > 0 ) {
            for ( Map.Entry < Integer, ArrayList<FrameItem>> entity : frameItems.entrySet() ) {
                ArrayList<FrameItem> items = entity.getValue();
                for ( int j = 0; j < items.size(); j++ ) {
                    FrameItem point = items.remove(j);
                    if ( point != null ) point.recycle();
                } items.clear();
            }
            frameItems.clear();
        }

        if ( filePath != null && !TextUtils.isEmpty( filePath )) {
            File file = new File( filePath );
            if ( file.exists()) {
                // Content is read straight from the file system, so later reads join parentDir and
                // dirName back into the full folder path.
                sourceType = SourceType.SDCARD;
                dirName = file.getName();
                parentDir = file.getParent();
                prepare();
                // Set even when prepare() fails, so it only reports that the path existed. Whether
                // anything renders depends on ready.
                loaded = true;
                return;
            }
        }
        loaded = false;
    }

    /**
     * Running time total built up by advance(). No shown code resets it, so the animation keeps
     * looping from wherever it is.
     */
    private double elapsed = 0.0;

    /**
     * True only after params.json parsed and at least one frame was built. draw, drawFrame and
     * getDuration all check it first.
     */
    private boolean ready = false;

    void init( Context context ) {
        this.context = context;

        this.paint = new Paint(); paint.setAntiAlias(true); paint.setColor(Color.BLACK);
    }

    /**
     * Must run after dirName and parentDir are set. It returns false and leaves ready false when
     * they are missing or params.json cannot be read or parsed.
     */
    private boolean prepare() {
        ready = false;
        if ( dirName == null || parentDir == null ) {
            Log.e( "init", "[ERROR] mFlashName/mFlashDir is null"); return false;
        }

        if ( assets == null ) assets = this.context.getAssets();
        params = loadParams();

        if ( params == null ) {
            Log.e( "mjson", "[ERROR] flajson file read error"); return false;
        }
        // ready becomes true only when buildFrames produced at least one frame key.
        buildFrames(); ready = frameCount > 0; return ready;
    }

    /**
     * Only adds to the clock. The frame shown changes on the next draw() call.
     */
    void advance( double aInterval ) {
        elapsed +=  aInterval;
    }

    /**
     * Creates the list for a frame index the first time that index is used, so items for one frame
     * keep the order they were added.
     */
    private void addItem( int frame, FrameItem item ) {
        if ( frameItems == null ) {
            frameItems = new HashMap<Integer, ArrayList<FrameItem>>();
        }
        if ( frameItems.containsKey( frame )) {
            frameItems.get(frame).add(item);
        } else {
            ArrayList<FrameItem> items = new ArrayList<FrameItem>();
            items.add(item); frameItems.put(frame,items);
        }
    }

    /**
     * Expands every itemList entry into one item per frame of the longest entry, so each frame key
     * holds one item per entry.
     */
    private void buildFrames() {
        if ( frameItems != null ) {
            for ( int i = 0; i < frameItems.size(); i++ ) {
                ArrayList<FrameItem> poses = frameItems.remove( 0 );
                if ( poses != null && poses.size() > 0 ) {
                    for ( int j = 0; j < poses.size(); j++ ) {
                        FrameItem point = poses.get(0);
                        point.recycle();
                    }
                }
            } frameItems.clear();
        }

        try {
            // Read as an integer, so a fractional value in the JSON does not survive as a
            // fraction.
            frameDuration = params.getInt( "frameDuration" );
            JSONArray items = params.getJSONArray( "itemList" );
            int length = items.length();
            int maxFrames = 0;

            // First pass finds the longest layer, which sets how many frames the whole animation
            // has.
            for ( int i = 0; i < length; i++ ) {
                JSONObject item = items.getJSONObject( i );
                maxFrames = Math.max( maxFrames, item.getInt( "frames" ));
            }

            for ( int i = 0; i < length; i++ ) {
                JSONObject item = items.getJSONObject( i );
                int curFrames = item.getInt( "frames" );

                for ( int j = 0; j < maxFrames; j++ ) {
                    FrameItem pose = new FrameItem( item );

                    // Shorter layers loop over their own images. With frames 3 against a maximum
                    // of 6, frames 0 to 5 use images 0,1,2,0,1,2.
                    if ( curFrames != maxFrames ) {
                        pose.filePath = parentDir + "/" + dirName + "/" + pose.name + "/" + pose.name + "_" + 0 + ".png";
                        pose.bitmap = loadBitmap( pose.name + "/" + pose.name + "_" + ( j % curFrames ) + ".png" );
                        pose.index = j;
                    } else {
                        pose.filePath = parentDir + "/" + dirName + "/" + pose.name + "/" + pose.name + "_" + j + ".png";
                        pose.bitmap = loadBitmap( pose.name + "/" + pose.name + "_" + j + ".png" );
                        pose.index = j;
                    }
                    addItem( j, pose );
                }
            }
      } catch ( JSONException e ) {
           e.printStackTrace();
           frameCount = 0;
           return;
      }

      // The number of distinct frame keys, which equals the largest "frames" value when itemList
      // is not empty.
      frameCount = frameItems != null ? frameItems.size() : 0;
    }

    /**
     * Returns the per-frame duration, not the length of the whole loop, and 0 before a successful
     * prepare().
     */
    double getDuration() {
        return ready ? frameDuration : 0;
    }

    /**
     * Returns null when the file is absent or unreadable, or when its text is not a JSON object.
     */
    private JSONObject loadParams() {
        String path = parentDir + "/" + dirName + "/params.json";
        FileResult result = loadFile( path, DataType.STRING );
        JSONObject params = null;
        try {
            params = result.name != null ? new JSONObject( result.name ) : null;
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * The name is relative to the animation folder. The result is null when the file yields no
     * bytes or BitmapFactory cannot decode them.
     */
    private Bitmap loadBitmap( String name ) {
        String path = parentDir + "/" + dirName + "/" + name;
        FileResult result = loadFile( path, DataType.BYTES );
        byte[] bytes = result.bytes;
        return bytes != null ? BitmapFactory.decodeByteArray( bytes, 0, bytes.length ) : null;
    }

    private class FileResult {
        byte[] bytes;
        String name;
    }

    /**
     * Returns a holder whose name field carries text for STRING reads and whose bytes field
     * carries data for BYTES reads. Both stay null on any failure.
     */
    private FileResult loadFile( String filePath, DataType type ) {
        String name = null; byte[] bytes = null;

        if ( sourceType == SourceType.ASSETS ) {
            InputStream in = null;
            try {
                in = assets.open( filePath );
                if ( type == DataType.STRING ) {
                    name = readString( in );
                } else if ( type == DataType.BYTES ) {
                    bytes = readBytes( in );
                }
            } catch ( IOException e ) {
                e.printStackTrace();
            } finally {
                if( in != null ) {
                    try {
                        in.close();
                    } catch ( IOException e ) {
                        e.printStackTrace();
                    }
                }
            }
        } else if ( sourceType == SourceType.SDCARD ) {
            // Only regular files are opened, so a missing path or a directory yields an empty
            // result without an exception.
            File file = new File( filePath );
            if ( file.isFile()) {
                InputStream in = null;
                try {
                    in = new FileInputStream( file );
                    if ( type == DataType.STRING ) {
                        name = readString( in );
                    } else if ( type == DataType.BYTES ) {
                        bytes = readBytes( in );
                    }
                } catch ( IOException e ) {
                    e.printStackTrace();
                } finally {
                    if( in != null ) {
                        try {
                            in.close();
                        } catch ( IOException e ) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // A fresh holder is returned even on failure, so callers check its fields rather than the
        // result itself.
        FileResult result = new FileResult();
        result.name = name;
        result.bytes = bytes;
        return result;
    }

    /**
     * Reads in chunks of up to 8096 bytes and decodes each chunk with the platform default
     * charset. An empty stream gives "" and an IOException gives null.
     */
    private String readString( InputStream in ) {
        StringBuilder builder = null;
        try {
            byte[] buffer = new byte[ 8096 ];
            int offset = 0;
            builder = new StringBuilder();
            while (( offset = in.read( buffer )) > 0 ) {
                builder.append( new String( buffer, 0, offset ));
            }
        } catch ( IOException e ) {
            e.printStackTrace();
            builder = null;
        }

        return builder != null ? builder.toString() : null;
    }

    /**
     * Sizes the buffer from available() and fills it with a single read call. It returns null if
     * either step throws.
     */
    private byte[] readBytes( InputStream in ) {
        byte[] data = null;
        try {
            data = new byte[ in.available() ];
            in.read( data );
        } catch ( IOException e ) {
            data = null;
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Maps elapsed time to a looping frame index. With frameDuration 40 and 6 frames, elapsed 130
     * gives 3 and elapsed 250 gives 6 % 6 = 0.
     */
    boolean draw( Canvas canvas, int rotation, int cw, int ch, int mcx, int mcy, int[] px, int[] py, int[] point, RectF bounds ) {
        if ( !ready ) return false;
        drawFrame( canvas, ( int )( elapsed / frameDuration ) % frameCount, true, rotation,  cw, ch, mcx, mcy, px, py, point, bounds); return true;
    }

    /**
     * index must be a key of frameItems. The px, py and point arrays must hold x at slot 0 and y
     * at slot 1. The fit argument is not read by this body.
     */
    void drawFrame( Canvas canvas, int index, boolean fit, int rotation, int cw, int ch, int mcx, int mcy, int[] px, int[] py, int[] point, RectF bounds ) {
        if ( !ready ) return;

        ArrayList<FrameItem> items = this.frameItems.get( index );
        // A new cw by ch bitmap is allocated on every call, and all layers are composed onto it
        // before it touches the target canvas.
        Bitmap picBmp = Bitmap.createBitmap( cw, ch, Bitmap.Config.ARGB_8888 );
        Canvas pinCan = new Canvas( picBmp );

        // item sizes are scaled relative to a reference width of 390
        double ratio = bounds.width() / 390.0;
        boolean hasPx = px != null;
        // Walks the layers backwards, so the first itemList entry is painted last and ends up on
        // top.
        for ( int i = items.size() - 1; i >= 0; i-- ) {
            FrameItem item = items.get( i );
            Rect area = null;

            // Anchors 3 and 4 depend on the point arrays and are skipped when px is null.
            if ( hasPx ) {
                // Centres the scaled layer on point.
                if ( item.anchor == 3 ) {
                    int itemHeight = ( int )( item.height * ratio );
                    int itemWidth = ( int )( item.width * ratio );
                    int top = point[ 1 ] - itemHeight / 2;
                    int left = point[ 0 ] - itemWidth / 2;
                    area = new Rect( left, top, left + itemWidth, top + itemHeight );
                } else if ( item.anchor == 4 ) {
                    int itemHeight =( int )( item.height * ratio );
                    int itemWidth = ( int )( item.width * ratio );
                    // Centres horizontally on the x midpoint of px and py. Vertically it centres
                    // halfway between point's y and the smaller of the two y values. With point y
                    // 200 and upper y 100, the centre lands at 150.
                    int midX = ( px[ 0 ] + py[ 0 ] ) / 2;
                    int upperY = Math.min( px[ 1 ], py[ 1 ]);
                    int centerLineH =( point[ 1 ] - upperY ) / 2;
                    int top = point[ 1 ] - centerLineH - itemHeight / 2;
                    int left = midX - itemWidth / 2;
                    area = new Rect( left, top, left + itemWidth, top + itemHeight );
                }
            }

            // Places the layer directly above bounds, centred horizontally, with its bottom edge
            // on bounds.top.
            if ( item.anchor == 5 ) {
                int itemHeight = ( int )( item.height * ratio );
                int itemWidth = ( int )( item.width * ratio );
                int centerX = ( int ) ( bounds.left + bounds.width() / 2 );
                int top = ( int )( bounds.top - itemHeight );
                int left = centerX - itemWidth / 2;
                area = new Rect( left, top, left + itemWidth, top + itemHeight );
            } else if ( item.anchor == 6 ) {
                int itemHeight =( int )( item.height * ratio );
                int itemWidth = ( int )( item.width * ratio );
                // Places the layer directly below bounds, centred horizontally, with its top edge
                // on bounds.bottom.
                int centerX = ( int ) ( bounds.left + bounds.width() / 2 - itemWidth / 2 );
                int top = ( int ) bounds.bottom;
                int left = centerX;
                area = new Rect( left, top, left + itemWidth, top + itemHeight );
            } else if ( item.anchor == 0 ) {
                int itemHeight = ( int )( item.height * ratio );
                int itemWidth = ( int )( item.width * ratio );
                // Centres the layer inside bounds both ways.
                int centerX = ( int )( bounds.left + bounds.width() / 2 - itemWidth / 2 );
                int centerY = ( int )( bounds.top + bounds.height() / 2 - itemHeight / 2 );
                int top = centerY; int left = centerX;
                area = new Rect( left, top, left + itemWidth, top + itemHeight );
            } else if ( item.mode == 1 ) {
                // Reached only when the anchor is not 5, 6 or 0. position holds fractions of the
                // canvas size, and width and height are used unscaled by ratio.
                int left = ( int )( cw * item.position[ 0 ]);
                int top = ( int )( ch * item.position[ 1 ]);
                area = new Rect( left, top, left + item.width, top + item.height );
            }

            // Layers matching no rule, or whose bitmap is missing or recycled, are skipped without
            // error.
            if ( area != null ) {
                if ( item.bitmap != null && !item.bitmap.isRecycled()) {
                    Matrix matrix = new Matrix();
                    RectF fr = new RectF( 0 ,0, item.bitmap.getWidth(), item.bitmap.getHeight());
                    RectF tr = new RectF ( area );

                    // ScaleToFit.END keeps the image aspect ratio and pushes any spare room to the
                    // left or top, so the image sits in the bottom right of the area.
                    matrix.setRectToRect( fr, tr, Matrix.ScaleToFit.END );
                    if ( item.mode == 2 && hasPx ) {
                        // Rotates about a point two thirds of the way toward px. With px x 100 and
                        // py x 160, targetX is 120.
                        int targetX = ( px[ 0 ] + px[ 0 ] + py[ 0 ]) / 3;
                        int targetY = ( px[ 1 ] + px[ 1 ] + py[ 1 ]) / 3;
                        matrix.postRotate( rotation, targetX, targetY );
                    }
                    paint.setTextSize(40);
                    paint.setStyle(Paint.Style.STROKE);
                    pinCan.drawBitmap( item.bitmap, matrix, paint );
                }
            }
        }
        pinCan.save();
        Matrix matrix = new Matrix();
        RectF src = new RectF( 0, 0, cw, ch );
        RectF out = new RectF( 0, 0, cw, ch );
        // Source and destination rectangles are identical, so the matrix is identity and the
        // composed layer lands 1:1 at the canvas origin.
        matrix.setRectToRect( src, out, Matrix.ScaleToFit.CENTER );
        canvas.drawBitmap( picBmp, matrix, paint );
    }
}
