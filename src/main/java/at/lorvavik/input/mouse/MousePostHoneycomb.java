/*
 * Turns touches on a touch pad, two button strips, toggle buttons and two scroll bars into mouse
 * actions: relative cursor moves, clicks, drags, scroll steps and zoom steps. One MouseOnTouch
 * object serves the touch pad and the left and right button layouts and picks its handler by view
 * id, while one ScrollOnTouch serves both scroll bars. Toggle buttons wired by addFlipperListener
 * record the held button in pressed, and the next touch-pad press turns that into a drag through a
 * DragTask, marked by isPressed until the toggle lifts. A tap's click is sent from a thread after
 * the drag time, so a second touch close enough in time and place sets dragstatus and becomes a
 * drag instead. The mode, pointer and timing fields are static and so shared by every instance,
 * and the "mouse_swap" preference swaps left and right for button clicks and button drags.
 */
package at.lorvavik.input.mouse;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import at.lorvavik.view.MyToggleButton;
import at.lorvavik.view.TouchPadView;
import at.lorvavik.winput.R;

/**
 * This class handles mouse events.
 */
public class MousePostHoneycomb extends Mouse {

    /**
     * Touch pad modes: NORMAL moves the cursor and ZOOM turns changes in two-finger spacing into
     * zoom steps; being static, mode is shared by every instance and by the button handlers.
     */
    private static int NORMAL = 0;
    private static int ZOOM = 1;
    private static int mode = NORMAL;
    /**
     * Finger spacing at the last zoom step, compared with the current spacing on each move while
     * in ZOOM.
     */
    private static float oldDist = 0f;

    /**
     * Set true by any touch-pad move and cleared on each press, so a lift with move still false
     * counts as a tap.
     */
    private static boolean move = false;
    private static boolean moveLast = false;

    /**
     * endTime holds the last touch-pad lift and starts the double-tap window checked on the next
     * press.
     */
    private static long startTime = 0;
    private static long endTime = 0;

    /**
     * True while a double-tap drag is held; the delayed click in r reads it, so a second touch
     * that lands within the drag time suppresses the first tap's click.
     */
    private boolean dragstatus = false;

    // Runnable for single click threading
    private Runnable r = new Runnable() {
        // Runs on its own thread, started by a touch-pad tap. Waiting getDragTime() first leaves
        // room for a second touch: with a drag time of 200 ms, a press 150 ms after the lift sets
        // dragstatus before the wait ends, so no click is sent.
        @Override
        public void run() {
            try {
                Thread.sleep(getDragTime());
            }
            catch (InterruptedException e) {
                // An interrupted wait is only logged, and the click check below still runs.
                e.printStackTrace();
            }
            if (dragstatus == false) {
                // With "mouse_swap" set, a tap sends a right click instead of a left click.
                if (!prefs.getBoolean("mouse_swap", false)) {
                    mouseLeftClick();
                }
                else {
                    mouseRightClick();
                }
            }
        }
    };

    /**
     * Static; set when a second finger lands on a button strip and cleared when the strip's touch
     * ends. It decides between click and drag release there and keeps a further POINTER_DOWN from
     * starting another drag.
     */
    private static boolean pointerdown = false;

    /**
     * The button handlers consult it first; when it returns false the event is taken as its own
     * and no mouse action follows.
     */
    private View.OnTouchListener flipperlistener;

    public MousePostHoneycomb(Context context) {
        super(context);
        // Of the three constructors, this one alone assigns prefs itself; prefs is read on every
        // click to check "mouse_swap".
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The two listener objects keep their own start points, so pad and button touches do not
        // disturb scroll-bar positions.
        mouseOnTouch = new MouseOnTouch();
        mouseScrollOnTouch = new ScrollOnTouch();
    }

    public MousePostHoneycomb(Context context, ViewGroup vg) {
        super(context, vg);
        mouseOnTouch = new MouseOnTouch();
        mouseScrollOnTouch = new ScrollOnTouch();
    }

