/*
 * Container for wheel items that restyles each child as it is drawn, using the ViewGroup
 * static-transformation hook. For each child it reads the owning WheelView's visible count, item
 * size, text sizes, colors and scroll offset, works out where the child's middle sits in the
 * visible window, and picks a text size, color and, when vertical, a background from the band that
 * middle falls in. Between the center band and the bands beside it, size and color are blended by
 * how far the middle has moved. setWhellView must be called before the first draw, because every
 * computation reads the wheel.
 */
package com.mivefen.app.widget.picker;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivefen.app.R;

public class MyLinearLayout extends LinearLayout {
    
    private Matrix matrix;
    private float alpha = 0.0f;
    /**
     * This camera supplies each child's transform matrix and is created only by the one-argument
     * constructor.
     */
    private Camera camera;
    private WheelView wheelView;


    public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLinearLayout(Context context) {
        super(context);
        // Without this flag the framework never calls getChildStaticTransformation.
        setStaticTransformationsEnabled(true);
        camera = new Camera();
    }

    public WheelView getWhellView() {
        return wheelView;
    }

    /**
     * getChildStaticTransformation reads this wheel with no null check, so it must be set before
     * the layout is drawn.
     */
    public void setWhellView(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    /**
     * The framework calls this once per child before drawing it, and the method always returns
     * true so t is applied. The loop only locates the child among the children, and all the work
     * is done for the matching one.
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int step = wheelView.getVisibleItems();
        int count = wheelView.getViewAdapter().getItemsCount();
        int itemheight = wheelView.getItemHeight();
        float textsize = wheelView.getTextSize();
        float newitemsize = wheelView.getItemTextSize();
        float labeltextsize = wheelView.getLabelTextSize();
        int listsize = getChildCount();
        int offset = wheelView.getUOffset();
        // An offset left stored after the wheel has stopped scrolling is cleared, so idle items
        // are styled from their layout position alone.
        if (wheelView.getScrollingOffset() == 0&&offset!=0) {
            wheelView.setUOffset(0);
            offset=0;
        }
        if (wheelView.getIsVertical()) {
            int center = wheelView.getHeight() / 2; // 可见的中心线
            for (int i = 0; i < listsize; i++) {

                View tv = getChildAt(i);
                if (tv == child) {
                    int on_count=0;
                    int center_text;
                    int current_item = wheelView.getCurrentItem();
                    if (count<step){
                        // When the current item is among the first step/2, on_count adds one item
                        // height for each empty slot above it. For example, step 5 with current
                        // item 0 gives 2 item heights.
                        if (current_item<step/2){
                            on_count=(step/2-current_item)*itemheight;
                        }
                        // center_text is the child's vertical middle, found as its top plus half
                        // its height (the >>1), moved by the scroll offset. A positive offset also
                        // subtracts one item height.
                        if (offset>0){
                            center_text = offset + (tv.getBottom()-tv.getTop() >> 1) + tv.getTop()-tv.getHeight()+on_count;
                        }else {
                            center_text = offset + (tv.getBottom()-tv.getTop() >> 1) + tv.getTop()+on_count;
                        }
                    }else {
                            // Cyclic wheels get no start padding, even near the first item.
                            if (current_item<step/2&&!wheelView.isCyclic()){
                                on_count=(step/2-current_item)*itemheight;
                                if (offset>0){
                                    center_text = on_count+(offset + (tv.getBottom()-tv.getTop() >> 1) + tv.getTop()-tv.getHeight());
                                }else {
                                    center_text = on_count+(offset + (tv.getBottom()-tv.getTop() >> 1) + tv.getTop());
                                }
                            }else {
                                if (offset>0){
                                    center_text = offset + (tv.getBottom()-tv.getTop() >> 1) + tv.getTop()-tv.getHeight();
                                }else {
                                    center_text = offset + (tv.getBottom()-tv.getTop() >> 1) + tv.getTop();
                                }
                            }
                    }
                    // 设置汇总转换
                    t.clear();
                    t.setTransformationType(Transformation.TYPE_MATRIX);
                    int distance = center_text - center;
                    float distancepx = Math.abs(distance);
                    // 不透明度
                    float alphaphx = Math.abs(distance);
                    alpha = (float) (1.0 - (float) Math.abs(distance) / (float) center * 0.3);
                    matrix = t.getMatrix();
                    // save and restore leave the camera unchanged between children. The matrix
                    // copied from it is shifted so it acts about the child's center: preTranslate
                    // moves the center to the origin and postTranslate moves it back.
                    camera.save();
                    camera.getMatrix(matrix);
                    matrix.preTranslate(-tv.getWidth() / 2, -tv.getHeight() / 2);
                    matrix.postTranslate(tv.getWidth() / 2, tv.getHeight() / 2);
                    camera.restore();
                    // Each child must hold a TextView with id text, and the size and color below
                    // are set on it.
                    TextView txtitem = child.findViewById(R.id.text);
                    alpha=1F;
                    txtitem.setAlpha(alpha);
                    // Band edges for step 5 and item height 100 (step/2 is integer division,
                    // giving 2): first_2 = (1+2)*100/2 = 150, third_2 = 5*100/2 = 250, which is
                    // the window middle, and fourth_2 = (3+4)*100/2 = 350. v is a tenth of the
                    // child height, so 10 for a 100-pixel child.
                    int v=child.getHeight()/10;
                    int first_2=((step/2-1)+(step/2))*itemheight/2;
                    int third_2 = step*itemheight/2;
                    int fourth_2=((step/2+1)+(step/2+2))*itemheight/2;

                    int txtcolor =0;
                    int centerTextColot = wheelView.getCenterTextColot();
                    int outSideTextColor = wheelView.getNormalTextColor();
                    // ArgbEvaluator mixes the two colors channel by channel by the given fraction.
                    ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                    txtitem.getPaint().setFakeBoldText(wheelView.isBold());
                    // With the example numbers, 0–160 and 340–500 are outer bands (small text,
                    // normal color). 240–260 is the center band (label size, center color, divider
                    // background). 160–240 and 260–340 blend between the two.
                    if (center_text >= 0 && center_text <= first_2 + v) {
                        txtitem.setTextSize(newitemsize);
                        txtitem.setBackground(null);
                        txtcolor=outSideTextColor;
                    } else if (center_text >= fourth_2 - v && center_text <= child.getHeight()*step) {
                        txtitem.setTextSize(newitemsize);
                        txtitem.setBackground(null);
                        txtcolor=outSideTextColor;
                    } else if (center_text>=third_2-v&&center_text<=third_2+v){
                        txtitem.setTextSize(labeltextsize);
                        txtitem.setBackgroundResource(R.drawable.wheel_time_dividing);
                        txtcolor=centerTextColot;
                    }else if (center_text > third_2+v&&center_text < fourth_2 - v) {
                        if ((wheelView.getUOffset() > 0)){
                            int distancepxs=(center_text-third_2-v);
                            float dps=Math.abs(distancepxs);
                            int ds=(fourth_2-third_2-v-v);
                            txtitem.setTextSize(labeltextsize - (labeltextsize- newitemsize) * (dps/ds));
                            txtcolor= (int) argbEvaluator.evaluate(Math.abs(distancepxs) /(float) (ds), centerTextColot, outSideTextColor);
                        }else if(wheelView.getUOffset() < 0){
                            int diss=center_text-fourth_2+v;
                            float dp=Math.abs(diss);
                            int d=(fourth_2-third_2-v-v);
                            txtitem.setTextSize(newitemsize + (labeltextsize - newitemsize) * (dp/d));
                            txtcolor= (int) argbEvaluator.evaluate(Math.abs(diss) / (float) d,  outSideTextColor,centerTextColot);
                        }else if (wheelView.getUOffset() == 0){
                            txtitem.setTextSize(newitemsize);
                            txtcolor=outSideTextColor;
                        }
                    } else if (center_text > first_2+v&&center_text < third_2 - v) {
                        if ((wheelView.getUOffset() > 0)){
                            int distancepxs=(center_text-first_2-v);
                            float dps=Math.abs(distancepxs);
                            int ds=(third_2-first_2-v-v);
                            txtitem.setTextSize(newitemsize + (labeltextsize - newitemsize) * (dps/ds));
                            txtcolor= (int) argbEvaluator.evaluate(Math.abs(distancepxs) / (float) ds, outSideTextColor,centerTextColot);
                        }else if(wheelView.getUOffset() < 0){
                            int diss=center_text-third_2+v;
                            float dp=Math.abs(diss);
                            int d=(third_2-first_2-v-v);
                            txtitem.setTextSize(labeltextsize - (labeltextsize - newitemsize) * (dp/d));
                            txtcolor= (int) argbEvaluator.evaluate(Math.abs(diss) /(float) d, centerTextColot, outSideTextColor);
                        }else if (wheelView.getUOffset() == 0){
                            txtitem.setTextSize(newitemsize);
                            txtcolor=outSideTextColor;
                        }
                    }
                    // If center_text lies in no band, for example below 0, txtcolor keeps its
                    // initial 0 and the text size is left unchanged.
                    txtitem.setTextColor(txtcolor);

                }
            }
        }else {
            int child_w=wheelView.getItemWidth();
            int child_r=child.getWidth();
            int center=wheelView.getWidth()/2; // 可见的中心线
            // lv is the margin left when the visible items do not fill the width. For example, a
            // width of 600 with child_w 100 and step 5 gives lv = 50.
            int lv=(wheelView.getWidth()-child_w*step)/2;
            for (int i = 0; i < listsize; i++) {
                View tv = getChildAt(i);
                if (tv == child) {
                    int center_text;
                    int current_item = wheelView.getCurrentItem();
                    //条目总数少于可见条目数
                    if (count<step){
                        // Here the child's index i places it by counting slots from the wheel
                        // center. With the numbers above, current item 2 at child 0 gives 300 +
                        // 200 + 50 = 550.
                        center_text=(center+(current_item-i)*child_w)+lv;
                    }else {
                        int on_count=0;
                        //当前项小于step/2
                        if (current_item<step/2&&!wheelView.isCyclic()){
                            // This is the same start padding as the vertical case, counted in item
                            // widths.
                            on_count=(step/2-current_item)*child_w;
                            if (offset>0){
                                center_text = on_count+(offset + (tv.getRight()-tv.getLeft() >> 1) + tv.getLeft()-tv.getWidth())+lv;
                            }else {
                                center_text = on_count+(offset + (tv.getRight()-tv.getLeft() >> 1) + tv.getLeft())+lv;
                            }
                        }else {
                            if (offset>0){
                                center_text = offset +(tv.getRight()-tv.getLeft() >> 1) + tv.getLeft()-tv.getWidth()+lv;
                            }else {
                                center_text = offset + (tv.getRight()-tv.getLeft() >> 1) + tv.getLeft()+lv;
                            }
                        }
                    }

                    // 设置汇总转换
                    t.clear();
                    t.setTransformationType(Transformation.TYPE_MATRIX);
                    int distance = center_text - center;
                    float distancepx = Math.abs(distance);
                    // 不透明度
                    float alphaphx = Math.abs(distance);
                    alpha = (float) (1.0 - (float) Math.abs(distance) / (float) center * 0.2);
                    matrix = t.getMatrix();
                    camera.save();
                    camera.getMatrix(matrix);
                    matrix.preTranslate(-tv.getWidth() / 2, -tv.getHeight() / 2);
                    matrix.postTranslate(tv.getWidth() / 2, tv.getHeight() / 2);
                    camera.restore();
                    TextView txtitem = child.findViewById(R.id.text);
                    alpha=1F;
                    txtitem.setAlpha(alpha);
                    //item大小用于控制动画等参数
                    int v=child_r/10;
                    int first_2=((step/2-1)+(step/2))*child_w/2;
                    int third_2 = child_r*step/2;
                    int fourth_2=((step/2+1)+(step/2+2))*child_w/2;

                    int txtcolor =0;
                    int centerTextColot = wheelView.getCenterTextColot();
                    int outSideTextColor = wheelView.getNormalTextColor();
                    txtitem.getPaint().setFakeBoldText(wheelView.isBold());
                    ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                    // These are the same bands and blends as the vertical branch, except that the
                    // background is never changed here.
                    if (center_text >= 0 && center_text <= first_2 + v) {
                        txtitem.setTextSize(newitemsize);
                        txtcolor=outSideTextColor;
                    } else if (center_text >= fourth_2 - v && center_text <= child.getHeight()*step) {
                        txtitem.setTextSize(newitemsize);
                        txtcolor=outSideTextColor;
                    } else if (center_text>=third_2-v&&center_text<=third_2+v){
                        txtitem.setTextSize(labeltextsize);
                        txtcolor=centerTextColot;
                    }else if (center_text > third_2+v&&center_text < fourth_2 - v) {
                        if ((wheelView.getUOffset() > 0)){
                            int distancepxs=(center_text-third_2-v);
                            float dps=Math.abs(distancepxs);
                            int ds=(fourth_2-third_2-v-v);
                            txtitem.setTextSize(labeltextsize - (labeltextsize- newitemsize) * (dps/ds));
                            txtcolor= (int) argbEvaluator.evaluate(Math.abs(distancepxs) / (float) ds, centerTextColot, outSideTextColor);
                        }else if(wheelView.getUOffset() < 0){
                            int diss=center_text-fourth_2+v;
                            float dp=Math.abs(diss);
                            int d=(fourth_2-third_2-v-v);
                            txtitem.setTextSize(newitemsize + (labeltextsize - newitemsize) * (dp/d));
                            txtcolor= (int) argbEvaluator.evaluate(Math.abs(diss) / (float) d,  outSideTextColor,centerTextColot);
                        }else if (wheelView.getUOffset() == 0){
                            txtitem.setTextSize(newitemsize);
                            txtcolor=outSideTextColor;
                        }
                    } else if (center_text > first_2+v&&center_text < third_2 - v) {
                        if ((wheelView.getUOffset() > 0)){
                            int distancepxs=(center_text-first_2-v);
                            float dps=Math.abs(distancepxs);
                            int ds=(third_2-first_2-v-v);
                            txtitem.setTextSize(newitemsize + (labeltextsize - newitemsize) * (dps/ds));
                            txtcolor= (int) argbEvaluator.evaluate(Math.abs(distancepxs) /(float) (ds), outSideTextColor,centerTextColot);
                        }else if(wheelView.getUOffset() < 0){
                            int diss=center_text-third_2+v;
                            float dp=Math.abs(diss);
                            int d=(third_2-first_2-v-v);
                            txtitem.setTextSize(labeltextsize - (labeltextsize - newitemsize) * (dp/d));
                            txtcolor= (int) argbEvaluator.evaluate(Math.abs(diss) / (float) d,  centerTextColot,outSideTextColor);
                        }else if (wheelView.getUOffset() == 0){
                            txtitem.setTextSize(newitemsize);
                            txtcolor=outSideTextColor;
                        }
                    }
                    txtitem.setTextColor(txtcolor);
                }

            }
        }


        return true;
    }
}
