/*
 * Builds one hidden feedback widget for each non-null volume feedback entry and maps it to its
 * grid rectangle. Each widget is a horizontal layout holding a disabled seek bar and a text label.
 * It is wrapped in a FeedBackView along with the entry's feedback code ids, names and display
 * time. Left and top come from column and row times the cell spans, while right and bottom take
 * width and height times the spans. An entry that throws is logged and skipped, so the map can
 * hold fewer entries than the list.
 */
package com.melvirex.view.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvirex.data.panel.VolumeFeedback;
import com.melvirex.data.panel.VolumeFeedbackCode;
import com.melvirex.datamanager.ImageManager;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The type parameters are unchecked: the list is cast to VolumeFeedback items and each
 * FeedBackView is cast to V, so callers must pass matching types.
 */
public class VolumeFeedbackElements<V, T> implements ElementProcesser<V, T> {
    @Override
    public HashMap<V, Rect> getElementsforList(List<T> VolumeFeedbackElements, Context elContext, ImageManager mImageManager, int mCellSpanX, int mCellSpanY) {
        HashMap<V, Rect> volumeFeedbackObjectsCol = new HashMap<V, Rect>();

        for (int j = 0; j < VolumeFeedbackElements.size(); j++) {
            try {
                LinearLayout fbLayout = new LinearLayout(elContext);
                TextView textview = new TextView(elContext);
                // The horizontal progress bar style makes the seek bar draw as a flat bar, and
                // disabling it stops dragging, so it only shows a level.
                SeekBar seekbar = new SeekBar(elContext, null, android.R.attr.progressBarStyleHorizontal);
                seekbar.setEnabled(false);
                // The layout starts hidden, and nothing here makes it visible.
                fbLayout.setVisibility(View.GONE);

                List<VolumeFeedback> volmElements = (List<VolumeFeedback>) VolumeFeedbackElements;

                if (volmElements.get(j) != null) {

                    Rect fbViewRect = new Rect();
                    // Example: column 2, row 1, width 4 and height 1 with spans 50 and 40 give
                    // left 100, top 40, right 200 and bottom 40.
                    fbViewRect.left = volmElements.get(j).getColumn().intValue() * mCellSpanX;
                    fbViewRect.top = volmElements.get(j).getRow().intValue() * mCellSpanY;
                    fbViewRect.bottom = volmElements.get(j).getHeight().intValue() * mCellSpanY;
                    fbViewRect.right = volmElements.get(j).getWidth().intValue() * mCellSpanX;


                    fbLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                    RelativeLayout.LayoutParams pSeekBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // With right at 200, the seek bar gets 120 pixels and the label gets 80.
                    pSeekBarParams.width = (int) (0.6 * fbViewRect.right);//60% for the seek bar, 40% for the label.

                    RelativeLayout.LayoutParams pTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    pTextParams.width = (int) (0.4 * fbViewRect.right);//60% for the seek bar, 40% for the label.


                    // These bounds are set before the views join the parent, and a later layout
                    // pass by the parent can replace them.
                    seekbar.layout(fbViewRect.left, fbViewRect.top, (int) (0.6 * fbViewRect.right), fbViewRect.bottom);
                    textview.layout(fbViewRect.left + (int) (0.4 * fbViewRect.right), fbViewRect.top, fbViewRect.right, fbViewRect.bottom);


                    textview.setTextSize(volmElements.get(j).getFontSize().intValue());
                    // A null color string fails at toUpperCase, outside the inner try, and drops
                    // the whole entry.
                    final String color = volmElements.get(j).getTextColor().toUpperCase();
                    int resultColor = 0;

                    // An unparsable color falls back to black, so the entry is still built.
                    try {
                        resultColor = Color.parseColor(color);
                    } catch (Exception e) {
                        resultColor = Color.parseColor("black");
                    }

                    textview.setTextColor(resultColor);
                    if (volmElements.get(j).isFontBold()) {
                        textview.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    // Matching ignores case, and any other value keeps the default gravity.
                    if (volmElements.get(j).getTextAlignment().equalsIgnoreCase("CENTER")) {
                        textview.setGravity(Gravity.CENTER);
                    } else if (volmElements.get(j).getTextAlignment().equalsIgnoreCase("LEFT")) {
                        textview.setGravity(Gravity.LEFT);
                    } else if (volmElements.get(j).getTextAlignment().equalsIgnoreCase("RIGHT")) {
                        textview.setGravity(Gravity.RIGHT);
                    }


                    // A null display time makes longValue below throw; otherwise longValue drops
                    // any fraction.
                    BigDecimal timeoutToChange = volmElements.get(j).getDisplayTime();


                    // Indices 0 and 1 place the seek bar first and the label second in the
                    // layout's default horizontal order.
                    fbLayout.addView(seekbar, 0, pSeekBarParams);
                    fbLayout.addView(textview, 1, pTextParams);


                    List<VolumeFeedbackCode> volFBCode = volmElements.get(j).getVolumeFeedbackCode();

                    ArrayList<BigInteger> feedbackIds = new ArrayList<BigInteger>();
                    ArrayList<String> feedbackNames = new ArrayList<String>();

                    // Ids and names are built as parallel lists, so index i in both refers to the
                    // same feedback code.
                    for (int i = 0; i < volFBCode.size(); i++) {
                        feedbackIds.add(volFBCode.get(i).getId());
                        feedbackNames.add(volFBCode.get(i).getName());
                    }
                    FeedBackView feedbackView = new FeedBackView(feedbackIds, feedbackNames, fbLayout, timeoutToChange.longValue());
                    volumeFeedbackObjectsCol.put((V) feedbackView, fbViewRect);


                }


            } catch (Exception e) {
                // Catching per entry lets one bad entry be logged while the remaining ones are
                // still built.
                e.printStackTrace();
            }
        }
        return volumeFeedbackObjectsCol;
    }
};
