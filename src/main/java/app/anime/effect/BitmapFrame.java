/*
 * Base for effects that carry a Bitmap. release first recycles the renderer chain when the
 * renderer is an Element, then recycles the bitmap and drops the reference.
 */
package app.anime.effect;

import android.graphics.Bitmap;

public abstract class BitmapFrame extends Effect{


    public boolean measured = false;

    public Bitmap bitmap;

    public float canvasWidth;
    public float canvasHeight;


    public BitmapFrame( Bitmap bitmap, int startFrame,int duration,int width,int height) {
        super(startFrame,duration,width,height);
        this.bitmap = bitmap;
    }


    @Override
    public void release()
    {
        if(this.renderer!=null&&this.renderer instanceof Element)
        {
            Element element = (Element)this.renderer;
            element.recycle();
        }
        // The isRecycled check stops a second release from recycling again; afterwards bitmap is
        // null, so any later use must check for null.
        if(null!=this.bitmap&&!bitmap.isRecycled())
        {
            this.bitmap.recycle();
            this.bitmap=null;
        }

    }
}
