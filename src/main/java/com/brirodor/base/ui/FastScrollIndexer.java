/*
 * Draws a translucent strip of section labels down the right edge of a ListView and turns touches
 * on it into list jumps through the adapter's SectionIndexer. A four-state machine (hidden, fading
 * in, shown, fading out) is advanced by a Handler that posts timed frames. Each frame changes
 * fadeAlpha and invalidates the list so that draw repaints. updateBounds must run with the view
 * size before draw or handleTouch, since both read bounds. While a section is held, its label is
 * also drawn enlarged in the centre of the view.
 */
package com.brirodor.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class FastScrollIndexer {

    /**
     * States are numbered 0 to 3, which lets setState reject anything outside that range.
     */
    private static final int STATE_FADE_IN     = 1;
    private static final int STATE_FADE_OUT    = 3;
    private static final int STATE_HIDDEN      = 0;
    private static final int STATE_SHOWN       = 2;

    /**
     * Milliseconds between fade frames, and the pause before a fade-out begins.
     */
    private static final int PENDING_FRAME_DELAY = 10;
    private static final int PENDING_FADE_DELAY = 3000;

    private static final float LETTER_SIZE_DP = 12f;
    private static final float TOUCH_INDICATOR_SIZE_DP = 50f;
    private static final float INDEXER_RECT_RADIUS_DP = 5f;

    /**
     * Share of the remaining distance covered per frame: fade-in moves alpha 20% toward 1, and
     * fade-out shrinks it by 20%.
     */
    private static final double FADE_IN_RATE = 0.20;
    private static final double FADE_OUT_RATE = 0.20;

    private float padding;
    private float itemWidth;
    private float radius;
    private float density;
    private float scaledDensity;
    /**
     * Opacity from 0 to 1 that scales the strip background and the letters. The box for the held
     * section does not use it.
     */
    private float fadeAlpha;
    private int height;
    private int width;
    /**
     * Strip rectangle in view coordinates. It stays null until updateBounds runs.
     */
    private RectF bounds;

    private int state = STATE_HIDDEN;
    /**
     * Index of the section under the finger, or -1 when no drag is active. draw shows the large
     * label only while it is 0 or more.
     */
    private int selectedIndex = -1;
    private boolean dragging = false;
    private ListView listView = null;
    private SectionIndexer indexer = null;
    private String[] sections = null;

    /**
     * Takes the list's current adapter now, so setAdapter must be called again if the adapter
     * changes. It also converts the 20dp item width, 10dp padding and 5dp radius into pixels.
     */
    public FastScrollIndexer(Context context, ListView listView) {
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        this.listView = listView;

        this.setAdapter(listView.getAdapter());

        itemWidth = 20 * density;
        padding = 10 * density;
        radius = 5 * density;
    }

    /**
     * Horizontally only the left edge is tested, so a touch in the padding to the right of the
     * strip also counts as inside.
     */
    private boolean isTouchInside(float x, float y) {
        return x >= this.bounds.left && y >= this.bounds.top &&
               y <= this.bounds.top + this.bounds.height();
    }

    /**
     * Removing pending messages first keeps at most one frame queued, so each new schedule
     * replaces the timer instead of adding a second one.
     */
    private void scheduleFrame(long delay) {
        this.handler.removeMessages(0);
        this.handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
    }

    /**
     * Above the top padding gives 0, and inside the bottom padding gives the last index. Between
     * them the inner height is split evenly. With an inner height of 540 px and 27 sections each
     * slice is 20 px, so a point 45 px below the inner top gives index 2.
     */
    private int sectionAt(float y) {
        if (sections == null || sections.length == 0) {
            return 0;
        }

        if (y < this.bounds.top + this.padding) {
            return 0;
        }

        if (y >= this.bounds.top + this.bounds.height() - this.padding) {
            return sections.length - 1;
        }

        float sectionHeight = (this.bounds.height() - this.padding * 2) / sections.length;

        return (int) ((y - this.bounds.top - this.padding) / sectionHeight);
    }

    /**
     * FADE_IN restarts alpha at 0 with an immediate frame. FADE_OUT sets alpha to 1 and waits 3000
     * ms before its first frame, so the strip lingers at full opacity. HIDDEN and SHOWN cancel any
     * pending frame.
     */
    private void setState(int newState) {
        if (newState < STATE_HIDDEN || newState > STATE_FADE_OUT)
            return;

        this.state = newState;

        switch (this.state) {
            case STATE_HIDDEN:
                this.handler.removeMessages(0);
                break;

            case STATE_SHOWN:
                this.handler.removeMessages(0);
                break;

            case STATE_FADE_IN:
                this.fadeAlpha = 0;
                this.scheduleFrame(0);
                break;

            case STATE_FADE_OUT:
                this.fadeAlpha = 1;
                this.scheduleFrame(PENDING_FADE_DELAY);
                break;
        }
    }

    /**
     * Draws nothing while hidden. Otherwise it paints the background first, then the box for the
     * held section, then every letter.
     */
    public void draw(Canvas canvas) {
        if (this.state == STATE_HIDDEN) {
            return;
        }

        Paint backgroundPainter = new Paint();
        backgroundPainter.setColor(Color.BLACK);
        backgroundPainter.setAlpha((int) (64 * fadeAlpha));
        backgroundPainter.setAntiAlias(true);

        canvas.drawRoundRect(this.bounds, INDEXER_RECT_RADIUS_DP * density, INDEXER_RECT_RADIUS_DP * density, backgroundPainter);

        if (sections == null || sections.length <= 0) {
            return;
        }

        if (selectedIndex >= 0) {
            Paint indicatorBgPainter = new Paint();
            indicatorBgPainter.setColor(Color.BLACK);
            indicatorBgPainter.setAlpha(96);
            indicatorBgPainter.setAntiAlias(true);

            indicatorBgPainter.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));

            Paint indicatorPainter = new Paint();
            indicatorPainter.setColor(Color.WHITE);
            indicatorPainter.setAntiAlias(true);
            indicatorPainter.setTextSize(TOUCH_INDICATOR_SIZE_DP * scaledDensity);

            float textWidth = indicatorPainter.measureText(sections[selectedIndex]);
            float lineHeight = indicatorPainter.descent() - indicatorPainter.ascent();
            // The box is square: the label's line height plus radius above and below, centred in
            // the whole view.
            float circleSize = 2 * radius + lineHeight;

            RectF indicatorRect = new RectF((width - circleSize) / 2,
                                            (height - circleSize) / 2,
                                            (width - circleSize) / 2 + circleSize,
                                            (height - circleSize) / 2 + circleSize);
            canvas.drawRoundRect(indicatorRect, INDEXER_RECT_RADIUS_DP * density, INDEXER_RECT_RADIUS_DP * density, indicatorBgPainter);

            canvas.drawText(sections[selectedIndex],
                            indicatorRect.left + (circleSize - textWidth) / 2 - 1,
                            indicatorRect.top + radius - indicatorPainter.ascent() + 1,
                            indicatorPainter);

        }

        Paint letterPainter = new Paint();
        letterPainter.setColor(Color.WHITE);
        letterPainter.setAlpha((int) (255 * fadeAlpha));
        letterPainter.setAntiAlias(true);
        letterPainter.setTextSize(LETTER_SIZE_DP * scaledDensity);

        // Each letter gets an equal slice of the inner height and is centred in it both ways.
        // Subtracting the negative ascent puts the baseline below the slice's top.
        float sectionHeight = (this.bounds.height() - this.padding * 2) / sections.length;
        float letterPaddingVertical = (sectionHeight - (letterPainter.descent() - letterPainter.ascent())) / 2;

        for (int i = 0; i < sections.length; i++) {
            float paddingLeft = (itemWidth - letterPainter.measureText(sections[i])) / 2;

            canvas.drawText(sections[i], this.bounds.left + paddingLeft,
                            this.bounds.top + this.padding + sectionHeight * i + letterPaddingVertical - letterPainter.ascent(), letterPainter);
        }
    }

    /**
     * From hidden this starts a fade-in. During a fade-out it restarts the fade, which resets
     * alpha to 1 and the 3000 ms delay. While fading in or shown it does nothing.
     */
    public void show() {
        if (state == STATE_HIDDEN) {
            setState(STATE_FADE_IN);
        } else if (state == STATE_FADE_OUT) {
            setState(STATE_FADE_OUT);
        }
    }

    public void startFadeOut() {
        if (state == STATE_SHOWN) {
            setState(STATE_FADE_OUT);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the indexer, so that
     * thread must have one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (FastScrollIndexer.this.state) {
                case STATE_FADE_IN:
                    // Alpha goes 0.2, 0.36, 0.488 and so on, passes 0.9 on the eleventh frame,
                    // about 100 ms in, and then snaps to 1.
                    FastScrollIndexer.this.fadeAlpha += (1 - FastScrollIndexer.this.fadeAlpha) * FADE_IN_RATE;

                    if (FastScrollIndexer.this.fadeAlpha > 0.9) {
                        FastScrollIndexer.this.fadeAlpha = 1;
                        FastScrollIndexer.this.setState(STATE_SHOWN);
                    }

                    FastScrollIndexer.this.listView.invalidate();
                    // This still runs after the switch to SHOWN, so one frame stays queued. When
                    // it fires in SHOWN, the fade-out starts with its 3000 ms hold.
                    FastScrollIndexer.this.scheduleFrame(PENDING_FRAME_DELAY);
                    break;

                case STATE_FADE_OUT:
                    // Alpha falls to 0.8 of itself each frame and drops below 0.1 on the eleventh
                    // (about 0.086). It then snaps to 0 and the state becomes hidden, and the
                    // frame still queued finds HIDDEN and does nothing.
                    FastScrollIndexer.this.fadeAlpha -= FastScrollIndexer.this.fadeAlpha * FADE_OUT_RATE;

                    if (FastScrollIndexer.this.fadeAlpha < 0.1) {
                        FastScrollIndexer.this.fadeAlpha = 0;
                        FastScrollIndexer.this.setState(STATE_HIDDEN);
                    }

                    FastScrollIndexer.this.listView.invalidate();
                    FastScrollIndexer.this.scheduleFrame(PENDING_FRAME_DELAY);
                    break;

                case STATE_SHOWN:
                    FastScrollIndexer.this.setState(STATE_FADE_OUT);
                    break;
            }
        }
    };

    /**
     * The strip is itemWidth wide and inset by padding from the right, top and bottom of a w by h
     * view. The old size is not used.
     */
    public void updateBounds(int w, int h, int oldw, int oldh) {
        this.width = w;
        this.height = h;
        this.bounds = new RectF((float) w - padding - itemWidth,  padding, (float) w - padding, (float) h - padding);
    }

    public boolean handleTouch(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press is taken only when the strip is not hidden, an indexer exists and the
                // press lands on the strip. Switching to SHOWN cancels any pending fade, so the
                // strip stays up while it is held.
                if (this.state != STATE_HIDDEN && this.indexer != null && isTouchInside(ev.getX(), ev.getY())) {
                    setState(STATE_SHOWN);
                    dragging = true;
                    int i = sectionAt(ev.getY());
                    selectedIndex = i;
                    listView.setSelection(indexer.getPositionForSection(i));
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    selectedIndex = -1;
                }
                // Release returns false, so the event still reaches the list, and a shown strip
                // begins its delayed fade-out.
                if (state == STATE_SHOWN) {
                    setState(STATE_FADE_OUT);
                }

                return false;

            case MotionEvent.ACTION_MOVE:
                // While dragging, moves are consumed even outside the strip, but the selection and
                // list position follow the finger only inside it.
                if (dragging) {
                    if (isTouchInside(ev.getX(), ev.getY())) {
                        int i = sectionAt(ev.getY());
                        selectedIndex = i;
                        listView.setSelection(indexer.getPositionForSection(i));
                    }
                    return true;
                }
        }

        return false;
    }

    /**
     * An adapter that is not a SectionIndexer leaves the earlier indexer and sections in place.
     * The cast needs getSections to return an actual String[].
     */
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof SectionIndexer) {
            indexer = (SectionIndexer) adapter;
            sections = (String[]) indexer.getSections();
        }
    }
}
