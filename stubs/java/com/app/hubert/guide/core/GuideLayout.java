/* Stand-in for NewbieGuide 2.x (not served by this registry): one guide page: a dimmed layer with holes over the highlighted views, the page layout and the relative guides. */
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.RelativeGuide;

@SuppressLint("ViewConstructor")
public class GuideLayout extends FrameLayout {
    /**
     * Every page gets this one dim colour, while in the library it is only the default and
     * GuidePage.setBackgroundColor overrides it.
     */
    private static final int BACKGROUND = 0xb2000000;

    private final GuidePage page;
    private final Controller controller;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    GuideLayout(Context context, GuidePage page, Controller controller) {
        super(context);
        this.page = page;
        this.controller = controller;
        setWillNotDraw(false);
        paint.setColor(BACKGROUND);
        setClickable(true);
        setOnClickListener(v -> {
            if (page.isEverywhereCancelable()) {
                controller.showNextPage();
            }
        });
    }

    /** Adds the page layout and the relative guides; call once this layout is in its parent. */
    void addGuideViews() {
        if (page.getLayoutResId() != 0) {
            View view = LayoutInflater.from(getContext()).inflate(page.getLayoutResId(), this, false);
            addView(view);
            for (int id : page.getClickToDismissIds()) {
                View target = view.findViewById(id);
                if (target != null) {
                    target.setOnClickListener(v -> controller.showNextPage());
                }
            }
            if (page.getOnLayoutInflatedListener() != null) {
                page.getOnLayoutInflatedListener().onLayoutInflated(view, controller);
            }
        }
        for (RelativeGuide guide : page.getRelativeGuides()) {
            addView(guide.getGuideLayout(this, controller));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        View anchor = (View) getParent();
        float dp = getResources().getDisplayMetrics().density;
        path.reset();
        for (HighLight highLight : page.getHighLights()) {
            RectF r = highLight.getRectF(anchor);
            switch (highLight.getShape()) {
                case CIRCLE:
                    path.addCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2, Path.Direction.CW);
                    break;
                case OVAL:
                    path.addOval(r, Path.Direction.CW);
                    break;
                case ROUND_RECTANGLE:
                    float radius = highLight.getRound() > 0 ? highLight.getRound() : 8 * dp;
                    path.addRoundRect(r, radius, radius, Path.Direction.CW);
                    break;
                default:
                    path.addRect(r, Path.Direction.CW);
                    break;
            }
        }
        path.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(path, paint);
    }
}
