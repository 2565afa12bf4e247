/*
 * Shows one image full screen. onCreate loads the URL from the "image" extra into a PhotoView
 * through ImageLoader and fills the header from the "title" extra. Back and home close the screen
 * with RESULT_CANCELED or RESULT_OK. onTouch runs a drag and pinch-zoom gesture whose state lives
 * in shared fields: each first or second finger down copies matrix into savedMatrix, and each MOVE
 * rebuilds matrix from that copy before applying it to the touched ImageView. attachBaseContext
 * fixes the font scale so the system text-size setting does not resize the layout.
 */
package com.calnotro.twincitynissan.inventory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uk.co.senab.photoview.PhotoView;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.Widget.ExceptionHandler;
import com.calnotro.twincitynissan.Widget.ImageLoader;
import com.calnotro.twincitynissan.marketing.DealershipApplication;

public class ImageViewer extends Activity implements View.OnTouchListener, View.OnClickListener{
	private RelativeLayout header;
	private TextView title;
	private ImageButton back;
	private Button home;
	private Intent intent;
	private static final String TAG="Image Viewer::";
    private DealershipApplication application;
	
	private ImageView imageView;
	/**
	 * Current transform handed to the touched view; savedMatrix holds its value at the last finger
	 * down, so every MOVE starts from that copy and offsets or scales never pile up from one event
	 * to the next.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	// We can be in one of these 3 states
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	private static final float MIN_ZOOM = 1.0f;
	/**
	 * Set to DRAG or ZOOM by the down cases and back to NONE when any finger lifts; only MOVE
	 * reads it.
	 */
	private int mode = NONE;

	// Remember some things for zooming
	private PointF start = new PointF();
	private PointF mid = new PointF();
	/**
	 * Finger spacing at the second finger down, the divisor for the pinch scale.
	 */
	private float oldDist = 1f;

	private String SCREEN_NAME = null;
	private ExceptionHandler miCrashHandler;
	private ImageLoader imageLoader;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewer);

		application=(DealershipApplication)getApplicationContext();

		imageLoader=new ImageLoader(getApplicationContext());
		miCrashHandler = new ExceptionHandler(this);
		//To Catch the Exceptions
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);

		header = (RelativeLayout) findViewById(R.id.mainheader);
		title = (TextView) findViewById(R.id.headerText);
		back = (ImageButton) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		home = (Button) findViewById(R.id.home);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(this);
		
		PhotoView photoView = (PhotoView)findViewById(R.id.photo_view);

		// The matrix starts scaled 4x around the origin, so the first touch copies this scale into
		// savedMatrix.
		matrix.postScale(4,4);
		matrix.set(matrix);
		
		intent=getIntent();
		
		if(intent.hasExtra("image"))
		{
			String url=intent.getStringExtra("image");

			imageLoader.DisplayImageZoom(url,R.drawable.tcn_logo, photoView, 200);
			
		}
		
		if(intent.hasExtra("title"))
		{
			String titleStr=intent.getStringExtra("title");
			// Titles of 25 or more characters take the inv_title_text dimension as a pixel size;
			// shorter ones keep the layout's size.
			if(titleStr.length()>=25){
				title.setText(titleStr);
				title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.inv_title_text));
			}
			else {
				title.setText(titleStr);
			}
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		ImageView imageView =(ImageView) view;
		// ImageView only applies setImageMatrix while its scale type is MATRIX.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		dumpEvent(ev);
		// Handle touch events here...
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				start.set(ev.getX(), ev.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(ev);
				savedMatrix.set(matrix);
				// Zoom pivots on the midpoint of the two fingers as they first touched, not as
				// they move.
				midPoint(mid, ev);
				mode = ZOOM;
				break;
			case MotionEvent.ACTION_UP:
			// Lifting any one finger ends the gesture; the finger left down does nothing until a
			// fresh ACTION_DOWN.
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					matrix.set(savedMatrix);
					// Offset is measured from the first touch, e.g. start (100,100) and now
					// (130,90) shifts the saved matrix by (30,-10).
					matrix.postTranslate(ev.getX() - start.x, ev.getY() - start.y); // create the transformation in the matrix of points
				}
				else if (mode == ZOOM) {
					// pinch zooming
					float newDist = spacing(ev);
					matrix.set(savedMatrix);
					// E.g. fingers 100 px apart at the start and 150 px now give a 1.5x scale of
					// the saved matrix.
					float scale = (newDist / oldDist);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
		}

		imageView.setImageMatrix(matrix);

		// Returning true for ACTION_DOWN is what keeps the MOVE and UP events of the gesture
		// coming to this listener.
		return true; // indicate event was handled
	}


	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so at least two must be down; e.g. (0,0) and (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(x * x + y * y);
	}

	/** Calculate the mid point of the first two fingers */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/** Build a text description of a touch event, for debugging */
	private void dumpEvent(MotionEvent event) {
		// Indexed by the masked action code, covering codes 0 through 9; the output looks like
		// "event ACTION_DOWN[#0(pid 0)=120,340]".
		String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
				"POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
		StringBuilder sb = new StringBuilder();
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		sb.append("event ACTION_" ).append(names[actionCode]);
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
				|| actionCode == MotionEvent.ACTION_POINTER_UP) {
			// Shifting the raw action right by ACTION_POINTER_ID_SHIFT yields the index of the
			// finger that went down or up.
			sb.append("(pid " ).append(action >>
					MotionEvent.ACTION_POINTER_ID_SHIFT);
			sb.append(")" );
		}
		sb.append("[" );
		for (int i = 0; i < event.getPointerCount(); i++) {
			sb.append("#" ).append(i);
			sb.append("(pid " ).append(event.getPointerId(i));
			sb.append(")=" ).append((int) event.getX(i));
			sb.append("," ).append((int) event.getY(i));
			if (i + 1 < event.getPointerCount())
				sb.append(";" );
		}
		sb.append("]" );
	}



	@Override
	public void onClick(View view) {

		switch (view.getId()){
			case R.id.back:
				setResult(RESULT_CANCELED);
				finish();
				break;

			case R.id.home:
				// Home marks the "search" home status and returns RESULT_OK so the caller can
				// close as well; back only cancels.
				DealershipApplication.setHomeStatus("search", true);
				setResult(RESULT_OK);
				finish();
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		DealershipApplication.clearAnalyticEvnets();
		super.onBackPressed();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);

		Configuration configuration = new Configuration(newBase.getResources()
				.getConfiguration());

		// A font scale of 1.0 keeps text at its designed size; the override is applied only on API
		// 17 and up, where applyOverrideConfiguration exists.
		configuration.fontScale = (float) 1.0;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)

		{

			applyOverrideConfiguration(configuration);

		}

	}
}
