/*
 * Draws one equalizer bar as a bottom-anchored ClipDrawable and changes its visible height with a
 * custom Animation that moves the drawable level. setColorColumn must come first, because it
 * installs the tinted drawable that ShowAnim reads; it then calls createColumn, which sizes the
 * view for a weighted LinearLayout row and jumps at once to the first value in result.
 * startAnimation then steps through result, one value per animationTime milliseconds, and each
 * finished step starts the next, wrapping to the first value after the last, until stopAnimation
 * sets isStop.
 */
package com.obvizo.v2.core.live.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;

import java.util.ArrayList;

public class EqualizatorColumnLayout extends ImageView{

	/**
	 * Heights are parsed with Integer.valueOf, so a non-numeric entry throws
	 * NumberFormatException, and an empty list makes createColumn and animateNextValue throw on
	 * get.
	 */
	ArrayList<String> result; /* Récupération de la valeur en pourcentage pour la hauteur de la colonne */
	ArrayList<Integer> maxList;
	private int columnMargin;
	/* Animation */
	int animationTime = 200;
	/**
	 * This index survives stopAnimation, so a later startAnimation resumes the cycle where it
	 * stopped rather than at the first value.
	 */
	int countFromFile = 0;
	Boolean isStop = false; /* Variable pour savoir si l'animation n'a pas été stoppée */
    /**
     * Constructeur
     * @param context
     * @param attrs
     * @param defStyle
     */
	public EqualizatorColumnLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	public EqualizatorColumnLayout(Context context) {
		super(context);
	}
	
	public EqualizatorColumnLayout(Context context,ArrayList<String> result,ArrayList<Integer> maxList){
		super(context);
		this.result = result;
		this.maxList = maxList;
	}
	public EqualizatorColumnLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void createColumn()
	{
		columnMargin = (int) getResources().getDimension(R.dimen.equalizator_column_margin);
		initLayout(Integer.valueOf(result.get(0)));
	}
	public void setColorColumn(int colorColumn)
	{
		Drawable drawable = getResources().getDrawable(R.drawable.equalizator_column);
		drawable.setColorFilter(colorColumn, PorterDuff.Mode.SRC_IN);

		// Vertical clipping from the bottom means the level set by ShowAnim decides how much of
		// the bar shows from its base up: level 0 hides it and 10000 shows all of it.
		ClipDrawable clipDrawable = new ClipDrawable(drawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
		this.setImageDrawable(clipDrawable);
		createColumn();
	}
    /**
     * Initiates the layout
     * @param value
     */
    private void initLayout(int value) {
        // Width 0 with weight 1 makes the sibling columns share a horizontal row equally, with
        // columnMargin to the right of each.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        		0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(0, 0, columnMargin, 0);
        lp.gravity = Gravity.CENTER_VERTICAL;

        setLayoutParams(lp);
        setScaleType(ScaleType.MATRIX);

        setPadding(0, 0, 0, 0);
        ShowAnim scaleAnim = new ShowAnim(this, value);
		// Zero duration makes the first height appear at once instead of growing from the
		// drawable's current level.
		scaleAnim.setDuration(0);
		scaleAnim.setInterpolator(new LinearInterpolator());
        scaleAnim.setFillAfter(true);	
        scaleAnim.setStartOffset(0);
        this.startAnimation(scaleAnim);
    }
    
	public void startAnimation()
    {
		isStop = false;
    	animateNextValue();
    }
	
	private void animateNextValue()
	{
		ShowAnim scaleAnim = new ShowAnim(this,Integer.valueOf(result.get(countFromFile)));
		scaleAnim.setDuration(animationTime);
		scaleAnim.setInterpolator(new LinearInterpolator());
	    scaleAnim.setFillAfter(true);	
	    scaleAnim.setStartOffset(0);
	    this.startAnimation(scaleAnim);
	    // This listener drives the loop: each end advances countFromFile, wraps it to 0 at
	    // result.size(), and starts the next value unless isStop is set, so a stop lets the
	    // running step finish.
	    scaleAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				countFromFile++;
				if(countFromFile == result.size())
				{
					countFromFile = 0;
				}
				if(!isStop)
				{
					animateNextValue();
				}
			}
		});
	}
	public void stopAnimation()
	{
		isStop = true;
	}
  
    public class ShowAnim extends Animation {
        int targetedDrawableLevel;
    	int initialDrawableLevel;
        ImageView imageView;

        public ShowAnim(ImageView imageView, int targetDrawableLevel) {
            this.imageView = imageView;
            // Each unit maps to 50 level units, using integer division. For example, 100 gives
            // 5000, which is half of the 0-10000 range, 200 gives the full bar, and 3 gives 150.
            this.targetedDrawableLevel = (100*targetDrawableLevel)/2;
            Drawable response = imageView.getDrawable();
            initialDrawableLevel = response.getLevel();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
        	// The level is blended linearly between the start and target levels; for example,
        	// going from 2000 to 5000 at interpolatedTime 0.5 gives 3500.
        	int level  = (int) ((initialDrawableLevel) + ((targetedDrawableLevel - initialDrawableLevel) * interpolatedTime));
        	imageView.getDrawable().setLevel(level);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

}
