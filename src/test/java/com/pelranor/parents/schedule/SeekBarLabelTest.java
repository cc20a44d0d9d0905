package com.pelranor.parents.schedule;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.pelranor.ApiTestBase;
import com.pelranor.parents.R;
import com.pelranor.profile.Profile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.pelranor.parents.schedule.Flow.drag;
import static com.pelranor.parents.schedule.Flow.start;
import static org.junit.Assert.assertTrue;

/** Real drawing: the bubble label follows the seek bar's thumb. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeekBarLabelTest extends ApiTestBase {

    /** At both ends of the bar, the bubble's pointer stays under the bubble's straight bottom edge. */
    @Test
    public void bubblePointerStaysUnderTheBubble() throws Exception {
        Activity weekend = start(EntertainmentWeekendSetupActivity.class,
                EntertainmentWeekendSetupActivity.getActivityIntent(RuntimeEnvironment.getApplication(), new Profile(1))).get();
        EntertainmentTimeSeekbar bar = weekend.findViewById(R.id.entertainment_time_weekend_seekbar);
        View label = weekend.findViewById(R.id.weekend_time_custom_control);
        int radius = weekend.getResources().getDimensionPixelSize(R.dimen.corner_radius_normal);
        int pointer = weekend.getResources().getDimensionPixelSize(R.dimen.speech_triangle_width);
        int blue = weekend.getResources().getColor(R.color.deep_sky_blue);
        for (float x : new float[]{bar.getWidth(), 0}) {
            drag(bar, bar.getLeftTumbPos(), x);
            bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
            Bitmap drawn = Bitmap.createBitmap(label.getWidth(), label.getHeight(), Bitmap.Config.ARGB_8888);
            label.draw(new Canvas(drawn));

            // Rows wider than two pointers belong to the bubble; the narrower blue rows below it are the pointer.
            int bubbleLeft = Integer.MAX_VALUE, bubbleRight = -1, pointerLeft = Integer.MAX_VALUE, pointerRight = -1;
            for (int y = 0; y < drawn.getHeight(); y++) {
                int left = Integer.MAX_VALUE, right = -1;
                for (int i = 0; i < drawn.getWidth(); i++) {
                    int pixel = drawn.getPixel(i, y);
                    if (Color.alpha(pixel) == 255 && (pixel | 0xff000000) == blue) {
                        left = Math.min(left, i);
                        right = Math.max(right, i);
                    }
                }
                if (right - left > 2 * pointer) {
                    bubbleLeft = Math.min(bubbleLeft, left);
                    bubbleRight = Math.max(bubbleRight, right);
                } else if (right >= 0 && bubbleRight >= 0) {
                    pointerLeft = Math.min(pointerLeft, left);
                    pointerRight = Math.max(pointerRight, right);
                }
            }
            assertTrue("thumb at " + bar.getLeftTumbPos() + ": pointer " + pointerLeft + ".." + pointerRight
                            + " under bubble " + bubbleLeft + ".." + bubbleRight,
                    pointerRight >= 0 && pointerLeft >= bubbleLeft + radius && pointerRight <= bubbleRight - radius);
        }
    }
}
