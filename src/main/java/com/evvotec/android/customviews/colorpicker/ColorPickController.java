/*
 * Floats a ColorPicker view in a PopupWindow over a source view, moves it to where the user
 * touches and reports the color there to a ColorPickListener. A touch inside the source's visible
 * rect becomes source-relative x and y, which the source validates. directSetPicker turns them
 * back into screen coordinates, shows or moves the popup offset by the anchor, and colors the
 * picker from source.getColorAt. Calls made before the first draw are queued by runIfReady and
 * replayed by dispatchDraw once a source is set. directSetPicker uses popup, so resumePicker must
 * have created it before a queued move runs.
 */
package com.evvotec.android.customviews.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 自定义视图控制器，这个类提供一套通用组件来切换取色板和源图片。
 * 这个组件没有固定的维度，因其被设计作为一个RelativeLayout直接在页面布局中使用。
 * 布局中应同时设置一个Listener来监听位置改变和双击事件。
 */
public class ColorPickController extends RelativeLayout {
    private ColorPickListener listener = null;
    private PopupWindow popup = null;
    private ColorPicker picker = null;
    private IColorPickSource source;
    /**
     * Last color sent through onPickerColorStopped by refreshPickerColor; it changes only when a
     * listener is set and the color differs.
     */
    private int selectedColor = 0xFFFFFFFF;
    /**
     * Source-relative position of the last placement; only directSetPicker writes it, and
     * resumePicker and refreshPickerColor reuse it.
     */
    private int pickerX;
    private int pickerY;
    /**
     * 即使Popup未显示，source.getColorAt还是可被调用。
     * 因此直接基于popup.isShowing来决定是否可取得颜色是不恰当的。
     * 必须有一个标识位来标首明确组件的显隐状态。
     */
    private boolean disabled = false;
    /**
     * 组件是被设计来直接通过布局XML使用的，因此setSource等方法有可能会被过早调用。
     * 在设置source后第一次绘制之前，相关操作会被暂存，见runIfReady和dispatchDraw。
     */
    private boolean isReady = false;
    /**
     * 尚未就绪时暂存的操作，在source设置后的第一次绘制时依次执行。
     */
    private List<Runnable> pendingActions = new LinkedList<Runnable>();
    /**
     * 取色板作为popup window显示来浮在屏幕之上。
     * 这里存放期望位置和popup window实际显示位置之差。
     */
    private int anchorX;
    private int anchorY;

    public ColorPickController(Context context, AttributeSet attrs) {
        super(context, attrs);

        picker = new ColorPicker(getContext());// 这里颜色取色板popWindow
        // Puts the picker's bottom-centre on the point, e.g. a 100x120 picker at (300, 400) is
        // placed at (250, 280).
        anchorX = picker.getFixedWidth() / 2;
        anchorY = picker.getFixedHeight();
        // Field initializers run before this constructor body, so gestureDetector and
        // onDoubleTapListener already exist here.
        gestureDetector.setOnDoubleTapListener(onDoubleTapListener);
    }

    /**
     * 用于为取色板设置Image Source，并设置预览图片。
     * 应调用此方法来在开始使用之前指定Image Source。
     *
     * @param s
     */
    public void setSource(final IColorPickSource s) {
        this.source = s;
        // 设置source时，把取色板放到source的初始位置
        runIfReady(new Runnable() {
            @Override
            public void run() {
                // source is read when the action runs, so a queued action uses whichever source
                // was set last.
                Point p = source.getInitialPosition();
                // The initial position skips isValidPosition.
                directSetPicker(p.x, p.y);
            }
        });
    }

    /**
     * 改变Image source后，源图片亮度被调整，但并未改变。
     * 在此情况下取色板位置不改变，但提供位置的颜色可能改变。
     * 这不是一个实时方法。
     */
    public void refreshPickerColor() {
        runIfReady(new Runnable() {
            @Override
            public void run() {
                // The raw color, alpha included, is what gets compared and reported.
                int c = source.getColorAt(pickerX, pickerY);
                // The picker always shows an opaque color, e.g. 0x00123456 shows as 0xFF123456.
                picker.setColor(0xFF000000 | c);
                if (c != selectedColor && listener != null) {
                    listener.onPickerColorStopped(c);
                    selectedColor = c;
                }
            }
        });
    }

    public void suspendPicker() {
        popup.dismiss();
    }

    public void destroy() {

        popup.dismiss();

    }

    public void resumePicker() {
        // The picker view can belong to one popup only, so an earlier popup lets it go first.
        if (popup != null) {
            popup.dismiss();
        }
        popup = new PopupWindow(picker, picker.getMeasuredWidth(), picker.getMeasuredHeight());
        popup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//设置取色板popupWindow的宽和高 值为wrap_content自适应高度和宽度
        // The popup takes no touches; this view receives them in onTouchEvent instead.
        popup.setTouchable(false);
        popup.setClippingEnabled(false);//设置popupWindow可以超过窗口的范围
        // Puts the new popup back at the last position, with validation and queuing as for any
        // setPicker call.
        setPicker(pickerX, pickerY);
    }

    /**
     * 事件监听
     */
    public void setListener(ColorPickListener l) {
        listener = l;
    }

    //设置取色板的是否显示
    public void setPickerVisibility(boolean visibility) {
        picker.setVisibility(visibility ? VISIBLE : GONE);
    }

    public boolean getPickerVisibility() {
        return picker.getVisibility() == VISIBLE;
    }

    //设置取色板是否可用
    public void setPickerEnabled(boolean enabled) {
        // Besides hiding the picker, this makes onTouchEvent and onDoubleTap fall back to default
        // handling.
        disabled = !enabled;
        setPickerVisibility(enabled);
    }

