/*
 * Draws a 3-by-3 grid of points and records the order in which a finger crosses them, then reports
 * that order as a string of point indices. onTouchEvent sends each touch to the down, move and up
 * handlers. A move selects any unselected point it hits and appends it to pointList. Touch up
 * clears the selections, reports the path to the listener and moves the path into oldPointList.
 * showPasswordErrorMark makes onDraw show that saved path with error images until the next touch
 * down. The point cells are recomputed on every global layout, so hit testing and drawing depend
 * on the view having been laid out.
 */
package com.quararex.gsk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.quararex.gsk.utils.ResourceHelper;

import java.util.ArrayList;

/**
 * The touch matrix widget for password input.
 */
public class TouchMatrix extends View {
	/**
	 * The event listener.
	 */
	public interface TouchMatrixEventListener {
		/**
		 * These are the values passed as action to onTouchFinished. This view only sends
		 * ACTION_TOUCH_FINISH; the activity sends ACTION_USER_CANCEL.
		 */
		int ACTION_TOUCH_FINISH = 0;
		int ACTION_USER_CANCEL = 1;
		/**
		 * The callback of TouchMatrixActivity shown
		 */
		void onTouchMatrixWillShown();
		/**
		 * The callback of gesture finish
		 * @param action ACTION_TOUCH_FINISH or ACTION_USER_CANCEL
		 * @param value
		 */
		void onTouchFinished(int action, String value);

		/**
		 * The callback of hyperlink click
		 * @param url
		 */
		void onLinkClick(String url);
	}

	final int MATRIX_ROW = 3;
    final int MATRIX_COLUMN = 3;
	
	Bitmap imageTouchPoint;
	Bitmap imageTouchPointSelected;
	Bitmap imageTouchPointErrorMark;

	/**
	 * The grid points in index order, row by row after layoutPoints. A point's index string is its
	 * id.
	 */
	TouchPoint[] touchPoints;
	/**
	 * The path of the previous gesture, kept so it can be redrawn as an error.
	 */
	ArrayList<TouchPoint> oldPointList;
	/**
	 * The points of the current gesture in the order they were entered. A point is never listed
	 * twice, because points that are already selected are skipped.
	 */
	ArrayList<TouchPoint> pointList;
	
	Paint paintLine;

    /**
     * When true, onDraw shows oldPointList with error images. The next touch down sets it back to
     * false.
     */
    boolean showPasswordErrorMark = false;
    
    TouchMatrixEventListener touchMatrixEventListener;
    
    public TouchMatrixEventListener getTouchMatrixEventListener() {
		return touchMatrixEventListener;
	}

	public void setTouchMatrixEventListener(TouchMatrixEventListener touchMatrixEventListener) {
		this.touchMatrixEventListener = touchMatrixEventListener;
	}

	public TouchMatrix(Context context) {
		super(context);
		oldPointList = new ArrayList<TouchPoint>();
		pointList = new ArrayList<TouchPoint>();
		
		initial();
	}

	public TouchMatrix(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    oldPointList = new ArrayList<TouchPoint>();
        pointList = new ArrayList<TouchPoint>();
        
        initial();
	}
	
	public TouchMatrix(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    oldPointList = new ArrayList<TouchPoint>();
        pointList = new ArrayList<TouchPoint>();
        
        initial();
	}

