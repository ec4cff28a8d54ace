/*
 * An image view that draws progress as a green arc laid over a thin white circle outline. The
 * constructor builds the ring once, then shows it with a zero-degree arc. Each setSweepAngle call
 * creates a new arc and a new LayerDrawable, reuses the same ring, and replaces the image.
 */
package com.zalradex.pikkuacademyfull.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalradex.pikkuacademyfull.R;

public class InclinationView extends AppCompatImageView {

    /**
     * Built once in initRing and reused as the bottom layer of every LayerDrawable.
     */
    public ShapeDrawable ring;

    public InclinationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRing();
    }

    public final void initRing(){
        ring = new ShapeDrawable(new OvalShape());
        ring.getPaint().setColor(Color.WHITE);
        ring.getPaint().setStyle(Paint.Style.STROKE);
        ring.getPaint().setStrokeWidth(3);

        // The first image is the ring with an empty arc.
        setSweepAngle(0);
    }

    // Draws the white ring with a green arc on top of it, starting at 270 degrees.
    public void setSweepAngle(float sweepAngle){

        // Angles are in degrees, measured clockwise from 3 o'clock, so 270 starts at 12 o'clock.
        // For example, a sweep of 90 ends at 3 o'clock.
        ArcShape arcShape = new ArcShape(270,sweepAngle);
        ShapeDrawable drawable = new ShapeDrawable(arcShape);
        // The 300x300 intrinsic size gives the layered image its size.
        drawable.setIntrinsicHeight(300);
        drawable.setIntrinsicWidth(300);

        // Layers draw in array order, so the ring goes underneath and the arc on top.
        Drawable[] drawables = {ring, drawable};

        LayerDrawable layerDrawable = new LayerDrawable(drawables);

        drawable.getPaint().setColor(ContextCompat.getColor(getContext(), R.color.selmeria_green));

        setImageDrawable(layerDrawable);
    }
}