    public MousePostHoneycomb(Context context, View.OnTouchListener flipperlistener) {
        super(context, flipperlistener);
        this.context = context;
        mouseOnTouch = new MouseOnTouch();
        mouseScrollOnTouch = new ScrollOnTouch();
        // Kept for the middle button and the button handlers; addFlipperListener can replace it
        // later.
        this.flipperlistener = flipperlistener;
    }



    /**
     * Set an {@link View.OnTouchListener} to handle mouse touch input
     *
     * @param touchArea The view to handle touch events
     */
    @Override
    public void setTouchArea(View touchArea) {
        // Touch pad and both button layouts share the one MouseOnTouch, which tells them apart by
        // view id, so these views must carry the ids it checks.
        touchArea.setOnTouchListener(getOnTouchListener());
    }

    @Override
    public void setLeftMouseButton(LinearLayout left) {
        left.setOnTouchListener(getOnTouchListener());
    }

    @Override
    public void setRightMouseButton(LinearLayout right) {
        right.setOnTouchListener(getOnTouchListener());
    }

    @Override
    public void setMiddleMouseButton(Button middle) {
        middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mouseMiddleClick();
            }
        });
        middle.setOnTouchListener(flipperlistener);
    }

    @Override
    public void setHorizontalScrollBar(View horizontal) {
        // Both scroll bars share one ScrollOnTouch, which tells them apart by view id.
        horizontal.setOnTouchListener(mouseScrollOnTouch);

    }

    @Override
    public void setVerticalScrollBar(View vertical) {
        vertical.setOnTouchListener(mouseScrollOnTouch);
    }


    /**
     * Returns the same object on every call, so all views set through it share its start points
     * and drag state.
     */
    @Override
    public View.OnTouchListener getOnTouchListener() {
        return mouseOnTouch;
    }

    @Override
    public void modifyTouchListener() {
        super.modifyTouchListener();
    }

    /**
     * Which toggle button is held down; set on the toggle's ACTION_DOWN and read by the next
     * touch-pad press.
     */
    private enum Pressed {
        NONE, LEFT, MIDDLE, RIGHT
    }

    // ToggleButton specific flag
    private boolean isPressed = false;
    /**
     * When not NONE, the next touch-pad press starts a drag with this button and sets isPressed,
     * so the toggle's lift then releases the drag instead of clicking.
     */
    private Pressed pressed = Pressed.NONE;

    @Override
    public void addFlipperListener(View.OnTouchListener flipperListener) {
        // Each toggle listener reads this field on every event, so replacing it takes effect for
        // all of them.
        this.flipperlistener = flipperListener;
        // Only MyToggleButton instances get a listener here; other button types keep what they
        // had.
        if (mouse_r instanceof MyToggleButton) {
            final MyToggleButton toggle = (MyToggleButton) mouse_r;

            toggle.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A false answer from the flipper listener aborts the press: the toggle is
                    // unchecked, pressed is cleared and any drag this toggle began is released.
                    if ((flipperlistener != null) && (!flipperlistener.onTouch(v, event))) {
                        pressed = Pressed.NONE;
                        toggle.setChecked(false);
                        if (isPressed && dragTask != null) {
                            dragTask.release();
                        }
                        isPressed = false;
                    }
                    else {
                        // Down checks the toggle and marks RIGHT; if the pad is pressed meanwhile,
                        // touchArea starts a right drag (left with "mouse_swap") and sets
                        // isPressed, and up then releases it; otherwise up sends a plain click.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                toggle.setChecked(true);
                                pressed = Pressed.RIGHT;
                                isPressed = false;
                                break;
                            case MotionEvent.ACTION_UP:
                                toggle.setChecked(false);
                                if (!isPressed) {
                                    if (!prefs.getBoolean("mouse_swap", false)) {
                                        mouseRightClick();
                                    }
                                    else {
                                        mouseLeftClick();
                                    }
                                }
                                else if (dragTask != null) {
                                    dragTask.release();
                                }
                                isPressed = false;
                                pressed = Pressed.NONE;
                                break;
                        }
                    }
                    return true;
                }
            });
        }

        // Same scheme as the right toggle, with LEFT and a left click as the default.
        if (mouse_l instanceof MyToggleButton) {
            final MyToggleButton toggle = (MyToggleButton) mouse_l;
            toggle.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if ((flipperlistener != null) && (!flipperlistener.onTouch(v, event))) {
                        pressed = Pressed.NONE;
                        toggle.setChecked(false);
                        if (isPressed && dragTask != null) {
                            dragTask.release();
                        }
                        isPressed = false;
                    }
                    else {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                toggle.setChecked(true);
                                pressed = Pressed.LEFT;
                                isPressed = false;
                                break;
                            case MotionEvent.ACTION_UP:
                                toggle.setChecked(false);
                                if (!isPressed) {
                                    if (!prefs.getBoolean("mouse_swap", false)) {
                                        mouseLeftClick();
                                    }
                                    else {
                                        mouseRightClick();
                                    }
                                }
                                else if (dragTask != null) {
                                    dragTask.release();
                                }
                                isPressed = false;
                                pressed = Pressed.NONE;
                                break;
                        }
                    }
                    return true;
                }
            });
        }
        // Same scheme again for the middle button, which "mouse_swap" does not affect.
        if (mouse_m instanceof MyToggleButton) {
            final MyToggleButton toggle = (MyToggleButton) mouse_m;
            toggle.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if ((flipperlistener != null) && (!flipperlistener.onTouch(v, event))) {
                        pressed = Pressed.NONE;
                        toggle.setChecked(false);
                        if (isPressed && dragTask != null) {
                            dragTask.release();
                        }
                        isPressed = false;
                    }
                    else {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                toggle.setChecked(true);
                                pressed = Pressed.MIDDLE;
                                isPressed = false;
                                break;
                            case MotionEvent.ACTION_UP:
                                toggle.setChecked(false);
                                if (!isPressed) {
                                    mouseMiddleClick();
                                }
                                else if (dragTask != null) {
                                    dragTask.release();
                                }
                                isPressed = false;
                                pressed = Pressed.NONE;
                                break;
                        }
                    }
                    return true;
                }
            });
        }

    }

    /**
     * Handles scroll bar interaction
     */
    private class ScrollOnTouch implements View.OnTouchListener {
        /**
         * Where the finger landed or where the last scroll step was sent.
         */
        private float start_x = 0.0f;
        private float start_y = 0.0f;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x, y;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                start_x = event.getX();
                start_y = event.getY();
            }
            else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                x = event.getX();
                y = event.getY();
                if (v.getId() == R.id.mouse_scroll_horizontal) {
                    float diff = x - start_x;
                    // Sends one step per move event once the finger has travelled past scroll *
                    // getScrollSensitivity(). Example: with a threshold of 20, moving 25 px right
                    // sends one right scroll and resets the start, so a further 15 px sends
                    // nothing.
                    if (Math.abs(diff) > scroll * getScrollSensitivity()) {
                        if (diff > 0) {
                            sendHorizontalScrollRight();
                        }
                        else {
                            sendHorizontalScrollLeft();
                        }
                        // Moving the start to here makes the next step measure from this point.
                        start_x = x;
                        start_y = y;
                    }
                }
                else if (v.getId() == R.id.mouse_scroll_vertical) {
                    // Positive y, a downward move, scrolls down; an upward move scrolls up.
                    float diff = y - start_y;
                    if (Math.abs(diff) > scroll * getScrollSensitivity()) {
                        if (diff > 0) {
                            sendVerticalScrollDown();
                        }
                        else {
                            sendVerticalScrollUp();
                        }
                        start_x = x;
                        start_y = y;
                    }
                }
            }

            // Consuming every event keeps the move events coming to this listener.
            return true;
        }
    }

    /**
     * Handles mouse button and touch pad touch events
     */
    private class MouseOnTouch implements View.OnTouchListener {

        private boolean doubleClickDragging = false;
        /**
         * start_x and start_y hold the previous position used for relative cursor moves.
         */
        private float start_x = 0.0f;
        private float start_y = 0.0f;
        private float startX = 0.0f;
        private float startY = 0.0f;
        private long start_double = 0L;
        /**
         * Point of the last touch-pad lift, checked against getDragArea() on the next press for a
         * double-tap drag.
         */
        float lastPoint_x = 0.0f;
        float lastPoint_y = 0.0f;
        /**
         * True while a double-tap drag is held, so the next lift or cancel releases it rather than
         * starting the tap click.
         */
        boolean releaseButton = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Button layouts first pass the event to the flipper listener; a false answer swallows
            // it with no mouse action.
            if (v.getId() == R.id.mouse_left_ll) {
                if (flipperlistener != null && !flipperlistener.onTouch(v, event)) {
                    return true;
                }
                leftMouseButton(event);
            }
            else if (v.getId() == R.id.mouse_right_ll) {
                if (flipperlistener != null && !flipperlistener.onTouch(v, event)) {
                    return true;
                }
                rightMouseButton(event);
            }
            else if (v.getId() == R.id.touchPadArea) {
                touchArea(v, event);
            }

            // Returns true for every view so the rest of the gesture still reaches this listener.
            return true;
        }

        /**
         * Distance between the first two pointers, for example 50 for pointers at (0,0) and
         * (30,40). Any exception, as when no second pointer exists, yields 0, which stays below
         * the 10 px zoom threshold.
         */
        private float spacing(MotionEvent event) {
            try {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                return FloatMath.sqrt(x * x + y * y);
            }
            catch(Exception e){
                return 0;
            }
        }

        /**
         * A finger resting on the strip alone clicks when lifted; a second finger joining it
         * presses the button through a DragTask and moves the cursor, and lifting ends the drag.
         */
        private void leftMouseButton(MotionEvent event) {
            // Masking off the pointer index lets POINTER_DOWN and POINTER_UP match for any finger.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // The first finger alone does nothing until it lifts or a second finger joins.
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Only the first extra finger starts a drag; any earlier task is cancelled
                    // before a new one takes its place.
                    if (!pointerdown){
                        if(dragTask != null){
                            dragTask.cancel(true);
                        }
                        if (!prefs.getBoolean("mouse_swap", false)) {
                            dragTask = new DragTask(DragTask.LEFT);
                        }
                        else {
                            dragTask = new DragTask(DragTask.RIGHT);
                        }
                        dragTask.executeSafe();
                    }
                    pointerdown = true;
                    moveLast = move;
                    move = false;
                    startTime = System.currentTimeMillis();

                    // The second finger, pointer index 1, is the one that moves the cursor.
                    if (event.getPointerCount() >= 2) {
                        start_x = event.getX(1);
                        start_y = event.getY(1);
                        startX = event.getX(1);
                        startY = event.getY(1);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() >= 2) {
                        float x = event.getX(1);
                        float y = event.getY(1);
                        // mode is static and set by the touch pad, so movement here is sent only
                        // while the pad is not in ZOOM.
                        if (mode == NORMAL) {
                            sendMousePosition(x - start_x, y - start_y);
                        }
                        // Moving the start after each event makes every sendMousePosition a delta
                        // from the previous event; a second finger at x 100 then 104 sends a delta
                        // of 4.
                        start_x = x;
                        start_y = y;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Without a second finger this was a plain tap and sends a click. After a
                    // press and hold, the drag is released instead. A cancelled touch only ends
                    // the press.
                    if (!pointerdown && (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP){
                        if (!prefs.getBoolean("mouse_swap", false)) {
                            mouseLeftClick();
                        }
                        else{
                            mouseRightClick();
                        }
                    }
                    else if (pointerdown && dragTask != null) {
                        dragTask.release();
                    }
                    pointerdown = false;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The pointer index sits in the action's bits from ACTION_POINTER_INDEX_SHIFT
                    // up, so zero here means the first finger, the one holding the button, was
                    // lifted while another stayed down; that ends the drag.
                    if ((event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 0 && dragTask != null) {
                        dragTask.release();
                    }
                    break;
            }
        }

        /**
         * Mirror of leftMouseButton with right as the default button, left under "mouse_swap".
         */
        private void rightMouseButton(MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (!pointerdown){
                        if(dragTask != null){
                            dragTask.cancel(true);
                        }
                        if (!prefs.getBoolean("mouse_swap", false)) {
                            dragTask = new DragTask(DragTask.RIGHT);
                        }
                        else {
                            dragTask = new DragTask(DragTask.LEFT);
                        }
                        dragTask.executeSafe();
                    }
                    pointerdown = true;
                    moveLast = move;
                    move = false;
                    startTime = System.currentTimeMillis();
                    if (event.getPointerCount() >= 2) {
                        start_x = event.getX(1);
                        start_y = event.getY(1);
                        startX = event.getX(1);
                        startY = event.getY(1);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() >= 2) {
                        float x = event.getX(1);
                        float y = event.getY(1);
                        if (mode == NORMAL) {
                            sendMousePosition(x - start_x, y - start_y);
                        }
                        start_x = x;
                        start_y = y;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!pointerdown && (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP){
                        if (!prefs.getBoolean("mouse_swap", false)) {
                            mouseRightClick();
                        }
                        else{
                            mouseLeftClick();
                        }
                    }
                    else if (pointerdown && dragTask != null) {
                        dragTask.release();
                    }
                    pointerdown = false;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    if ((event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 0 && dragTask != null) {
                        dragTask.release();
                    }
                    break;
            }
        }

        private void touchArea(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // Each press clears move and records the start point used for relative movement.
                case MotionEvent.ACTION_DOWN:
                    moveLast = move;
                    move = false;
                    startTime = System.currentTimeMillis();
                    start_x = event.getX();
                    start_y = event.getY();
                    startX = event.getX();
                    startY = event.getY();

                    // Double-tap drag: a press within getDragTime() of the last lift and within
                    // getDragArea() of its point on both axes starts a DragTask. Example: with 300
                    // ms and 20 px, a lift at (100,100) and a press 200 ms later at (110,95)
                    // drags; a press at (130,95) does not.
                    float sinceLastLift = System.currentTimeMillis() - endTime;
                    if(sinceLastLift < getDragTime() && Math.abs(lastPoint_x-event.getX()) <= getDragArea() && Math.abs(lastPoint_y-event.getY()) <= getDragArea()) {
                        if(dragTask != null){
                            dragTask.cancel(true);
                        }
                        dragTask = new DragTask();
                        dragTask.executeSafe();
                        dragstatus = true;
                        releaseButton = true;
                    }

                    // Press mouse button
                    if(!isPressed){
                        if (pressed == Pressed.LEFT) {
                            if(dragTask != null){
                                dragTask.cancel(true);
                            }
                            if (!prefs.getBoolean("mouse_swap", false)) {
                                dragTask = new DragTask(DragTask.LEFT);
                            }
                            else {
                                dragTask = new DragTask(DragTask.RIGHT);
                            }
                            dragTask.executeSafe();
                            isPressed = true;
                        }
                        else if (pressed == Pressed.MIDDLE) {
                            if(dragTask != null){
                                dragTask.cancel(true);
                            }
                            dragTask = new DragTask(DragTask.MIDDLE);
                            dragTask.executeSafe();
                            isPressed = true;
                        }
                        else if (pressed == Pressed.RIGHT) {
                            if(dragTask != null){
                                dragTask.cancel(true);
                            }
                            if (!prefs.getBoolean("mouse_swap", false)) {
                                dragTask = new DragTask(DragTask.RIGHT);
                            }
                            else {
                                dragTask = new DragTask(DragTask.LEFT);
                            }
                            dragTask.executeSafe();
                            isPressed = true;
                        }
                    }
                    // The first pointer goes to the TouchPadView as point 0.
                    if (v instanceof TouchPadView)
                        ((TouchPadView) v).setCoordinates(0, event.getX(), event.getY());
                    break;


                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger more than 10 px from the first switches to ZOOM; closer
                    // fingers leave the mode as it is.
                    oldDist = spacing(event);
                    if (oldDist > 10f) {
                        mode = ZOOM;
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    mode = NORMAL;
                    // Lifting one of two fingers returns to NORMAL and restarts movement from the
                    // finger that stays, so the cursor does not jump by the gap between them; if
                    // index 0 lifts, index 1's position becomes the start.
                    int remaining = (event.getActionIndex() == 0) ? 1 : 0;
                    start_x = event.getX(remaining);
                    start_y = event.getY(remaining);
                    if (v instanceof TouchPadView){
                        ((TouchPadView) v).resetCoordinates();
                        ((TouchPadView) v).setCoordinates(0, event.getX(0), event.getY(0));
                    }
                    break;

                case MotionEvent.ACTION_MOVE:

                    if (mode == ZOOM) {
                        float newDist = spacing(event);
                        // A spacing of 10 or less, including the 0 from spacing's fallback, is
                        // ignored.
                        if (newDist > 10f) {
                            // Shrinking spacing zooms out and growing spacing zooms in, one step
                            // per event past pinch * getPinchSensitivity(). Example: with a
                            // threshold of 20, spacing going from 200 to 170 gives a diff of 30,
                            // one zoom out, and 170 as the new reference.
                            float diff = oldDist - newDist;
                            if (Math.abs(diff) > pinch * getPinchSensitivity()) {
                                if (diff > 0) {
                                    sendZoomOut();
                                }
                                else {
                                    sendZoomIn();
                                }
                                oldDist = newDist;
                            }
                        }
                        if (v instanceof TouchPadView && event.getPointerCount() >= 2)
                        {
                            ((TouchPadView) v).setCoordinates(1, event.getX(1), event.getY(1));
                        }
                    }
                    else {
                        float x = event.getX();
                        float y = event.getY();
                        if (mode == NORMAL) {
                            sendMousePosition(x - start_x, y - start_y);
                        }
                        start_x = x;
                        start_y = y;
                    }
                    // Any move, even in ZOOM, marks this touch as not a tap.
                    move = true;
                    if (v instanceof TouchPadView)
                        ((TouchPadView) v).setCoordinates(0, event.getX(0), event.getY(0));
                    break;


                // A cancelled touch releases a held double-tap drag but sends no tap click and
                // leaves endTime unchanged.
                case MotionEvent.ACTION_CANCEL:
                    if(releaseButton){
                        if(dragTask != null){
                            dragTask.release();
                        }
                        dragstatus = false;
                        releaseButton = false;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Lift time and point feed the double-tap test of the next press.
                    endTime = System.currentTimeMillis();

                    if(releaseButton){
                        if(dragTask != null){
                            dragTask.release();
                        }
                        dragstatus = false;
                        releaseButton = false;
                    }
                    else if(move == false){
                        Thread t = new Thread(r);
                        t.start();
                    }
                    lastPoint_x=event.getX();
                    lastPoint_y=event.getY();
                    // Returns to NORMAL in case the last finger lifts while still in ZOOM.
                    mode = NORMAL;
                    if (v instanceof TouchPadView)
                        ((TouchPadView) v).resetCoordinates();
            }
        }

    }
}
