package com.obrenix.adengine.lk_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obrenix.adengine.lk_command.Button;
import com.obrenix.adengine.lk_sdk.AdContext;
import com.obrenix.adengine.lk_sdk.interfaces.Element;

/**
 * The root view of a scene. Leaf views are its children (a group adds its whole subtree); the
 * context background is drawn under them and taps go to the scene's buttons.
 */
public class ElementContainer extends FrameLayout {
    private AdContext context;

    public ElementContainer(AdContext context) {
        super(context.androidContext);
        this.context = context;
        setWillNotDraw(false);
    }

    /**
     * Adds a leaf view, or every leaf under a group. Named elements become reachable by name, and
     * each leaf reads its position again now that its group chain is complete.
     */
    public void add(Element element) {
        if (element.getName() != null && !context.elements.containsKey(element.getName()))
            context.elements.put(element.getName(), element);
        if (element instanceof View) {
            View view = (View) element;
            if (view.getParent() == null)
                addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            element.notifyPropertyChanged("parent");
        } else if (element instanceof UiElement) {
            for (Element child : ((UiElement) element).getListeners())
                add(child);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = context.background != null ? context.background.getBitmap() : null;
        if (bitmap != null)
            canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            return true;
        boolean handled = false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            for (Object control : context.controls)
                if (control instanceof Button)
                    handled |= ((Button) control).click(event.getX(), event.getY());
        }
        return handled;
    }
}