	public void showPasswordErrorMark(){
	    // This marks whatever onTouchUp last copied into oldPointList, so call it after the
	    // gesture to be judged has ended.
	    showPasswordErrorMark = true;
	    invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Skips drawing in the layout editor preview.
		if (isInEditMode()){
            return;
        }
		// Created on the first real draw and reused after that.
		if (paintLine == null){
			paintLine = new Paint();
			paintLine.setColor(0xffc9e2f1);
	        paintLine.setStrokeWidth(20);
		}

		if (showPasswordErrorMark){
		    // draw lines
	        for (int i=0; i<oldPointList.size()-1; i++){
	            Point pt1 = oldPointList.get(i).getCenterPos();
	            Point pt2 = oldPointList.get(i+1).getCenterPos();
	            canvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, paintLine);
	        }
	        // draw points
	        for (TouchPoint point : touchPoints) {
                // contains compares the same TouchPoint objects held in touchPoints, using default
                // object equality.
                Bitmap image = (oldPointList.contains(point)) ? imageTouchPointErrorMark : imageTouchPoint;
                int width = image.getWidth(), height = image.getHeight();
                Rect rc = point.getDrawRect(width, height);
                canvas.drawBitmap(image, null, rc, null);
            }
		} else {
	        // draw lines
	        for (int i=0; i<pointList.size()-1; i++){
	            Point pt1 = pointList.get(i).getCenterPos();
	            Point pt2 = pointList.get(i+1).getCenterPos();
	            canvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, paintLine);
	        }
	        // draw points
	        for (TouchPoint point : touchPoints) {
                Bitmap image = (point.isSelected()) ? imageTouchPointSelected : imageTouchPoint;
                int width = image.getWidth(), height = image.getHeight();
                Rect rc = point.getDrawRect(width, height);
                canvas.drawBitmap(image, null, rc, null);
            }
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The action is not masked, so pointer actions from a second finger fall through and
		// return false.
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// onTouchDown always returns true, which keeps this view receiving the move and up
			// events of the gesture.
			if (onTouchDown(event))
			    return true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (onTouchMove(event))
			    return true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel is handled like an up, so an interrupted gesture still reports its partial
			// path.
			if (onTouchUp(event))
			    return true;
			break;
		}

	    return false;
	}

	void initial(){
        imageTouchPoint = BitmapFactory.decodeResource(getResources(), 
                ResourceHelper.getId(getContext(), "R.drawable.youyun_point"));
        imageTouchPointSelected = BitmapFactory.decodeResource(getResources(), 
                ResourceHelper.getId(getContext(), "R.drawable.youyun_point_selected"));
        imageTouchPointErrorMark = BitmapFactory.decodeResource(getResources(), 
                ResourceHelper.getId(getContext(), "R.drawable.youyun_point_error_mark"));
        
        // Creates nine points with ids "0" to "8".
        touchPoints = new TouchPoint[MATRIX_ROW * MATRIX_COLUMN];
        for (int i=0; i<touchPoints.length; i++){
            touchPoints[i] = new TouchPoint(""+i);
        }
        
        // Recomputes the cells on every global layout pass, so size changes reach the hit
        // rectangles. The listener stays registered.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutPoints();
            }
        });
	}
	
	/**
	 * Worked example: a 300 by 300 view gives 100-pixel cells. x goes 0, 100, 200, then 300 plus
	 * 100 exceeds 300, so x wraps to 0 and y moves to 100. Ids 0 to 2 form the top row. At zero
	 * size it returns early and the cells keep their old values, which are all zero at first, so
	 * nothing can be hit.
	 */
	void layoutPoints(){
	    int currentX = 0, currentY = 0;
        int width = getWidth();
        int height = getHeight();
        if (width==0 || height==0) return;
        
        int unitWidth = width / MATRIX_ROW;
        int unitHeight = height / MATRIX_COLUMN;
        
        for (TouchPoint point : touchPoints) {
            point.setX(currentX);
            point.setY(currentY);
            point.setWidth(unitWidth);
            point.setHeight(unitHeight);
            
            currentX += unitWidth;
            // Wraps when the next cell would not fit. With width 301 the cell width is 100; after
            // the third cell x is 300, and 400 exceeds 301, so it wraps.
            if (currentX + unitWidth > width){
                currentX = 0;
                currentY += unitHeight;
            }
        }
	}

	/**
	 * Returns the first point whose inset touch rectangle holds the position, or null between
	 * points.
	 */
	TouchPoint hitTest(int x, int y){
		for (TouchPoint point : touchPoints) {
			if (point.contains(x, y))
				return point;
		}
		
		return null;
	}
	
	boolean onTouchDown(MotionEvent event){
	    // A down while the error mark is shown only clears the mark. The gesture goes on, so later
	    // moves still select points.
	    if (showPasswordErrorMark){
	        showPasswordErrorMark = false;
            invalidate();
            return true;
	    }
	    
		return true;
	}
	
	boolean onTouchMove(MotionEvent event){
        int x = (int)event.getX();
        int y = (int)event.getY();
        TouchPoint point = hitTest(x, y);
        // The first point is only recorded by a move, not by the down itself. A finger that lands
        // on a point is recorded once it moves within that point.
        if (point != null && !point.isSelected()){
        	point.setSelected(true);
        	pointList.add(point);
        	invalidate();
        	return true;
        }
        
        return false;
    }
	
	boolean onTouchUp(MotionEvent event){
        // Clears the selection flags before reporting. A path through 0, 4 and 8 is reported as
        // "048", and a gesture that touched no point reports an empty string.
        for (TouchPoint point : touchPoints) {
            point.setSelected(false);
        }
        
        if (touchMatrixEventListener != null){
            StringBuilder sb = new StringBuilder();
        	for (TouchPoint point : pointList) {
        		sb.append(point.getId());
        	}
        	touchMatrixEventListener.onTouchFinished(TouchMatrixEventListener.ACTION_TOUCH_FINISH, sb.toString());
        }
        
        // Saves the finished path so showPasswordErrorMark can redraw it after the listener has
        // judged it.
        oldPointList.clear(); //for detect password error action
        oldPointList.addAll(pointList);
        pointList.clear();
        
    	invalidate();
        return true;
	}
	
	/**
	 * One grid cell. layoutPoints sets its position and size, and its hit area is inset from the
	 * cell edges.
	 */
	class TouchPoint {
        String id;
		int x, y, width, height;
        boolean isSelected;
        /**
         * margin and touchMargin together inset the hit area. The one-argument constructor, the
         * only one called here, leaves both at 10.
         */
        int margin = 10;
		// invalid touch radius, port to pixel
		int touchMargin = 10;

        public TouchPoint(String id){
			this.id = id;
        }

		public TouchPoint(String id, int margin, int touchMargin) {
			this.id = id;
			this.margin = margin; 
			this.touchMargin = touchMargin;
		}

        public String getId() {
			return id;
		}

		public int getX() {
            return x;
        }
        public void setX(int x) {
            this.x = x;
        }
        public int getY() {
            return y;
        }
        public void setY(int y) {
            this.y = y;
        }
        public int getWidth() {
            return width;
        }
        public void setWidth(int width) {
            this.width = width;
        }
        public int getHeight() {
            return height;
        }
        public void setHeight(int height) {
            this.height = height;
        }
        public boolean isSelected() {
            return isSelected;
        }
        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
        
        public int getTouchMargin() {
			return touchMargin;
		}

		public void setTouchMargin(int touchMargin) {
			this.touchMargin = touchMargin;
		}

		public Rect getTouchRect(){
			// Example: a 100 by 100 cell at 0,0 with both margins at 10 gives Rect(20, 20, 80,
			// 80). Only the central 60 by 60 area counts, so a finger passing between points does
			// not select them. Before layout, width is 0 and the rectangle is inverted, so
			// contains is false.
			int touchSize = touchMargin + margin;
			return new Rect(x + touchSize, y + touchSize, x + width - touchSize, y + height - touchSize);
        }
        
        public Rect getDrawRect(int bitmapWidth, int bitmapHeight){
            // Centres the bitmap on the cell at its natural size; it is not scaled to fit the
            // cell.
            Point pos = getCenterPos();
            int currentX = pos.x - bitmapWidth / 2;
            int currentY = pos.y - bitmapHeight / 2;
            return new Rect(currentX, currentY, currentX+bitmapWidth, currentY+bitmapHeight);
        }
        
        public boolean contains(int x, int y){
            Rect rc = getTouchRect();
            return rc.contains(x, y);
        }
        
        public Point getCenterPos(){
            // Integer division rounds the centre down for odd cell sizes.
            return new Point(x + width / 2, y + height / 2);
        }
    }
}