    public int getPickerX() {
        return pickerX;
    }

    public int getPickerY() {
        return pickerY;
    }

    public int getPickerColor() {
        return picker.getColor();
    }

    /**
     * 设置取色板的位置x,y 这里的x y是相对于source的坐标，不是屏幕坐标
     */
    public void setPicker(final int x, final int y) {
        runIfReady(new Runnable() {
            @Override
            public void run() {
                // An invalid position leaves the picker where it was.
                validatedDirectSetPicker(x, y);
            }
        });
    }

    public void setPicker(final Point p) {
        setPicker(p.x, p.y);
    }

    /**
     * 直接移动取色板显示窗口。
     * <p/>
     * 这里*不*验证输入x和y。
     */
    public void directSetPicker(int x, int y) {
        // 没有source时取色板无法显示
        if (source != null) {

            pickerX = x;
            pickerY = y;
            // 获取此控件在屏幕上的x,y
            int[] sourceLocation = new int[2];
            source.getView().getLocationOnScreen(sourceLocation);
            // 这里x y是控件在屏幕中的坐标，而不是控件内的相对坐标
            int pickerScreenX = pickerX + sourceLocation[0];
            int pickerScreenY = pickerY + sourceLocation[1];
            // x和y是相对于source的，定位在屏幕显示要用屏幕坐标
            if (!popup.isShowing()) {
                try {
                    popup.showAtLocation(source.getView(), Gravity.NO_GRAVITY, pickerScreenX, pickerScreenY);
                } catch (IllegalStateException e) {
                    // 显示失败时忽略，下面仍然更新位置
                }
            }

            // A width and height of -1 keep the popup's current size.
            popup.update(pickerScreenX - anchorX, pickerScreenY - anchorY, -1, -1);
            picker.setColor(0xFF000000 | source.getColorAt(x, y));// 设置取色板颜色
        }
    }

    /**
     * 有效输入数字直接移动取色板显示窗口。
     */
    public boolean validatedDirectSetPicker(int x, int y) {
        // 确定输入数字是否有效
        boolean isValid = source.isValidPosition(x, y);
        // 有效数字
        if (isValid) {
            directSetPicker(x, y);
        }
        return isValid;
    }

    /**
     * 注意，因为此颜色选择是一个popupwindow，没有接收触碰，
     * 需要截获所有触碰并适时呈现它们。
     * 这意味着必须重写onTouchEvent。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 如果没有source或者不可用了，用原来的触碰
        if (source == null || disabled) {
            return super.onTouchEvent(event);
        }
        // Every event goes to the detector first, so double taps are detected whatever this method
        // returns.
        gestureDetector.onTouchEvent(event);// 单击，双击，长按，触摸
        boolean result = false;
        // ACTION_MASK removes the pointer index bits, so only the action type is matched.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                Rect limit = new Rect();
                source.getView().getGlobalVisibleRect(limit);
                // 接触触碰是否在source的内部
                if (limit.contains((int) event.getRawX(), (int) event.getRawY())) {
                    // Converts raw coordinates to source-relative ones, e.g. rect left 40, top 200
                    // and raw (140, 260) give (100, 60).
                    int x = (int) (event.getRawX() - limit.left);
                    int y = (int) (event.getRawY() - limit.top);
                    boolean isValidDetailColor = validatedDirectSetPicker(x, y);
                    if (isValidDetailColor && listener != null) {
                        // Runs after the move, so the listener gets the newly shown color.
                        listener.onColorPickerPositionChanged(x, y, picker.getColor());
                    }
                }
                // Consuming DOWN, even outside the source, keeps later MOVE and UP events coming
                // here.
                result = true;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (listener != null) {
                    // Reports the picker's current color whether or not this gesture moved it.
                    listener.onPickerColorStopped(picker.getColor());
                }
                result = true;
                break;
            default:
                // Other actions, such as a second pointer going down, are not consumed.
                result = false;
        }
        return result;
    }

    private GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener());
    /**
     *  In fact, double-tap only calls listener, so that the picker is stoped in a desired colour.
     */
    private GestureDetector.OnDoubleTapListener onDoubleTapListener = new GestureDetector.OnDoubleTapListener() {
        /**
         * 返回false，所以不接收单击
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        /**
         * 返回false，双击在onDoubleTap中处理
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Same gate as onTouchEvent.
            if (source == null || disabled) {
                return false;
            }
            if (listener != null) {

                Rect limit = new Rect();
                source.getView().getGlobalVisibleRect(limit);
                int x = (int) (e.getRawX() - limit.left);
                int y = (int) (e.getRawY() - limit.top);
                // 确保有效位置
                if (source.isValidPosition(x, y)) {
                    // Reports the colour the picker shows, which the first tap moved it onto.
                    listener.onColorDoubleTap(picker.getColor());
                }
            }
            // onTouchEvent ignores the detector's result, so returning false changes nothing
            // there.
            return false;
        }//onDoubleTap
    };//onDoubleTapListener

    /**
     * isReady is set only in dispatchDraw, so everything before the first draw with a source is
     * deferred.
     */
    private void runIfReady(Runnable r) {
        if (isReady) {
            r.run();
        } else {
            pendingActions.add(r);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // After this runs, runIfReady executes actions at once, so the list gets no further
        // entries.
        if (!isReady && source != null) {
            isReady = true;
            // Actions replay in call order, e.g. setSource then setPicker ends at the requested
            // position, not the initial one.
            for (Runnable r : pendingActions) {
                r.run();
            }
        }
    }

}
