/*
 * A vertical index strip drawn as a centred column of labels, one for each run of equal
 * consecutive names from an ImageInfo list. onDraw lays the labels out and records the geometry
 * (top, bottom, totalHeight). dispatchTouchEvent maps a touch y onto a label index with that
 * geometry and reports the label to the listener when the index changes. Because the geometry
 * comes from drawing, touches before the first onDraw use zero values.
 */
package com.renvivex.swstclient.module.av.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvivex.swstclient.module.av.model.ImageInfo;
import com.renvivex.swstclient.module.base.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

import com.renvivex.infocus.client.R;

public class SideBar extends View {
	 
    // 常量
    private final int itemHeight = 20;
 
    /**
     * Labels in display order. setContent rebuilds the list, and it may hold the same name more
     * than once if the runs are not adjacent.
     */
    private List<String> letters;
    
    // 触摸事件
    private OnLetterChangedListener listener;
    // 选中
    private int selectedIndex = -1;
    /**
     * Shared paint, configured per label and reset after each one so no setting carries over to
     * the next label.
     */
    private Paint paint = new Paint();
    
    /**
     * Both are written only in onDraw. top is the y of the first label and bottom is the baseline
     * of the last one.
     */
    private float top;
    private float bottom;

    /**
     * Pixel height of all labels, which is the item height in pixels times the label count. It is
     * also the divisor when mapping a touch to an index.
     */
    private float totalHeight;
    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        letters = new ArrayList<String>();
    }
    
    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        letters = new ArrayList<String>();
    }
    
    public SideBar(Context context) {
        super(context);
        letters = new ArrayList<String>();
    }
    
    /**
     * 更新右侧 letter
     * @param letter
     * @param hit
     * @param lsn
     */
    private void selectLetter(int letter, int hit, OnLetterChangedListener lsn) {
    	// Fires the listener and repaints only when the index is new and inside the list. Repeated
    	// moves within one label or touches outside the strip do nothing.
    	if (hit != letter // 不同一个
                && letter >= 0 && letter < letters.size() // 不越界
                ) {
                if (lsn != null) {
                	lsn.onLetterChanged(letters.get(letter));
                }
                this.selectedIndex = letter;
                invalidate();
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int hit = this.selectedIndex;
        final OnLetterChangedListener lsn = this.listener;
        // Worked example: at 40 px per item with 5 labels, totalHeight is 200. With a view height
        // of 600, top is 200. A touch at y=290 gives (90/200)*5 = 2.25, which becomes index 2.
        // Touches outside the range from top to one item past bottom yield -1.
        int letter = y > top && y < bottom + DimensionUtils.dipToPxInt(itemHeight)
        		? (int)( (y - top) / totalHeight * letters.size() )
        				: -1;
        
        // DOWN, MOVE and CANCEL all select. Only UP clears the selection, and it forces a repaint.
        if (action != MotionEvent.ACTION_UP) {
        	selectLetter(letter, hit, lsn);
        } else {
            this.selectedIndex = -1;
            invalidate();
        }
        // Every event is consumed, so parents and child handlers never receive touches that land
        // on this view.
        return true;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // 设置基本参数
        int width = getWidth();// 控件的宽度
        totalHeight = DimensionUtils.dipToPxInt(itemHeight) * letters.size();
        // Centres the column vertically. With a view height of 600 and totalHeight 200, top is
        // 200.
        this.top = (getHeight() - totalHeight) /  (float)2;

       for (int i=0;i<letters.size();i++) {
    	   paint.setColor(getResources().getColor(R.color.side_bar_text));
           paint.setAntiAlias(true);
           paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.side_bar_text_size));
           // Centres each label horizontally by subtracting half its measured text width.
           float xPos = width / 2 - paint.measureText(letters.get(i)) / 2;
           float yPos = top + DimensionUtils.dipToPxInt(itemHeight) * i;
           // bottom is taken from the last label's baseline, so it is only updated when at least
           // one label exists.
           if (i == letters.size() - 1) {
        	   this.bottom = yPos;
           }
           canvas.drawText(letters.get(i), xPos, yPos, paint);
           paint.reset();
       }

    }
    
    /**
     * 初始化数据
     * @param mediaList
     */
	public void setContent(List<ImageInfo> mediaList) {
    	// Collapses consecutive equal names: A, A, B, A becomes A, B, A. The first name must be
    	// non-null, because equals is called on it.
    	this.letters.clear();
    	if (mediaList == null || mediaList.size() == 0) {
    		invalidate();
    		return;
    	}
    	String preName = mediaList.get(0).getName();
    	letters.add(preName);
    	
    	// Compares each name only with the previous run's name, so the list must already be
    	// grouped for each name to appear once.
    	for (int i = 1; i < mediaList.size(); i++) {
    		String name = mediaList.get(i).getName();
    		if (!preName.equals(name)) {
    			letters.add(name);
    			preName = name;
    		}
    	}
    	invalidate();
    }
    
    public void setOnTouchingLetterChangedListener(
            OnLetterChangedListener listener) {
        this.listener = listener;
    }
    
    public interface OnLetterChangedListener {
        public void onLetterChanged(String s);
    }

}
