/*
 * Custom view that keeps moving an icon along a zigzag path sized to the view. Each measure pass
 * calls initMyView, which rebuilds the paint, the bitmap and the path and resets progress to the
 * start. Each draw centers the bitmap on the point at the current distance along the path,
 * advances two pixels and at once requests another draw, so frames keep coming. Once the distance
 * reaches the path's end, it wraps to zero.
 */
package com.elvavia.taxi.ui.animation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.elvavia.taxi.R;

public class AnimationView extends View {

    private Paint paint;
    private Path animPath;
    private PathMeasure pathMeasure;
    private float pathLength = 0;
    private Bitmap bm;
    private Matrix matrix;
    private float distance;
    private float step;
    private float[] pos;
    private float[] tan;
    private int bm_offsetX, bm_offsetY;
    public AnimationView(Context context) {
        super(context);
    }

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run after measurement because it reads the measured size. The path stays between x=100
     * and width-100 and crosses bands at height/6, height/2.5, height/1.5 and height-100. For a
     * 600x900 view, x runs from 100 to 500 and y takes the values 150, 360, 600 and 800.
     */
    public void initMyView(){

        int iX = getMeasuredWidth()-100;
        int iY = getMeasuredHeight();

        int intLowY=(int)(iY/1.5);
        int intMidY=(int)(iY/2.5);

        paint = new Paint();
        // The path stroke is transparent, so only the moving icon shows.
        paint.setColor(android.graphics.Color.TRANSPARENT);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);



        bm=getBitmap(R.drawable.ic_search_blue);

        // Half the bitmap size; it is subtracted at draw time so the icon's center sits on the
        // path.
        bm_offsetX=(bm.getWidth()/2);
        bm_offsetY=(bm.getHeight()/2);
        animPath = new Path();
        animPath.moveTo(100, iY/6);
        animPath.lineTo(iX, iY/6);
        animPath.lineTo(iX, intMidY);
        animPath.lineTo(100, intMidY);
        animPath.lineTo(100, intLowY);
        animPath.lineTo(iX, intLowY);
        animPath.lineTo(iX, iY-100);
        animPath.lineTo(100, iY-100);
        animPath.lineTo(100, intLowY);
        animPath.lineTo(iX, intLowY);
        animPath.lineTo(iX, intMidY);
        animPath.lineTo(100, intMidY);
        animPath.close();

        // The path was closed explicitly above, so the measured length includes the segment back
        // to the start point.
        pathMeasure = new PathMeasure(animPath,false);
        pathLength = pathMeasure.getLength();
        // Pixels advanced per frame; a path 4000 pixels long takes 2000 frames per loop.
        step = 2;
        distance=0;
        pos = new float[2];
        tan = new float[2];


        matrix=new Matrix();

    }

    /**
     * Rasterizes the vector at its intrinsic size into an ARGB_8888 bitmap.
     */
    @SuppressLint("WrongThread")
    private Bitmap getBitmap(VectorDrawable vectorDrawable) {
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * A BitmapDrawable resource is decoded directly and a VectorDrawable is rasterized; any other
     * type throws IllegalArgumentException, which would then surface from onMeasure.
     */
    private Bitmap getBitmap(int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableRes);
        if (drawable instanceof BitmapDrawable)
            return BitmapFactory.decodeResource(getContext().getResources(), drawableRes);
        else if (drawable instanceof VectorDrawable) {
            return getBitmap((VectorDrawable) drawable);
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Because the setup runs here, every re-measure restarts the animation from distance 0.
        initMyView();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(animPath, paint);
        // When the distance reaches the path length, this frame draws no icon and the next frame
        // starts from zero.
        if(distance<pathLength){
            // get point from the path
            pathMeasure.getPosTan(distance, pos, tan);
            matrix.reset();
            matrix.postTranslate(pos[0]-bm_offsetX, pos[1]-bm_offsetY);
            canvas.drawBitmap(bm, matrix, null);
            distance+=step;
        }else{
            distance=0;
        }
        // Asks for the next frame each time, which keeps the animation running.
        invalidate();
    }
}
