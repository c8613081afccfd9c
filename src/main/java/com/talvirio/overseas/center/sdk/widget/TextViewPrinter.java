/*
 * Runs a text animation on a TextView. setUpAnimation starts an AsyncTask: onPreExecute captures
 * the view's current text on the UI thread, doInBackground builds a SpannableString and a span
 * group from it and returns the shared map, and onPostExecute starts an ObjectAnimator that feeds
 * float values into the group through a custom Property. On each frame the view's text is reset to
 * the spannable. These steps share state through instance fields (textView, plainString,
 * spannableString, spanGroup, the range and the repeat flag). stopAnimation ends the animator and
 * drops the view, after which view updates are skipped.
 */
package com.talvirio.overseas.center.sdk.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Parcel;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Property;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.overseas.center.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TextViewPrinter {

    /**
     * Adapter that lets ObjectAnimator push each animated float into FireworksSpanGroup.setAlpha
     * and read the current value back through getAlpha.
     */
    private static final Property<FireworksSpanGroup, Float> FIREWORKS_GROUP_PROGRESS_PROPERTY = new Property<FireworksSpanGroup, Float>(Float.class, "FIREWORKS_GROUP_PROGRESS_PROPERTY") {
        @Override
        public void set(FireworksSpanGroup spanGroup, Float alpha) {
            spanGroup.setAlpha(alpha);
        }

        @Override
        public Float get(FireworksSpanGroup spanGroup) {
            return spanGroup.getAlpha();
        }
    };
    FireworksSpanGroup spanGroup;
    SpannableString spannableString;
    /**
     * Default length of 5000 ms, read only when onPostExecute builds the animator, so setDuration
     * must be called before the task finishes.
     */
    private long duration = 5 * 1000L;
    /**
     * Here -1 means "not set". prepareSpans replaces it with 0, and the end with the text length,
     * so a 12-character text gives 0..12. The resolved values are stored back into these fields,
     * so a later run reuses them instead of recomputing.
     */
    private int animationBeg = -1;
    private int animationEnd = -1;
    CharSequence plainString = "";
    private ObjectAnimator objAnimator;
    private Context mContext;
    private ClickableSpan clickListener;
    private TextView textView;
    /**
     * Returned by requestPostAD as the background result and logged from the worker thread.
     */
    final Map<String, Object> mapGetAD = new HashMap<>();
    /**
     * 动画开始时是否无限循环
     */
    private boolean repeatIndefinitely;

    /**
     * Each start call replaces this with a new task, and no earlier task is cancelled.
     */
    AsyncTask asyncTask;

    /**
     * 图片
     */
    ImageView imgShowAD;

    /**
     * Only stores references; nothing runs until startAnimation or startAnimationIndefinitely is
     * called.
     */
    public TextViewPrinter(Context mContext, TextView textView, ImageView imgShowAD,ClickableSpan clickListener) {
        this.textView = textView;
        this.mContext = mContext;
        this.clickListener=clickListener;
        this.imgShowAD = imgShowAD;
    }

    /**
     * Leaves textView null, so setText returns at once and the frame listener skips every view
     * update.
     */
    public TextViewPrinter() {

    }

    /**
     * 点击监听器
     */
public ClickableSpan getClickListener() {
    return clickListener;
}

    public void setClickListener(ClickableSpan clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * 设置动画时长
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 设置执行动画的文字范围
     */
    public void setAnimationTextScope(int beg, int end) {
        this.animationBeg = beg;
        this.animationEnd = end;
    }

    private String strAdd=null;
    /**
     * Appends after the text already shown, separated by a tab, e.g. "A" then setText("B") shows
     * "A\tB"; does nothing once stopAnimation has cleared the view.
     */
    public void setText(CharSequence text){
        if(textView==null)return;
       String strN = textView.getText().toString();
       strAdd = text.toString();
        textView.setText(strN+"\t"+strAdd);
    }

    private void setUpAnimation() {
        // onPreExecute runs on the UI thread before doInBackground, so plainString is captured
        // before prepareSpans reads it; onPostExecute runs on the UI thread again, where creating
        // the animator is allowed.
        asyncTask = new AsyncTask<Integer, Integer, Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(textView!=null) {
                    plainString = textView.getText();
                    tvColor = textView.getTextColors().getDefaultColor();
                    tvColor = Color.parseColor("#666666");
                }

            }

            @Override
            protected Object doInBackground(Integer... params) {
                prepareSpans();
                Map<String, Object> map = requestPostAD();
                Logger.i("---------->"+map);
                return map;
            }

            /**
             * 渐变
             */
            private void prepareSpans() {
                // getAlpha reports this 255 for the whole run, since the group's value is final.
                spanGroup = new FireworksSpanGroup(255);
                spannableString = new SpannableString(plainString);
                if (animationBeg == -1) {
                    animationBeg = 0;
                }
                if (animationEnd == -1) {
                    animationEnd = plainString.length();
                }
                setTextOnEnd(spannableString);

                spanGroup.init();
            }

            private Map<String, Object> requestPostAD() {
                return mapGetAD;
            }
            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Animates from 0 to 2 over the set duration. Each frame calls the Property's set
                // and then this listener, which puts the spannable back on the view so it redraws.
                objAnimator = ObjectAnimator.ofFloat(spanGroup, FIREWORKS_GROUP_PROGRESS_PROPERTY, 0, 2f);
                objAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (textView != null) {
                            textView.setText(spannableString);
                        }
                    }
                });
                objAnimator.setDuration(duration);
                // repeatIndefinitely is only ever set to true, so after one
                // startAnimationIndefinitely call, later startAnimation calls loop as well.
                if (repeatIndefinitely) {
                    objAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    objAnimator.setRepeatMode(ValueAnimator.RESTART);
                }
                objAnimator.start();
            }

        }.execute();



    }

    /**
     * 开始播放动画
     */
    public void startAnimation() {
        setUpAnimation();
    }

    /**
     * 无限循环动画
     */
    public void startAnimationIndefinitely() {
        // Set before the task starts because onPostExecute reads it afterwards.
        repeatIndefinitely = true;
        setUpAnimation();
    }

    public void stopAnimation() {
        if (objAnimator != null) {
            // end() jumps to the final value and fires one last update while textView is still
            // set, so the view is left showing the spannable.
            objAnimator.end();
        }
        // Later frame callbacks and setText calls then become no-ops, and a task started
        // afterwards captures no text.
        textView = null;
    }


    int tvColor;
    public void setTextOnEnd(SpannableString spannableString){
         if(spannableString==null) return;
    }

    private static class MutableForegroundColorSpan extends ForegroundColorSpan {

        private int mAlpha = 255;
        private int mForegroundColor;

        public MutableForegroundColorSpan(int alpha, int argb) {
            super(argb);
            mAlpha = alpha;
            mForegroundColor = argb;
        }

        /**
         * Reads the superclass data first, then the colour and then the alpha, in the same order
         * writeToParcel writes them; both sides must change together.
         */
        public MutableForegroundColorSpan(Parcel src) {
            super(src);
            mForegroundColor = src.readInt();
            mAlpha = src.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mForegroundColor);
            dest.writeInt(mAlpha);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
        }

        public void setAlpha(int alpha) {
            mAlpha = alpha;
        }

        public void setForegroundColor(int foregroundColor) {
            mForegroundColor = foregroundColor;
        }

        public float getAlpha() {
            return mAlpha;
        }

        @Override
        public int getForegroundColor() {
            return  Color.parseColor("#666666");
        }

    }

    private static final class FireworksSpanGroup {

        private final float mAlpha;
        private final ArrayList<MutableForegroundColorSpan> mSpans;

        private FireworksSpanGroup(float alpha) {
            mAlpha = alpha;
            mSpans = new ArrayList<>();
        }

        /**
         * Multiplies the group's stored value by 255 and truncates to int, e.g. a stored 0.5 gives
         * 127.
         */
        public void addSpan(MutableForegroundColorSpan span) {
            span.setAlpha((int) (mAlpha * 255));
            mSpans.add(span);
        }

        /**
         * 将 span 的顺序随机化
         */
        public void init() {
            // Only reorders the list; the spans themselves are not changed.
            Collections.shuffle(mSpans);
        }
        /**
         * 将组中所有 span 的透明度设为 255
         */
        public void setAlpha(float alpha) {
            final int numSpans = mSpans.size();

            for (int i = 0; i < numSpans; ++i) {
                mSpans.get(i).setAlpha(255);
            }
        }

        /**
         * Returns the value given to the constructor; setAlpha does not change it.
         */
        public float getAlpha() {
            return mAlpha;
        }

    }
}
