/*
 * Shows a court image with four draggable markers, the ball and three others, that the user moves
 * by touch to sketch positions. A single touch listener serves all four images and moves whichever
 * view was touched, keeping the finger at the same spot on the marker. A button flips the three
 * non-ball markers between two icon sets. The background switches to a localized image when the
 * device language is Chinese, and the action bar is hidden.
 */
package com.zennotor.ldf.supercalendar;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class CourtActivity extends AppCompatActivity {
    private ImageView imgBackground;
    private ImageView imgBall;
    private ImageView imgCC;
    private ImageView imgU1;
    private ImageView imgU2;

    private int intScreenX;//手機螢幕寬
    private int intScreenY;//手機螢幕長

    private int picturesizeW;//圖片寬
    private int picturesizeH;//圖片長
    Button switchButton;
    /**
     * Which icon set is in use, 0 or 1. It starts at 0 to match the icons set in onCreate.
     */
    int mode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_court);


        imgBackground = (ImageView) findViewById(R.id.imgbackground);
        String language = getResources().getConfiguration().locale.getLanguage() ;
        Log.d("Language:",language);

        if(language.equals("zh") ) imgBackground.setImageResource(R.drawable.playingcourttw);

        getSupportActionBar().hide();


        imgBall = (ImageView) findViewById(R.id.imageView1);
        imgBall.setOnTouchListener(imgListener);
        imgCC = (ImageView) findViewById(R.id.imageView2);
        imgCC.setOnTouchListener(imgListener);
        imgCC.setImageResource(R.drawable.icon_cc);
        imgU1 = (ImageView) findViewById(R.id.imageView3);
        imgU1.setOnTouchListener(imgListener);
        imgU1.setImageResource(R.drawable.icon_u1);
        imgU2 = (ImageView) findViewById(R.id.imageView4);
        imgU2.setOnTouchListener(imgListener);
        imgU2.setImageResource(R.drawable.icon_u2);
        switchButton = (Button) findViewById(R.id.button3);
        switchButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Adding one modulo two toggles the value: 0 becomes 1 and 1 becomes 0.
                mode = (mode + 1) % 2;

                if (mode == 0) {
                    imgCC.setImageResource(R.drawable.icon_cc);
                    imgU1.setImageResource(R.drawable.icon_u1);
                    imgU2.setImageResource(R.drawable.icon_u2);
                } else {
                    imgCC.setImageResource(R.drawable.icon_lead);
                    imgU1.setImageResource(R.drawable.icon_central);
                    imgU2.setImageResource(R.drawable.icon_trail);
                }
            }

        });

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        intScreenX = metrics.widthPixels;
        intScreenY = metrics.heightPixels;
    }


    private View.OnTouchListener imgListener = new View.OnTouchListener() {

        // These persist across calls of this shared listener, so values recorded on the press are
        // reused by every move event of the same gesture.
        private float downX, downY, downRawX, downRawY;
        private int left, top;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ImageView img;
            switch (v.getId()) {
                case R.id.imageView1:
                    img = imgBall;
                    break;
                case R.id.imageView2:
                    img = imgCC;
                    break;
                case R.id.imageView3:
                    img = imgU1;
                    break;
                case R.id.imageView4:
                    img = imgU2;
                    break;
                default:
                    img = imgBall;
            }


            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.e("getTop", img.getTop() + "~~" + String.valueOf(picturesizeW));


                    // This case has no break, so a press falls through to the move code and places
                    // the view at once. The horizontal grip is the touch offset inside the view,
                    // while the vertical grip comes from the raw touch point minus the view's
                    // current top.
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downX = event.getX();
                    downY = downRawY - img.getTop();

                    // 按下時也接著更新位置
                case MotionEvent.ACTION_MOVE:
                    //計算出left、top，就是新的座標或位置
                    left = (int) (event.getRawX() - downX);
                    top = (int) (event.getRawY() - downY);


                    // The new left is the raw x minus the grip. For example, a press at raw x 300
                    // with the finger 40 px into the view gives left 260, and dragging to raw x
                    // 350 gives 310, so the view tracks the finger. Passing the current width and
                    // height keeps the view's size unchanged.
                    v.layout(left, top, left + v.getWidth(), top + v.getHeight());

            }
            // Returning true for every event claims the gesture, so the move events that follow
            // keep arriving at this view.
            return true;

        }
    };

}
